// Plain stand-in for the host aggregator core: the game's app settings.
package com.s.core.entity;

public class AppInfo {
    public String gameCode = "demo";
}
