/*
 * Holds two strings, dqname and dqcode, with plain getters and setters; it is Serializable but not
 * Parcelable, unlike Area, which carries the same two fields.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 获取地区 返回对象
 */
public class AcquireAreasEntity implements Serializable {

    private String dqname;
    private String dqcode;

    public String getDqname() {
        return dqname;
    }

    public void setDqname(String dqname) {
        this.dqname = dqname;
    }

    public String getDqcode() {
        return dqcode;
    }

    public void setDqcode(String dqcode) {
        this.dqcode = dqcode;
    }
}
