package app.gm.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenneto.gm.sdk.beans.Author;
import com.zenneto.gm.sdk.beans.UpDataBean;
import com.zenneto.gm.sdk.listener.BooleanListener;
import com.zenneto.gm.sdk.listener.InitListener;
import com.zenneto.gm.sdk.utils.DialogUtils;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SDK 初始化: the app's settings from the server, then the update check.
 */
public class InitHelper {
    /**
     * 新版本的下载地址, set by checkUpdate when the server has a newer version.
     */
    public static String h5Url = "";

    /**
     * The listener hears true once the server knows the app (Author.code 1), false otherwise.
     */
    public static void initSdk(BooleanListener listener) {
        RetrofitFactory.createService().login(AppConfig.author).enqueue(new Callback<Author>() {
            @Override
            public void onResponse(Call<Author> call, Response<Author> response) {
                DialogUtils.dismissLoadingDialog();
                Author author = response.body();
                if (author != null && author.code == 1) {
                    AppConfig.appPackage = author.app_android;
                    AppConfig.loginUrl = author.url;
                    AppConfig.payUrl = author.pay;
                    listener.result(true);
                } else {
                    listener.result(false);
                }
            }

            @Override
            public void onFailure(Call<Author> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                listener.result(false);
            }
        });
    }

    /**
     * success when a newer version can be downloaded (h5Url holds its link); error when there is none
     * or the check fails.
     */
    public static void checkUpdate(Activity activity, InitListener listener) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitFactory.createService().checkUpdate(ApiPaths.gameUpdatePath, AppConfig.appId, AppConfig.memberId, version).enqueue(new Callback<UpDataBean>() {
            @Override
            public void onResponse(Call<UpDataBean> call, Response<UpDataBean> response) {
                if (response.body() != null && "1".equals(response.body().code)) {
                    h5Url = response.body().aurl_h5;
                    listener.success();
                } else {
                    listener.error();
                }
            }

            @Override
            public void onFailure(Call<UpDataBean> call, Throwable t) {
                listener.error();
            }
        });
    }
}
