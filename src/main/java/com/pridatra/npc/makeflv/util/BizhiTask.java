/*
 * doInBackground fetches the page named by the first argument with Jsoup on a worker thread and
 * builds one TemplateEntity per set. onPostExecute hands the list to the callback on the main
 * thread. If the fetch throws, the exception is printed and the list stays empty.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ResultCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a wallpaper category page: each wallpaper set (li[class=photo-list-padding]) gives its
 * page's link (imgTypeUrl, which BIzhiInfoActivity lists), its cover image and its title.
 */
public class BizhiTask extends AsyncTask<String, Integer, List<TemplateEntity>> {
    private Context context;
    private ResultCallback callback;

    public BizhiTask(Context context, ResultCallback resultCallback) {
        this.context = context;
        callback = resultCallback;
    }

    @Override
    protected List<TemplateEntity> doInBackground(String... strings) {
        List<TemplateEntity> list = new ArrayList<>();
        try {
            // Only the first argument is used; any further URLs are ignored.
            Document doc = Jsoup.connect(strings[0]).get();
            for (Element set : doc.select("li[class=photo-list-padding]")) {
                TemplateEntity entity = new TemplateEntity();
                // "abs:href" resolves a relative link against the page's URL. When a set holds
                // several anchors, Jsoup takes the attribute from the first one that has it.
                entity.imgTypeUrl = set.select("a").attr("abs:href");
                // The src is taken as written, not resolved, and the same URL serves as both the
                // thumbnail and the big image.
                entity.bigimage = set.select("img").attr("src");
                entity.thoumlimage = entity.bigimage;
                // The alt text becomes the name; a missing attribute gives "".
                entity.name = set.select("img").attr("alt");
                list.add(entity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<TemplateEntity> modelList) {
        super.onPostExecute(modelList);
        // The list may be empty but is never null.
        if (callback != null) {
            callback.onResult(modelList);
        }
    }
}
