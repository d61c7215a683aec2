/*
 * Holds one goods row of a supply or transport detail: five descriptive strings, an int count sl1
 * and a float amount sl2. SupplyInfoEntity and TransportInfoEntity each keep a list of these rows.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 货源信息 运输信息明细
 */
public class TransportDetailsEntity implements Serializable {
    private String dlname;//品名
    private String pm;//品牌
    private String cz;//材质
    private String gg;//规格
    private String cd;//长度

    /**
     * sl1 is an int and sl2 a float, the same types as the sumSl1 and sumSl2 totals in
     * TransportInfoEntity; nothing here sums them.
     */
    private int sl1;//件数
    private float sl2;//重量 平米数

    public String getDlname() {
        return dlname;
    }

    public String getPm() {
        return pm;
    }

    public String getCz() {
        return cz;
    }

    public String getGg() {
        return gg;
    }

    public String getCd() {
        return cd;
    }

    public int getSl1() {
        return sl1;
    }

    public float getSl2() {
        return sl2;
    }

    public void setDlname(String dlname) {
        this.dlname = dlname;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setSl1(int sl1) {
        this.sl1 = sl1;
    }

    public void setSl2(float sl2) {
        this.sl2 = sl2;
    }
}
