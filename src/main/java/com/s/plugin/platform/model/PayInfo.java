/*
 * Turns the game's string map of pay extras into typed fields: numbers go through number, strings
 * are copied as they are, and a null map leaves every string null.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * 游戏传入的支付信息，缺失或非数字的数值按0处理
 */
public class PayInfo {
    public float productPrice;
    public int productCount;
    public int coinRate;
    public String coinName;
    public int payType;
    public String productId;
    public String productName;
    public String productDesc;
    public String extInfo;
    public String zoneId;
    public String roleId;

    public PayInfo(Map<String, String> extras) {
        productPrice = number(extras, "productPrice");
        // The count is parsed as a float and truncated by the cast, so "2.9" gives 2.
        productCount = (int) number(extras, "productCount");
        coinRate = (int) number(extras, "coinRate");
        payType = (int) number(extras, "payType");
        if (extras != null) {
            coinName = extras.get("coinName");
            productId = extras.get("productId");
            productName = extras.get("productName");
            productDesc = extras.get("productDesc");
            extInfo = extras.get("extInfo");
            zoneId = extras.get("zoneId");
            roleId = extras.get("roleId");
        }
    }

    /**
     * A missing key makes parseFloat(null) throw NullPointerException and a malformed value throws
     * NumberFormatException; both are RuntimeExceptions, so each gives 0, as does a null map.
     */
    static float number(Map<String, String> extras, String key) {
        try {
            return Float.parseFloat(extras.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
