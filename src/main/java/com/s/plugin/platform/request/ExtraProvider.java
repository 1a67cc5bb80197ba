/*
 * Implemented by a PlatformHooks object to add params to every LoginRequest and PayRequest.
 */
package com.s.plugin.platform.request;

import java.util.Map;

/**
 * 请求附加参数
 */
public interface ExtraProvider {
    Map<String, String> getExtraParams();
}
