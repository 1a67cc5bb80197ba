/*
 * Builds Retrofit proxies for ApiService and sends the add-small-account request. Each
 * createService call makes a fresh OkHttpClient whose interceptors first attach an imei header,
 * computed by getDeviceId from PzSdk.context, and then run RequestInterceptor. Retrofit then
 * resolves paths against AppConfig.apiBaseUrl and decodes JSON with Gson. addSmallAccount signs
 * its parameters and queues the call; on a successful reply it updates AppConfig.smallNum and its
 * stored copy before notifying the listener. PzSdk.context must be set before any service is
 * created.
 */
package app.network;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.AppConfig;
import app.gm.api.RequestInterceptor;

import com.zenneto.gm.sdk.beans.NoDataCode;
import com.zenneto.gm.sdk.init.PzSdk;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.utils.RequestUtils;
import com.zenneto.gm.sdk.utils.SPUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

//    静态单例
    public static ApiClient instance;
    /**
     * Lazily creates the shared instance; synchronized so two threads calling at once cannot both
     * see null and build two objects.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Uses 10-second connect, read and write timeouts.
     */
    public final ApiService createService() {
        return createService(10,10,10);
    }
    /**
     * Builds a new client and Retrofit instance on every call, so each returned ApiService has its
     * own connection pool. Timeouts are in seconds. Retrofit requires AppConfig.apiBaseUrl to end
     * in "/"; otherwise build() throws IllegalArgumentException.
     */
    public final ApiService createService(int connectTimeout, int readTimeout, int writeTimeout) {
        HashMap<String, String> header = new HashMap<>();
        // Computed once per client and sent on every request that client makes.
        header.put("imei", getDeviceId(PzSdk.context));
        // OkHttp runs application interceptors in the order they are added, so RequestInterceptor
        // receives the request with the imei header already set.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(header))
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.apiBaseUrl)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ApiService.class);
    }


    /**
     * Derives a device ID that needs no permission. devIdShort is "35" followed by 13 digits, each
     * the length of one Build field modulo 10; for example, a BRAND of "google" (6 chars) gives 6
     * and a 12-character MODEL gives 2. The UUID uses devIdShort.hashCode() as its high half and
     * the ANDROID_ID hash as its low half. The same device and ANDROID_ID therefore always give
     * the same string.
     */
    public String getDeviceId(Context context) {
        ContentResolver cr = context.getContentResolver();
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        String devIdShort =
                "35" +
                        (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                        (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                        (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                        (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                        (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                        (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                        (Build.USER.length() % 10);
        // A null or empty ANDROID_ID falls back to a fixed string, which also keeps hashCode()
        // from failing on null. Such devices then differ only by their Build digits and can share
        // an ID.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "PsuedoID";
        }
        UUID uuid = new UUID(devIdShort.hashCode(), androidId.hashCode());
        return uuid.toString();
    }

    /**
     * 添加小号
     * @param activity 活动context
     * @param username 小号名字
     * @param listener 空回调
     */
    public void addSmallAccount(final Activity activity, String username, final EmptyListener listener) {
        // The signature covers the login uid, the username and appId, so each of these has to
        // match what is sent in the request.
        String addSmallSign = RequestUtils.getHttpSign(AppConfig.uid, username, AppConfig.appId);
        String loginUid = AppConfig.uid;
        // Assumes the login uid contains "_" with the uid after the first one; a login uid without
        // it throws ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
        String uid = loginUid.split("_")[1];
        // Uses the default 10-second service. ApiPaths.addSmallPath starts with "/", so it
        // resolves from the host root of apiBaseUrl rather than from its path.
        Call<NoDataCode> call = createService().addSmallAccount(ApiPaths.addSmallPath, uid, username, AppConfig.appId, addSmallSign);
        // Retrofit on Android delivers both callbacks on the main thread, which is why they can
        // show toasts directly.
        call.enqueue(new Callback<NoDataCode>() {
            @Override
            public void onFailure(Call<NoDataCode> call, Throwable t) {
                ToastUtils.showL(activity, "添加小号失败," + t.getMessage());
            }

            @Override
            public void onResponse(Call<NoDataCode> call, Response<NoDataCode> response) {
                // body() is null for a non-2xx response or an empty body. In that case the
                // listener is not notified, the same as in onFailure.
                if (response.body() == null) {
                    ToastUtils.showL(activity, "添加小号失败,请稍后重试");
                } else {
                    // The server's message is shown whatever the code, and the listener fires in
                    // either case.
                    ToastUtils.showL(activity, response.body().message);
                    if (response.body().code == 1) { // 成功
                        // Only code 1 counts as success. The in-memory count is raised, then
                        // stored through SPUtils under ZENNETO_SMALL_NUM so both copies match.
                        AppConfig.smallNum++;
                        new SPUtils(activity).putInt(SPUtils.ZENNETO_SMALL_NUM, AppConfig.smallNum);
                    }
                    listener.notice();
                }
            }
        });
    }


    public class UnverifiedTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * Builds a TLS socket factory with the platform default key and trust managers, since both
     * init arguments are null. If TLS is unavailable or init fails, it prints the stack trace and
     * returns null, so callers must handle null.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

}
