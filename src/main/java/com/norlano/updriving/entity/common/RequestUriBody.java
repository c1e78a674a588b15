package com.norlano.updriving.entity.common;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Request uri body.
 */
public class RequestUriBody {

    private RequestParams params;//参数
    /**
     * uri holds only the pair most recently added, while uriList keeps every pair in insertion
     * order, duplicates included.
     */
    private RequestUri uri;//地址栏参数
    private List<RequestUri> uriList;//地址栏参数

    /**
     * Gets uri list.
     *
     * @return the uri list
     */
    public List<RequestUri> getUriList() {
        return uriList;
    }

    /**
     * Sets uri list.
     *
     * @param uriList the uri list
     */
    public void setUriList(List<RequestUri> uriList) {
        this.uriList = uriList;
    }

    /**
     * Get params request params.
     *
     * @return the request params
     */
    public RequestParams getParams() {
        return params;
    }

    /**
     * Sets params.
     *
     * @param params the params
     */
    public void setParams(RequestParams params) {
        this.params = params;
    }

    /**
     * Add request uri.
     *
     * @param key the key
     * @param value the value
     */
    public void addRequestUri(String key, Object value) {
        // The list is created lazily, so getUriList returns null until the first addRequestUri
        // call.
        if (uriList == null) uriList = new ArrayList<>();
        uri = new RequestUri(key, value);
        uriList.add(uri);
    }

    /**
     * Add query string parameter.
     *
     * @param key   the key
     * @param value the value
     */
    public void addQueryStringParameter(String key, Object value) {
        // params is created on first use by whichever add method runs first; later calls reuse it.
        if (params == null) params = new RequestParams();
        if (value != null) {
            params.addQueryStringParameter(key, value.toString());
        } else {
            params.addQueryStringParameter(key, null);
        }
    }

    /**
     * Add query string parameter.
     *
     * @param key     the key
     * @param value   the value
     * @param charset the charset
     */
    public void addQueryStringParameter(String key, Object value, String charset) {
        // The charset only takes effect when this call creates params. After addBodyParameter("a",
        // 1), a later call passing "GBK" keeps the default-charset params.
        if (params == null) params = new RequestParams(charset);
        if (value != null) {
            params.addQueryStringParameter(key, value.toString());
        } else {
            params.addQueryStringParameter(key, null);
        }
    }

    /**
     * Add body parameter.
     *
     * @param key the key
     * @param value the value
     */
    public void addBodyParameter(String key, Object value, String charset) {
        if (params == null) params = new RequestParams(charset);
        if (value != null) {
            params.addBodyParameter(key, value.toString());
        } else {
            // A null body value is sent as an empty string, while the query and header methods
            // pass null through unchanged.
            params.addBodyParameter(key, "");
        }
    }

    /**
     * Add body parameter.
     *
     * @param key the key
     * @param value the value
     */
    public void addBodyParameter(String key, Object value) {
        if (params == null) params = new RequestParams();
        if (value != null) {
            params.addBodyParameter(key, value.toString());
        } else {
            params.addBodyParameter(key, "");
        }
    }

    /**
     * Add header.
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeader(String key,Object value,String charset) {
        if (params == null) params = new RequestParams(charset);
        if (value != null) {
            params.addHeader(key, value.toString());
        } else {
            params.addHeader(key, null);
        }
    }

    /**
     * Add header.
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeader(String key,Object value) {
        if (params == null) params = new RequestParams();
        if (value != null) {
            params.addHeader(key, value.toString());
        } else {
            params.addHeader(key, null);
        }
    }

}
