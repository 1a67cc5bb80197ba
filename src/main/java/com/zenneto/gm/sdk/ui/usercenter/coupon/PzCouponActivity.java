/*
 * Shows the user's coupons in a list and lets the user claim those that still have claims left.
 * onCreate binds the layout, attaches an empty view and calls loadCoupons. loadCoupons installs a
 * fresh CouponAdapter and fills it when GmApi.getCouponList calls back. Each row's button either
 * shows a claimed state or, when tapped, calls GmApi.receiveCoupon. On that call's notice callback
 * it reloads the whole list with force false, so the new counts are drawn.
 */
package com.zenneto.gm.sdk.ui.usercenter.coupon;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.Coupon;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.ListCouponAdapter;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.ArrayList;

public class PzCouponActivity
        extends PzBaseActivity {
    public ListView listView;

    public PzCouponActivity() {
    }

    /**
     * Static entry used from a row button's callback to rerun loadCoupons on the given activity;
     * the force flag is passed through to GmApi.getCouponList unchanged.
     */
    public static void reloadCoupons(PzCouponActivity activity, boolean force) {
        activity.loadCoupons(force);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PzCouponActivity.class);
        context.startActivity(intent);
    }

    public final void loadCoupons(boolean force) {
        // Each call replaces the list's adapter with a new, empty one before the request, so the
        // list shows the empty view until the callback delivers coupons; the callback fills this
        // local adapter, which is the one the list holds.
        final CouponAdapter adapter = new CouponAdapter(this);
        listView.setAdapter(adapter);
        GmApi.getCouponList(this, force, new ListCouponAdapter() {
            @Override
            public void getCouponList(ArrayList<Coupon> couponlist) {
                adapter.setCoupons(couponlist);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because the findViewById calls below search it.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_coupon"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("代金券");
        listView = findViewById(CPResourceUtil.getId("rvCoupon"));
        View emptyView = findViewById(CPResourceUtil.getId("rl_empty"));
        // The ListView shows this view whenever the adapter's count is zero, including the time
        // before the first load returns.
        listView.setEmptyView(emptyView);
        loadCoupons(true);
    }

    /**
     * Keeps the current coupon list and builds one row per coupon; it is an inner class because
     * rows use the activity's resources and its reload.
     */
    public class CouponAdapter extends BaseAdapter {
        public ArrayList<Coupon> coupons;
        public LayoutInflater inflater;

        public CouponAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setCoupons(ArrayList<Coupon> coupons) {
            // The list reference is replaced as a whole, and the notify makes the ListView call
            // getCount and getView again.
            this.coupons = coupons;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Until setCoupons runs, coupons is null, and reporting zero lets the ListView show
            // the empty view without calling getView.
            if (this.coupons == null) {
                return 0;
            }
            return this.coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return this.coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids refer to places in the current list, not to
            // particular coupons across reloads.
            return position;
        }

        /**
         * Holds a row's five views, looked up once and stored as the row's tag.
         */
        public class CouponViewHolder {
            public TextView amountView;
            public TextView nameView;
            public TextView remainView;
            public TextView expiryView;
            public TextView button;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its views are looked up once; recycled rows take the holder from their tag and skip
            // the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_item_coupon"), null, false);
                holder = new CouponViewHolder();
                holder.button = convertView.findViewById(CPResourceUtil.getId("btGet"));
                holder.amountView = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.nameView = convertView.findViewById(CPResourceUtil.getId("tv3"));
                holder.remainView = convertView.findViewById(CPResourceUtil.getId("tv4"));
                holder.expiryView = convertView.findViewById(CPResourceUtil.getId("tv5"));
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }
            // Rows are recycled, so every text, the button's look and its listener are set on each
            // call; otherwise a reused row would keep the previous coupon's state.
            final Coupon coupon = coupons.get(position);
            holder.amountView.setText(coupon.jian);
            holder.nameView.setText(coupon.name);
            // For example, num "3" gives the text 剩余可领取3 次.
            holder.remainView.setText("剩余可领取" + coupon.num + " 次");
            holder.expiryView.setText("有效期至" + coupon.end_time);
            //下面是改变按钮的状态
            if (TextUtils.equals(coupon.num, "0")) {
                // Only a num equal to the string "0" marks the coupon as claimed: grey background,
                // label 已领取 and no click listener, which also clears a listener left from a
                // recycled row.
                holder.button.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("bgF5")));
                holder.button.setText("已领取");
                holder.button.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                holder.button.setOnClickListener(null);
            } else {
                holder.button.setBackgroundResource(CPResourceUtil.getDrawableId("zenneto_login_button_bg_l_to_r"));
                holder.button.setText("领取");
                holder.button.setTextColor(getResources().getColor(CPResourceUtil.getColorId("white")));
                // The listener captures this row's coupon; a row showing a claimed coupon has none.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GmApi.receiveCoupon(PzCouponActivity.this, coupon.id, new EmptyListener() {
                            @Override
                            public void notice() {
                                // After a successful claim the list is reloaded with force false,
                                // which swaps in a new adapter so every row is rebuilt from the
                                // fresh data.
                                reloadCoupons(PzCouponActivity.this, false);
                            }
                        });
                    }
                });
            }
            return convertView;
        }
    }
}
