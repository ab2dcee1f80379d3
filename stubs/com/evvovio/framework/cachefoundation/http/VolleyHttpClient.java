/*
 * Stand-in for the maker's framework (com.evvovio.framework.cachefoundation.http.VolleyHttpClient):
 * hands the HTTP work to Volley and the JSON to Gson; not the real framework.
 */
package com.evvovio.framework.cachefoundation.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.evvovio.framework.volley.Response;
import com.evvovio.framework.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VolleyHttpClient {

    private final RequestQueue queue;
    private final Gson gson = new Gson();

    public VolleyHttpClient(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /** Sends the params as a form; the reply is parsed into cls. */
    public void post(String url, Class<?> cls, Map<String, String> headers, Map<String, String> params,
                     Response.Listener<Object> listener, Response.ErrorListener errorListener,
                     Response.CacheListener<Object> cacheListener, boolean shouldCache) {
        send(Request.Method.POST, url, cls, headers, params, listener, errorListener, shouldCache);
    }

    /** Sends the params in the query string and never reads the cache. */
    public void getWithoutCache(String url, Class<?> cls, Map<String, String> headers,
                                Response.Listener<Object> listener, Response.ErrorListener errorListener,
                                Response.CacheListener<Object> cacheListener, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : nonNull(params).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send(Request.Method.GET, builder.build().toString(), cls, headers, null, listener, errorListener, false);
    }

    private void send(int method, String url, final Class<?> cls, final Map<String, String> headers,
                      final Map<String, String> params, final Response.Listener<Object> listener,
                      final Response.ErrorListener errorListener, boolean shouldCache) {
        Request<Object> request = new Request<Object>(method, url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(toError(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return nonNull(params);
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    Object parsed = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), cls);
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return com.android.volley.Response.error(new com.android.volley.ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object response) {
                listener.onResponse(response);
            }
        };
        // A request that changes data is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        request.setShouldCache(shouldCache);
        queue.add(request);
    }

    private static Map<String, String> nonNull(Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return result;
    }

    private VolleyError toError(com.android.volley.VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new VolleyError(0, null);
        }
        String message = null;
        try {
            JsonObject body = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), JsonObject.class);
            if (body != null && body.has("message")) {
                message = body.get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
            // a body that is not JSON carries no message
        }
        return new VolleyError(response.statusCode, message);
    }
}
