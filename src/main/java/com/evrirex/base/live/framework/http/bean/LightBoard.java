/*
 * Describes one light board entry by level, name and SKU id, as a plain data holder with getters,
 * setters and a debug toString.
 */
package com.evrirex.base.live.framework.http.bean;

public class LightBoard {
    private int lightboardLevel;
    private String lightboardName;
    private String skuId;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Prints all three fields and quotes the two strings; a null name or SKU id prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "LightBoard{" +
                "lightboardLevel=" + lightboardLevel +
                ", lightboardName='" + lightboardName + '\'' +
                ", skuId='" + skuId + '\'' +
                '}';
    }
}
