package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 阿秋练习
 */
public class AQPracticeBean {

    private String name;
    private String image;
    private String type;
    private String status;
    private String testType;
    private String sourceType;
    private String h5url;
    private String notice;
    private String coins;
    private String gameId;
    private String gameResourceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameResourceId() {
        return gameResourceId;
    }

    public void setGameResourceId(String gameResourceId) {
        this.gameResourceId = gameResourceId;
    }
}
