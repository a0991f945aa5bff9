/*
 * Fetches a page in the background and maps each li of the matching ul to a TemplateEntity. Each
 * entry holds the first link, the i text and an image URL taken from data-src. The list is passed
 * to ResultCallback.onResult on the UI thread.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PictureListTask extends AsyncTask<String, Integer, List<TemplateEntity>> {
	private ResultCallback callback = null;
	private Context context;

	public PictureListTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<TemplateEntity> doInBackground(String... params) {
		List<TemplateEntity> templateEntityList = new ArrayList<TemplateEntity>();
		try {
			String imageUrl = "";
			Document doc = Jsoup.connect(params[0]).get();

			Elements elements = doc.select("ul[class=tupian3_ul cl]");
			for (Element element : elements) {
				Elements elements2 = element.select("li");
				for (Element element02 : elements2) {
					TemplateEntity newsProp = new TemplateEntity();
					Elements image = element02.select("img");
					Elements imgType = element02.select("a");
					Elements imgNumber = element02.select("i");
					Log.i("aa", imgNumber.text()+"-------->numpes");
					// An li without an anchor does not abort the page: the exception from get(0)
					// is printed, imgTypeUrl is not set and the entry is still added.
					try{
					newsProp.imgTypeUrl = imgType.get(0).attr("abs:href");
					}catch (Exception e) {
						e.printStackTrace();
					}
					newsProp.imgNumber = imgNumber.text();
					// data-src feeds both the thumbnail and the large image field. The last img in
					// the li wins, and an li without an img leaves both unset.
					for (Element element03 : image) {
						imageUrl = element03.attr("data-src");
						newsProp.thoumlimage =newsProp. bigimage = imageUrl;
						String type = element03.attr("alt");
						newsProp.imgType = type;
					}
						templateEntityList.add(newsProp);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return templateEntityList;
	}

	@Override
	protected void onPostExecute(List<TemplateEntity> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}

}
