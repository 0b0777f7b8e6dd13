/*
 * Reply about answering again: whether it can be used, a text, and the unlock count per time, kept
 * as a string.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class LisReadAnswerAgainEntity {
    //0表示不可使用1表示可以使用
    public int using;
    public String text;
    //一次可解锁次数（0可以无限解锁）
    public String unlockChances;

    @Override
    public String toString() {
        return "LisReadAnswerAgainEntity{" +
                "using=" + using +
                ", text='" + text + '\'' +
                ", unlockChances='" + unlockChances + '\'' +
                '}';
    }
}
