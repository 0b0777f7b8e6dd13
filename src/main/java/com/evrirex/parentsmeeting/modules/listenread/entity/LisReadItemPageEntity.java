/*
 * One paper in the paper list, holding its ids, name, usability, expiry, unlock, retry and score
 * fields. Its identity rests on paperId alone, because equals and hashCode both use it. So two
 * entries with the same paperId count as the same element in a set or a list search, even if their
 * scores or status differ.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import android.text.TextUtils;

import java.util.Objects;

public class LisReadItemPageEntity {
    public String paperIdx;
    public String paperId;
    public String paperName;         //试卷名称
    public int use;                   //是否可使用
    public int expired;              //是否过期
    public String unlockTime;        //解锁时间
    public String overTime;          //过期时间
    public String lastScore;   //试卷分数
    public String totalScore;
    /**
     * Starts true for each new item.
     */
    public boolean isShowTipsPop = true;

    /**
     * Kept as text, so "1" must be compared as a string.
     */
    public String isCompleted;          //1完成
    //是否存在可用次数1可用 0不可用
    public int hasUnlock;
    //剩余解锁次数
    public String unlockChances;

    //是否特殊题库
    public int isSpecial;

    //是否可以见证奇迹
    public int isRetry;

    /**
     * graId is the only field that toString leaves out.
     */
    public int graId;

    public String retryMsg;

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a base instance.
        if (object == null || getClass() != object.getClass()) return false;
        LisReadItemPageEntity that = (LisReadItemPageEntity) object;
        // TextUtils.equals treats two null ids as equal, so all entries without a paperId match
        // each other.
        return TextUtils.equals(paperId, that.paperId);
    }

    @Override
    public int hashCode() {
        // Hashes only paperId, which keeps it consistent with equals. A null id still hashes to a
        // fixed value rather than throwing.
        return Objects.hash(paperId);
    }

    @Override
    public String toString() {
        return "LisReadItemPageEntity{" +
                "paperIdx='" + paperIdx + '\'' +
                ", paperId='" + paperId + '\'' +
                ", paperName='" + paperName + '\'' +
                ", use=" + use +
                ", expired=" + expired +
                ", unlockTime='" + unlockTime + '\'' +
                ", overTime='" + overTime + '\'' +
                ", lastScore='" + lastScore + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", isShowTipsPop=" + isShowTipsPop +
                ", isCompleted='" + isCompleted + '\'' +
                ", hasUnlock=" + hasUnlock +
                ", unlockChances='" + unlockChances + '\'' +
                ", isSpecial=" + isSpecial +
                ", isRetry=" + isRetry +
                ", retryMsg='" + retryMsg + '\'' +
                '}';
    }
}
