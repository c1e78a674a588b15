// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One running request. It is started by HttpUtils: onStart is posted to the main thread, then
 * the request runs on the executor and its outcome is posted back. Exactly one of onSuccess,
 * onFailure and onCancelled is delivered.
 */
public class HttpHandler<T> {

    private final HttpClient client;
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final RequestCallBack<T> callback;
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpRequestBase request;
    private long lastProgressAt;

    /** Starts the request; target is the file to download into, or null to read the body as text. */
    public HttpHandler(HttpClient client, final Executor executor, HttpMethod method, String url,
                       RequestParams params, File target, RequestCallBack<T> callback) {
        this.client = client;
        this.method = method;
        this.params = params;
        this.target = target;
        this.callback = callback;
        this.url = params == null || params.queryParams.isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.queryParams, params.charset);
        callback.setRequestUrl(this.url);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) return;
                HttpHandler.this.callback.onStart();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpRequestBase r = request;
        if (r != null) r.abort();
        if (finished.compareAndSet(false, true)) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void execute() {
        HttpResponse response = null;
        try {
            request = method == HttpMethod.POST ? new HttpPost(url) : new HttpGet(url);
            if (params != null) {
                for (NameValuePair h : params.headers) {
                    request.addHeader(h.getName(), h.getValue() != null ? h.getValue() : "");
                }
                if (request instanceof HttpPost) {
                    ((HttpPost) request).setEntity(new ProgressEntity(bodyEntity()));
                }
            }
            if (cancelled) return;
            // The request is sent once, and any exception or non-2xx answer goes straight to
            // onFailure; xUtils 2 can retry a failed request up to the retry count set on
            // HttpUtils, which this stub does not do.
            response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code < 200 || code >= 300) {
                fail(new HttpException(code, response.getStatusLine().getReasonPhrase()));
                return;
            }
            final T result = read(response.getEntity());
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new ResponseInfo<T>(result));
                }
            });
        } catch (Exception e) {
            if (!cancelled) fail(new HttpException(e));
        } finally {
            if (response != null) EntityUtils.consumeQuietly(response.getEntity());
        }
    }

    private HttpEntity bodyEntity() {
        Charset cs = Charset.forName(params.charset);
        if (params.fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(params.bodyParams, cs);
        }
        MultipartEntityBuilder b = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(cs);
        ContentType text = ContentType.create("text/plain", cs);
        for (NameValuePair p : params.bodyParams) {
            b.addTextBody(p.getName(), p.getValue() != null ? p.getValue() : "", text);
        }
        for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
            b.addBinaryBody(f.getKey(), f.getValue(), ContentType.APPLICATION_OCTET_STREAM, f.getValue().getName());
        }
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private T read(HttpEntity entity) throws IOException {
        if (target == null) {
            return (T) (entity == null ? "" : EntityUtils.toString(entity, "UTF-8"));
        }
        long total = entity == null ? 0 : entity.getContentLength();
        long current = 0;
        // The download always starts from the beginning and overwrites the target file. xUtils 2
        // can instead resume a partial download by appending from the file's current length, which
        // this stub does not do.
        OutputStream out = new FileOutputStream(target);
        try {
            if (entity != null) {
                InputStream in = entity.getContent();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) throw new IOException("cancelled");
                    out.write(buf, 0, n);
                    current += n;
                    progress(total, current, false);
                }
            }
        } finally {
            out.close();
        }
        return (T) target;
    }

    private void progress(final long total, final long current, final boolean uploading) {
        long now = System.currentTimeMillis();
        if (current != total && now - lastProgressAt < 100) return;
        lastProgressAt = now;
        main().post(new Runnable() {
            @Override
            public void run() {
                if (!finished.get()) callback.onLoading(total, current, uploading);
            }
        });
    }

    private void fail(final HttpException e) {
        final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, msg);
            }
        });
    }

    private void deliver(final Runnable outcome) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true)) outcome.run();
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Reports upload progress while the body is written. */
    private class ProgressEntity extends HttpEntityWrapper {

        ProgressEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            final long total = getContentLength();
            super.writeTo(new FilterOutputStream(out) {
                private long current;

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    progress(total, ++current, true);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    if (cancelled) throw new IOException("cancelled");
                    out.write(b, off, len);
                    current += len;
                    progress(total, current, true);
                }
            });
        }
    }
}
