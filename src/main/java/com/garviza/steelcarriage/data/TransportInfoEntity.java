/*
 * Holds the transport detail of one waybill: route, loading and arrival dates, summed goods
 * totals, loading and receiving places with their contacts, vehicle count and type, payment flag,
 * remark and the goods rows. It is a plain bean with no derived text, unlike SupplyInfoEntity, so
 * callers format dates and addresses themselves. The totals are stored as given, and nothing here
 * checks that they match the rows in info.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;
import java.util.List;

/**
 * 运输详情Entity
 */
public class TransportInfoEntity implements Serializable {
    private String waybillno;//货源编号
    private String faddr01;//起始省
    private String faddr02;//起始市
    private String faddr03;//起始县

    /**
     * The destination fields are named saddr01 to saddr03 here, while SupplyInfoEntity and
     * TranOrderEntity use saddr11 to saddr13 for the same role, so mapping code between them must
     * rename.
     */
    private String saddr01;//目的省
    private String saddr02;//目的市
    private String saddr03;//目的县

    private String date00;//装货日期
    /**
     * date01 is an arrival date here, whereas the field of the same name in SupplyInfoEntity is a
     * deadline.
     */
    private String date01;//到货日期

    //装货物资总数
    private int sumSl1;
    /**
     * A float like each detail row's sl2, so a sum such as 10.5 keeps its fraction.
     */
    private float sumSl2;

    private String faddr00; //装货地点
    /**
     * carNum is a String here but an int in SupplyInfoEntity, so a value such as "2" must be
     * parsed when copied across.
     */
    private String carNum; //车数量
    private String flxr; //发货联系人
    private String fmobile; //发货电话号码
    private String saddr10; //收货地点

    private String slxr; //收货联系人
    private String smobile; //收货电话号码
    private String cartyp; //车辆类型
    /**
     * The same "0"/"1" flag as in SupplyInfoEntity, but this class has no text getter to turn it
     * into a label.
     */
    private String flag01; //1在线支付 0线下付款
    private String remark; //备注

    /**
     * Unlabeled list of TransportDetailsEntity rows, the counterpart of
     * SupplyInfoEntity.resources; it stays null until setInfo runs.
     */
    private List<TransportDetailsEntity> info;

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

    public void setSaddr01(String saddr01) {
        this.saddr01 = saddr01;
    }

    public void setSaddr02(String saddr02) {
        this.saddr02 = saddr02;
    }

    public void setSaddr03(String saddr03) {
        this.saddr03 = saddr03;
    }

    public void setDate01(String date01) {
        this.date01 = date01;
    }

    public void setSumSl1(int sumSl1) {
        this.sumSl1 = sumSl1;
    }

    public void setSumSl2(float sumSl2) {
        this.sumSl2 = sumSl2;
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

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDate00() {
        return date00;
    }

    public void setDate00(String date00) {
        this.date00 = date00;
    }

    public void setInfo(List<TransportDetailsEntity> info) {
        this.info = info;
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

    public String getSaddr01() {
        return saddr01;
    }

    public String getSaddr02() {
        return saddr02;
    }

    public String getSaddr03() {
        return saddr03;
    }

    public String getDate01() {
        return date01;
    }

    public int getSumSl1() {
        return sumSl1;
    }

    public float getSumSl2() {
        return sumSl2;
    }

    public String getFaddr00() {
        return faddr00;
    }

    public String getCarNum() {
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

    /**
     * Returns the stored list itself, so changes made through it also change this object's rows.
     */
    public List<TransportDetailsEntity> getInfo() {
        return info;
    }
}
