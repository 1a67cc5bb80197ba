/*
 * Shows the user's gift packs in a list. onCreate attaches an empty GiftAdapter, then asks GmApi
 * for the gifts and hands the callback's list to the adapter, which redraws the rows. Until that
 * list arrives, or if it is null or empty, the rl_empty view shows instead. Each row's button asks
 * GmApi to redeem that row's gift by its id.
 */
package com.zenneto.gm.sdk.ui.usercenter.gift;

import app.gm.api.GmApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.Gift;
import com.zenneto.gm.sdk.listener.GiftListAdapter;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.ArrayList;

public class PzGiftActivity extends PzBaseActivity {

    public ListView giftList;

    public static void start(Context context) {
        Intent starter = new Intent(context, PzGiftActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_gift"));
        giftList = findViewById(CPResourceUtil.getId("rvGift"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("礼包");
        View emptyView = findViewById(CPResourceUtil.getId("rl_empty"));
        // The ListView shows this view in place of rows while the adapter's count is 0, which
        // covers the wait before the gift list arrives.
        giftList.setEmptyView(emptyView);
        final GiftAdapter adapter = new GiftAdapter(this);
        giftList.setAdapter(adapter);
        // The adapter is attached before the request so the callback always has an adapter to
        // fill; it is final so the anonymous listener can capture it.
        GmApi.getGiftList(this, new GiftListAdapter() {
            @Override
            public void getListGift(ArrayList<Gift> gifts) {
                adapter.setGifts(gifts);
            }
        });
    }

    public class GiftAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<Gift> gifts;

        public GiftAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole list by reference and tells the ListView to rebind; passing null
         * empties the list.
         */
        public void setGifts(ArrayList<Gift> gifts) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView and getItem are only asked for positions
            // once a list is set.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id does not stay with a gift when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            // A new row is inflated and its child views are looked up once and kept in a holder
            // stored as the row's tag; a recycled row returns that holder from its tag and skips
            // the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_item_gift"), null, false);
                holder = new GiftViewHolder();
                holder.icon = convertView.findViewById(CPResourceUtil.getId("iv1"));
                holder.title = convertView.findViewById(CPResourceUtil.getId("tv1"));
                holder.content = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.button = convertView.findViewById(CPResourceUtil.getId("btGet"));
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            final Gift gift = gifts.get(position);
            // The cast holds because the adapter is only built in onCreate, with this activity as
            // its context.
            ImageUtils.loadImage((Activity)context, gift.header, holder.icon);
            holder.title.setText(gift.cardname);
            holder.content.setText(gift.content);
            // The listener is set on every bind, not only on inflate. A row recycled from position
            // 0 to show position 12 then redeems gift 12, not gift 0.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GmApi.redeemGiftCode((Activity) context, gift.id);
                }
            });
            return convertView;
        }

        public class GiftViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView content;
            public Button button;
        }
    }
}
