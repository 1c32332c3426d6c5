/*
 * Rewrites every outgoing request in two ways. It appends a fixed set of device and app query
 * parameters to the URL, and it sets a User-Agent string describing the app, device and network.
 * Both are rebuilt on each call, so the timestamp and network type reflect the moment of the
 * request. The URL is rebuilt first, then the header is set on a builder derived from the
 * URL-rewritten request.
 */
package com.galnolix.sugeng.model.api.interceptor;

import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.DeviceUtils;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonQueryParamterInterceptor implements Interceptor {

    public static final String USER_AGENT = "User-Agent";
    private static final String TAG = "NETWORK";

    private static final String DEVICE_ID = "device_id";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String TIMESTAMP = "timestamp";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String VERSION_CODE = "version_code";
    private static final String APP_VERSION = "app_version";
    private static final String CHANNEL = "channel";
    private static final String MODEL = "model";
    private static final String MANUFACTURE = "manufacture";
    private static final String OS = "os";
    private static final String OS_VERSION = "os_version";
    private static final String API_KEY = "apikey";
    private static final String NET_TYPE = "net_type";
    private static final String PACKAGE_NAME = "package_name";
    private static final String API_KEY_STR = "YOUR_API_KEY";

    /**
     * LinkedHashMap keeps insertion order, so the parameters reach the URL as device_id,
     * screen_height, screen_width, timestamp (epoch milliseconds), apikey and channel.
     */
    private Map<String, String> getPublicParameters() {
        Map<String, String> params = new LinkedHashMap<>();

        String deviceId = DeviceUtils.getDeviceId();
        String screenHeight = String.valueOf(ScreenUtils.getScreenHeight());
        String screenWidth = String.valueOf(ScreenUtils.getScreenWidth());
        String timestamp = String.valueOf(System.currentTimeMillis());

        params.put(DEVICE_ID, deviceId);
        params.put(SCREEN_HEIGHT, screenHeight);
        params.put(SCREEN_WIDTH, screenWidth);
        params.put(TIMESTAMP, timestamp);
        params.put(API_KEY, API_KEY_STR);
        params.put(CHANNEL, "50101");

        return params;
    }

    /**
     * Fields are joined by spaces and slashes, each with a fallback. For example, name "2.1", code
     * 21, a phone, OS "9", maker M, model K and network type T give "api-client/1
     * <package>/2.1(21) phone/9 M K network/T".
     */
    public static String getUAHeader() {
        StringBuilder sb = new StringBuilder();

        sb.append("api-client/1 ");

        // packageName/
        if (!StringUtils.isTrimEmpty(AppUtils.getAppPackageName())) {
            sb.append(AppUtils.getAppPackageName() + "/");
        } else {
            sb.append("com.fold.video" + "/");
        }
        // versionName(versionCode)__
        String versionName = AppUtils.getAppVersionName();
        if (StringUtils.isTrimEmpty(versionName)) {
            versionName = "1.0";
        }
        int versionCode = AppUtils.getAppVersionCode();
        // -1 is taken as "unavailable" and replaced by 1, matching the "1.0" fallback name.
        if (versionCode == -1) {
            versionCode = 1;
        }
        sb.append(versionName + "(" + versionCode + ") ");

        // isTablet:phone/pad/__
        boolean tabletDevice = DeviceUtils.isTabletDevice();
        sb.append((tabletDevice ? "pad" : "phone") + "/");

        // osVersion_Manufacturer_Model_network/
        String osVersion = DeviceUtils.getOSVersion();
        if (StringUtils.isTrimEmpty(osVersion)) {
            osVersion = "unknown";
        }
        String manufacturer = DeviceUtils.getManufacturer();
        if (StringUtils.isTrimEmpty(manufacturer)) {
            manufacturer = "unknown";
        }
        String model = DeviceUtils.getModel();
        if (StringUtils.isTrimEmpty(model)) {
            model = "unknown";
        }
        sb.append(osVersion + " " + manufacturer + " " + model + " ");

        // getNetworkType() is dereferenced directly; only a blank type string falls back to
        // "unknown".
        String networkType = NetworkUtils.getNetworkType().getType();
        if (StringUtils.isTrimEmpty(networkType)) {
            networkType = "unknown";
        }
        sb.append("network/" + networkType);

        return sb.toString();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        //get device params
        Map<String, String> publicParameters = getPublicParameters();

        HttpUrl.Builder builder = originalRequest.url().newBuilder();

        Set<Map.Entry<String, String>> entries = publicParameters.entrySet();
        //add params
        for (Map.Entry<String, String> entry : entries) {
            // Entries with blank keys are skipped; values are not checked. addQueryParameter
            // encodes and appends, so a parameter already in the URL with the same name stays and
            // the new one is added after it.
            if (StringUtils.isTrimEmpty(entry.getKey())) continue;
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        HttpUrl httpUrl = builder.build();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.url(httpUrl);

        Request request = requestBuilder.build();
        // A second builder starts from the URL-rewritten request, so the header change keeps the
        // new URL.
        Request.Builder newBuilder = request.newBuilder();

        String uaHeader = getUAHeader();
        // header() replaces any existing User-Agent. The literal is the string getUAHeader would
        // produce if every field fell back to its default.
        newBuilder.header(USER_AGENT, !StringUtils.isTrimEmpty(uaHeader)
                ? uaHeader: ("api-client/" + 1 + " " + "com.fold.video" + "/" +
                "1.0(1)" + " " + "phone" + "/" +
                "unknown" + " " + "unknown" + " " + "unknown" + " " +
                "network/" + "unknown"));

        // Only the request carrying both the new URL and the new header is sent on.
        return chain.proceed(newBuilder.build());
    }
}
