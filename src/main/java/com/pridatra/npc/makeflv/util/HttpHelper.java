/*
 * Sends GET, form POST and JSON POST requests with OkHttp and reports each outcome to a
 * BackListener on the Android main thread. Every entry point first refuses to send when
 * NetworkUtil reports a proxy, then attaches the device-info JSON as a request header and enqueues
 * the call asynchronously. OkHttp's failure and response callbacks both funnel into the dispatch
 * methods, which re-emit the value through a one-item RxJava Observable so the listener runs on
 * the main thread whatever thread produced the result.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;

import java.io.IOException;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * Sends params as a form body. When a proxy is set, no request is made and only
     * onBackListenerSafeNetError fires, with a fixed message.
     */
    public static void postForm(final Context context, final String url, Map<String,String> params, final BackListener listener)
    {


        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }


        FormBody.Builder bodyBuilder=new FormBody.Builder();
        // params must not be null. Each key and value is logged before it is added.
        for (Map.Entry<String,String> entry:params.entrySet()){
            LogUtil2.debug("jzj",entry.getKey() + "==key==value==" + entry.getValue());
            bodyBuilder.add(entry.getKey(),entry.getValue());

        }

        FormBody body = bodyBuilder.build();
        OkHttpClient client=new OkHttpClient();
        // A new client is built for each call, and the device description goes in a header
        // literally named "header".
        final Request request=new Request.Builder().addHeader("header", DeviceInfo.getInstance().buildInfoJson(context)).url(url).post(body).build();
        Call call= client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Only the exception message is passed on, and getMessage() may return null; see
                // dispatchFailure for what happens to a null value.
                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse fires for any HTTP status, so the body of an error reply also arrives
                // through onBackListenerSuceesse. string() reads the whole body into memory and
                // closes it.
                dispatchSuccess(response.body().string(), listener);

            }
        });



    }

    /**
     * Same flow as postForm, but with a plain GET and no body.
     */
    public static void get(final Context context, final String url, final BackListener listener)
    {


        // Even this early refusal reaches the listener asynchronously, on the main thread, after
        // get has returned.
        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }

        OkHttpClient client=new OkHttpClient();

        final Request request=new Request.Builder().addHeader("header", DeviceInfo.getInstance().buildInfoJson(context)).url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dispatchSuccess(response.body().string(), listener);

            }
        });



    }

    /**
     * json is sent verbatim as a UTF-8 JSON body. The proxy rule and header are the same as
     * postForm.
     */
    public static void postJson(final Context context, final String url,String json,  final BackListener listener)
    {
        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }


        OkHttpClient client=new OkHttpClient();

        String JSON_CONTENT = "application/json; charset=utf-8";

        // MediaType.parse turns the content-type string into the body's media type; the JSON text
        // itself is not checked.
        RequestBody body = RequestBody.create(MediaType.parse(JSON_CONTENT),json);

        final Request request=new Request.Builder().addHeader("header", DeviceInfo.getInstance().buildInfoJson(context)).url(url).post(body).build();
        Call call= client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dispatchSuccess(response.body().string(), listener);

            }
        });



    }

    /**
     * Emits o once on an io thread, then delivers it on the main thread to onBackListenerFailer,
     * skipping a null listener. The error consumer is empty, so a non-fatal exception thrown by
     * the listener is dropped instead of crashing, and the completion action does nothing.
     */
    public static void dispatchFailure(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // RxJava does not accept a null item: a null o becomes an error, the empty error
                // consumer ignores it, and the listener is then not called.
                e.onNext(o);
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // 接收数据
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerFailer(o);
                                }



                            }
                        },
                        // 失败
                        Functions.emptyConsumer(),

                        // 完成
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }

    /**
     * Same pattern as dispatchFailure, ending in onBackListenerSafeNetError.
     */
    public static void dispatchSafeNetError(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(o);
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // 接收数据
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerSafeNetError(o);
                                }



                            }
                        },
                        // 失败
                        Functions.emptyConsumer(),

                        // 完成
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }

    /**
     * Same pattern as dispatchFailure, ending in onBackListenerSuceesse with the response body
     * text.
     */
    public static void dispatchSuccess(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext(o);
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // 接收数据
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerSuceesse(o);
                                }



                            }
                        },
                        // 失败
                        Functions.emptyConsumer(),

                        // 完成
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }


}
