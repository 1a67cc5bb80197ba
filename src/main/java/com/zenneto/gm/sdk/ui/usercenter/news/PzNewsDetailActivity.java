/*
 * Shows one news item. start passes its id as the "id" extra, and onCreate reads it back and asks
 * GmApi for the item. The callback fills in the title and time, then decodes the Base64 body into
 * HTML and hands it to loadContent for the WebView.
 */
package com.zenneto.gm.sdk.ui.usercenter.news;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.NewsListItem;
import com.zenneto.gm.sdk.listener.NewListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzNewsDetailActivity extends PzBaseActivity {
    public TextView titleText;
    public TextView timeText;
    public WebView webView;
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, PzNewsDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_newsdetail"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("资讯公告");
        titleText = findViewById(CPResourceUtil.getId("tv1"));
        timeText = findViewById(CPResourceUtil.getId("tv2"));
        webView = findViewById(CPResourceUtil.getId("webview"));
        String id = getIntent().getStringExtra("id");
        GmApi.getNewsDetail(this, id, new NewListener() {
            @Override
            public void getNew(NewsListItem.News news) {
                titleText.setText(news.title);
                timeText.setText(news.time);
                // The bytes become a String in the platform default charset, which is UTF-8 on
                // Android, matching the utf-8 passed to loadDataWithBaseURL.
                byte[] bytes = Base64.decode(news.content, Base64.NO_WRAP);
                loadContent(new String(bytes));
            }
        });
    }

    /**
     * Applies the WebView settings on each call before loading the HTML from a string; with a null
     * base URL the WebView treats the page as about:blank.
     */
    public final void loadContent(String info) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js功能
        settings.setAllowFileAccess(false);//禁用文件的访问权限
        settings.setAllowContentAccess(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes any resource the HTML pulls in load from the network each time
        // rather than from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadDataWithBaseURL(null,info,"text/html","utf-8",null);
    }
}
