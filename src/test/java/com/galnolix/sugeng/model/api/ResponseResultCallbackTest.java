/*
 * Drives ResponseResultCallback directly with hand-built Retrofit responses and failures and
 * records what reaches each hook. Bodies and the "204" marker are collected in seen, and the last
 * APIError is kept in error. The call argument is always null, since none of these hooks use it.
 */
package com.galnolix.sugeng.model.api;

import static org.junit.Assert.assertEquals;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Response;

public class ResponseResultCallbackTest {
    private final List<String> seen = new ArrayList<>();
    private APIError error;

    private final ResponseResultCallback<String> callback = new ResponseResultCallback<String>() {
        @Override
        protected void onSuccess(Call<String> call, String data) {
            seen.add(data);
        }

        @Override
        protected void onFail(Call<String> call, APIError e) {
            error = e;
        }

        @Override
        protected void onResponse204(Call<String> call) {
            seen.add("204");
        }
    };

    @Test
    public void aBodyGoesToOnSuccessAnEmptyReplyToOnResponse204() {
        callback.onResponse(null, Response.success("book"));
        // Both a 204 with no body and a 200 whose body is null must go to onResponse204, which is
        // why "204" is expected twice.
        callback.onResponse(null, Response.success(204, (String) null));
        callback.onResponse(null, Response.success((String) null));
        assertEquals(Arrays.asList("book", "204", "204"), seen);
    }

    @Test
    public void theServersErrorBodyBecomesTheAPIError() {
        // The code and message in the JSON error body are expected in errorCode and errorUserMsg,
        // while statusCode keeps the HTTP status 402.
        callback.onResponse(null, Response.<String>error(402, ResponseBody.create(
                MediaType.parse("application/json"), "{\"code\":2001,\"message\":\"本章需要购买\"}")));
        assertEquals(2001, error.errorCode);
        assertEquals(402, error.statusCode);
        assertEquals("本章需要购买", error.errorUserMsg);
    }

    @Test
    public void aRefusedConnectionIsNoNetwork() {
        // A ConnectException reported through onFailure is expected to map to errorCode 4.
        callback.onFailure(null, new ConnectException("refused"));
        assertEquals(4, error.errorCode);
    }
}
