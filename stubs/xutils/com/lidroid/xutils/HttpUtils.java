// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests through one pooled HttpClient. Asynchronous requests run on worker threads and
 * report to their RequestCallBack on the main thread.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final HttpClient httpClient;

    /** Waits at most 15 s to connect and 15 s for data. */
    public HttpUtils() {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(15000)
                .setSocketTimeout(15000).setConnectionRequestTimeout(15000).build();
        // Plain http only: the app talks to its server over http, and httpclient's SSL socket
        // factory clashes with the org.apache.http.conn.ssl classes the Android framework carries.
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        pool.setDefaultMaxPerRoute(10);
        pool.setMaxTotal(20);
        // A kept-alive connection is checked before reuse, so a restarted server doesn't fail the next request.
        pool.setValidateAfterInactivity(1);
        httpClient = HttpClients.custom().setConnectionManager(pool).setDefaultRequestConfig(config).build();
    }

    /** The client behind this instance, for synchronous calls. */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Sends a request whose body is read as text; params may be null. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(httpClient, EXECUTOR, method, url, params, null, callBack);
    }

    /** Downloads url with GET into the file at target; the result is that File. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return new HttpHandler<File>(httpClient, EXECUTOR, HttpMethod.GET, url, null, new File(target), callback);
    }
}
