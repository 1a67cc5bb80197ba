package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.NewsListItem;

import java.util.ArrayList;

/**
 * Delivers a page of news with its page number and the last page number.
 */
public interface NewsListener {

    void listener(int page, int maxPage, ArrayList<NewsListItem.News> list);

}
