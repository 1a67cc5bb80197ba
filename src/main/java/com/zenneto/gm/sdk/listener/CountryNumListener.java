/*
 * Callback that delivers a list of PhoneCode entries, each a country name with its dialing code.
 */
package com.zenneto.gm.sdk.listener;

import com.zenneto.gm.sdk.beans.PhoneCode;

import java.util.ArrayList;

public interface CountryNumListener {
    void getNumData(ArrayList<PhoneCode> numList);
}
