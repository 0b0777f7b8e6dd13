package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

/**
 * 班级偶像卡：用户信息、卡片收集、偶像皮肤和我的内容，由JsonUtil按字段名解析
 */
public class ClassIdolCardEntity {
    private UserInfoEntity userInfo;
    private CardEntity card;
    private IdolEntity idol;
    private MyContentEntity myContent;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public CardEntity getCard() {
        return card;
    }

    public void setCard(CardEntity card) {
        this.card = card;
    }

    public IdolEntity getIdol() {
        return idol;
    }

    public void setIdol(IdolEntity idol) {
        this.idol = idol;
    }

    public MyContentEntity getMyContent() {
        return myContent;
    }

    public void setMyContent(MyContentEntity myContent) {
        this.myContent = myContent;
    }

    public static class UserInfoEntity {
        private String icon;
        private String name;
        private String provinceName;
        private String gradeName;
        private int goldNum;
        private int energyNum;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public int getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(int goldNum) {
            this.goldNum = goldNum;
        }

        public int getEnergyNum() {
            return energyNum;
        }

        public void setEnergyNum(int energyNum) {
            this.energyNum = energyNum;
        }
    }

    public static class CardEntity {
        private String title;
        private int totalCardsNum;
        private int gottenCardsNum;
        private List<String> cardsGroup;
        private String noCardTips;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalCardsNum() {
            return totalCardsNum;
        }

        public void setTotalCardsNum(int totalCardsNum) {
            this.totalCardsNum = totalCardsNum;
        }

        public int getGottenCardsNum() {
            return gottenCardsNum;
        }

        public void setGottenCardsNum(int gottenCardsNum) {
            this.gottenCardsNum = gottenCardsNum;
        }

        public List<String> getCardsGroup() {
            return cardsGroup;
        }

        public void setCardsGroup(List<String> cardsGroup) {
            this.cardsGroup = cardsGroup;
        }

        public String getNoCardTips() {
            return noCardTips;
        }

        public void setNoCardTips(String noCardTips) {
            this.noCardTips = noCardTips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    public static class IdolEntity {
        private String jumpUrl;
        private String tips;
        private String background;
        private String skinName;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getSkinName() {
            return skinName;
        }

        public void setSkinName(String skinName) {
            this.skinName = skinName;
        }
    }

    public static class MyContentEntity {
        private String tips;
        private String jumpUrl;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
