/*
 * Holds only a code and a message, with no payload field, unlike Code and Codes.
 */
package com.zenneto.gm.sdk.beans;

public class NoDataCode {
    public int code;
    public String message;
}
