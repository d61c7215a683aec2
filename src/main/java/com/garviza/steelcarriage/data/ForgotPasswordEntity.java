/*
 * Serializable user record returned by the first password-reset step, exposing hydm and userid
 * through getters only.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 重置密码第一步返回的用户Entity
 */
public class ForgotPasswordEntity implements Serializable {
    private String hydm; // 货运代码
    private String userid; // 用户id

    public String getHydm() {
        return hydm;
    }

    public String getUserid() {
        return userid;
    }
}
