/*
 * Runs a real OkHttpClient whose chain is CommonQueryParamterInterceptor followed by a capturing
 * interceptor, then inspects the request as it left the first one. Nothing reaches the network,
 * because the capturing interceptor never calls proceed and builds an empty 204 reply itself.
 */
package com.galnolix.sugeng.model.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonQueryParamterInterceptorTest {

    @Test
    public void everyRequestCarriesTheCommonQueryAndTheUserAgent() throws IOException {
        // A one-element array lets the lambda store the request, since a local captured by a
        // lambda must be effectively final.
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonQueryParamterInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1)
                            .code(204).message("No Content").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/api/books/hotsearch?q=1").build()).execute();

        HttpUrl url = sent[0].url();
        // The caller's own q parameter must survive next to the added ones.
        assertEquals("1", url.queryParameter("q"));
        assertEquals("YOUR_API_KEY", url.queryParameter("apikey"));
        assertEquals("50101", url.queryParameter("channel"));
        // These values depend on the device and the clock, so only their presence is checked.
        assertTrue(url.queryParameterNames().containsAll(
                Arrays.asList("device_id", "screen_width", "screen_height", "timestamp")));
        String userAgent = sent[0].header("User-Agent");
        // The pattern requires a client token, the package with a version and a build number in
        // parentheses, phone or pad with a value, further text, and a network field. The header
        // itself is the failure message.
        assertTrue(userAgent, userAgent.matches(
                "api-client/1 com\\.galnolix\\.headline/\\S+\\(\\d+\\) (phone|pad)/\\S+ .+ network/\\S+"));
    }
}
