/*
 * Downloads the page at the first URL passed to execute on a background thread, parses it with
 * jsoup into one ImageGroup per album block, and passes the list to the callback on the UI thread.
 * Each group takes its title from the title div's text, its time from the info div's inner HTML,
 * and its image list from the src of every img in the face-gg div.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.orc.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AlbumListFetchTask extends AsyncTask<String, Integer, List<ImageGroup>> {

    private Context context;
    private ResultCallback callback;


    public AlbumListFetchTask(Context context, ResultCallback resultCallback) {
        this.context = context;
        callback = resultCallback;
    }

    @Override
    protected List<ImageGroup> doInBackground(String... strings) {

        List<ImageGroup> list = new ArrayList<>();
        try {
            // A failed download throws IOException before anything is added, so the callback then
            // gets an empty list.
            Document doc = Jsoup.connect(strings[0]).get();
            // Attribute equality needs the whole class string to match, so a div with the same
            // classes in another order, or with an extra class, is not picked up.
            Elements groups = doc.select("div[class=photo-center tuji-box]");


            for (Element group:groups){
                ImageGroup model = new ImageGroup();
                Elements titles = group.select("div[class=title]");
                for (Element title: titles){

                    Log.i("aa", title.text()+"-------->title");
                    // If several title divs match, each one overwrites the last and the final
                    // one's text is kept; the info and face-gg loops below work the same way.
                    model.title = title.text();
                }
                Elements infos = group.select("div[class=info]");
                for (Element info:infos){
                    model.time = info.html();
                }
                Elements faceBoxes = group.select("div[class=face-gg]");
                for (Element faceBox:faceBoxes){
                    ArrayList<ImagePathItem> results = new ArrayList<>();
                    Elements imgs = faceBox.select("img");
                    for (Element img:imgs){
                        ImagePathItem item = new ImagePathItem();
                        item.path = img.attr("src");
                        results.add(item);
                    }
                    model.imageList = results;
                }
                list.add(model);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ImageGroup> modelList) {
        super.onPostExecute(modelList);

        if(callback != null ){
            callback.onResult(modelList);
        }
    }
}
