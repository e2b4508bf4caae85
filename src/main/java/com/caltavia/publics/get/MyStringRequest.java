/*
 * Lets Volley string requests read text without depending on the charset named in the Content-Type
 * header.
 */
package com.caltavia.publics.get;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/** A StringRequest that always reads the body as UTF-8. */
public class MyStringRequest extends StringRequest {
    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // StringRequest would use the header's charset and fall back to ISO-8859-1, which garbles
        // UTF-8 text such as Chinese. Cache headers are still parsed so Volley caching keeps
        // working.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
