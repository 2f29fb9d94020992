/*
 * Builds a Retrofit instance that parses JSON with Gson and returns RxJava 2 types, over an OkHttp
 * client whose connect, read and write timeouts are all Contants.CONNTET seconds.
 */
package cn.cd100.com.daliyuan.comm.retrofit;

import cn.cd100.com.daliyuan.fun.Contants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit客户端。系统属性api.base（如 http://127.0.0.1:8090/wb/）可把接口指向本机的服务
 */
public class ApiClient {

    public static Retrofit retrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Contants.CONNTET, TimeUnit.SECONDS)
                .readTimeout(Contants.CONNTET, TimeUnit.SECONDS)
                .writeTimeout(Contants.CONNTET, TimeUnit.SECONDS)
                .build();
        // A new client is built on each call; the system property wins, and Contants.BASE_URL is
        // used when it is unset; Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base", Contants.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
