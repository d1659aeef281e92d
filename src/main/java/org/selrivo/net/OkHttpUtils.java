/*
 * Lazily builds one shared OkHttp client with CommonInterceptor and 15-second connect, read and
 * write timeouts; every Retrofit instance in RetrofitUtils reuses it.
 */
package org.selrivo.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient singleton;
    public static OkHttpClient getInstance() {
        if (singleton == null) {
            synchronized (OkHttpUtils.class) {
                // Rechecked under the class lock so two threads racing on the first call do not
                // both build a client.
                if (singleton == null) {
                    CommonInterceptor mInterceptor = new CommonInterceptor();

                    //创建okhttp的客户端
                    singleton = new OkHttpClient.Builder()
                            .addInterceptor(mInterceptor)
                            .connectTimeout(15000L, TimeUnit.MILLISECONDS)          // 设置连接超时时间
                            .readTimeout(15000L, TimeUnit.MILLISECONDS)             // 设置读取数据超时时间
                            .writeTimeout(15000L, TimeUnit.MILLISECONDS)           // 设置写入数据超时时间
                            .build();
                }
            }
        }
        return singleton;
    }
}
