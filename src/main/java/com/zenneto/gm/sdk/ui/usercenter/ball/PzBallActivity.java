/*
 * Shows the floating-ball menu. initView binds the views and calls GmApi.getBall. Its callback
 * hides the spinner, shows the avatar and nickname, and fills a GridView through NavAdapter. A
 * grid tap dispatches on the server-supplied nav type: types 0 to 6 each open a user-center
 * screen, and any other type logs out. AccountAdapter is a separate list adapter for SmallInfo
 * accounts; tapping an account switches the static session fields in AppConfig, stores them
 * through SPUtils, and then, after GmApi.requestWithNotice, reports the switch and closes the host
 * activity. State passes between screens only through the static fields of AppConfig, PzManager,
 * SPUtils and PzSdk.
 */
package com.zenneto.gm.sdk.ui.usercenter.ball;

import app.config.AppConfig;
import app.floatball.FloatBallManager;
import app.gm.api.GmApi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.beans.SmallInfo;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.init.PzSdk;
import com.zenneto.gm.sdk.listener.BallListener;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.ui.usercenter.PzUserCenterActivity;
import com.zenneto.gm.sdk.ui.usercenter.about.PzServiceActivity;
import com.zenneto.gm.sdk.ui.usercenter.coupon.PzCouponActivity;
import com.zenneto.gm.sdk.ui.usercenter.gift.PzGiftActivity;
import com.zenneto.gm.sdk.ui.usercenter.news.PzNewsActivity;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayHistoryActivity;
import com.zenneto.gm.sdk.ui.usercenter.verify.PzVerifyActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.utils.SPUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;

import java.util.ArrayList;

public class PzBallActivity extends PzBaseActivity {
    /**
     * These fields are bound in initView and later read by the listeners and the getBall callback.
     */
    public RelativeLayout closeLayout;
    public ProgressBar loadingBar;
    public ImageView headImage;
    public TextView userNameView;
    public GridView ballGrid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_ball"));
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    public final void initView() {
         closeLayout = findViewById(CPResourceUtil.getId("rev_closs"));
         loadingBar = findViewById(CPResourceUtil.getId("pbLoading"));
         headImage = findViewById(CPResourceUtil.getId("ivHead"));
         userNameView = findViewById(CPResourceUtil.getId("tvUserName"));
         ballGrid = findViewById(CPResourceUtil.getId("gvBall"));
         closeLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
         // Only on API levels above 25 does the close area get a semi-transparent dark ARGB
         // background.
         if(Build.VERSION.SDK_INT>25){
             closeLayout.setBackgroundColor(Color.parseColor("#5c262626"));
         }

        // The loading bar stays visible until this callback hides it.
        GmApi.getBall(this, new BallListener() {
            @Override
            public void ball(BallInfo ballInfo) {
                loadingBar.setVisibility(View.GONE);
                ImageUtils.loadImage(PzBallActivity.this,ballInfo.user.head,headImage);
                userNameView.setText(ballInfo.user.pet_name);
                // A new adapter is created for each callback and attached before setNavs. The grid
                // first sees a count of 0, then redraws when notifyDataSetChanged fires.
                NavAdapter navAdapter = new NavAdapter(PzBallActivity.this);
                ballGrid.setAdapter(navAdapter);
                navAdapter.setNavs(ballInfo.nav);
                ballGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The switch uses the nav's type, not its position. Position i indexes the
                        // same ballInfo.nav list the adapter displays. For example, with navs of
                        // type 3 then type 0, tapping index 0 opens PzGiftActivity.
                        switch (ballInfo.nav.get(i).type){
                            case 0:
                                PzUserCenterActivity.start(PzBallActivity.this);
                                break;
                            case 1:
                                // When AppConfig.realNameVerified is set, the user counts as already
                                // verified and only a toast is shown.
                                if(!AppConfig.realNameVerified) {
                                    PzVerifyActivity.start(PzBallActivity.this);
                                }else {
                                    ToastUtils.showL(PzBallActivity.this,"您已实名,无需重复认证");
                                }
                                break;
                            case 2:
                                PzPayHistoryActivity.start(PzBallActivity.this);
                                break;
                            case 3:
                                PzGiftActivity.start(PzBallActivity.this);
                                break;
                            case 4:
                                PzCouponActivity.start(PzBallActivity.this);
                                break;
                            case 5:
                                PzNewsActivity.start(PzBallActivity.this);
                                break;
                            case 6:
                                PzServiceActivity.start(PzBallActivity.this);
                                break;
                            default:
                                // Any type outside 0 to 6 means logout. The static session fields
                                // are cleared first, so nothing started afterwards reuses the old
                                // credentials.
                                AppConfig.token = "";
                                AppConfig.uid = "";
                                AppConfig.preToken = "";
                                LogoutListener logoutListener = PzManager.logoutListener;
                                if (logoutListener != null) {
                                    // 如果请求切换登录接口，返回到活动
                                    logoutListener.success();
                                    PzBallActivity.this.finish();
                                } else {
                                    // 否则关闭所有activity
                                    for (Activity activity : PzSdk.finishActivities) {
                                        activity.finish();
                                    }
                                    // Runs only after every activity in PzSdk.finishActivities has
                                    // been finished, and it ends the whole process, the host game
                                    // included.
                                    System.exit(0);
                                }
                                break;
                        }
                    }
                });
            }

            // This screen reacts only to the one-argument callback; this overload does nothing
            // here.
            @Override
            public void ball(BallInfo success, Boolean isSmall) {

            }
        });
    }

    /**
     * Inner adapter for the nav grid. Its views are inflated by resource name and reuse a
     * NavHolder stored in each view's tag.
     */
    public class NavAdapter extends BaseAdapter{
        public ArrayList<BallInfo.Nav> navs;
        public LayoutInflater inflater;
        public Context context;

        public NavAdapter(Context context){
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, so grid positions line up
         * with ballInfo.nav in the click handler.
         */
        public void setNavs(ArrayList<BallInfo.Nav> navs){
            this.navs = navs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before setNavs supplies
            // data.
            return navs==null?0:navs.size();
        }

        @Override
        public Object getItem(int i) {
            return navs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            NavHolder holder ;
            // The first time a row is made, it is inflated and its children are found once into a
            // holder kept in the tag. Recycled rows take that holder back instead of searching the
            // view tree again.
            if(view==null){
                view = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_activity_ball_item"),null,false);
                holder = new NavHolder();
                holder.iconView = view.findViewById(CPResourceUtil.getId("iv1"));
                holder.titleView = view.findViewById(CPResourceUtil.getId("tv1"));
                view.setTag(holder);
            }else {
                holder = (NavHolder)view.getTag();
            }
            BallInfo.Nav nav = navs.get(i);
            // The cast holds because the only constructor call shown passes PzBallActivity.this.
            ImageUtils.loadImage(((Activity)context),nav.icon,holder.iconView);
            holder.titleView.setText(nav.title);
            return view;
        }

        public class NavHolder{
            public ImageView iconView;
            public TextView titleView;
        }
    }
    /**
     * Static list adapter for switchable sub-accounts. Its context must be an Activity, because
     * the click handler casts it in order to call GmApi and finish.
     */
    public static class AccountAdapter extends BaseAdapter {
        public ArrayList<SmallInfo> accounts;
        public LayoutInflater inflater;
        public Context context;

        public AccountAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setAccounts(ArrayList<SmallInfo> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            AccountHolder holder;
            if (view == null) {
                view = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_item_change_num"), null, false);
                holder = new AccountHolder();
                holder.nameView = view.findViewById(CPResourceUtil.getId("tvName"));
                holder.tagView = view.findViewById(CPResourceUtil.getId("tvTag"));
                holder.joinView = view.findViewById(CPResourceUtil.getId("tvJoin"));
                view.setTag(holder);
            } else {
                holder = (AccountHolder) view.getTag();
            }
            final SmallInfo small = accounts.get(i);
            // Both branches set the visibility. A recycled row would otherwise keep the login tag
            // of the account it showed before.
            if (small.is_login == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            holder.nameView.setText(small.getUser_name());
            // A new listener is attached on each getView and captures the final SmallInfo for this
            // position, so a recycled row never acts on its previous account.
            holder.joinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statics are updated before they are saved and before the request, so
                    // requestWithNotice and the later accountListener call see the new account.
                    AppConfig.token = small.token;
                    AppConfig.uid = small.getUid();
                    AppConfig.preToken = small.token;
                    SPUtils spUtils = new SPUtils(context);
                    spUtils.putString(SPUtils.ZENNETO_UID, AppConfig.uid);
                    // The account count saved is the size of the whole list currently held by the
                    // adapter.
                    spUtils.putInt(SPUtils.ZENNETO_SMALL_NUM, accounts.size());
                    spUtils.putString(SPUtils.ZENNETO_PRE_TOKEN,AppConfig.token);
                    GmApi.requestWithNotice(((Activity)context), new EmptyListener() {
                        @Override
                        public void notice(){
                            // On notice, the loading dialog is dismissed and the float ball is
                            // shown on PzManager.context rather than on this Activity, which is
                            // finished last. The new credentials are then reported to
                            // PzManager.accountListener.
                            DialogUtils.dismissLoadingDialog();
                            FloatBallManager.getInstance().show(PzManager.context);
                            PzManager.accountListener.success(AppConfig.token, AppConfig.uid);
                            ((Activity)context).finish();
                        }
                    });
                }
            });
            return view;
        }

        public class AccountHolder {
            public TextView nameView;
            public TextView tagView;
            public TextView joinView;
        }
    }
}
