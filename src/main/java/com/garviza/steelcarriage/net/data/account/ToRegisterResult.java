/*
 * Result subclass whose sdata holds the string the server returns on successful registration,
 * exposed through a plain getter and setter.
 */
package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 用户注册的解析类
 * <p>
 * 用户注册成功返回一个imToken
 */
public class ToRegisterResult extends Result {

    /**
     * imToken： 用户注册成功后的token
     */
    private String sdata;

    //~ getters and setters ======================================
    public String getSdata() {
        return sdata;
    }

    public void setSdata(String sdata) {
        this.sdata = sdata;
    }
}
