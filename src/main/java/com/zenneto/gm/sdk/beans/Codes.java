/*
 * Works like Code, but its payload is a list of T, with int fields p and max_p alongside.
 */
package com.zenneto.gm.sdk.beans;

import java.util.ArrayList;

public class Codes<T> {
    public int code;
    public int p;
    public int max_p;
    public String message;
    public ArrayList<T> data;
}
