/*
 * Declares the recording screen's two prop callbacks: the props object on success, or an error
 * string on failure.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;

/**
 * 录制页：取录制道具
 */
public interface OratorVideoRecordContract {
    interface View {
        void onGetPropSuccess(OrationProps info);

        void onGetPropFailure(String error);
    }
}
