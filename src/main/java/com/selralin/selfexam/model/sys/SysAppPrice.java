/*
 * One membership plan as received. checked is the only writable field, so a list can flip it on
 * one item to mark the chosen plan while every priced field stays as parsed. price and
 * promotionPrice are kept as the floats received, and promotionType is only stored, never
 * interpreted here.
 */
package com.selralin.selfexam.model.sys;

/**
 * 会员套餐价格；checked 只用于界面选中状态
 */
public class SysAppPrice {
    long id;
    String goodsName;
    String goodsTip;
    float price;
    float promotionPrice;
    int promotionType;//优惠类型
    int expireMonths;//有效月数
    boolean checked;

    public long getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsTip() {
        return goodsTip;
    }

    public float getPrice() {
        return price;
    }

    public float getPromotionPrice() {
        return promotionPrice;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getExpireMonths() {
        return expireMonths;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
