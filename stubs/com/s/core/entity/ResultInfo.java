// Plain stand-in for the host aggregator core: a result handed to the game as callback extras.
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class ResultInfo {
    public final Map<String, String> data = new HashMap<String, String>();

    public Map<String, String> toMap() {
        return new HashMap<String, String>(data);
    }
}
