/*
 * Sends requests through HttpDataGetUtil.getServiceData and checks which ResultRecall callback
 * fires, and with what. Each call records the callback's name and arguments in a one-slot array
 * and waits with TestSupport.waitFor until that slot is filled, so the calls run one after
 * another. The tests cover three cases: answers from the server TestSupport starts, a raw
 * HttpServer on the same port that sends empty or non-JSON bodies, and no server at all with the
 * network up or down.
 */
package com.norlano.updriving.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.ResultRecall;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpDataGetUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Sends one request through the app's request flow and returns which callback got what. */
    private String call(int urlid, RequestUriBody body) {
        // A one-element array lets the anonymous callback write a result. Whichever callback runs
        // first fills it, and that ends the wait below.
        final String[] got = new String[1];
        HttpDataGetUtil.getServiceData(context, HttpMethod.POST, body, urlid, null, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                got[0] = "success " + msg;
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                got[0] = "failed " + code + " " + msg;
            }

            @Override
            public void requestFailed(Object msg) {
                got[0] = "request " + msg;
            }

            @Override
            public void unauthorized(Object code) {
                got[0] = "unauthorized " + code;
            }
        });
        TestSupport.waitFor(() -> got[0] != null);
        return got[0];
    }

    /**
     * The arguments are key, value pairs in order. An odd count makes pairs[i + 1] run past the
     * end of the array.
     */
    private RequestUriBody body(String... pairs) {
        RequestUriBody body = new RequestUriBody();
        for (int i = 0; i < pairs.length; i += 2) {
            body.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        return body;
    }


    @Test
    public void serverStatusesReachTheirCallbacks() {
        TestSupport.server();
        assertTrue(call(R.string.url_init, body("id", "10001")).startsWith("success {"));
        // Id 99999 must land in unauthorized with code 1004. A non-numeric pageNo must land in
        // resultFailed with code 1002.
        assertEquals("unauthorized 1004", call(R.string.url_notification, body("id", "99999")));
        assertTrue(call(R.string.url_notification, body("id", "10001", "pageNo", "x")).startsWith("failed 1002 "));
    }

    @Test
    public void anEmptyOrUnparsableBodyIsALocalFailure() throws Exception {
        // A server on the port the app is pointed at that answers every path with the given body.
        TestSupport.stopServer();
        // A one-slot holder lets the handler read the body at request time. After it is set to
        // "<html>", the second request gets that text.
        String[] text = {""};
        // Binds the stub.port the app is pointed at, which stopServer has just freed.
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port")), 0);
        raw.createContext("/", exchange -> {
            byte[] bytes = text[0].getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body follows, while 0 would mean a chunked
            // body, so an empty answer must use -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        raw.start();
        try {
            assertEquals("failed -1 请求结果为空", call(R.string.url_init, body("id", "")));
            text[0] = "<html>";
            assertEquals("failed -1 数据解析失败", call(R.string.url_init, body("id", "")));
        } finally {
            raw.stop(0);
        }
    }

    @Test
    public void noAnswerIsARequestFailureNamingTheNetworkWhenItIsDown() {
        TestSupport.stopServer();
        // With the server stopped but the network up, the app gives the generic failure text.
        // Clearing the active network info switches it to the network-unavailable text.
        assertEquals("request 网络请求失败", call(R.string.url_init, body("id", "")));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("request 当前网络不可用，请检查你的网络设置", call(R.string.url_init, body("id", "")));
    }
}
