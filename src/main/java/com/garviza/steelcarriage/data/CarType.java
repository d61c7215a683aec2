/*
 * Serializable car type record with a value and a display name, read only through getters.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 车型Entity
 */
public class CarType implements Serializable {
    private String value; // 车型值
    private String name; // 车型名称

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
