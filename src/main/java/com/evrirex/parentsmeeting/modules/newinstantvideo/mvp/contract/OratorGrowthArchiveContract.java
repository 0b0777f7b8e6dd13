/*
 * Holds only a nested View interface of result callbacks, with no presenter side declared, so
 * whatever drives the page calls these methods directly.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCertification;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationReword;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasureInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorOrationRecords;

/**
 * 成长档案页：档案数据、开宝箱与奖状的回调
 */
public interface OratorGrowthArchiveContract {

    interface View {

        void onGetGrowthDataSuccess(OratorOrationRecords growthRecord);

        void onGetTreasureDataSuccess(OrationTreasureInfo treasureInfo);

        void onNetFailure(String errMsg);

        /**
         * Both treasure outcomes hand back the same OrationTreasure that was being opened,
         * alongside either the reward or the error text.
         */
        void openTreasureSuccess(OrationReword reword, OrationTreasure orationTreasure);

        void openTreasureFailure(String errMsg, OrationTreasure orationTreasure);

        /**
         * @param orationTreasure 从宝箱开出时为该宝箱，否则为 null
         */
        void getCertificationSuccess(OrationCertification certification, OrationTreasure orationTreasure);

        /**
         * Takes the same treasure argument as getCertificationSuccess.
         */
        void getCertificationFailure(String errMsg, OrationTreasure orationTreasure);
    }
}
