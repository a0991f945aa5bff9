/*
 * doInBackground fetches and parses the page on a worker thread, and onPostExecute passes the list
 * of groups to the callback on the main thread. Groups keep the order in which the articles appear
 * on the page.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.orc.ResultCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of doutula's article list: each article (a.list-group-item) becomes an
 * ImageGroup with its title, its date and its lazily loaded images (data-original). On a fetch
 * failure the callback gets an empty list.
 */
public class DoutulaTask extends AsyncTask<String, Integer, List<ImageGroup>> {

    private Context context;
    private ResultCallback callback;

    public DoutulaTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<ImageGroup> doInBackground(String... urls) {
        List<ImageGroup> list = new ArrayList<>();
        try {
            // Only the first URL is fetched.
            Document doc = Jsoup.connect(urls[0]).get();
            for (Element article : doc.select("a.list-group-item")) {
                ImageGroup group = new ImageGroup();
                // ownText keeps the title div's own text and drops the text of any child elements.
                group.title = article.select("div.random_title").first().ownText();
                // text() joins the text of every matched date div and gives "" when there is none.
                group.time = article.select("div.date").text();
                // Every group gets a list of its own, which is empty when the article has no
                // images.
                group.imageList = new ArrayList<>();
                for (Element img : article.select("div.random_article img")) {
                    ImagePathItem item = new ImagePathItem();
                    // "abs:data-original" resolves the lazy-load address against the page's URL;
                    // an image without that attribute gives "".
                    item.path = img.attr("abs:data-original");
                    group.imageList.add(item);
                }
                list.add(group);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ImageGroup> groups) {
        super.onPostExecute(groups);
        if (callback != null) {
            callback.onResult(groups);
        }
    }
}
