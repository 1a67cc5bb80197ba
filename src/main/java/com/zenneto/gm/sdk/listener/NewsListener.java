package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.NewsListItem;

import java.util.ArrayList;

/**
 * Delivers a page of news with two int values.
 */
public interface NewsListener {

    void listener(int i, int j, ArrayList<NewsListItem.News> list);

}
