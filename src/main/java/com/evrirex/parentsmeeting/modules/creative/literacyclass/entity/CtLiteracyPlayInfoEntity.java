/*
 * Card settings from the detail head: the progress points a lecture must reach and the single
 * point at which carding opens. All points are stored as unparsed strings.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 打卡设置：pointList 为需播到的进度点（百分比），cardPoint 为可打卡的进度点
 */
public class CtLiteracyPlayInfoEntity {
    private java.util.List<String> pointList;
    private String cardPoint;

    public java.util.List<String> getPointList() {
        return pointList;
    }

    public void setPointList(java.util.List<String> pointList) {
        this.pointList = pointList;
    }

    public String getCardPoint() {
        return cardPoint;
    }

    public void setCardPoint(String cardPoint) {
        this.cardPoint = cardPoint;
    }

}
