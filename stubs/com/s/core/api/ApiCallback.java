// Plain stand-in for the host aggregator core: the answer listener of ApiClient.request.
package com.s.core.api;

import com.s.core.entity.HttpResponse;

public interface ApiCallback {
    void onResponse(HttpResponse response);
}
