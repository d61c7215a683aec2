package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.data.Version;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 检测软件版本接口的返回结果
 * 
 */
public class VersionResult extends Result {

	/**
	 * sdata: 返回的数据{appVersionId: app版本id，versionCode: 版本序号，versionName: 版本名称
	 *					 updateText: 升级说明，isCompel: 是否强制升级(0=不强制，1=强制)，fileSize: 文件大小，使用时需格式化，
	 * 					 downloadUrl: 下载地址，md5: 文件md5值，apkName: 客户端名字，needUpdate: 是否需要更新}
	 */
	private Version sdata;

	//~ getters and setters ======================================
	public Version getSdata() {
		// Null until set. isCompel is 0 or 1, and fileSize still needs formatting before display.
		return sdata;
	}

	public void setSdata(Version sdata) {
		this.sdata = sdata;
	}

}
