// Plain stand-in for the host aggregator core: the core's strings.
package com.s.core.res;

public final class StringResources {
    private static final StringResources INSTANCE = new StringResources();

    public static StringResources getInstance() {
        return INSTANCE;
    }

    public String getString(String name) {
        return "buy".equals(name) ? "购买" : name;
    }
}
