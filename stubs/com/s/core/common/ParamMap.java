// Plain stand-in for the host aggregator core: a request parameter builder that skips null values.
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

public class ParamMap<K, V> {
    private final Map<K, V> map = new HashMap<K, V>();

    public ParamMap() {
    }

    public ParamMap(Map<K, V> source) {
        if (source != null) {
            map.putAll(source);
        }
    }

    public ParamMap<K, V> add(K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<K, V> build() {
        return map;
    }
}
