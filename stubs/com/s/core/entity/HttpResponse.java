// Plain stand-in for the host aggregator core: an answer of the aggregator server.
package com.s.core.entity;

import org.json.JSONObject;

public class HttpResponse {
    public boolean success;
    public int code;
    public String message;
    public JSONObject data;

    public HttpResponse(boolean success, int code, String message, JSONObject data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
