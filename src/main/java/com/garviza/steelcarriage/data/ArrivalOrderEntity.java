/*
 * Holds one arrival detail row: an id string, int number01 and weight01, and a spare string str00,
 * with plain getters and setters.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 到货通知单明细对象
 */
public class ArrivalOrderEntity implements Serializable {

    private String pkid; //ID
    private int number01; //入库件数
    /**
     * An int, so it cannot hold a fractional weight, unlike the float weights in SupplyInfoEntity.
     */
    private int weight01; //重量
    private String str00; //备用01

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public int getNumber01() {
        return number01;
    }

    public void setNumber01(int number01) {
        this.number01 = number01;
    }

    public int getWeight01() {
        return weight01;
    }

    public void setWeight01(int weight01) {
        this.weight01 = weight01;
    }

    public String getStr00() {
        return str00;
    }

    public void setStr00(String str00) {
        this.str00 = str00;
    }
}
