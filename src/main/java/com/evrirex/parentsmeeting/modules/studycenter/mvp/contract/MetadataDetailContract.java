/*
 * Two callback interfaces with identical signatures, one for the view and one for the data side. A
 * MetadataDetailInfo or a failure message can therefore be forwarded from one to the other
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;

public interface MetadataDetailContract {

    interface ViewCallBack {
        void onMetadataDetailSuccess(MetadataDetailInfo response);

        void onMetadataDetailFailure(String message);
    }

    interface DataCallBack {
        void onMetadataDetailSuccess(MetadataDetailInfo response);

        void onMetadataDetailFailure(String message);
    }
}
