/*
 * Fetches a page on a background thread and turns every link inside the matching directory divs
 * into an ArticleBlock holding the link text and the absolute URL. The list is cached as JSON
 * under the URL only when it is large enough. It then goes to the ContentCallback's onListLoaded
 * on the UI thread.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.util.CacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChannelListTask extends AsyncTask<String, Integer, List<ArticleBlock>> {
	private ContentCallback callback = null;
	private Context context;
	public ChannelListTask(Context context,ContentCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<ArticleBlock> doInBackground(String... params) {
		List<ArticleBlock> vector = new ArrayList<ArticleBlock>();
		try
		{	
			String title = "";
			String href = "";
			Document doc = Jsoup.connect(params[0]).get();
			
			  // The class attribute must equal "clearfix dirconone" as a whole string, in that
			  // order, for a div to match.
			  Elements elements = doc.select("DIV[class=clearfix dirconone]");
			  
			  for (Element element : elements) {
				Elements elements2 = element.select("a[href]");
				for (Element element02 : elements2) {
					
					ArticleBlock p= new ArticleBlock();
				     title = element02.text();
				     href = element02.attr("abs:href");
					Log.i("aa", title+"======="+href);
					p.jtitle=title;
					p.jhtml=href;
					vector.add(p);
				}
				}
		} catch (IOException e)
        {
            e.printStackTrace();
        }
		
		   // More than seven links counts as a real result: eight are cached, while seven or fewer
		   // are only returned. That includes the empty list left by a failed fetch.
		   if(vector.size()>7){
		   Gson gson=new Gson();
	       	String json=gson.toJson(vector);
	       	CacheUtil.prepareCache(App.getTempFilePath(context), params[0]);
	       	CacheUtil.saveCache(App.getTempFilePath(context), json, params[0]);	
		   }
		return vector;
	}
	
	@Override
	protected void onPostExecute(List<ArticleBlock> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onListLoaded(result);
		}
	}

}
