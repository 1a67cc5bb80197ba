/*
 * One page of news items with its page numbers; News is an inner class, so creating one directly
 * needs an enclosing NewsListItem.
 */
package com.zenneto.gm.sdk.beans;

import java.util.ArrayList;

public class NewsListItem {

    /**
     * p : 当前页数
     * max_p : 总共页数
     */

    public int p = 0;
    public int max_p = 0;
    /**
     * list has no default and stays null until it is assigned.
     */
    public ArrayList<News> list;

    public class News {

        public String time = "";
        public String id = "";
        public String title = "";
        public String content = "";

    }
}
