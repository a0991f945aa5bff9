/*
 * Fetches a page in the background and maps each li in the matching ul to a TemplateEntity. Each
 * entry holds its first link, the text of its i elements and an image URL read from data-src. The
 * list goes to ResultCallback.onResult on the UI thread; a failed fetch yields an empty list.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;

import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsListTask extends AsyncTask<String, Integer, List<TemplateEntity>> {
	private ResultCallback callback = null;
	private Context context;

	public NewsListTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<TemplateEntity> doInBackground(String... params) {
		List<TemplateEntity> templateEntityList = new ArrayList<TemplateEntity>();
		try {
			String imageUrl = "";
			Document doc = Jsoup.connect(params[0]).get();

			Elements elements = doc.select("ul[class=newtx_ul cl]");
			for (Element element : elements) {
				Elements elements2 = element.select("li");
				for (Element element02 : elements2) {
					TemplateEntity newsProp = new TemplateEntity();
					Elements image = element02.select("img");
					Elements imgType = element02.select("a");
					Elements imgNumber = element02.select("i");
					// An li without any anchor makes get(0) throw, and that exception escapes the
					// IOException catch.
					newsProp.imgTypeUrl = imgType.get(0).attr("abs:href");
					// text() joins the text of all i elements with spaces, e.g. "12" and "new"
					// give "12 new".
					newsProp.imgNumber = imgNumber.text();
					for (Element element03 : image) {
						imageUrl = element03.attr("data-src");
						newsProp.thoumlimage = newsProp.bigimage = imageUrl;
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
