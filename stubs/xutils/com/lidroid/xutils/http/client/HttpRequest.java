// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.http.client;

/** Holder of the request methods the app uses. */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
