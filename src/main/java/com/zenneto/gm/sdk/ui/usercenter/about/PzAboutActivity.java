package com.zenneto.gm.sdk.ui.usercenter.about;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.Service;
import com.zenneto.gm.sdk.listener.ServiceListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;
import com.zenneto.gm.sdk.weight.InfoView;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzAboutActivity extends PzBaseActivity {
    /**
     * Static launcher that builds a plain explicit intent for this screen from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,PzAboutActivity.class);
        context.startActivity(intent);
    }
    /**
     * Hands the url to the system as an ACTION_VIEW intent, so whichever installed app handles its
     * scheme opens it; the url is always one of the tags set in the service callback.
     */
    public void openUrl(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name through CPResourceUtil, so these names must match
        // the resources packaged with the host app.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_about"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("关于我们");

        InfoView weixinView = findViewById(CPResourceUtil.getId("weixin"));
        InfoView websiteView = findViewById(CPResourceUtil.getId("website"));
        InfoView phoneView = findViewById(CPResourceUtil.getId("infoPhone"));
        InfoView emailView = findViewById(CPResourceUtil.getId("infoEmail"));
        InfoView addressView = findViewById(CPResourceUtil.getId("infoAddress"));
        TextView copyrightView = findViewById(CPResourceUtil.getId("tvBq"));
        ImageView logoView = findViewById(CPResourceUtil.getId("iv1"));
        weixinView.setTitle("官方微信");
        weixinView.setEdit(">");
        weixinView.setRowClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the configured link. Because it is trimmed first, a missing, blank or
                // whitespace-only value counts as not configured, and a toast is shown instead of
                // firing a VIEW intent with no target.
                if(weixinView.getTag() == null || TextUtils.isEmpty(weixinView.getTag().toString().trim())){
                    ToastUtils.showL(PzAboutActivity.this,"未配置");
                }else {
                    openUrl(weixinView.getTag().toString().trim());
                }
            }
        });
        websiteView.setTitle("官方网站");
        websiteView.setEdit(">");
        websiteView.setRowClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.getTag() == null || TextUtils.isEmpty(websiteView.getTag().toString().trim())){
                    ToastUtils.showL(PzAboutActivity.this,"未配置");
                }else {
                    openUrl(websiteView.getTag().toString().trim());
                }
            }
        });
        phoneView.setTitle("客服电话");
        emailView.setTitle("公司邮箱");
        addressView.setTitle("公司地址");
        // All five rows get the same white colour resource.
        addressView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        emailView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        phoneView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        websiteView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        weixinView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        // Every row is filled only inside this callback, so until it runs the rows show just their
        // titles.
        GmApi.getService(PzAboutActivity.this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                phoneView.setInfo(service.phone);
                emailView.setInfo(service.email);
                addressView.setInfo(service.add);
                websiteView.setTag(service.url);
                weixinView.setTag(service.weixin);
                copyrightView.setText(service.banquan1+"\n"+service.banquan2);
                ImageUtils.loadImage(PzAboutActivity.this,service.logo_s,logoView);
            }
        });
    }
}
