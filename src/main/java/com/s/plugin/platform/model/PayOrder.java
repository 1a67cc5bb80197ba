/*
 * The order id and notice the server returns for a new order; hasNotice says whether notice
 * applies.
 */
package com.s.plugin.platform.model;

/**
 * 下单结果
 */
public class PayOrder {
    public String orderId;
    public boolean hasNotice;
    public String notice;
}
