/*
 * Scrapes one page of an image list in the background into a PagedList. Each li in the matching ul
 * becomes a TemplateEntity, and the absolute href of the next-page link becomes nextUrl. The
 * result goes uncached to ResultCallback.onResult on the UI thread, and its nextUrl can serve as
 * the URL for another task.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;

import com.pridatra.npc.makeflv.model.PagedList;
import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListPageTask extends AsyncTask<String, Integer, PagedList> {
	private ResultCallback callback = null;
	private Context context;
	public ListPageTask(Context context, ResultCallback callback){
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected PagedList doInBackground(String... params) {
		PagedList paged=new PagedList();
		List<TemplateEntity> templateEntityList=new ArrayList<TemplateEntity>();
		try
		{	
			String imageUrl = "";
			Document doc = Jsoup.connect(params[0]).get();
			
			  Elements elements = doc.select("ul[class=newtx_ul cl]");
			  for (Element element : elements) {
				  Elements elements2 = element.select("li");
				  for (Element element02 : elements2) {
					  TemplateEntity newsProp=new TemplateEntity();	
						Elements image=element02.select("img");	
						Elements imgType=element02.select("a");
						Elements imgNumber=element02.select("i");
						// Every li must contain an anchor; get(0) on an empty selection throws
						// IndexOutOfBoundsException, which the IOException catch does not cover.
						newsProp.imgTypeUrl=imgType.get(0).attr("abs:href");
						newsProp.imgNumber=imgNumber.text();
						for (Element element03 : image) {
							// The URL comes from data-original, not src. One value fills both the
							// thumbnail and the large image field, and the last img in the li
							// wins.
							imageUrl=element03.attr("data-original");
							newsProp.thoumlimage=newsProp.bigimage=imageUrl;
							String type=element03.attr("alt");
							newsProp.imgType=type;
						}
						templateEntityList.add(newsProp);
				}
				}
			  
			  Elements elements03 = doc.select("a[class=next]");
			  // Selecting "a" within the next links includes those anchors themselves, so nextUrl
			  // ends as the last one's absolute href; with none it is not set.
			  Elements elements04 = elements03.select("a");
			  for (Element element04 : elements04) {
				  paged.nextUrl=element04.attr("abs:href");
			  }
			  
			  
			  // rlist is assigned only after a successful fetch; when the fetch fails, the
			  // PagedList is returned without it.
			  paged.rlist=templateEntityList;
		      
		} catch (IOException e)
        {
            e.printStackTrace();
        }
		return paged;
	}
	
	@Override
	protected void onPostExecute(PagedList result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}

}
