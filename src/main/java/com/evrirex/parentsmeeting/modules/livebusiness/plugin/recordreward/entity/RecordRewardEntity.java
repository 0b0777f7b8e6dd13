/*
 * Holds a record reward result as plain mutable data: gold, energy, a buff with its flag, a
 * contiRight block, a card block and a list of reward points. Nothing is checked or computed here.
 * Each getter returns what the last setter stored, or the Java default (0, false or null) if no
 * setter ran. Both nested blocks are inner classes that are not static, so each instance of them
 * is tied to an enclosing object. toString writes every field on one line.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

import java.util.ArrayList;
import java.util.List;

public class RecordRewardEntity {
    /**
     * gold, energy and buff start at 0 and buffFlag starts at false, so a reader cannot tell an
     * unset value from a real zero.
     */
    private int gold;
    /**
     * Stays null until setContiRight runs. Its type is private, so code outside RecordRewardEntity
     * cannot declare a variable of that type.
     */
    private ContiRightEntity contiRight;
    private int energy;
    private int buff;
    private boolean buffFlag;
    private CardEntity card;
    /**
     * Stored and returned as the same ArrayList reference, so a caller's changes to the list also
     * show up here.
     */
    private ArrayList<RewardPointEntity> points;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public ContiRightEntity getContiRight() {
        return contiRight;
    }

    public void setContiRight(ContiRightEntity contiRight) {
        this.contiRight = contiRight;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getBuff() {
        return buff;
    }

    public void setBuff(int buff) {
        this.buff = buff;
    }

    public boolean isBuffFlag() {
        return buffFlag;
    }

    public void setBuffFlag(boolean buffFlag) {
        this.buffFlag = buffFlag;
    }

    public CardEntity getCard() {
        return card;
    }

    public void setCard(CardEntity card) {
        this.card = card;
    }


    public ArrayList<RewardPointEntity> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<RewardPointEntity> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // contiRight prints in Object's default form, because ContiRightEntity has no toString.
        // card prints through CardEntity.toString, and points prints through ArrayList's toString.
        return "RecordRewardEntity{" +
                "gold=" + gold +
                ", contiRight=" + contiRight +
                ", energy=" + energy +
                ", buff=" + buff +
                ", buffFlag=" + buffFlag +
                ", card=" + card +
                ", points=" + points +
                '}';
    }

    /**
     * A plain holder of six ints and one String, with no checks. Because it is private and not
     * static, it can only be created inside RecordRewardEntity, through an enclosing instance.
     */
    private class ContiRightEntity {
        private int contiRights;
        private int contiWrongs;
        private int lastContinueNum;
        private int effectLevel;
        private int rightLabel;
        private String continueName;
        private int isSupport;

        public int getContiRights() {
            return contiRights;
        }

        public void setContiRights(int contiRights) {
            this.contiRights = contiRights;
        }

        public int getContiWrongs() {
            return contiWrongs;
        }

        public void setContiWrongs(int contiWrongs) {
            this.contiWrongs = contiWrongs;
        }

        public int getLastContinueNum() {
            return lastContinueNum;
        }

        public void setLastContinueNum(int lastContinueNum) {
            this.lastContinueNum = lastContinueNum;
        }

        public int getEffectLevel() {
            return effectLevel;
        }

        public void setEffectLevel(int effectLevel) {
            this.effectLevel = effectLevel;
        }

        public int getRightLabel() {
            return rightLabel;
        }

        public void setRightLabel(int rightLabel) {
            this.rightLabel = rightLabel;
        }

        public String getContinueName() {
            return continueName;
        }

        public void setContinueName(String continueName) {
            this.continueName = continueName;
        }

        public int getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(int isSupport) {
            this.isSupport = isSupport;
        }
    }
    /**
     * Public but not static, so outside code needs an existing RecordRewardEntity to create one,
     * as in outer.new CardEntity().
     */
    public class CardEntity {
        /**
         * cardNum is kept separately from list and is never compared with the list's size here.
         */
        private int cardNum;
        /**
         * The elements are of the private CardBean type, so code outside RecordRewardEntity can
         * read them only as Object or through a wildcard list.
         */
        private List<CardBean> list;

        public int getCardNum() {
            return cardNum;
        }

        public void setCardNum(int cardNum) {
            this.cardNum = cardNum;
        }

        public List<CardBean> getList() {
            return list;
        }

        public void setList(List<CardBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "CardEntity{" +
                    "cardNum=" + cardNum +
                    ", list=" + list +
                    '}';
        }

        /**
         * One card's id, name, level and url. Because it is private, only code inside
         * RecordRewardEntity can name or create it.
         */
        private class CardBean {
            private int cardId;
            private String cardName;
            private int cardLevel;
            private String cardUrl;

            public int getCardId() {
                return cardId;
            }

            public void setCardId(int cardId) {
                this.cardId = cardId;
            }

            public String getCardName() {
                return cardName;
            }

            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public int getCardLevel() {
                return cardLevel;
            }

            public void setCardLevel(int cardLevel) {
                this.cardLevel = cardLevel;
            }

            public String getCardUrl() {
                return cardUrl;
            }

            public void setCardUrl(String cardUrl) {
                this.cardUrl = cardUrl;
            }

            @Override
            public String toString() {
                // The two String fields are quoted, so a null name or url prints as 'null'.
                return "CardBean{" +
                        "cardId=" + cardId +
                        ", cardName='" + cardName + '\'' +
                        ", cardLevel=" + cardLevel +
                        ", cardUrl='" + cardUrl + '\'' +
                        '}';
            }
        }
    }


}
