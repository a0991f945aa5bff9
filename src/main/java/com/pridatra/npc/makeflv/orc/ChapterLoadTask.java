/*
 * Loads one chapter page in the background and collects its title, previous and next chapter links
 * and the content div's HTML into an ArticleInfo. Calls such as "style1();" are stripped from the
 * content before it is cached as JSON under the URL. The result then reaches the ContentCallback's
 * onContentLoaded on the UI thread.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.util.CacheUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChapterLoadTask extends AsyncTask<String, Integer, ArticleInfo> {
	private ContentCallback callback = null;
	private Context context;
	public ChapterLoadTask(Context context,ContentCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ArticleInfo doInBackground(String... params) {
		ArticleInfo articleInfo=new ArticleInfo();
		try
		{	
			String title = "";
			Document doc = Jsoup.connect(params[0]).get();
			// The class attribute must equal "l jieqi_title" exactly; a missing title gives an
			// empty string.
			title = doc.select("strong[class=l jieqi_title]").text();
		      articleInfo.jtitle=title;
		      String url= "";
			  Elements elements = doc.select("a[class=pre]");
			  // With several matching links the last href is kept, and with none uphtml is not
			  // set. The next-link loop below works the same way.
			  for (Element element : elements) {
				    url = element.attr("abs:href");
				    articleInfo.uphtml=url;
				    Log.i("aa", url);
			  }
		      String durl= "";
			  Elements elements2 = doc.select("a[class=next]");
			  for (Element element : elements2) {
				  durl = element.attr("abs:href");
				  articleInfo.downhtml=durl;
				    Log.i("aa", durl);
			  }
		      String content= "";
			  Elements elements3 = doc.select("div[id=content]");
			  content= elements3.html();
			  articleInfo.jcontent=content;
			  if (!TextUtils.isEmpty(content)) {
			try{
				// Each replace removes every occurrence of one literal call text, e.g. "a
				// style1(); b" becomes "a  b". The six steps do not interact, so their order does
				// not change the outcome.
				content=content.replace("style5();", "");
				content=content.replace("style6();", "");
				content=content.replace("style4();", "");
				content=content.replace("style3();", "");
				content=content.replace("style2();", "");
				content=content.replace("style1();", "");
				articleInfo.jcontent=content;
			}catch (Exception e) {
				e.printStackTrace();
			}
			  }
			  	
		} catch (IOException e)
        {
            e.printStackTrace();
        }
		
		   //解析完成后缓存数据
        if(!TextUtils.isEmpty(articleInfo.jcontent)){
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
