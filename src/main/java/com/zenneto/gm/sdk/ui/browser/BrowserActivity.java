/*
 * Shows a titled web page in a WebView and turns page alerts into account logoff handling. start
 * puts title and url into the Intent that onCreate reads. onCreate then loads the url and installs
 * two clients: a chrome client that routes JavaScript alerts to handleLogoff, and a view client
 * that hands payment, mail and phone schemes to other apps and reloads other links with a Referer
 * header.
 */
package com.zenneto.gm.sdk.ui.browser;

import app.config.AppConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.init.PzSdk;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.SPUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.HashMap;

public class BrowserActivity extends PzBaseActivity{

	public WebView webView;
	/**
	 * Starts as the launch url. On Lollipop and later, shouldOverrideUrlLoading overwrites it with
	 * each intercepted link, so it holds the last link seen.
	 */
	public String url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CPResourceUtil.getLayoutId("zenneto_activity_browser"));

		TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
		String title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleView.setText(title);
		
		webView = findViewById(CPResourceUtil.getId("webview"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//启用js
		settings.setAllowFileAccess(true);//允许WebView使用File协议
		settings.setBuiltInZoomControls(true);//启用内置缩放
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
		settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JavaScript打开新窗口
		webView.loadUrl(url);

		// Every alert is consumed and cancelled, so no dialog appears. A null message does nothing
		// else, the exact text 注销成功 becomes handleLogoff(null), and other text is passed on. An
		// empty message also counts as success there, since handleLogoff tests isEmpty.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				if (message == null) {
					result.cancel();
				} else {

					if (TextUtils.equals(message, "注销成功")) {
						handleLogoff(null);
					}else {
						handleLogoff(message);
					}
					result.cancel();
				}
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			/**
			 *SSL证书错误时取消加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// The failing load is cancelled, not proceeded. On Lollipop and later, mixed HTTP
				// content is also refused for later loads.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					url = request.getUrl().toString();
				}
				// Matching schemes go to whichever app handles them, and true keeps the WebView
				// from loading them. If startActivity throws, returning false lets the WebView
				// handle the url itself.
				try {
					if (url.startsWith("weixin://") //微信
							|| url.startsWith("alipays://") //支付宝
							|| url.startsWith("alipay://") //支付宝
							|| url.startsWith("mailto:") //邮件
							|| url.startsWith("tel:") //电话
					) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
					return false;
				}
				// Other links are loaded by hand so the API base url travels as Referer. Returning
				// true stops a second load of the original request.
				HashMap<String, String> extraHeaders=new HashMap<>();
				extraHeaders.put("Referer", AppConfig.apiBaseUrl);
				view.loadUrl(url, extraHeaders);

				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * A null or empty msg means success: token, uid and preToken are cleared in memory and the
	 * stored pre-token and uid are blanked. With a listener, success is reported and each tracked
	 * SDK activity is finished, while other text goes to error. Without one, text is only toasted,
	 * and success calls finishAffinity and then System.exit(0).
	 */
	public final void handleLogoff(String msg){
		if (PzManager.logoffListener!=null){
			if (TextUtils.isEmpty(msg)){
				AppConfig.token = "";
				AppConfig.uid = "";
				AppConfig.preToken = "";
				SPUtils spUtils = new SPUtils(BrowserActivity.this);
				spUtils.putString(SPUtils.ZENNETO_PRE_TOKEN, "");
				spUtils.putString(SPUtils.ZENNETO_UID, "");
				PzManager.logoffListener.success();

				for (int i = 0; i < PzSdk.activities.size(); i++) {
					PzSdk.activities.get(i).finish();
				}
			}else {
				PzManager.logoffListener.error(msg);
			}
		}else {
			if (!TextUtils.isEmpty(msg)){
				ToastUtils.showL(BrowserActivity.this, msg);
			}else {
				AppConfig.token = "";
				AppConfig.uid = "";
				AppConfig.preToken = "";
				SPUtils spUtils = new SPUtils(BrowserActivity.this);
				spUtils.putString(SPUtils.ZENNETO_PRE_TOKEN, "");
				spUtils.putString(SPUtils.ZENNETO_UID, "");
				finishAffinity();
				System.exit(0);
			}

		}
	}


}
