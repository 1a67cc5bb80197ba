/*
 * Shows a contact-support screen. It titles three InfoView rows for working hours, phone and QQ
 * and sets their colour. It then calls GmApi.getService and, in the callback, loads the logo and a
 * second image and fills the rows. It reads the same Service bean as PzAboutActivity, but it uses
 * the weixin field differently.
 */
package com.zenneto.gm.sdk.ui.usercenter.about;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.Service;
import com.zenneto.gm.sdk.listener.ServiceListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.weight.InfoView;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzServiceActivity extends PzBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context,PzServiceActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_service"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("联系客服");
        ImageView logoView = findViewById(CPResourceUtil.getId("iv1"));
        // The ids iv2, iv3 and iv5 are InfoView rows, while iv1 and iv4 are ImageViews. The types
        // must match the layout, or the implicit cast in findViewById fails at runtime.
        InfoView timeView = findViewById(CPResourceUtil.getId("iv2"));
        InfoView phoneView = findViewById(CPResourceUtil.getId("iv3"));
        InfoView qqView = findViewById(CPResourceUtil.getId("iv5"));
        ImageView weixinImage = findViewById(CPResourceUtil.getId("iv4"));
        qqView.setTitle("客服QQ");
        phoneView.setTitle("客服电话");
        timeView.setTitle("工作时间");
        timeView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        phoneView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        qqView.setColor(getResources().getColor(CPResourceUtil.getColorId("white")));
        GmApi.getService(PzServiceActivity.this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                ImageUtils.loadImage(PzServiceActivity.this,service.logo_s,logoView);
                // Here service.weixin is loaded as an image, while PzAboutActivity opens the same
                // field as a link, so the server value has to work for both screens.
                ImageUtils.loadImage(PzServiceActivity.this,service.weixin,weixinImage);
                // These rows stay without info text until the service callback arrives.
                timeView.setInfo(service.time);
                phoneView.setInfo(service.phone);
                qqView.setInfo(service.qq);
            }
        });
    }
}
