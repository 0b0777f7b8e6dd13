/*
 * Sale start and halt times plus a reminder text, all as strings, and an int status.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 开售、停售时间和提醒
 */
public class SaletimesEntity {

    /**
     * Times are not parsed or ordered here, so a halt time earlier than the sale time passes
     * through unchanged.
     */
    private String saleTime;
    private String haltSaleTime;
    private String reminder;
    /**
     * 0 when unset.
     */
    private int status;

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public String getHaltSaleTime() {
        return haltSaleTime;
    }

    public void setHaltSaleTime(String haltSaleTime) {
        this.haltSaleTime = haltSaleTime;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
