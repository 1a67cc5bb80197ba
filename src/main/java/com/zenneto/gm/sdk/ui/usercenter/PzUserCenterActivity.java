/*
 * Builds the account center screen from fixed row labels plus a grid of navigation entries filled
 * with the account data that GmApi.getBallOrFinish delivers. onResume runs setupItems, which sets
 * default labels and requests the data. The data callback fills the user details, attaches a
 * BallAdapter with the nav list and calls bindUser. bindUser replaces the defaults with labels and
 * click handlers chosen by the user's verification flags. Grid clicks are dispatched by position,
 * not by the nav contents.
 */
package com.zenneto.gm.sdk.ui.usercenter;

import app.config.AppConfig;
import app.gm.api.GmApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.listener.BallListener;
import com.zenneto.gm.sdk.ui.usercenter.about.PzAboutActivity;
import com.zenneto.gm.sdk.ui.usercenter.about.PzServiceActivity;
import com.zenneto.gm.sdk.ui.usercenter.coupon.PzCouponActivity;
import com.zenneto.gm.sdk.ui.usercenter.email.PzBindEmailActivity;
import com.zenneto.gm.sdk.ui.usercenter.email.PzUnbindemailActivity;
import com.zenneto.gm.sdk.ui.usercenter.gift.PzGiftActivity;
import com.zenneto.gm.sdk.ui.usercenter.news.PzNewsActivity;
import com.zenneto.gm.sdk.ui.usercenter.password.PzChangePasswordActivity;
import com.zenneto.gm.sdk.ui.usercenter.phone.PzBindphoneActivity;
import com.zenneto.gm.sdk.ui.usercenter.phone.PzUnbindphoneActivity;
import com.zenneto.gm.sdk.ui.usercenter.safe.LogoffActivity;
import com.zenneto.gm.sdk.ui.usercenter.verify.PzVerifyActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;
import com.zenneto.gm.sdk.weight.InfoView;

import java.util.ArrayList;

public class PzUserCenterActivity extends PzBaseActivity {
    public ImageView headImage;
    public InfoView emailInfo;
    public InfoView versionInfo;
    public InfoView accountSafeInfo;
    public InfoView passwordInfo;
    public InfoView phoneInfo;
    public InfoView serviceInfo;
    public InfoView aboutInfo;
    public InfoView verifyInfo;
    public GridView ballGrid;
    /**
     * Set by the data callback. The account safety row passes it on, so a tap before the first
     * callback passes null.
     */
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_user_center"));
        emailInfo = findViewById(CPResourceUtil.getId("infoEmail"));
        headImage = findViewById(CPResourceUtil.getId("ivHead"));
        versionInfo = findViewById(CPResourceUtil.getId("ivVersion"));
        accountSafeInfo = findViewById(CPResourceUtil.getId("ifv1"));
        phoneInfo = findViewById(CPResourceUtil.getId("infoPhone"));
        verifyInfo = findViewById(CPResourceUtil.getId("infoVerify"));
        passwordInfo = findViewById(CPResourceUtil.getId("infoPassword"));
        aboutInfo = findViewById(CPResourceUtil.getId("infoAbout"));
        serviceInfo = findViewById(CPResourceUtil.getId("infoService"));
        ballGrid = findViewById(CPResourceUtil.getId("gvBall"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running setup here rather than in onCreate reloads the account data each time the screen
        // returns. For example, after binding a phone in a child screen, the labels show the new
        // state.
        setupItems();
    }

    /**
     * 启动PzUserCenterActivity
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PzUserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The verify, email and phone edit texts set here are placeholders that bindUser overwrites
     * once data arrives, so this order has to stay. The grid item listener is set again on each
     * call, replacing the previous one.
     */
    public final void setupItems() {

        versionInfo.setInfo("V2.2.2.9");
        accountSafeInfo.setTitle("账号安全");
        accountSafeInfo.setEdit(">");
        accountSafeInfo.setRowClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoffActivity.start(PzUserCenterActivity.this, userName);
            }
        });
        passwordInfo.setTitle("密码");
        passwordInfo.setEdit("修改");
        verifyInfo.setTitle("实名认证");
        verifyInfo.setEdit("已实名");
        emailInfo.setTitle("邮箱");
        emailInfo.setEdit("修改");
        phoneInfo.setTitle("手机号");
        phoneInfo.setEdit("解绑");

        versionInfo.setTitle("版本号");
        serviceInfo.setTitle("帮助与反馈");
        serviceInfo.setEdit(">");
        aboutInfo.setTitle("关于我们");
        aboutInfo.setEdit(">");

        // Only the single-argument callback does work; the overload that takes a success flag is
        // empty.
        GmApi.getBallOrFinish(PzUserCenterActivity.this, new BallListener() {
            @Override
            public void ball(final BallInfo ballInfo) {
                userName = ballInfo.user.user_name;

                //邮箱
                emailInfo.setInfo(ballInfo.user.email);
                accountSafeInfo.setInfo(ballInfo.user.user_name);
                phoneInfo.setInfo(ballInfo.user.mobile);
                ImageUtils.loadImage(PzUserCenterActivity.this, ballInfo.user.head, headImage);
                BallAdapter adapter = new BallAdapter(PzUserCenterActivity.this);

                // The column width is picked from the current orientation before the adapter is
                // attached: 3 in portrait, 1 otherwise.
                int screenOrientation = getResources().getConfiguration().orientation;

                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ballGrid.setColumnWidth(3);
                } else {
                    ballGrid.setColumnWidth(1);
                }
                ballGrid.setAdapter(adapter);
                // Each callback creates a new adapter. setNavs comes after setAdapter and calls
                // notifyDataSetChanged, so the grid goes from zero cells to one cell per nav
                // entry.
                adapter.setNavs(ballInfo.nav);
                PzUserCenterActivity.this.bindUser(ballInfo.user);
            }

            @Override
            public void ball(BallInfo ballInfo, Boolean success) {

            }
        });

        ballGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to fixed screens whatever the nav entry shows: 0 opens gifts, 1
                // opens coupons, and any other position, such as 2 or 5, opens news.
                switch (position){
                    case 0:
                        PzGiftActivity.start(PzUserCenterActivity.this);

                        break;
                    case 1:
                        PzCouponActivity.start(PzUserCenterActivity.this);
                        break;
                        default:
                            PzNewsActivity.start(PzUserCenterActivity.this);
                }
            }
        });
    }

    /**
     * A flag counts as set only when it is exactly the string "1". Any other value, including
     * null, picks the unset wording. The real-name result is also written to
     * AppConfig.realNameVerified.
     */
    public final void bindUser(final BallInfo.User user) {

        AppConfig.realNameVerified = TextUtils.equals(user.idcard_verify, "1");
        String msg = TextUtils.equals(user.idcard_verify, "1") ? "已实名" : "去认证";
        verifyInfo.setEdit(msg);
        String email_verify = TextUtils.equals(user.email_verify, "1") ? "已绑定" : "绑定";
        emailInfo.setEdit(email_verify);
        String mobile_verify = TextUtils.equals(user.mobile_verify, "1") ? "解绑" : "绑定";
        phoneInfo.setEdit(mobile_verify);
        // The phone action follows mobile_verify: "1" opens unbinding with the current number, and
        // anything else opens binding. This matches the label chosen just above.
        phoneInfo.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!user.mobile_verify.equals("1")) {
                    PzBindphoneActivity.start(PzUserCenterActivity.this);
                } else {
                    PzUnbindphoneActivity.start(PzUserCenterActivity.this, user.mobile);
                }
            }
        });
        emailInfo.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(user.email_verify, "1")) {
                    PzBindEmailActivity.start(PzUserCenterActivity.this);
                } else {
                    PzUnbindemailActivity.start(PzUserCenterActivity.this, user.email);
                }
            }
        });
        verifyInfo.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(user.idcard_verify, "1")) {
                    //如果已经验证则提示自己
                    ToastUtils.showL(PzUserCenterActivity.this, "您已实名");
                } else {
                    //未实名则跳转实名界面
                    PzVerifyActivity.start(PzUserCenterActivity.this);
                }
            }
        });
        serviceInfo.setRowClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PzServiceActivity.start(PzUserCenterActivity.this);
            }
        });
        aboutInfo.setRowClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PzAboutActivity.start(PzUserCenterActivity.this);
            }
        });
        // Changing the password needs a bound phone number, because that number is passed to the
        // change screen. A null or empty mobile only shows a toast.
        passwordInfo.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(user.mobile)) {
                    ToastUtils.showL(PzUserCenterActivity.this, "请先绑定手机号");
                } else {
                    PzChangePasswordActivity.startWithPhone(PzUserCenterActivity.this, user.mobile);
                }

            }
        });
    }

    /**
     * Feeds the nav entries to the grid, one cell with an icon and a title per entry. navs starts
     * null and getCount reports 0 until setNavs supplies a list, so getItem and getView are not
     * reached before then.
     */
    public class BallAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<BallInfo.Nav> navs;

        public BallAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setNavs(ArrayList<BallInfo.Nav> navs) {
            this.navs = navs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return navs == null ? 0 : navs.size();
        }

        @Override
        public Object getItem(int position) {
            return navs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells reuse the ViewHolder stored as the view's tag, so inflating and id
         * lookups happen only for new cells. Every cell, reused or not, gets its icon, title and
         * color set again, so no content from an earlier position remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_activity_usercenter_item"), null, false);
                viewHolder.icon = convertView.findViewById(CPResourceUtil.getId("iv1"));
                viewHolder.title = convertView.findViewById(CPResourceUtil.getId("title"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BallInfo.Nav nav = navs.get(position);
            // The cast holds because the adapter is constructed only with
            // PzUserCenterActivity.this.
            ImageUtils.loadImage((Activity) context, nav.icon, viewHolder.icon);
            viewHolder.title.setText(nav.title);

            // The title color follows orientation: the textColor_33 resource in portrait, white
            // otherwise.
            int screenOrientation = PzUserCenterActivity.this.getResources().getConfiguration().orientation;

            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                viewHolder.title.setTextColor(PzUserCenterActivity.this.getResources().getColor( CPResourceUtil.getColorId("textColor_33")));
            } else {
                viewHolder.title.setTextColor(Color.WHITE);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView title;
        }
    }
}
