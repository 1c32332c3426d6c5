/*
 * Every constructor starts from a local type. userMessage maps types 3 to 6 to fixed texts and
 * every other type to the generic failure text. errorMessage starts equal to errorUserMsg.
 */
package com.galnolix.sugeng.model.api;

/**
 * An API failure as the screens see it. errorCode is a local type (1 failed, 3 no more data,
 * 4 no network, 5 not logged in, 6 no data) or the code from the server's error body, such as
 * 2001 when the chapter has to be bought. statusCode is the HTTP status, 0 when none came back.
 */
public class APIError {
    public int errorCode;
    public int statusCode;
    public String errorMessage;
    public String errorUserMsg;

    /**
     * With no argument the error is a generic failure of type 1.
     */
    public APIError() {
        this(1);
    }

    public APIError(int type) {
        errorCode = type;
        errorUserMsg = userMessage(type);
        errorMessage = errorUserMsg;
    }

    /**
     * Only the developer message takes the throwable's text; the user still sees the type's text.
     */
    public APIError(int type, Throwable throwable) {
        this(type);
        if (throwable != null) {
            errorMessage = throwable.toString();
        }
    }

    private static String userMessage(int type) {
        switch (type) {
            case 3:
                return "没有更多数据了";
            case 4:
                return "网络不可用，请检查网络";
            case 5:
                return "未登录";
            case 6:
                return "暂无数据";
            default:
                return "请求失败，请稍后重试";
        }
    }
}
