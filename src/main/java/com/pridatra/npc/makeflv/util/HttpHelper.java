package com.pridatra.npc.makeflv.util;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class HttpHelper {

    /**
     * Sends maps as a form body. When a proxy is set, no request is made and only
     * onBackListenerSafeNetError fires, with a fixed message.
     */
    public static void postForm(final Context context, final String url, Map<String,String> maps, final BackListener listener)
    {


        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }


        g.q.a_2 bodyBuilder=new g.q.a_2();
        // maps must not be null. Each key and value is logged before it is added.
        for (Map.Entry<String,String> entry:maps.entrySet()){
            LogUtil2.log("jzj",entry.getKey() + "==key==value==" + entry.getValue());
            bodyBuilder.a(entry.getKey(),entry.getValue());

        }

        g.q body = bodyBuilder.b();
        g.w client=new g.w();
        // Every request carries the device info JSON in a header literally named "header".
        final g.z request=new g.z.a_2().a("header", DeviceInfo.getInstance().buildInfoJson(context)).k(url).g(body).b();
        g.e_2 call= client.y(request);
        call.a(new g.f_2() {
            @Override
            public void onFailure(g.e_2 call, IOException e) {

                // Only the exception message is passed on, and it may be null.
                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(g.e_2 call, g.b0 response) throws IOException {
                // The body is read here and becomes the success payload. The status code is not
                // checked, so any response reaches onBackListenerSuceesse.
                dispatchSuccess(response.a().u(), listener);

            }
        });



    }

    /**
     * Same proxy rule and header as postForm, but with no body.
     */
    public static void get(final Context context, final String url, final BackListener listener)
    {


        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }

        g.w client=new g.w();

        final g.z request=new g.z.a_2().a("header", DeviceInfo.getInstance().buildInfoJson(context)).k(url).c().b();
        client.y(request).a(new g.f_2() {
            @Override
            public void onFailure(g.e_2 call, IOException e) {

                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(g.e_2 call, g.b0 response) throws IOException {
                dispatchSuccess(response.a().u(), listener);

            }
        });



    }

    /**
     * doc is sent verbatim as a UTF-8 JSON body. The proxy rule and header are the same as
     * postForm.
     */
    public static void postJson(final Context context, final String url,String doc,  final BackListener listener)
    {
        if (NetworkUtil.hasProxy(context)){
            dispatchSafeNetError("当前网络无访问权限",listener);
            return;
        }


        g.w client=new g.w();

        String JSON_CONTENT = "application/json; charset=utf-8";

        g.a0 body = g.a0.d(g.v.d(JSON_CONTENT),doc);

        final g.z request=new g.z.a_2().a("header", DeviceInfo.getInstance().buildInfoJson(context)).k(url).g(body).b();
        g.e_2 call= client.y(request);
        call.a(new g.f_2() {
            @Override
            public void onFailure(g.e_2 call, IOException e) {

                dispatchFailure(e.getMessage(),listener);
            }

            @Override
            public void onResponse(g.e_2 call, g.b0 response) throws IOException {
                dispatchSuccess(response.a().u(), listener);

            }
        });



    }

    /**
     * Emits o once, then completes. A null listener drops the result without notice.
     */
    public static void dispatchFailure(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        d.a.e_2.c(new d.a.g_2<Object>() {
            @Override
            public void subscribe(d.a.f_2<Object> e) throws Exception {
                e.onNext(o);
                e.onComplete();

            }
        })
                .i(d.a.r.a_2.a())
                .d(d.a.l.b.a_2.a())
                .f(
                        // 接收数据
                        new d.a.o.e_2<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerFailer(o);
                                }



                            }
                        },
                        // 失败
                        d.a.p.b.a_2.a(),

                        // 完成
                        new d.a.o.a_2() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }

    /**
     * Same delivery path as dispatchFailure, but ends in onBackListenerSafeNetError.
     */
    public static void dispatchSafeNetError(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        d.a.e_2.c(new d.a.g_2<Object>() {
            @Override
            public void subscribe(d.a.f_2<Object> e) throws Exception {
                e.onNext(o);
                e.onComplete();

            }
        })
                .i(d.a.r.a_2.a())
                .d(d.a.l.b.a_2.a())
                .f(
                        // 接收数据
                        new d.a.o.e_2<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerSafeNetError(o);
                                }



                            }
                        },
                        // 失败
                        d.a.p.b.a_2.a(),

                        // 完成
                        new d.a.o.a_2() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }

    /**
     * Same delivery path as dispatchFailure, but ends in onBackListenerSuceesse.
     */
    public static void dispatchSuccess(final Object o, final BackListener listener)
    {

        // 将结果切换线程后交给 listener
        d.a.e_2.c(new d.a.g_2<Object>() {
            @Override
            public void subscribe(d.a.f_2<Object> e) throws Exception {
                e.onNext(o);
                e.onComplete();

            }
        })
                .i(d.a.r.a_2.a())
                .d(d.a.l.b.a_2.a())
                .f(
                        // 接收数据
                        new d.a.o.e_2<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener!=null) {
                                    listener.onBackListenerSuceesse(o);
                                }



                            }
                        },
                        // 失败
                        d.a.p.b.a_2.a(),

                        // 完成
                        new d.a.o.a_2() {
                            @Override
                            public void run() throws Exception {

                            }
                        }
                );

    }


}
