/*
 * Holds one supply offer for the detail screens: the route at province, city and county level,
 * loading and deadline dates, totals, contacts at both ends, vehicle type, payment flag, remark,
 * status and the list of goods rows. Plain getters and setters store the values. The text getters
 * combine or convert fields through StringUtil or a fixed lookup and read the fields at call time,
 * so they reflect whatever setters ran last.
 */
package com.garviza.steelcarriage.data;

import com.garviza.steelcarriage.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 货源信息Entity
 */
public class SupplyInfoEntity implements Serializable {
    private String waybillno; //货源编号
    private String faddr01; //起始省
    private String faddr02; //起始市
    private String faddr03; //起始县

    private String saddr11; //目的省
    private String saddr12; //目的市
    private String saddr13; //目的县

    private String date00;  //装货日期
    private String date01; //截止日期
    /**
     * A float total, so a value such as 10.5 keeps its fraction; number00 beside it is an int.
     */
    private float weight00; //总重量 平米数
    private int number00; //总件数
    private String faddr00; //装货地点

    /**
     * carNum is an int here but a String in TransportInfoEntity, so moving it between the two
     * needs a conversion.
     */
    private int carNum; //车数量
    private String flxr; //发货联系人
    private String fmobile; //发货电话号码

    private String saddr10; //收货地点

    private String slxr; //收货联系人
    private String smobile; //收货电话号码
    private String cartyp; //车辆类型
    /**
     * Held as a string and read by getPayTypeText, which knows only "0" and "1".
     */
    private String flag01; //1线上付款 0线下付款
    private String remark; //备注

    /**
     * These status codes differ from the 0 to 11 codes in the list entities, so the same digit can
     * mean different states.
     */
    private String statusStr;//状态 :0待到达 1已到达 2已上车 3已送达

    /**
     * Goods rows of type TransportDetailsEntity; the getter returns this same list, not a copy,
     * and the field stays null until setResources is called.
     */
    private List<TransportDetailsEntity> resources; //运输信息明细

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public void setFaddr01(String faddr01) {
        this.faddr01 = faddr01;
    }

    public void setFaddr02(String faddr02) {
        this.faddr02 = faddr02;
    }

    public void setFaddr03(String faddr03) {
        this.faddr03 = faddr03;
    }

    public void setDate01(String date01) {
        this.date01 = date01;
    }

    public void setFaddr00(String faddr00) {
        this.faddr00 = faddr00;
    }

    public void setFlxr(String flxr) {
        this.flxr = flxr;
    }

    public void setFmobile(String fmobile) {
        this.fmobile = fmobile;
    }

    public void setSaddr10(String saddr10) {
        this.saddr10 = saddr10;
    }

    public void setSlxr(String slxr) {
        this.slxr = slxr;
    }

    public void setSmobile(String smobile) {
        this.smobile = smobile;
    }

    public void setCartyp(String cartyp) {
        this.cartyp = cartyp;
    }

    public void setFlag01(String flag01) {
        this.flag01 = flag01;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setResources(List<TransportDetailsEntity> resources) {
        this.resources = resources;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public String getFaddr01() {
        return faddr01;
    }

    public String getFaddr02() {
        return faddr02;
    }

    public String getFaddr03() {
        return faddr03;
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

    public String getDate01() {
        return date01;
    }

    public float getWeight00() {
        return weight00;
    }

    public void setWeight00(float weight00) {
        this.weight00 = weight00;
    }

    public int getNumber00() {
        return number00;
    }

    public void setNumber00(int number00) {
        this.number00 = number00;
    }

    public String getFaddr00() {
        return faddr00;
    }

    public int getCarNum() {
        return carNum;
    }

    public String getFlxr() {
        return flxr;
    }

    public String getFmobile() {
        return fmobile;
    }

    public String getSaddr10() {
        return saddr10;
    }

    public String getSlxr() {
        return slxr;
    }

    public String getSmobile() {
        return smobile;
    }

    public String getCartyp() {
        return cartyp;
    }

    public String getFlag01() {
        return flag01;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public List<TransportDetailsEntity> getResources() {
        return resources;
    }

    public String getStartLocText() { //起点位置
        // Hands the three from-address parts to StringUtil, province first; StringUtil decides how
        // null or empty parts are joined.
        return StringUtil.buildLocationText(getFaddr01(), getFaddr02(), getFaddr03());
    }

    public String getEndLocText() { //终点位置
        return StringUtil.buildLocationText(getSaddr11(), getSaddr12(), getSaddr13());
    }

    public String getDate00() {
        return date00;
    }

    public void setDate00(String date00) {
        this.date00 = date00;
    }

    public String getStartDateText() {
        // date00 gets the hour pattern, while date01 below gets a date-only pattern, so the
        // loading time shows its hour and the deadline shows only the day.
        return StringUtil.getFormattedTime(getDate00(), "yyyy.MM.dd HH:00");
    }

    public String getEndDateText() {
        return StringUtil.getFormattedTime(getDate01(), "yyyy.MM.dd");
    }

    public String getPayTypeText() {
        // Starts empty, so any flag01 other than "0" or "1" yields an empty string.
        String payType = "";
        // A switch on a null String throws NullPointerException, so flag01 must be set before this
        // method is called.
        switch (flag01) {
            case "0":
                payType = "线下付款";
                break;
            case "1":
                payType = "线上付款";
                break;
        }
        return payType;
    }
}
