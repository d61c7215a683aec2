/*
 * Holds one row of an offer list: status, loading date, waybill number, from and to addresses at
 * three levels each, goods name, weight, count, price, a mark and an owner code. Every value is a
 * string, so numbers stay as the server sent them and any arithmetic needs parsing first. The only
 * derived value is the formatted date, which is handed off to StringUtil.
 */
package com.garviza.steelcarriage.data;

import com.garviza.steelcarriage.util.StringUtil;

import java.io.Serializable;

/**
 * OfferListFragment列表对象
 */
public class OfferListEntity implements Serializable{

    /**
     * The codes are held as a String, so they are matched as text such as "0" or "11", not as
     * ints.
     */
    private String statusStr; //状态：0待报价 1待接单 2待装车 3待发车 4待到达 5待签收 6待回单 7已完成 11订单删除
    private String date00; //装货日期
    private String waybillno; //运单号
    private String saddr11; //到达地省
    private String saddr12; //到达地市
    private String saddr13; //到达地区

    /**
     * From-address fields use the 0x numbering and to-address fields the 1x numbering;
     * OrderListEntity uses the same names.
     */
    private String faddr01; //发货地省
    private String faddr02; //发货地市
    private String faddr03; //发货地区

    private String pmStr; //品名
    private String weight00; //重量
    private String number00; //件数
    private String price; //价格
    private String str02; //标记
    private String hzdm; //货主代码

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public String getFaddr01() {
        return faddr01;
    }

    public void setFaddr01(String faddr01) {
        this.faddr01 = faddr01;
    }

    public String getFaddr02() {
        return faddr02;
    }

    public void setFaddr02(String faddr02) {
        this.faddr02 = faddr02;
    }

    public String getFaddr03() {
        return faddr03;
    }

    public void setFaddr03(String faddr03) {
        this.faddr03 = faddr03;
    }

    public String getSaddr11() {
        return saddr11;
    }

    public void setSaddr11(String saddr11) {
        this.saddr11 = saddr11;
    }

    public String getSaddr12() {
        return saddr12;
    }

    public void setSaddr12(String saddr12) {
        this.saddr12 = saddr12;
    }

    public String getSaddr13() {
        return saddr13;
    }

    public void setSaddr13(String saddr13) {
        this.saddr13 = saddr13;
    }

    public String getPmStr() {
        return pmStr;
    }

    public void setPmStr(String pmStr) {
        this.pmStr = pmStr;
    }

    public String getWeight00() {
        return weight00;
    }

    public void setWeight00(String weight00) {
        this.weight00 = weight00;
    }

    public String getNumber00() {
        return number00;
    }

    public void setNumber00(String number00) {
        this.number00 = number00;
    }

    public String getDate00() {
        return date00;
    }

    public void setDate00(String date00) {
        this.date00 = date00;
    }

    /**
     * Passes the raw date00 and the pattern "yyyy.MM.dd HH:00" to StringUtil; the pattern puts 00
     * after the hour instead of a minute letter such as mm, so the text is meant to show the hour
     * only. What comes back for a null or unparsable date is decided by StringUtil.
     */
    public String getDate00Str() {
        return StringUtil.getFormattedTime(getDate00(), "yyyy.MM.dd HH:00");
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStr02() {
        return str02;
    }

    public void setStr02(String str02) {
        this.str02 = str02;
    }

    public String getHzdm() {
        return hzdm;
    }

    public void setHzdm(String hzdm) {
        this.hzdm = hzdm;
    }
}
