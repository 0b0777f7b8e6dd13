/*
 * Mutable record of an energy update for one uid: a type code, round and total energy values, an
 * increment and a scene code. The ints default to 0 until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 点赞助力值事件
 */
public class PraiseEnergyEvent {

    private long uid;

    /**
     * "多人互动答题(1)",
     * "助力赛(2)",
     * "点赞(3)",
     * "开始交卷(4)",
     * "结束交卷(5)",
     * "抢答(6)",
     * "抢答结束开始(7)",
     * "一起来答题(8)",
     * "创建小组(9)",
     * "解散小组(10)",
     * "加入小组(11)",
     * "退出小组(12)",
     * "组长踢人(13)",
     * "私聊开始(14)",
     * "私聊结束",
     * "现场互动聊天"
     */
    private int type;

    /**
     * 轮次助力值
     */
    private int roundEnergy;

    /**
     * 总助力值
     */
    private int totalEnergy;

    /**
     * Nothing here relates this value to roundEnergy or totalEnergy; each is set on its own, so no
     * value is derived from the others.
     */
    private int increment;

    /**
     * An untyped int with no constants defined for it in this class; it is 0 when never set.
     */
    private int scene;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoundEnergy() {
        return roundEnergy;
    }

    public void setRoundEnergy(int roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public int getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(int totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
