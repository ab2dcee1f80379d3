/*
 * Stand-in for the maker's framework (com.evvovio.framework.volley.Response): only the
 * callback interfaces that the screens implement; not the real framework.
 */
package com.evvovio.framework.volley;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public interface CacheListener<T> {
        void onCacheResponse(T response);
    }
}
