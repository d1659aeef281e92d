/*
 * Holds four lazily built Retrofit instances, each on its own base URL but all on the shared
 * OkHttp client, and hands out API proxies from them. RequestDownload runs a download call
 * asynchronously, streams the body into the cache directory and reports the outcome to a Handler
 * through gotoHandler. The static extraInfo, extraInfo2 and arrExtraItems fields are shared state:
 * whatever they hold when gotoHandler runs is put into the message Bundle. The remaining helpers
 * build multipart request bodies and file parts.
 */
package org.selrivo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ParceableObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitUtils {
    private static Retrofit singleton;
    private static Retrofit wxleton;

    private static Retrofit singleton_download;
    private static Retrofit audience_singleton;
    private static MyGlobal myglobal;
    public static String extraInfo;
    public static String extraInfo2;
    public static ArrayList<ParceableObject> arrExtraItems = null;

    public static <T> T createApi(Class<T> clazz) {
        if (singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton == null) {
                    //创建retrofit对象
                    singleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance()) //设置使用okhttp网络请求
                            .baseUrl(NetConfiguration.anchor_server_api_baseurl) //设置服务器路径
                            .build();
                }
            }
        }

        return singleton.create(clazz);
    }
    public static <T> T createAudienceApi(Class<T> clazz) {

        if (audience_singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (audience_singleton == null) {
                    //创建retrofit对象
                    audience_singleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance()) //设置使用okhttp网络请求
                            .baseUrl(NetConfiguration.audience_server_api_baseurl) //设置服务器路径
                            .build();
                }
            }
        }

        return audience_singleton.create(clazz);
    }
    public static <T> T createWXApi(Class<T> clazz) {

        if (wxleton == null) {
            synchronized (RetrofitUtils.class) {
                if (wxleton == null) {
                    //创建retrofit对象
                    wxleton = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance()) //设置使用okhttp网络请求
                            .baseUrl("https://api.weixin.qq.com/sns/oauth2/") //设置服务器路径
                            .build();
                }
            }
        }

        return wxleton.create(clazz);
    }
    /**
     * Clears only the main API instance, so the next createApi call rebuilds it and rereads
     * NetConfiguration.anchor_server_api_baseurl; the audience, wxleton and download instances are
     * kept.
     */
    public static void resetSingleton() {
        singleton = null;
    }

    /**
     * Maps a JSON response to a status string: "-1" for null input, text that does not parse to a
     * JSON object, or any exception while reading it; "-2" for a rejected errcode; otherwise the
     * errcode itself. As side effects it stores errcode and msg in myglobal and sets extraInfo.
     */
    private static String getOneItemFromResult(int type, String result) {
        if (result == null) {
            return "-1";
        }
        JSONObject obj;
        try {
            obj = (JSONObject)JSONValue.parse(result);
        } catch (Exception e) {
            return "-1";
        }

        if (obj == null) {
            return "-1";
        }
        try {
            myglobal.retState = MyUtil.getStrFromObj(obj.get("errcode"));
            myglobal.retMsg = MyUtil.getStrFromObj(obj.get("msg"));
            // extraInfo already holds the raw response here, so it stays set even when "-2" is
            // returned.
            extraInfo = result;
            // Because && binds tighter than ||, this rejects a missing errcode, or one outside
            // 0..3 that is not 10108, 40008 or 40016. For example, "2" and "40008" pass, while "7"
            // and "-5" give "-2".
            if (myglobal.retState == null
                    || ((MyUtil.getIntFromString(myglobal.retState) < 0)
                        || (MyUtil.getIntFromString(myglobal.retState) > 3))
                    && !(MyUtil.getIntFromString(myglobal.retState) == 10108)
                    && !(MyUtil.getIntFromString(myglobal.retState) == 40008)
                    && !(MyUtil.getIntFromString(myglobal.retState) == 40016)) {
                return "-2";
            }
            else {
                switch (type) {
                    // Type 6 replaces extraInfo with the response's "info" field; a non-string
                    // value there throws and yields "-1".
                    case 6: { //extra info has "info"
                        extraInfo = (String) obj.get("info");
                        break;
                    }
                    default: {
                        extraInfo = result;
                        break;
                    }
                }

            }
        }
        catch (Exception e) {
            return "-1";
        }
        return myglobal.retState;
    }


    /**
     * Sends one message whose data Bundle carries type, state and any non-null static extras;
     * handler must not be null.
     */
    private static void gotoHandler(int stateCode, int type, Handler handler) {
        Message msg = null;
        Bundle myBundle = null;
        msg = handler.obtainMessage();
        myBundle = new Bundle();
        myBundle.putInt("type", type);
        myBundle.putInt("state", stateCode);

        if (extraInfo != null) myBundle.putString("extraInfo", extraInfo);
        if (extraInfo2 != null) myBundle.putString("extraInfo2", extraInfo2);

        if (arrExtraItems != null) myBundle.putParcelableArrayList("extraArrList", arrExtraItems);

        msg.setData(myBundle);

        handler.sendMessage(msg);
    }

    /**
     * baseurl is used only when the instance is first built; later calls ignore it and return
     * proxies on the first URL.
     */
    public static <T> T createResourceApi(Context context, Class<T> clazz, String baseurl) {
        if (singleton_download == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton_download == null) {
                    singleton_download = new Retrofit.Builder()
                            .client(OkHttpUtils.getInstance()) //设置使用okhttp网络请求
                            .baseUrl(baseurl) //设置服务器路径
                            .build();
                }
            }
        }

        return singleton_download.create(clazz);
    }
    public static void RequestDownload(Context context, final int type, Call<ResponseBody> call, final String path, final String filename, final Handler handler) {
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Casting context to MyGlobal throws if it is another kind of Context, which
                    // ends up as state 1.
                    MyGlobal global = (MyGlobal) context;
                    File file = new File(MyGlobal.cache_path + path, filename);
                    // Retrofit gives a null body for non-2xx responses, so opening the stream
                    // throws before the file is opened and state 1 is reported. The resources
                    // close in reverse order.
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    }
                    // State 0 is sent only after the whole body has been written. An exception in
                    // onResponse is printed and reported to the handler as state 1.
                    gotoHandler(0, type, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    gotoHandler(1, type, handler);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("------------call", call.toString());
                Log.i("------------Throwable", t.toString());
                // State 1 means the request failed or the response could not be saved.
                gotoHandler(1, type, handler);
            }
        });
    }

    public static RequestBody createPartFromString(String descriptionString) {
        // Wraps plain text as a multipart/form-data body for use as a non-file part.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    public static RequestBody createPartFrombytes(byte[] descriptionBytes) {
        return RequestBody.create(MultipartBody.FORM, descriptionBytes);
    }

    /**
     * The part's filename is the file's last path segment, so "dir/photo.jpg" gives "photo.jpg".
     * The file is read only when the request body is written.
     */
    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

}
