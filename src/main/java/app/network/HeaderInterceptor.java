/*
 * Adds a fixed set of headers to every request that passes through the OkHttp client it is
 * installed on.
 */
package app.network;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    // 请求头参数
    public Map<String, String> headers;

    /**
     * Keeps the caller's map by reference, so later changes to that map affect later requests.
     */
    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // A null or empty map leaves the request unchanged. addHeader appends, so a header with
        // the same name that is already on the request stays, and a second value is added.
        if (null != headers && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                builder.addHeader(headerKey, headers.get(headerKey)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
