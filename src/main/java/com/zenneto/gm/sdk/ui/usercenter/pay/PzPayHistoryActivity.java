/*
 * Lists the user's recharge orders. onCreate wires the ListView to a PayAdapter and an empty view,
 * then asks GmApi.getPayHistory for page 1. The callback fills the total line from the order count
 * and sum and hands the orders to the adapter, which redraws the list.
 */
package com.zenneto.gm.sdk.ui.usercenter.pay;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.PayHistory;
import com.zenneto.gm.sdk.listener.PayHistoryListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.ArrayList;

/**
 * Screen showing the pay totals and the orders of the first page; the empty view shows while
 * there are no orders.
 */
public class PzPayHistoryActivity extends PzBaseActivity {
    public ListView listView;
    public TextView totalView;
    public PayAdapter adapter;

    /**
     * No extras are needed; everything loads in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PzPayHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_pay_history"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("充值记录");
        totalView = findViewById(CPResourceUtil.getId("tvTotal"));
        listView = findViewById(CPResourceUtil.getId("lvPay"));
        // The empty view shows until orders arrive, and stays when the list is empty or null.
        listView.setEmptyView(findViewById(CPResourceUtil.getId("rl_empty")));
        adapter = new PayAdapter(this);
        listView.setAdapter(adapter);
        GmApi.getPayHistory(this, 1, new PayHistoryListener() {
            @Override
            public void payHistory(String num, String money, int p, int max_p, ArrayList<PayHistory.Order> orders) {
                totalView.setText("共" + num + "笔订单, 合计" + money + "元");
                adapter.setOrders(orders);
            }
        });
    }

    public class PayAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Null until the first setOrders; getCount counts that as no rows.
         */
        public ArrayList<PayHistory.Order> orders;

        public PayAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setOrders(ArrayList<PayHistory.Order> orders) {
            this.orders = orders;
            // Keeps the given list itself rather than a copy, then redraws.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Object getItem(int position) {
            // The list only asks for positions below getCount, so orders is set whenever this
            // runs.
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused through convertView; each reuse rewrites all
                // five text fields, so no old values remain.
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_item_pay_history"), null, false);
            }
            PayHistory.Order order = orders.get(position);
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvOid"))).setText("订单号: " + order.oid);
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvMoney"))).setText(order.money + "元");
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvPayment"))).setText(order.payment);
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvTime"))).setText(order.order_time);
            ((TextView) convertView.findViewById(CPResourceUtil.getId("tvStatus"))).setText(order.status);
            return convertView;
        }
    }
}
