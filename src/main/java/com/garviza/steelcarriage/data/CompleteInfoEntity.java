/*
 * Carries a user's profile fields: name, company and ID card number, three image URL strings and a
 * status string str02. It is a plain Serializable bean with one getter and one setter per field
 * and no logic of its own.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 获取完善信息 返回对象
 *
 */
public class CompleteInfoEntity implements Serializable {
    private String mbname; //姓名
    private String logname; //公司
    private String cardno; //身份证号

    /**
     * The URLs are kept as plain strings; nothing here checks that they are well formed or
     * non-null.
     */
    private String shno1url; //未认证身份证正面
    private String shno2url; //未认证身份证反面
    private String shno3url; //已认证身份证正面

    /**
     * str02 is a String, not an int like the flags in LoginEntity, so callers must compare it as
     * text.
     */
    private String str02; //未认证状态

    public String getMbname() {
        return mbname;
    }

    public void setMbname(String mbname) {
        this.mbname = mbname;
    }

    public String getLogname() {
        return logname;
    }

    public void setLogname(String logname) {
        this.logname = logname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getShno1url() {
        return shno1url;
    }

    public void setShno1url(String shno1url) {
        this.shno1url = shno1url;
    }

    public String getShno2url() {
        return shno2url;
    }

    public void setShno2url(String shno2url) {
        this.shno2url = shno2url;
    }

    public String getShno3url() {
        return shno3url;
    }

    public void setShno3url(String shno3url) {
        this.shno3url = shno3url;
    }

    public String getStr02() {
        return str02;
    }

    public void setStr02(String str02) {
        this.str02 = str02;
    }
}
