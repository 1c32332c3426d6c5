/*
 * A singleton created on first use; its constructor calls createApi. createApi reads the server
 * setting, fills the static endpoint fields and builds a Retrofit APIService. The service runs on
 * an OkHttp client with 15-second timeouts, two interceptors and an in-memory cookie jar. Calling
 * createApi again rebuilds the client and service for a changed setting, while the same
 * cookieStore map stays, so callers fetch the service through getApi after a rebuild instead of
 * keeping an old one.
 */
package com.galnolix.sugeng.model.api;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.model.api.interceptor.AuthInterceptor;
import com.galnolix.sugeng.model.api.interceptor.CommonQueryParamterInterceptor;
import com.galnolix.sugeng.utils.PrefKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the APIService for the server that the server-environment setting names
 * (PrefKeys.Keys.SERVER_ENV, a base address such as "http://localhost:8080/"): the API lives
 * under "api/", the web pages at the root. createApi() re-reads the setting.
 */
public class APIManager {
    /**
     * Used when no server setting has been saved.
     */
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    /** Host of the API server; cookies of that host are kept under this key. */
    public static String ENDPOINT;
    /** Web base address, with scheme and trailing "/". */
    public static String WEB_ENDPOINT;
    /** Web host only. */
    public static String WEB_ENDPOINT_WITHOUT_PREFIX;

    /**
     * A concurrent map, because OkHttp calls the cookie jar from its network threads and the same
     * map is read by image requests.
     */
    private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
    private String apiUrl;
    private APIService api;

    /**
     * Holder idiom: the instance, and with it the first createApi, is made on the first get call.
     */
    private static class SingletonHolder {
        private static final APIManager instance = new APIManager();
    }

    public static APIManager get() {
        return SingletonHolder.instance;
    }

    private APIManager() {
        createApi();
    }

    public void createApi() {
        String server = PreferencesUtil.get(PrefKeys.Keys.SERVER_ENV, DEFAULT_SERVER);
        // The trailing slash is added because Retrofit requires a base URL that ends with one;
        // HttpUrl.get throws on a setting it cannot parse.
        HttpUrl serverUrl = HttpUrl.get(server.endsWith("/") ? server : server + "/");
        WEB_ENDPOINT = serverUrl.toString();
        // Both fields take the host alone; any port or path in the setting is not part of them.
        ENDPOINT = serverUrl.host();
        WEB_ENDPOINT_WITHOUT_PREFIX = serverUrl.host();
        apiUrl = WEB_ENDPOINT + "api/";

        // OkHttp runs interceptors in the order they were added, so the common query parameters
        // are in place before AuthInterceptor sees the request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new CommonQueryParamterInterceptor())
                .addInterceptor(new AuthInterceptor())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Only responses from a host whose name contains ENDPOINT are stored, and
                        // each such response's list replaces the stored one. ENDPOINT is read when
                        // the call happens, so after a rebuild the new host applies.
                        if (url.host().contains(ENDPOINT)) {
                            cookieStore.put(ENDPOINT, cookies);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Every other host, or a host with nothing stored yet, gets an empty list
                        // rather than null.
                        List<Cookie> cookies = url.host().contains(ENDPOINT) ? cookieStore.get(ENDPOINT) : null;
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
        // Gson parses the bodies, and the RxJava2 adapter lets service methods return RxJava types
        // as well as Call.
        api = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }

    /**
     * The service of the latest createApi call.
     */
    public APIService getApi() {
        return api;
    }

    /**
     * Cookies of the API host, shared with Glide's image requests.
     */
    public Map<String, List<Cookie>> getCookieStore() {
        return cookieStore;
    }

    /**
     * Prefix that a book list id is appended to.
     */
    public String getBookListAPIUrl() {
        // Built from apiUrl, so it follows the current server after a rebuild.
        return apiUrl + "booklists/";
    }
}
