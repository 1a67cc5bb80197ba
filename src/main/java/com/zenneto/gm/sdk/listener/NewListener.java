/*
 * Callback that delivers one NewsListItem.News item.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.NewsListItem;

public interface NewListener {

    void getNew(NewsListItem.News news);

}
