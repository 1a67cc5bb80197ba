/*
 * Shows one page of news items in a list and opens a detail screen for the tapped item. onCreate
 * builds the views. setupList then attaches an empty NewsAdapter and a click listener, and only
 * after that does loadNews ask GmApi for page 1. The callback stores the same list in newsList and
 * in the adapter, so a tapped position indexes both alike, and the item's id is passed on to
 * PzNewsDetailActivity.
 */
package com.zenneto.gm.sdk.ui.usercenter.news;

import app.gm.api.GmApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.NewsListItem;
import com.zenneto.gm.sdk.listener.NewsListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PzNewsActivity extends PzBaseActivity {
    public ListView listView;
    public NewsAdapter adapter;
    /**
     * Set only by the request callback; the click handler reads ids from it by row position.
     */
    public List<NewsListItem.News> newsList;

    /**
     * Always asks for page 1, through requestNews with this activity.
     */
    public final void loadNews() {
        requestNews(this);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PzNewsActivity.class);
        context.startActivity(starter);
    }
    public final void setupList() {
        adapter = new NewsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after the callback has set newsList, so position is a valid
                // index into it.
                PzNewsDetailActivity.start(PzNewsActivity.this, newsList.get(position).id);
            }
        });
    }

    public final void requestNews(Activity activity) {
        GmApi.getNewsList(activity, 1, new NewsListener() {
            @Override
            public void listener(int page, int total, ArrayList<NewsListItem.News> news) {
                newsList = news;
                adapter.setNewsItems(news);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_news"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("资讯公告");
        listView = findViewById(CPResourceUtil.getId("rvNews"));
        View emptyView = findViewById(CPResourceUtil.getId("rl_empty"));
        listView.setEmptyView(emptyView);
        // setupList must run before loadNews, because the callback calls adapter.setNewsItems and
        // would throw on a null adapter if it ran first.
        setupList();
        loadNews();
    }


    /**
     * Binds news items to rows of zenneto_item_news that show each item's title and time.
     */
    public class NewsAdapter extends BaseAdapter {
        public ArrayList<NewsListItem.News> newsItems;
        public LayoutInflater inflater;
        public NewsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }
        public void setNewsItems(ArrayList<NewsListItem.News> newsItems) {
            this.newsItems = newsItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are requested and the empty view shows until
            // data arrives.
            return newsItems == null ? 0 : newsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return newsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsViewHolder holder;
            // Inflates a row and caches its two text views in a holder tagged on the row; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(CPResourceUtil.getLayoutId("zenneto_item_news"), null, false);
                holder = new NewsViewHolder();
                holder.title = convertView.findViewById(CPResourceUtil.getId("tvTitle"));
                holder.time = convertView.findViewById(CPResourceUtil.getId("tvTime"));
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            NewsListItem.News news = newsItems.get(position);
            holder.title.setText(news.title);
            holder.time.setText(news.time);
            return convertView;
        }
        public class NewsViewHolder {
            public TextView title;
            public TextView time;
        }
    }
}
