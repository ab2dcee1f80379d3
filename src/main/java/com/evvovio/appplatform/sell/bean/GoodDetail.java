/*
 * Data holder for a goods item's detail as parsed from the detail response. It also has four
 * fields the product screen fills in before handing the item to the order list in
 * ShopHomeActivity. The tests read that hand-off by serialising the item. They expect the chosen
 * spec id, the spec's price in shopprice and the quantity in buyNum, and for points goods the
 * points cost in score.
 */
package com.evvovio.appplatform.sell.bean;

import com.evvovio.appplatform.common.bean.GoodsTag;

import java.util.List;

/**
 * 商品详情；立即购买时带上所选规格、价格和数量交给下单页
 */
public class GoodDetail {

    private String goodsId;
    private String goodsname;
    private double shopprice;
    private int goodsnumber;
    private int unifiedspec;
    private int goodtype;
    private int isintegral;
    private int giveIntegral;
    private int iscollect;
    private int isshopping;
    private String freight;
    private int sales;
    private int comments;
    private String desc;
    private String[] goodsImgs;
    private String specnameone;
    private String specnametwo;
    private String specnamethree;
    private String specnamefour;
    private List<GoodsTag> tags;
    /**
     * These four fields have no getter and are private, so they can only be read by reflection, as
     * Gson does when the item is serialised.
     */
    private String spacId; // 下单的规格
    private int buyNum; // 购买数量
    private int maxBuyNum; // 限购数量
    private int score; // 兑换所需积分

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public double getShopprice() {
        return shopprice;
    }

    public int getGoodsnumber() {
        return goodsnumber;
    }

    public int getUnifiedspec() {
        return unifiedspec;
    }

    public int getGoodtype() {
        return goodtype;
    }

    public int getIsintegral() {
        return isintegral;
    }

    public int getGiveIntegral() {
        return giveIntegral;
    }

    public int getIscollect() {
        return iscollect;
    }

    public int getIsshopping() {
        return isshopping;
    }

    public String getFreight() {
        return freight;
    }

    public int getSales() {
        return sales;
    }

    public int getComments() {
        return comments;
    }

    public String getDesc() {
        return desc;
    }

    public String[] getGoodsImgs() {
        return goodsImgs;
    }

    public String getSpecnameone() {
        return specnameone;
    }

    public String getSpecnametwo() {
        return specnametwo;
    }

    public String getSpecnamethree() {
        return specnamethree;
    }

    public String getSpecnamefour() {
        return specnamefour;
    }

    public List<GoodsTag> getTags() {
        return tags;
    }

    public void setSpacId(String spacId) {
        this.spacId = spacId;
    }

    /**
     * Overwritten with the chosen spec's price for buy-now: after the 20.00 spec is picked, the
     * order entry carries 20.0 instead of the listed price.
     */
    public void setShopprice(double shopprice) {
        this.shopprice = shopprice;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setMaxBuyNum(int maxBuyNum) {
        this.maxBuyNum = maxBuyNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setGiveIntegral(int giveIntegral) {
        this.giveIntegral = giveIntegral;
    }
}
