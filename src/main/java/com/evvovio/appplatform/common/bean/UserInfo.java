/*
 * Data holder for the logged-in user, kept in BaseApplication: a user id and an integer integral
 * amount.
 */
package com.evvovio.appplatform.common.bean;

/**
 * 登录用户
 */
public class UserInfo {

    private String userid;
    private int integral_amount;

    public String getUserid() {
        return userid;
    }

    public int getIntegral_amount() {
        return integral_amount;
    }
}
