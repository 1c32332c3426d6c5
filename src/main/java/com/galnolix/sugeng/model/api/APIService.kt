/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit builds the implementation,
 * resolves each relative path against its base URL, and turns path, query and form annotations
 * into the request. Most methods return a Call, which the caller runs once with enqueue or
 * execute; a few return a Flowable or an Observable, which needs an RxJava call adapter on the
 * Retrofit instance. Paged lists all take an offset and a limit, and the paging presenters below
 * move the offset forward one page at a time. Methods marked FormUrlEncoded send their Field and
 * FieldMap values as a form body.
 */
package com.galnolix.sugeng.model.api

import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.NoteLike
import com.galnolix.reader.data.bean.SyncCloudData
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.sugeng.app.account.AccountInfo
import com.galnolix.sugeng.app.account.UserInfo
import com.galnolix.sugeng.model.bean.AppSwitch
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookDeleteBody
import com.galnolix.sugeng.model.bean.BookDetail
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.BookList
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.model.bean.BookStore
import com.galnolix.sugeng.model.bean.BuyInfo
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel
import com.galnolix.sugeng.model.bean.Category
import com.galnolix.sugeng.model.bean.ChapterAssetInfo
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.bean.ExploreData
import com.galnolix.sugeng.model.bean.GiftCoinRecord
import com.galnolix.sugeng.model.bean.HotSearch
import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.model.bean.MonthVoteCount
import com.galnolix.sugeng.model.bean.PageMove
import com.galnolix.sugeng.model.bean.RechargePlan
import com.galnolix.sugeng.model.bean.RechargeRecord
import com.galnolix.sugeng.model.bean.RegisterDevice
import com.galnolix.sugeng.model.bean.RewardMonthTicket
import com.galnolix.sugeng.model.bean.SignIn
import com.galnolix.sugeng.model.bean.Sms
import com.galnolix.sugeng.model.bean.SpendRecord
import com.galnolix.sugeng.model.bean.SplashAd
import com.galnolix.sugeng.model.bean.TabChannel
import com.galnolix.sugeng.model.bean.UserBalance

import io.reactivex.Flowable
import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {

    /**
     * Declared as a property, but the getter is the endpoint, so each read makes a new Call; a
     * Call can run only once, so read it again for a second request.
     */
    @get:GET("categories")
    val categoriesCallable: Call<List<Category>>

    /**
     * Sends both codes as form fields; the raw ResponseBody is returned because the caller only
     * needs the status.
     */
    @FormUrlEncoded
    @POST("accounts/unbind")
    fun unbind(@Field("unbind_channel") unbind_channel: Int, @Field("unbind_kind") unbind_kind: Int): Call<ResponseBody>

    @GET("pages/app_bookstore_tabs")
    fun getBookStoreTab(): Call<List<TabChannel>>

    /**
     * The page id fills the path, and offset and limit pick the slice of the store list.
     */
    @GET("pages/app_bookstore/{page_id}")
    fun getBookStoreDataCall(@Path("page_id") pageId: String,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<BookStore>>

    /**
     * Takes the same arguments as getBookStoreDataCall but hits a separate path and returns one
     * PageMove object rather than a list.
     */
    @GET("new_pages/{page_id}")
    fun getBookStorePageCall(@Path("page_id") pageId: String,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<PageMove>

    /**
     * The Url argument replaces the path, so the caller passes a full or relative address, and
     * offset and limit are added to it as query parameters.
     */
    @GET
    fun getBookMoreList(@Url url: String,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Call<BookList>

    @GET("switch/app")
    fun getSwitchApp(): Call<AppSwitch>

    @GET("pages/explore")
    fun getExploreDatas(): Call<List<ExploreData>>

    @GET("ranks/tabs")
    fun getRankingChannel(): Call<List<TabChannel>>

    /**
     * Has no offset; the server returns up to count books, and RankingListLoader always passes 20.
     */
    @GET("books/ranks/{type}")
    fun getRankingList(@Path("type") type: String,
                       @Query("count") count: Int): Call<List<BookInfo>>

    @GET("ad/{unit_id}")
    fun getAdMsg(@Path("unit_id") unit_id: String): Call<SplashAd>

    /**
     * Each map entry becomes its own query parameter next to offset and limit, so filters can
     * change without changing this signature.
     */
    @GET("category/books")
    fun getCallCategoryBooks(@QueryMap params: Map<String, String>,
                             @Query("offset") offset: Int,
                             @Query("limit") rowsPerPage: Int): Call<List<BookInfo>>

    /**
     * Unlike getComments, this path has no books prefix and the result is a Flowable rather than a
     * Call.
     */
    @GET("{book_id}/comments")
    fun getCommentsSingle(@Path("book_id") book_id: String,
                          @Query("offset") offset: Int,
                          @Query("limit") rowsPerPage: Int): Flowable<List<CommentItem>>

    @GET("books/{book_id}/comments")
    fun getComments(@Path("book_id") bookId: String, @Query("type") type: Int,
                    @Query("offset") offset: Int, @Query("limit") rowsPerPage: Int): Call<List<CommentItem>>

    /**
     * Every entry in params is sent as a form field, so the caller decides which comment fields to
     * post.
     */
    @FormUrlEncoded
    @POST("books/{book_id}/comments")
    fun saveComments(@Path("book_id") bookId: String, @FieldMap params: Map<String, String>): Call<CommentItem>

    @DELETE("books/{book_id}/comment/{comment_id}")
    fun deleteComment(@Path("book_id") bookId: String, @Path("comment_id") commentId: String): Call<ResponseBody>

    /**
     * Returns one CommentItem for the parent comment, and offset and limit page through its
     * children, as CommentLoader reads them.
     */
    @GET("book/comment/details")
    fun getCommentInfo(@Query("bid") bookId: String, @Query("parent_id") parentId: String,
                       @Query("offset") offset: Int,
                       @Query("limit") rowsPerPage: Int): Call<CommentItem>

    /**
     * Each read of this getter builds a new Flowable request for the attendance info.
     */
    @get:GET("get_attendance_info")
    val signIn: Flowable<List<SignIn>>

    @GET("attendance")
    fun clickSignIn(@Query("index") index: Int): Call<SignIn>

    @GET("books/newcomers")
    fun getNewCommerBook(): Call<List<BookInfo>>

    @GET("books/hotsearch")
    fun getHotSearch(): Call<HotSearch>

    @GET("books/search/{bname}")
    fun getSearchesult(@Path("bname") bookName: String,
                       @Query("offset") offset: Int,
                       @Query("limit") rowsPerPage: Int): Call<List<BookInfo>>

    @FormUrlEncoded
    @POST("books/favs")
    fun addFavBook(@Field("bid") bookId: String): Call<ResponseBody>

    /**
     * Uses the generic HTTP annotation with hasBody set, because Retrofit does not allow a Body on
     * its DELETE annotation.
     */
    @HTTP(method = "DELETE", path = "books/favs", hasBody = true)
    fun deleteFavBook(@Body body: BookDeleteBody): Call<ResponseBody>

    /**
     * Like the other getter endpoints, every read produces a fresh one-shot Call.
     */
    @get:GET("books/favs")
    val allFavBooks: Call<SyncCloudData>

    @FormUrlEncoded
    @POST("books/{bid}/rank")
    fun countDowload(@Path("bid") bookId: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    /**
     * All book ids travel in a single form field named data, and the reply has the same
     * SyncCloudData shape as allFavBooks.
     */
    @FormUrlEncoded
    @POST("books/favs/sync")
    fun getBookUpdateNotices(@Field("data") bids: String): Call<SyncCloudData>

    @GET("books/{book_id}/detail")
    fun getBookDetail(@Path("book_id") bookId: String): Call<BookDetail>

    @GET("books/hot_recomment/{bid}")
    fun getHotBooks(@Path("bid") bookId: String): Call<List<BookInfo>>

    @GET("get_chapter_note")
    fun getChapterNote(@Query("bid") bookId: String, @Query("cid") chapterId: String): Call<List<BookNoteCount>>

    /**
     * phaseIndex narrows the list inside the chapter, and offset and limit page through the notes
     * found.
     */
    @GET("get_note_list")
    fun getBookNoteList(@Query("bid") bookId: String, @Query("cid") chapterId: String,
                        @Query("phaseIndex") phaseIndex: Int, @Query("offset") offset: Int,
                        @Query("limit") rowsPerPage: Int): Call<List<BookNote>>

    @GET("get_own_note")
    fun getUserNote(@Query("bid") bookId: String, @Query("cid") chapterId: String): Call<List<UserNote>>

    @FormUrlEncoded
    @POST("note")
    fun publishNote(@FieldMap params: Map<String, String>): Call<BookNote>

    @DELETE("del_note/{note_id}")
    fun deleteNote(@Path("note_id") noteId: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("like")
    fun like(@Field("id") id: String, @Field("type") type: String): Call<NoteLike>

    /**
     * The content address comes whole from the caller, and the body is left raw so the caller can
     * decode the chapter text itself.
     */
    @GET
    fun getChapterContent(@Url contentPath: String): Observable<ResponseBody>

    @GET("books/{book_id}/chapters")
    fun getBookCatalog(@Path("book_id") bookId: String): Call<List<BookChapter>>

    /**
     * Kotlin defaults fill the last three fields, but they are still sent, as 0, 0 and an empty
     * string, when the caller leaves them out.
     */
    @FormUrlEncoded
    @POST("accounts/access_token")
    fun login(@Field("grant_type") grant_type: String,
              @Field("username") username: String, @Field("password") password: String,
              @Field("client_id") client_id: String, @Field("oauth_type") oauth_type: String,
              @Field("weixin_kind") weixin_kind: Int = 0, @Field("qq_kind") qq_kind: Int = 0,
              @Field("qq_token") qq_token: String = ""): Call<AccountInfo>

    @FormUrlEncoded
    @POST("accounts/revoke_token")
    fun logout(@Field("token") refreshToken: String): Call<ResponseBody>  // 注销token

    @FormUrlEncoded
    @POST("app/devices")
    fun registerDevice(@Field("umeng_token") umeng_token: String): Call<RegisterDevice>

    @FormUrlEncoded
    @POST("app/send_sms")
    fun sendSMS(@Field("phone") phone: String): Call<Sms>

    // 用户操作
    @POST("users/{id}")
    fun changeUserInfo(@Path("id") id: Int, @Body body: RequestBody): Flowable<UserInfo>

    /**
     * Fetches by numeric user id; the changeUserInfo call above posts to the same path with a
     * caller-built RequestBody.
     */
    @GET("users/{id}")
    fun getUserInfo(@Path("id") id: Int): Call<UserInfo>

    /**
     * Sends user, book and chapter ids as form fields and returns the chapter's asset info in a
     * ChapterAssetInfo.
     */
    @FormUrlEncoded
    @POST("chapter/checkurl")
    fun getBookDownloadUrl(@Field("user_id") user_id: Int, @Field("bid") book_id: String,
                           @Field("cid") chapter_id: String): Call<ChapterAssetInfo>

    @FormUrlEncoded
    @POST("chapter/show")
    fun getBuyOptions(@Field("user_id") user_id: Int, @Field("bid") book_id: String,
                      @Field("cid") chapter_id: String): Call<BuyInfo>

    @GET("wallet/query")
    fun getAutoBuyPreference(@Query("user_id") user_id: Int,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<AutoBuyPrefItem>>

    /**
     * Retrofit leaves out a Field whose value is null, so a null chapter_show_id, all_rest or
     * need_pay is not sent at all.
     */
    @FormUrlEncoded
    @POST("purchase/chapter")
    fun purchaseChapter(@Field("user_id") user_id: Int, @Field("bid") book_id: String,
                        @Field("cid") chapter_id: String, @Field("chapter_show_id") id: String?,
                        @Field("all_rest") all_rest: String?, @Field("need_pay") need_pay: Int?): Call<ResponseBody>

    /**
     * status is posted as an Int; the same wallet area is read back by getAutoBuyPreference.
     */
    @FormUrlEncoded
    @POST("wallet/setup")
    fun subscribeAutoBuy(@Field("user_id") user_id: Int, @Field("bid") book_id: String,
                         @Field("status") status: Int): Call<ResponseBody>

    @GET("wallet/record")
    fun getRechargeRecords(@Query("user_id") user_id: Int,
                           @Query("offset") offset: Int,
                           @Query("limit") limit: Int): Call<List<RechargeRecord>>

    @GET("wallet/transaction")
    fun getSpendRecords(@Query("user_id") user_id: Int,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Call<List<SpendRecord>>

    /**
     * Here and in genRechargeOrder the user id is a String, while the other wallet calls take an
     * Int.
     */
    @FormUrlEncoded
    @POST("wallet/balance")
    fun getUserBalance(@Field("user_id") user_id: String): Call<UserBalance>

    @FormUrlEncoded
    @POST("recharge/order")
    fun genRechargeOrder(@Field("user_id") user_id: String, @Field("pay_method") pay_method: String,
                         @Field("recharge_id") recharge_id: Int): Call<ResponseBody>

    @GET("recharge/rules")
    fun getRechargePlans(): Call<List<RechargePlan>>

    /**
     * Takes the same fields as purchaseChapter minus need_pay and posts them to a recharge path,
     * returning the raw body.
     */
    @FormUrlEncoded
    @POST("recharge/chapter")
    fun getBuyPrice(@Field("user_id") user_id: Int, @Field("bid") book_id: String,
                    @Field("cid") chapter_id: String, @Field("chapter_show_id") id: String?,
                    @Field("all_rest") all_rest: String?): Call<ResponseBody>

    @GET("vote")
    fun getVote(@Query("bid") bookId: String): Call<MonthVoteCount>

    @GET("get_tickets")
    fun getTickets(@Query("bid") bookId: String): Call<RewardMonthTicket>

    @GET("tip")
    fun getReward(@Query("bid") bookId: String, @Query("pid") pid: String): Call<RewardMonthTicket>

    /**
     * Returns the first level of a book's purchase records; a trade id from it feeds
     * getSecondLevelDetail.
     */
    @GET("wallet/buydetail")
    fun getRecordDetail(@Query("user_id") user_id: Int,
                        @Query("bid") book_id: String,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Call<BuyRecordFirstLevel>

    /**
     * trade_id picks one first-level record, and offset and limit page through its detail rows.
     */
    @GET("wallet/secondlevel_detail")
    fun getSecondLevelDetail(@Query("user_id") user_id: Int,
                             @Query("bid") book_id: String,
                             @Query("trade_id") trade_id: Int,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<BuyRecordTowLevel>>

    @GET("my/msg_center")
    fun getMessage(@Query("offset") offset: Int,
                   @Query("limit") limit: Int): Call<List<Message>>

    /**
     * type picks which kind of record is listed; GiftCoinRecordLoader passes its recordType here.
     */
    @GET("gift_coin_record")
    fun getGiftCoinRecord(@Query("type") type: String,
                          @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Call<List<GiftCoinRecord>>
}
