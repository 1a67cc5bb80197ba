// Plain stand-in for the host aggregator core: an error handed to the game as callback extras.
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo {
    public int code;
    public String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", String.valueOf(code));
        map.put("message", message);
        return map;
    }
}
