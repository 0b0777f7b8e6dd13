/*
 * Defines view callbacks only: success carries a jump URL, and failure carries a message and a
 * numeric code.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

/**
 * 拍照打卡页
 */
public interface ClockStudyContract {

    interface IView {
        void onCommitSuccess(String jumpUrl);

        void onCommitFailed(String msg, int code);
    }
}
