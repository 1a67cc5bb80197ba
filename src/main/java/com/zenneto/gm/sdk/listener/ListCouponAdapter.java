/*
 * Callback interface, not an adapter class, that receives a list of Coupon records.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.Coupon;

import java.util.ArrayList;

public interface ListCouponAdapter {

    void getCouponList(ArrayList<Coupon> couponList);

}
