/*
 * Payment history page made of num and money strings, page numbers p and max_p, and a list of
 * orders; PayHistoryListener receives these same five values.
 */
package com.zenneto.gm.sdk.beans;

import java.util.ArrayList;

public class PayHistory {
    /**
     * p : 当前页码
     * max_p : 最大页码
     */
    public String num = "";
    public String money = "";
    public int p = 0;
    public int max_p = 0;
    /**
     * Unlike the other fields, which default to empty or 0, list stays null until assigned.
     */
    public ArrayList<Order> list;

    public static class Order {

        public String oid = "";
        public String money = "";
        public String payment = "";
        public String order_time = "";
        public String icon = "";
        public String status = "";
    }
}
