/*
 * Receives the five fields of a PayHistory page as separate arguments, the orders list included.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.PayHistory;

import java.util.ArrayList;

public interface PayHistoryListener {
    void payHistory(String num, String money, int p, int max_p, ArrayList<PayHistory.Order> orders);

}
