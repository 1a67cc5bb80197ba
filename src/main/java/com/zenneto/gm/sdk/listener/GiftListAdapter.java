/*
 * Callback interface, not an adapter class, that receives a list of Gift records.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.Gift;

import java.util.ArrayList;

public interface GiftListAdapter {
    void getListGift(ArrayList<Gift> gift);
}
