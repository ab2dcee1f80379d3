/*
 * Data holder for one goods line inside an application detail. It keeps the goods and line ids,
 * name, image, count, price, spec name, application status, the tracking number and courier name,
 * and the reason. The tests expect the tracking fields in the detail screen's logistics section,
 * with one row for the chosen line.
 */
package com.evvovio.appplatform.sell.bean;

/**
 * 申请中的商品
 */
public class ApplyGoodInfo {

    private String goodId;
    private String recId;
    private String goodName;
    private String goodImg;
    private int goodNumber;
    private double goodPrice;
    private String spceName;
    private String applyStatus;
    private String expressnumber;
    private String expressname;
    private String reason;

    public String getGoodId() {
        return goodId;
    }

    public String getRecId() {
        return recId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public int getGoodNumber() {
        return goodNumber;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public String getSpceName() {
        return spceName;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getExpressnumber() {
        return expressnumber;
    }

    public String getExpressname() {
        return expressname;
    }

    public String getReason() {
        return reason;
    }
}
