/*
 * Declares the server endpoints as Retrofit Call objects that callers enqueue or execute. Every
 * method except login takes its path through @Url, normally an ApiPaths value. Arguments go out as
 * URL query parameters, POST included, because no method declares a body. The Gson converter
 * decodes responses into the Code, Codes or NoDataCode wrappers or into a bean.
 */
package app.network;

import com.zenneto.gm.sdk.beans.AccountLogin;
import com.zenneto.gm.sdk.beans.Author;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.beans.Codes;
import com.zenneto.gm.sdk.beans.Coupon;
import com.zenneto.gm.sdk.beans.Gift;
import com.zenneto.gm.sdk.beans.NewsListItem;
import com.zenneto.gm.sdk.beans.NoDataCode;
import com.zenneto.gm.sdk.beans.PayHistory;
import com.zenneto.gm.sdk.beans.PhoneCode;
import com.zenneto.gm.sdk.beans.Service;
import com.zenneto.gm.sdk.beans.SmallInfo;
import com.zenneto.gm.sdk.beans.UpDataBean;
import com.zenneto.gm.sdk.beans.Wallet;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The only fixed path. It is relative, so it is appended to the base URL's path.
     */
    @POST("api/login.php")
    Call<Author> login(@Query("author") String author);

    @POST()
    Call<Code<String>> getBallInfo(@Url String url, @Query("token") String token);

    /**
     * The page number is an int, so Retrofit writes it as text, for example p=1 for the first
     * page.
     */
    @POST()
    Call<Code<NewsListItem>> getNewsList(@Url String url, @Query("appid") String appId, @Query("p") int page, @Query("token") String token);

    @POST()
    Call<Codes<Coupon>> getCouponList(@Url String url, @Query("token") String token, @Query("appid") String appId);

    @POST()
    Call<Code<PayHistory>> getPayHistory(@Url String url, @Query("token") String token, @Query("appid") String appId, @Query("p") int pageNum);

    @POST()
    Call<Code<String>> receiveCoupon(@Url String url, @Query("token") String token, @Query("id") String id, @Query("appid") String appId);

    @POST()
    Call<Code<String>> loginByPhone(@Url String url, @Query("phone") String phone, @Query("phoneCode") String phoneCode, @Query("time") String time, @Query("type") int type, @Query("sign") String sign);

    /**
     * Declared as GET, so Retrofit builds the request without a body. ApiClient.addSmallAccount
     * passes ApiPaths.addSmallPath as url.
     */
    @GET()
    Call<NoDataCode> addSmallAccount(@Url String url, @Query("uid") String uid, @Query("user_name") String username, @Query("appid") String appid, @Query("sgin") String sign);

    @POST()
    Call<Code<Service>> getService(@Url String url, @Query("token") String token);

    @POST()
    Call<Code<String>> sendEmailCode(@Url String url, @Query("email") String email, @Query("token") String token);

    /**
     * Returns UpDataBean directly rather than a wrapper, so Gson maps the top-level JSON straight
     * onto that bean.
     */
    @GET()
    Call<UpDataBean> checkUpdate(@Url String url, @Query("appid") String appId, @Query("member_id") String memberId, @Query("version") String version);

    /**
     * Also a GET. Retrofit places the uid, appid and member_id values in the URL after the path's
     * own ct and ac.
     */
    @GET()
    Call<Codes<SmallInfo>> getSmallList(@Url String url, @Query("token") String token, @Query("uid") String uid, @Query("appid") String appid, @Query("member_id") String memberId);

    @POST()
    Call<Code<String>> submitValue(@Url String url, @Query("value") String value);

    @POST()
    Call<Code<String>> getGiftCode(@Url String url, @Query("token") String token, @Query("id") String id);

    @GET()
    Call<Code<String>> checkSmallLogin(@Url String url, @Query("token") String token, @Query("appid") String appid, @Query("member_id") String memberId);

    @POST()
    Call<Code<AccountLogin>> loginAccount(@Url String url, @Query("value") String value);

    @POST()
    Call<Code<String>> getUserInfo(@Url String url, @Query("token") String token, @Query("type") String type);

    @GET()
    Call<Codes<PhoneCode>> getPhoneCodes(@Url String url, @Query("token") String token);

    @POST()
    Call<Codes<Gift>> getGiftList(@Url String url, @Query("appid") String appId, @Query("token") String token);

    @POST()
    Call<Code<Wallet>> getWallet(@Url String url, @Query("token") String token, @Query("appid") String appId);

    @POST()
    Call<Code<NewsListItem.News>> getNewsDetail(@Url String url, @Query("id") String id, @Query("token") String token);

    @POST()
    Call<Code<String>> postEncrypted(@Url String url, @Query("value") String value, @Query("token") String token);
}
