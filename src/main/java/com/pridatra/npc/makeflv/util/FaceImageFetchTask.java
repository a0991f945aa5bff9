/*
 * Downloads the page at the first URL argument in the background, turns every img inside the
 * face-list divs into a TemplateEntity, and delivers the list to the callback on the UI thread.
 * Both image fields get the same URL, taken from data-original rather than src. A failed download
 * is printed and yields an empty list.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FaceImageFetchTask extends AsyncTask<String,Integer,List<TemplateEntity>> {

    private Context context;
    private ResultCallback callback;


    public FaceImageFetchTask(Context context,ResultCallback resultCallback){
        this.context = context;
        callback = resultCallback;
    }

    @Override
    protected List<TemplateEntity> doInBackground(String... strings) {

        List<TemplateEntity> list = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(strings[0]).get();
            Elements groups = doc.select("div[class=am-face-list]");


            for (Element group:groups){
                Elements imgs = group.select("img");
                for(Element img:imgs){
                    TemplateEntity entity = new TemplateEntity();
                    String imgPath = img.attr("src");
                    entity.bigimage = img.attr("data-original");
                    // An absolute value is kept as it is; otherwise the site prefix is prepended,
                    // so "/face/1.jpg" becomes the prefix followed by "/face/1.jpg".
                    if(entity.bigimage.startsWith("http")){
                        entity.thoumlimage = entity.bigimage;
                    } else {
                        entity.bigimage = "https://www.jiuwa.net" + entity.bigimage;
                        entity.thoumlimage = entity.bigimage;
                    }
                    list.add(entity);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<TemplateEntity> modelList) {
        super.onPostExecute(modelList);

        if(callback != null ){
            callback.onResult(modelList);
        }
    }
}
