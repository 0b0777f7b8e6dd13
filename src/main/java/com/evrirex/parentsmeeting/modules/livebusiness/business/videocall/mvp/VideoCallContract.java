/*
 * Groups empty Presenter, View and Model interfaces for the video call's MVP pieces.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.mvp;

/**
 * 视频通话MVP Contract
 */
public class VideoCallContract {

    interface Presenter {
    }

    interface Model {

    }
    interface View {

    }
}
