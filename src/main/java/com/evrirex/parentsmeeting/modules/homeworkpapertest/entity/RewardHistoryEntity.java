/*
 * Gold coin reward history, holding the cumulative submission rewards and the per-session rewards
 * as public-field lists for direct reading. Nested bean classes describe one cumulative award with
 * its milestone steps, and one session's award.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.util.List;

/**
 * 金币奖励记录：累计提交奖励与各场次的奖励
 */
public class RewardHistoryEntity {
    public List<AccumulativeAwardBean> accumulative_award;
    public List<PlanAwardBean> plan_award;

    public static class AccumulativeAwardBean {
        public int accumulative_num;
        /**
         * 1 已经获得奖励
         */
        public int award;
        public int award_num;
        public int next_award;
        public int gold_num;
        /**
         * Milestone steps of the cumulative award; each entry pairs a count with a status, and a
         * status of 1 means the step has been reached.
         */
        public List<NumInfoBean> num_info;

        public static class NumInfoBean {
            public int num;
            /**
             * 1 已达到
             */
            public int status;
        }
    }

    /**
     * One session's reward; commited uses -1, 0 and 1 as documented below, while the other ints
     * are plain counts as received.
     */
    public static class PlanAwardBean {
        public String plan;
        public String commit_time;
        public int total;
        /**
         * -1 非当前场次，0 未完成，1 已完成
         */
        public int commited;
        public int commit;
        public int correct;
        public int accumulative;
        public String msg;
    }
}
