/*
 * Serializable version record holding the newest version number in dotted form, the upgrade notes
 * and the download address, each read through a getter.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 版本信息Entity
 */
public class Version implements Serializable {
    private String newversion; // 最新版本号, 如 1.2.3
    private String updatemsg; // 升级说明
    private String downloadurl; // 下载地址

    public String getNewversion() {
        return newversion;
    }

    public String getUpdatemsg() {
        return updatemsg;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}
