/*
 * Stand-in for the maker's framework (com.evvovio.framework.vo.BaseResponse): the reply of the
 * calls that answer only success or failure; not the real framework.
 */
package com.evvovio.framework.vo;

public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
