/*
 * Serializable row of a list: an int templateId, a string key and one ItemDataEntity payload. The
 * payload class gathers fields for many row shapes at once: text and image URLs, counts,
 * MineToolEntity entries, lists of classes, MineNavInfoEntity items and messages, and advert,
 * banner, card and mini-card entities. Nothing here selects which of these are filled, so readers
 * must pick fields from outside and expect the rest to be null or zero. No accessor checks or
 * copies its value.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.CardEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.MiniCardEntity;

import java.io.Serializable;
import java.util.List;

public class MineV2ItemEntity implements Serializable {


    /**
     * Kept separate from the payload's own type field; nothing here ties the two ints together,
     * and both are 0 when unset.
     */
    private int templateId;

    private String key;

    /**
     * Null until setData is called, so readers of getData must handle a missing payload.
     */
    private ItemDataEntity data;


    public MineV2ItemEntity() {

    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ItemDataEntity getData() {
        return data;
    }

    public void setData(ItemDataEntity data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built and serialized on its own without an outer row.
     */
    public static class ItemDataEntity implements Serializable {

        private int type;

        private String backgroundUrl;
        private String goldUrl;
        private String levelIcon;
        /**
         * goldNum is a String while followNum and likeNum are ints; no parsing or formatting
         * between them happens here.
         */
        private String goldNum;
        private String url;

        /**
         * invite, coin, grown, readPen and knowledgeMap each hold a single MineToolEntity, whereas
         * entrance holds a list of the same type; all are null until set.
         */
        private MineToolEntity invite;

        private AdvertEntity advert;

        private String tplName;

        /**
         * Element type is MineMeClassEntity; the list is null until setClasses is called, and an
         * empty list is stored as it is.
         */
        private List<MineMeClassEntity> classes;

        /**
         * Primitive counts start at 0, so an unset count and a real zero look the same to readers.
         */
        private int followNum;
        private int likeNum;

        private MineToolEntity coin;
        private MineToolEntity grown;
        private MineToolEntity readPen;
        private MineToolEntity knowledgeMap;

        private List<MineToolEntity> entrance;

        /**
         * List of MineNavInfoEntity items, distinct from entrance; it is stored and returned as
         * the same list instance.
         */
        private List<MineNavInfoEntity> list;

        private String videoUrl;

        /**
         * Plain strings returned as the same list instance that was set, so edits by a caller
         * change this payload.
         */
        private List<String> message;

        /**
         * These three come from the advertmanager entity package alongside advert; each is a
         * separate field with its own accessor, and none is derived from another.
         */
        private BannerEntity bannerEntity;
        private CardEntity cardEntity;
        private MiniCardEntity miniCardEntity;

        public BannerEntity getBannerEntity() {
            return bannerEntity;
        }

        public void setBannerEntity(BannerEntity bannerEntity) {
            this.bannerEntity = bannerEntity;
        }

        public CardEntity getCardEntity() {
            return cardEntity;
        }

        public void setCardEntity(CardEntity cardEntity) {
            this.cardEntity = cardEntity;
        }

        public MiniCardEntity getMiniCardEntity() {
            return miniCardEntity;
        }

        public void setMiniCardEntity(MiniCardEntity miniCardEntity) {
            this.miniCardEntity = miniCardEntity;
        }

        /**
         * Explicit empty constructor; all fields keep Java defaults until setters fill them.
         */
        public ItemDataEntity() {
        }

        public String getGoldUrl() {
            return goldUrl;
        }

        public void setGoldUrl(String goldUrl) {
            this.goldUrl = goldUrl;
        }

        public int getFollowNum() {
            return followNum;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public String getTplName() {
            return tplName;
        }

        public void setTplName(String tplName) {
            this.tplName = tplName;
        }

        public List<MineMeClassEntity> getClasses() {
            return classes;
        }

        public void setClasses(List<MineMeClassEntity> classes) {
            this.classes = classes;
        }

        public MineToolEntity getCoin() {
            return coin;
        }

        public void setCoin(MineToolEntity coin) {
            this.coin = coin;
        }

        public MineToolEntity getGrown() {
            return grown;
        }

        public void setGrown(MineToolEntity grown) {
            this.grown = grown;
        }

        public MineToolEntity getReadPen() {
            return readPen;
        }

        public void setReadPen(MineToolEntity readPen) {
            this.readPen = readPen;
        }

        public MineToolEntity getKnowledgeMap() {
            return knowledgeMap;
        }

        public void setKnowledgeMap(MineToolEntity knowledgeMap) {
            this.knowledgeMap = knowledgeMap;
        }

        public List<MineToolEntity> getEntrance() {
            return entrance;
        }

        public void setEntrance(List<MineToolEntity> entrance) {
            this.entrance = entrance;
        }

        public List<MineNavInfoEntity> getList() {
            return list;
        }

        public void setList(List<MineNavInfoEntity> list) {
            this.list = list;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MineToolEntity getInvite() {
            return invite;
        }

        public void setInvite(MineToolEntity invite) {
            this.invite = invite;
        }

        public AdvertEntity getAdvert() {
            return advert;
        }

        public void setAdvert(AdvertEntity advert) {
            this.advert = advert;
        }

        public String getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(String goldNum) {
            this.goldNum = goldNum;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }
    }
}
