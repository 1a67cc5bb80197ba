/*
 * Order record of six strings that default to empty; it is a separate type from the identically
 * shaped PayHistory.Order.
 */
package com.zenneto.gm.sdk.beans;

public class Order {
    public String oid = "";
    public String money = "";
    public String payment = "";
    public String order_time = "";
    public String icon = "";
    public String status = "";
}
