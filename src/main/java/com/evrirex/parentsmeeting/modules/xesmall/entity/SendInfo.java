/*
 * Mutable holder for a delivery destination. It keeps the province, city and county names, the
 * street address, and the recipient's name and phone. Each is a String with a plain getter and
 * setter and no validation.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class SendInfo implements Serializable {
    private String cityName;
    private String countyName;
    private String provinceName;
    /**
     * This is a separate field from the three region names. Nothing here joins them into one
     * address line.
     */
    private String recipientAdds;
    private String recipientName;
    /**
     * Stored as text, so leading zeros, plus signs and separators survive. Nothing here checks the
     * format.
     */
    private String recipientPhone;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getRecipientAdds() {
        return recipientAdds;
    }

    public void setRecipientAdds(String recipientAdds) {
        this.recipientAdds = recipientAdds;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }
}
