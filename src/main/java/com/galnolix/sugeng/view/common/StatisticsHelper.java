/*
 * Sends a download-count report for a book through the shared API client. It also provides empty
 * event-tracking hooks that screens such as the profile tab call. The report is fire-and-forget,
 * and the response body is ignored on success.
 */
package com.galnolix.sugeng.view.common;

import android.content.Context;

import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class StatisticsHelper {

  /**
   * Query keys used in the extra map of the download report.
   */
  private static final String REPORT_TYPE = "type";
  private static final String REPORT_CHAPTER_ID = "cid";

  /**
   * 上报下载书籍DownloadCount
   */
  public static void reportDownloadCount(String bookId, String reportType, String chapterId) {
    Map<String, String> extraMap = new HashMap<>();
    extraMap.put(REPORT_TYPE, reportType);
    // Only the "cdown" report type carries a chapter id. Other types send just the type key, so
    // chapterId is not read for them.
    if (StringUtils.equals(reportType, "cdown")) {
      extraMap.put(REPORT_CHAPTER_ID, chapterId);
    }
    // The call is enqueued, so this returns at once and the result arrives on the callback.
    // onSuccess does nothing with the body.
    APIManager.get().getApi().countDowload(bookId, extraMap).enqueue(new ResponseResultCallback<ResponseBody>() {
      @Override
      protected void onResponse204(Call<ResponseBody> call) {
        super.onResponse204(call);
      }

      @Override
      protected void onSuccess(Call<ResponseBody> call, ResponseBody resopnse) {

      }
    });
  }

  public static void noop() {
  }

  public static void trackEvent(Context context, String eventName) {
  }

  public static void trackEventWithExtras(Context context, String eventName,
                                          Map extras) {

  }
}
