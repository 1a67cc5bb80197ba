/*
 * Static counterpart to ApiClient.createService. It builds an ApiService with 60-second timeouts
 * whose client adds only the imei header, without RequestInterceptor. getDeviceId repeats
 * ApiClient's derivation step for step, so both builders send the same imei value from the same
 * device, and a change to one must be copied to the other.
 */
package app.network;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.AppConfig;

import com.zenneto.gm.sdk.init.PzSdk;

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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Creates a new client and Retrofit instance on each call. PzSdk.context must be set first;
     * otherwise getDeviceId throws NullPointerException when it calls getContentResolver on null.
     */
    public static ApiService createService() {
        HashMap<String, String> header = new HashMap<>();
        header.put("imei", getDeviceId(PzSdk.context));
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(header))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.apiBaseUrl)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ApiService.class);
    }

    /**
     * devIdShort always has 15 characters: "35" plus one digit for each of 13 Build fields. Only
     * its int hash reaches the result, so two devices whose field lengths give the same digits get
     * the same high half.
     */
    public static String getDeviceId(Context context) {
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
        // Null or empty ANDROID_ID becomes a fixed string, so hashCode() below never runs on null.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "PsuedoID";
        }
        // The UUID constructor takes longs, so each int hash is sign-extended. A negative hash
        // fills the top 32 bits of its half with ones.
        UUID uuid = new UUID(devIdShort.hashCode(), androidId.hashCode());
        return uuid.toString();
    }

    /**
     * Same as ApiClient.createSslSocketFactory: it uses the default managers and returns null,
     * after printing the stack trace, if TLS setup fails.
     */
    public static javax.net.ssl.SSLSocketFactory createSslSocketFactory() {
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

    public static class TrustAllManager implements X509TrustManager {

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
}
