/*
 * Describes one asset record as a mutable bean holding a long time value and two text fields, each
 * filled through its own setter.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

/**
 * 资产流水
 */
public class PropertyInfo {
    private long time;
    private String describe;
    private String incident;

    public void setTime(long time) {
        this.time = time;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }
}
