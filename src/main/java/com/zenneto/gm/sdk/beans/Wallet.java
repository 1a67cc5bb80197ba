/*
 * Three string fields, coin, bind and face, all null until set.
 */
package com.zenneto.gm.sdk.beans;

public class Wallet {
    public String coin;
    public String bind;
    public String face;
}
