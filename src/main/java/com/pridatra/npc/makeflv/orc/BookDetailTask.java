/*
 * Fetches a book detail page on a background thread and gathers its introduction text, a status
 * HTML block, three lists of li-based blocks and a start-reading link into one ArticleInfo. The
 * object is cached as JSON only when the introduction is non-empty. It is then returned and handed
 * to the ContentCallback's onContentLoaded on the UI thread, even when only partly filled. The URL
 * in params[0] is both the page fetched and the key passed to CacheUtil.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.util.CacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class BookDetailTask extends AsyncTask<String, Integer, ArticleInfo> {
	/**
	 * May be null, in which case onPostExecute drops the result.
	 */
	private ContentCallback callback = null;
	private Context context;
	public BookDetailTask(Context context,ContentCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ArticleInfo doInBackground(String... params) {
		ArticleInfo articleInfo=new ArticleInfo();
		try
		{	
			String intro = "";
			String stutas = "";
			Document doc = Jsoup.connect(params[0]).get();
			// A page without this div gives empty Elements, whose text() is the empty string, so
			// the introduction is empty and caching is skipped.
			intro = doc.select("div[id=waa]").text();
		      articleInfo.indroduction=intro;
		      
		      stutas = doc.select("div[class=bookDetail]").html();
		      articleInfo.stutas=stutas;
		
		      //部分
		      Elements contents01 = doc.select("ul[id=content1]");
		      List<ArticleBlock> vector1 = new ArrayList<ArticleBlock>();
		      for (Element element : contents01) {
                    Elements lis=element.select("li");
                     // Each li becomes one ArticleBlock: its full text is the title, the src of
                     // the last img under its first child is the image URL, and the absolute href
                     // of its third child is the link. An li needs at least three element
                     // children, or child(2) throws IndexOutOfBoundsException.
                     for (Element element2 : lis) {
                    	 ArticleBlock blocks=new ArticleBlock();
                    	 String xtitle=element2.text();
                    	 blocks.jtitle=xtitle;
                    	 String s="";
                    	 String xhtml="";
 						Elements contents02=element2.child(0).select("img");
 						Node contents03=element2.child(2);
 						// When several images match, the last src overwrites the earlier ones;
 						// with none, jimageurl is not set.
 						for (Element element3 : contents02) {
 							s=element3.attr("src");
 							blocks.jimageurl=s;
						}
 						// abs:href resolves a relative href against the page URL; a missing href
 						// gives an empty string.
 						xhtml=contents03.attr("abs:href");
 						blocks.jhtml=xhtml;
 						vector1.add(blocks);
					}
			   }
		      //部分
		      Elements contents04 = doc.select("ul[id=content2]");
		      List<ArticleBlock> vector2 = new ArrayList<ArticleBlock>();
		      // Same per-li extraction as above, applied to the content2 list.
		      for (Element element4 : contents04) {
                     Elements dlis=element4.select("li");
                     for (Element element5 : dlis) {
						 ArticleBlock blocks=new ArticleBlock();
				    	 String xtitle=element5.text();
				    	 blocks.jtitle=xtitle;
				    	 String s="";
                    	 String xhtml="";
 						Elements contents02=element5.child(0).select("img");
 						Node contents03=element5.child(2);
 						for (Element element3 : contents02) {
 							s=element3.attr("src");
 							blocks.jimageurl=s;
						}
 						xhtml=contents03.attr("abs:href");
 						blocks.jhtml=xhtml;
 						vector2.add(blocks);
					}
			   }
		      //部分
		      Elements contents05 = doc.select("ul[id=content3]");
		      List<ArticleBlock> vector3 = new ArrayList<ArticleBlock>();
		      // Same extraction again for content3; the three lists stay separate on the
		      // ArticleInfo.
		      for (Element element6 : contents05) {
                     Elements clis=element6.select("li");
                     for (Element element7 : clis) {
                    	 ArticleBlock blocks=new ArticleBlock();
				    	 String xtitle=element7.text();
				    	 blocks.jtitle=xtitle;
				    	 String s="";
                    	 String xhtml="";
 						Elements contents02=element7.child(0).select("img");
 						Node contents03=element7.child(2);
 						for (Element element3 : contents02) {
 							s=element3.attr("src");
 							blocks.jimageurl=s;
						}
 						xhtml=contents03.attr("abs:href");
 						blocks.jhtml=xhtml;
 						vector3.add(blocks);
					}
			   }
		      articleInfo.jcontent1=vector1;
		      articleInfo.jcontent2=vector2;
		      articleInfo.jcontent3=vector3;
		      String starthtml="";
		      Elements startReads = doc.select("a[class=reader]");
		      // With several reader links the last absolute href wins; with none, jstarthtml is
		      // not set.
		      for (Element element : startReads) {
                  starthtml=element.attr("abs:href");
                  Log.i("aa", starthtml+"======read");
                  articleInfo.jstarthtml=starthtml;
		    }
		     
		} catch (IOException e)
        {
            e.printStackTrace();
        }
		
		
		
		 // A non-empty introduction is the success test. The whole ArticleInfo is then serialised
		 // with Gson and stored under the request URL; otherwise nothing is cached but the object
		 // is still returned.
		 if(!TextUtils.isEmpty(articleInfo.indroduction)){
	       	CacheUtil.prepareCache(App.getTempFilePath(context), params[0]);
	           Gson gson=new Gson();
	           	String json=gson.toJson(articleInfo);
	           	CacheUtil.saveCache(App.getTempFilePath(context), json, params[0]);
	        	
	        }
		return articleInfo;
	}
	
	@Override
	protected void onPostExecute(ArticleInfo result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onContentLoaded(result);
		}
	}

}
