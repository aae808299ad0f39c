/*
 * Checks that HttpCallback hands failures to onError. A request the server refuses with 401
 * arrives with the server's message, and a path the server never answers arrives as code -1 with a
 * null message. Each test records the outcome through the listener and polls the main looper until
 * it arrives.
 */
package com.tordabex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordabex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    /**
     * Slot 0 holds the code, or "success". Slot 1 holds the message. The array is fresh for each
     * test instance, and null in slot 0 means no callback has come yet.
     */
    private final Object[] error = new Object[2];

    private HttpCallback recording() {
        return new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                error[0] = "success";
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = code;
                error[1] = msg;
            }
        });
    }

    @Test
    public void anErrorCodeReachesOnErrorWithTheServersMessage() throws Exception {
        TestSupport.useServer();
        HttpClient.post("https://api.service.example/app/user/info", "", recording());
        TestSupport.waitUntil(() -> error[0] != null);
        assertEquals(401, error[0]);
        assertEquals("请先登录", error[1]);
    }

    @Test
    public void noAnswerReachesOnError() throws Exception {
        TestSupport.useServer();
        HttpClient.post("https://api.service.example/no/such/path", "", recording());
        TestSupport.waitUntil(() -> error[0] != null);
        assertEquals(-1, error[0]);
        assertNull(error[1]);
    }
}
