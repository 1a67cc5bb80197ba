// Plain stand-in for the host aggregator core: SDK settings (debug flag, server base URL, app info) and the platform config asset.
package com.s.core.common;

import android.app.Activity;

import com.s.core.entity.AppInfo;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private final AppInfo appInfo = new AppInfo();
    private boolean debug;
    private boolean networkReportEnabled;
    private String baseUrl = "https://sdk.example.com/";
    public String oaid, vaid, aaid, privacyUrl, protocolUrl;
    public boolean useSpareUrl, showProtocol;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Reads assets/SResources/platform_config.json; an unreadable file gives an empty object. */
    public JSONObject getPlatformConfig(Activity activity) {
        try {
            InputStream in = activity.getAssets().open("SResources/platform_config.json");
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return new JSONObject(text);
        } catch (Exception e) {
            LogUtil.log("platform config: " + e);
            return new JSONObject();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public boolean isNetworkReportEnabled() {
        return networkReportEnabled;
    }

    public void setNetworkReportEnabled(boolean enabled) {
        networkReportEnabled = enabled;
    }

    public void setUseSpareUrl(boolean useSpareUrl) {
        this.useSpareUrl = useSpareUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }
}
