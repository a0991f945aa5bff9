/*
 * Fetches a photo list page in the background and turns each anchor inside the matching divs into
 * a TemplateEntity. Only anchors whose img carries a srcs URL are kept. That URL is rewritten to a
 * larger size and used for both image fields, and the list then reaches ResultCallback.onResult on
 * the UI thread.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PhotoListTask extends AsyncTask<String, Integer, List<TemplateEntity>> {
	private ResultCallback callback = null;
	private Context context;
	public PhotoListTask(Context context, ResultCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<TemplateEntity> doInBackground(String... params) {
		List<TemplateEntity> templates = new ArrayList<TemplateEntity>();
		try
		{	
			Document doc = Jsoup.connect(params[0]).get();
			Elements elements = doc.select("div[class=photo-list-box]");
			for (Element element : elements) {
				Elements subelements=element.select("a");
			    for (Element subelement : subelements) {
			    	TemplateEntity templateEntity=new TemplateEntity();
			    	String href = subelement.attr("abs:href");
			    	templateEntity.imgTypeUrl=href;
			    	Elements elements2 = subelement.select("img");
			    	for (Element subelement2 : elements2) {
			    		// Reads the srcs attribute; an img without it gives an empty string, and
			    		// the last img under the anchor wins.
			    		String image=subelement2.attr("srcs");
			    		templateEntity.bigimage=image;
			    		templateEntity.thoumlimage=image;
			    		Log.i("base", templateEntity.thoumlimage+"-------->imagepath");
					}
			    	// Anchors with no image URL are dropped. The size text is swapped in place,
			    	// e.g. "p_120x90.jpg" becomes "p_240x320.jpg"; a URL without it is kept
			    	// unchanged.
			    	if(!TextUtils.isEmpty(templateEntity.bigimage)){
			    	  templateEntity.bigimage=templateEntity.bigimage.replace("120x90", "240x320");
			    	  templateEntity.thoumlimage=templateEntity.bigimage;
			    	  templates.add(templateEntity);
			    	}
				}
			}
			
		} catch (IOException e)
        {
            e.printStackTrace();
        }
		
		
		return templates;
	}
	
	@Override
	protected void onPostExecute(List<TemplateEntity> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}

}
