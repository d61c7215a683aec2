/*
 * Holds a transport order summary: waybill number, route at three levels at each end, goods name,
 * weight, count and loading date. Besides plain accessors it offers two route texts and one date
 * text. Each is built on demand by StringUtil from the current field values, the same way
 * SupplyInfoEntity builds them.
 */
package com.garviza.steelcarriage.data;

import com.garviza.steelcarriage.util.StringUtil;

import java.io.Serializable;

/**
 * TranOrderEntity实体类
 */
public class TranOrderEntity implements Serializable {

    private String waybillno;//货源编号
    private String faddr01;//起始省
    private String faddr02;//起始市
    private String faddr03;//起始县
    private String saddr11;//目的省
    private String saddr12;//目的市
    private String saddr13;//目的县
    private String pmStr;//品名
    /**
     * Weight is a float and count an int, the same types SupplyInfoEntity uses for its totals.
     */
    private float weight00;//重量 平米数
    private int number00;//件数
    private String date00;//装货日期

    public void setFaddr01(String faddr01) {
        this.faddr01 = faddr01;
    }

    public void setFaddr02(String faddr02) {
        this.faddr02 = faddr02;
    }

    public void setFaddr03(String faddr03) {
        this.faddr03 = faddr03;
    }

    public void setSaddr11(String saddr11) {
        this.saddr11 = saddr11;
    }

    public void setSaddr12(String saddr12) {
        this.saddr12 = saddr12;
    }

    public void setSaddr13(String saddr13) {
        this.saddr13 = saddr13;
    }

    public void setPmStr(String pmStr) {
        this.pmStr = pmStr;
    }

    public void setWeight00(float weight00) {
        this.weight00 = weight00;
    }

    public void setNumber00(int number00) {
        this.number00 = number00;
    }

    public void setDate00(String date00) {
        this.date00 = date00;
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

    public String getSaddr12() {
        return saddr12;
    }

    public String getSaddr11() {
        return saddr11;
    }

    public String getSaddr13() {
        return saddr13;
    }

    public String getPmStr() {
        return pmStr;
    }

    public float getWeight00() {
        return weight00;
    }

    public int getNumber00() {
        return number00;
    }

    public String getDate00() {
        return date00;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    /**
     * Uses the faddr01 to faddr03 fields, and getEndLocText uses saddr11 to saddr13, both in
     * province, city, county order.
     */
    public String getStartLocText() { //起点位置
        return StringUtil.buildLocationText(getFaddr01(), getFaddr02(), getFaddr03());
    }

    public String getEndLocText() { //终点位置
        return StringUtil.buildLocationText(getSaddr11(), getSaddr12(), getSaddr13());
    }

    /**
     * Plays the same role as getStartDateText in SupplyInfoEntity and getDate00Str in the list
     * entities, with the same hour pattern; this class has no deadline field to format.
     */
    public String getFormattedDateText() {
        return StringUtil.getFormattedTime(getDate00(), "yyyy.MM.dd HH:00");
    }
}
