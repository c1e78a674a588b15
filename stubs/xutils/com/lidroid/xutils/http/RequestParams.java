// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one request: query-string pairs (go on the URL), body pairs (form-encoded, or
 * multipart parts once a file is added), files and headers. Text is encoded in the charset given
 * to the constructor, UTF-8 by default.
 */
public class RequestParams {

    final String charset;
    final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    final List<NameValuePair> headers = new ArrayList<NameValuePair>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset != null ? charset : "UTF-8";
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }
}
