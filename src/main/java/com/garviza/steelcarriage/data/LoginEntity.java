/*
 * Holds what login returns and what the app keeps about the user: identity strings, the password,
 * the token and two int flags. Every field has a plain getter and setter, and the class does no
 * checks, so any field may be null or zero until it is set.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 登录Entity
 */
public class LoginEntity implements Serializable {
    private String hydm; // 货运代码

    private String mbname; // 用户名称(真实姓名)
    private String userid; // 用户id(电话号码)
    private String pwd; // 用户密码
    private String username; // 用户名称
    private String tokenid; // 返回登录口令
    /**
     * flag00 and flag01 are ints and stay 0 until set; 0 is not among the listed flag01 states of
     * 1, 2 and 3, so callers must handle it.
     */
    private int flag00; //是否完善信息
    private int flag01; //获取认证状态  flag01  1采集/停运 2待认证 3认证

    public void setHydm(String hydm) {
        this.hydm = hydm;
    }

    public void setMbname(String mbname) {
        this.mbname = mbname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public void setFlag00(int flag00) {
        this.flag00 = flag00;
    }

    public String getHydm() {
        return hydm;
    }

    public String getMbname() {
        return mbname;
    }

    public String getUserid() {
        return userid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUsername() {
        return username;
    }

    public String getTokenid() {
        return tokenid;
    }

    public int getFlag00() {
        return flag00;
    }

    public int getFlag01() {
        return flag01;
    }

    public void setFlag01(int flag01) {
        this.flag01 = flag01;
    }
}
