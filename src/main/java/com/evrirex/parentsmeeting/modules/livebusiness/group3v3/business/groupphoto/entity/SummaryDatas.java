/*
 * A plain bean for one summary figure; it does no formatting, so display code picks which fields
 * to use by dataType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * One figure of the class summary: its icon and title, and either numerator/denominator with a unit
 * (dataType 1) or a preformatted value (dataType 2).
 */
public class SummaryDatas {

    private String iconUrl;
    private String title;
    private int dataType;
    private int numerator;
    /**
     * An int that defaults to 0, so code that divides numerator by it must check for zero first.
     */
    private int denominator;
    private String unit;
    /**
     * value and unit stay null until they are set.
     */
    private String value;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
