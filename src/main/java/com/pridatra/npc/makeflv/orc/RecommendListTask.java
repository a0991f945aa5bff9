/*
 * Fetches a page in the background and builds ArticleBlocks from the anchors of one exact class
 * inside the matching ul lists. The list then goes uncached to ContentCallback.onListLoaded on the
 * UI thread.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridatra.npc.makeflv.model.ArticleBlock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RecommendListTask extends AsyncTask<String, Integer, List<ArticleBlock>> {

	private ContentCallback callback = null;
	private Context context;

	public RecommendListTask(Context context, ContentCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected List<ArticleBlock> doInBackground(String... params) {
		List<ArticleBlock> vector = new ArrayList<ArticleBlock>();
		try {
			String title = "";
			String href = "";
			Document doc = Jsoup.connect(params[0]).get();

			Elements elements = doc.select("ul[class=seeWell cf]");

			for (Element element : elements) {
				Elements elements2 = element.select("a[class=l mr10]");
				for (Element element02 : elements2) {
					ArticleBlock p = new ArticleBlock();
					// The anchor text is only a fallback title: if an img is found below, its alt
					// replaces it, even when alt is empty.
					title = element02.text();
					href = element02.attr("abs:href");
					Log.i("aa", title + "=======" + href);
					p.jtitle = title;
					p.jhtml = href;
					// child(0) must exist; an anchor with no child element throws
					// IndexOutOfBoundsException outside the IOException catch.
					Elements imgs = element02.child(0).select("img");
					for (Element element2 : imgs) {
						String urlimage = element2.attr("src");
						title = element2.attr("alt");
						p.jimageurl = urlimage;
						p.jtitle=title;
					}

					vector.add(p);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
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
