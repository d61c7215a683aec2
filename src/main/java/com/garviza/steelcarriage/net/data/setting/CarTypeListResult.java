/*
 * Result subclass holding the list of CarType entries in sdata, each with a value and a name.
 */
package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.data.CarType;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 车型列表的解析类
 * <p>
 *     sdata: 包含的字段：{value: 车型值, name: 车型名称}
 */
public class CarTypeListResult extends Result {
    /**
     * Null until something assigns it.
     */
    private List<CarType> sdata;

    public List<CarType> getSdata() {
        return sdata;
    }

    public void setSdata(List<CarType> sdata) {
        this.sdata = sdata;
    }
}
