/*
 * Mutable holder for one gift interaction. It stores the gift choices, the student's gold total,
 * the remaining send count, the interaction id, and flags for network success and whether gifting
 * is open. GiftsParser.parseSendGiftInfo overwrites totalGold and remainGift in place from a send
 * response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

import java.util.List;

/**
 * 礼物列表整体实体类
 */
public class GiftsEntity {
    private List<GiftsDetailEntity> listGifts;
    private int totalGold;   //总金币
    /**
     * Defaults to 1 rather than 0 until a server value is set; a parsed response without
     * remainGift sets it to 0.
     */
    private int remainGift = 1; //礼物打赏剩余次数
    private String interactId;

    /**
     * Plain flags with no logic here; they keep whatever a caller last set and start false.
     */
    private boolean isNetSuccess;
    private boolean giftOpen;

    public List<GiftsDetailEntity> getListGifts() {
        return listGifts;
    }

    public void setListGifts(List<GiftsDetailEntity> listGifts) {
        this.listGifts = listGifts;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public int getRemainGift() {
        return remainGift;
    }

    public void setRemainGift(int remainGift) {
        this.remainGift = remainGift;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public boolean isNetSuccess() {
        return isNetSuccess;
    }

    public void setNetSuccess(boolean netSuccess) {
        isNetSuccess = netSuccess;
    }

    public boolean isGiftOpen() {
        return giftOpen;
    }

    public void setGiftOpen(boolean giftOpen) {
        this.giftOpen = giftOpen;
    }
}
