package com.garviza.steelcarriage.net.data.supply;

import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 货源详情接口的返回结果
 * 
 */
public class GoodsInfoResult extends Result {

	/**
	 *sdata: 接口数据 {"goodsId": 货源ID, "createTime": 发布时间, "homeIndep": 地区,
	 * 					"headPicStr": 头像, "isOffer": 是否调价,
	 * 					"goodsName": 品类名称, "unitName": 计价单位, "diffPriceTypeName": 溢价方式,
	 * 					"diffPriceValueStr": 溢价金额, "price": 单价( 保留两位小数),
	 * 					"loading": 装货地, "unloading": 卸货地, "weight": 重量,
	 * 					"traffic": 运输方式,	"description": 描述, "phone": 联系电话,
	 * 					"discharge": 放货预估时间, "contact": 联系人}
	 */
	private SupplyInfoEntity sdata;

	//~ getters and setters ==================================
	public SupplyInfoEntity getSdata() {
		// Null until set. The price keeps two decimal places.
		return sdata;
	}

	public void setSdata(SupplyInfoEntity sdata) {
		this.sdata = sdata;
	}

	/**
	 * Returns the same object as getSdata, so changes through either one are shared.
	 */
	public SupplyInfoEntity getEntity() {
		return sdata;
	}
}
