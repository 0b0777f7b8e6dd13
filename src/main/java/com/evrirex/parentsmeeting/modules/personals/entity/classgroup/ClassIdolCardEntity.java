/*
 * Holds a read-only class idol card split into four nested value types: the user's profile and
 * balances, card-collection progress, the idol's skin display, and a link to the user's own
 * content. Each nested type has getters only, so the shown code offers no way to change a value
 * once an instance exists. Any field that is never assigned stays null, or 0 for numbers.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

/**
 * 班级偶像卡：用户信息、卡片收集、偶像皮肤和我的内容，由JsonUtil按字段名解析
 */
public class ClassIdolCardEntity {
    /**
     * Any of the four sections stays null if never assigned, and its getter returns it as is with
     * no default, so readers of nested values must handle a missing section.
     */
    private UserInfoEntity userInfo;
    private CardEntity card;
    private IdolEntity idol;
    private MyContentEntity myContent;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public CardEntity getCard() {
        return card;
    }

    public IdolEntity getIdol() {
        return idol;
    }

    public MyContentEntity getMyContent() {
        return myContent;
    }

    public static class UserInfoEntity {
        private String icon;
        private String name;
        private String provinceName;
        private String gradeName;
        /**
         * Both balances are plain ints that read as 0 when unset, so a real zero cannot be told
         * apart from a missing value.
         */
        private int goldNum;
        private int energyNum;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getGoldNum() {
            return goldNum;
        }

        public int getEnergyNum() {
            return energyNum;
        }
    }

    public static class CardEntity {
        private String title;
        /**
         * The two counts are independent ints and nothing here keeps gottenCardsNum at or below
         * totalCardsNum; a progress of 3 out of 10 reads as gottenCardsNum 3 and totalCardsNum 10.
         */
        private int totalCardsNum;
        private int gottenCardsNum;
        private List<String> cardsGroup;
        private String noCardTips;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public int getTotalCardsNum() {
            return totalCardsNum;
        }

        public int getGottenCardsNum() {
            return gottenCardsNum;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes a caller makes to it show
         * up in this entity.
         */
        public List<String> getCardsGroup() {
            return cardsGroup;
        }

        public String getNoCardTips() {
            return noCardTips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * IdolEntity and MyContentEntity each carry their own jumpUrl, separate from the card's, so
     * each section links to its own target.
     */
    public static class IdolEntity {
        private String jumpUrl;
        private String tips;
        private String background;
        private String skinName;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTips() {
            return tips;
        }

        public String getBackground() {
            return background;
        }

        public String getSkinName() {
            return skinName;
        }
    }

    public static class MyContentEntity {
        private String tips;
        private String jumpUrl;

        public String getTips() {
            return tips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
