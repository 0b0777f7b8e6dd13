/*
 * Holds the single integer card result from a card-status request; if the field is absent it reads
 * as 0, which means not carded.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 打卡结果：1 打卡成功，2 打卡成功并结业，其余未打卡
 */
public class CtLiteracyCardResultEntity {
    private int cardResult;

    public int getCardResult() {
        return cardResult;
    }

    public void setCardResult(int cardResult) {
        this.cardResult = cardResult;
    }

}
