/*
 * Stand-in for the maker's framework (com.evvovio.framework.volley.VolleyError): the failure
 * handed to Response.ErrorListener; not the real framework.
 */
package com.evvovio.framework.volley;

public class VolleyError {

    /** The HTTP status of the reply; 0 when no connection was made. */
    public int mStatus;
    /** The server's message, or null when it gave none. */
    public String message;

    public VolleyError(int status, String message) {
        this.mStatus = status;
        this.message = message;
    }
}
