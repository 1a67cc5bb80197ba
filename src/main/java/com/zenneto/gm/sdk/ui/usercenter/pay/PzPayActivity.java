/*
 * Runs a payment. onCreate shows the amount from the money extra, starts the wallet request and
 * opens the cashier page in a WebView, with the order extras, token and appid as query parameters.
 * Any non-null alert from the page ends the screen and goes to report, where only the exact text
 * 支付成功 counts as success. Wallet-app links are passed to the installed app. Because report acts
 * only once, the cancel sent from onDestroy cannot replace an outcome already reported.
 */
package com.zenneto.gm.sdk.ui.usercenter.pay;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.network.RetrofitFactory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.beans.Wallet;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.ToastUtils;
import com.zenneto.gm.sdk.weight.TitleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pay screen started by PzManager.pay: shows the amount and the wallet, and pays through the
 * cashier page (AppConfig.payUrl) whose alert carries the outcome. The pay listener hears once.
 */
public class PzPayActivity extends PzBaseActivity {
    public TextView moneyView;
    public TextView walletView;
    public WebView webView;
    /**
     * Set on the first report call; every later call returns at once.
     */
    public boolean reported = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name through CPResourceUtil, so the layout must define
        // titleView, tvMoney, tvWallet and webview.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_pay"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("支付");
        moneyView = findViewById(CPResourceUtil.getId("tvMoney"));
        walletView = findViewById(CPResourceUtil.getId("tvWallet"));
        webView = findViewById(CPResourceUtil.getId("webview"));
        Intent intent = getIntent();
        // A missing money extra prints as "null" in the text.
        moneyView.setText("支付金额: " + intent.getStringExtra("money") + "元");
        loadWallet();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is cancelled rather than shown, and returning true marks it handled,
                // so no native dialog appears.
                result.cancel();
                // A null message leaves the page open with no outcome.
                if (message != null) {
                    report(TextUtils.equals(message, "支付成功"), message);
                    finish();
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // These schemes go to an external app instead of the WebView; every other URL
                // returns false and loads in place.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) { //没有安装对应的APP
                        ToastUtils.showL(PzPayActivity.this, "未安装支付应用");
                    }
                    return true;
                }
                return false;
            }
        });
        // The order goes to the cashier page as its query; Uri.Builder URL-encodes each value.
        Uri.Builder builder = Uri.parse(AppConfig.payUrl).buildUpon();
        // The extras are read by exactly these names from the starting Intent.
        for (String key : new String[]{"orderid", "server", "money", "extinfo", "charid"}) {
            builder.appendQueryParameter(key, intent.getStringExtra(key));
        }
        builder.appendQueryParameter("token", AppConfig.token);
        builder.appendQueryParameter("appid", AppConfig.appId);
        webView.loadUrl(builder.build().toString());
    }

    public final void loadWallet() {
        // AppConfig.token is read at call time, so the balance is for the account logged in now.
        RetrofitFactory.createService().getWallet(ApiPaths.walletPath, AppConfig.token, AppConfig.appId).enqueue(new Callback<Code<Wallet>>() {
            @Override
            public void onResponse(Call<Code<Wallet>> call, Response<Code<Wallet>> response) {
                // A null body or any other code shows the failure text, as does a network error.
                if (response.body() != null && response.body().code == 1) {
                    Wallet wallet = response.body().data;
                    walletView.setText("平台币: " + wallet.coin + "  绑定币: " + wallet.bind + "  代金券: " + wallet.face);
                } else {
                    walletView.setText("钱包获取失败");
                }
            }

            @Override
            public void onFailure(Call<Code<Wallet>> call, Throwable t) {
                walletView.setText("钱包获取失败");
            }
        });
    }

    /**
     * Tells the game's pay listener the outcome, the first time only.
     */
    public final void report(boolean success, String message) {
        if (reported) {
            return;
        }
        reported = true;
        if (success) {
            PzManager.getPayListener().success(message);
        } else {
            PzManager.getPayListener().error(message);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen before the page gave an outcome counts as not paid.
        report(false, "支付取消");
        super.onDestroy();
    }
}
