/*
 * Fetches a home page in the background and builds two recommendation lists from anchors with two
 * different exact class values. Each entry takes the anchor's absolute href, its title attribute
 * and the src of its first child. When a callback is set, the ArticleInfo is passed to
 * onContentLoaded on the UI thread, whether or not it was cached.
 */
package com.pridatra.npc.makeflv.orc;

import android.content.Context;
import android.os.AsyncTask;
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

/**
 * Reads two link groups from the page into j_frecomed and j_srecomed, then caches the result under
 * the page URL when both groups hold links.
 */
public class HomeRecommendTask extends AsyncTask<String, Integer, ArticleInfo> {

	private ContentCallback callback = null;
	private Context context;

	public HomeRecommendTask(Context context, ContentCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ArticleInfo doInBackground(String... params) {
		ArticleInfo articleInfo = new ArticleInfo();
		try {
			String title = "";
			String href = "";
			// Only a failed fetch is caught; an anchor with no child element makes child(0) throw
			// IndexOutOfBoundsException, which escapes the task.
			Document doc = Jsoup.connect(params[0]).get();
			Elements rnews = doc.select("a[class=msgBorder]");
			List<ArticleBlock> t_frecomed = new ArrayList<ArticleBlock>();
			for (Element element : rnews) {
				// The first element child is read as the image, so it must carry the src;
				// otherwise urlimage is an empty string.
				Node subnews = element.child(0);
				href = element.attr("abs:href");
				// The title comes from the anchor's title attribute, not from its text.
				title = element.attr("title");
				String urlimage = subnews.attr("src");

				Log.i("aa", href + "=====2222====" + title + "=========" + urlimage);

				ArticleBlock p = new ArticleBlock();
				p.jhtml = href;
				p.jtitle = title;
				p.jimageurl = urlimage;
				t_frecomed.add(p);
			}
			articleInfo.j_frecomed = t_frecomed;

			// Same extraction for the second list; here the class must equal "l mr10" exactly.
			Elements snews = doc.select("a[class=l mr10]");

			List<ArticleBlock> s_frecomed = new ArrayList<ArticleBlock>();
			for (Element element : snews) {
				Node subnews1 = element.child(0);
				href = element.attr("abs:href");
				title = element.attr("title");
				String urlimage = subnews1.attr("src");

				Log.i("aa", href + "=====2222====" + title + "=========" + urlimage);
				ArticleBlock p = new ArticleBlock();
				p.jhtml = href;
				p.jtitle = title;
				p.jimageurl = urlimage;
				s_frecomed.add(p);
			}
			articleInfo.j_srecomed = s_frecomed;

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Both lists must be non-null and non-empty for caching. For example, four first-group
		// entries and zero second-group entries are returned uncached; after a failed fetch
		// neither list is assigned here.
		if (articleInfo.j_frecomed != null
				&& (articleInfo.j_srecomed != null && articleInfo.j_frecomed.size() > 0 && articleInfo.j_srecomed.size() > 0)) {
			CacheUtil.prepareCache(App.getTempFilePath(context), params[0]);
			Gson gson = new Gson();
			String json = gson.toJson(articleInfo);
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
