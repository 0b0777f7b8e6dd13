/*
 * Shows a weak-network tip over the live video while the teacher's downlink quality is poor. The
 * constructor takes the teacher's video uid and an RTC token from the driver's data storage, joins
 * the "study_room" RTC room and registers a quality listener. On each quality report for the
 * teacher, the listener posts a main-thread task only when the weak flag flips; that task adds or
 * removes a lazily created WeakNetworkView. onDestroy unregisters the listener from the same room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.weaknetwork;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WeakNetworkSubPlugin extends AbsSubPlugin {

    /**
     * Last weak state seen for the teacher, so the view is touched only on a change and not on
     * every quality report.
     */
    private boolean mWeakNetwork;

    private final String mTeacherId;
    private final IRtcRoom mRtcRoom;
    /**
     * Created lazily inside the main-thread task, so it is only built and used on the UI thread.
     */
    private WeakNetworkView mPager;

    private RtcEventListenerAdapter mRtcEventListener = new RtcEventListenerAdapter() {
        @Override
        public void onNetworkQuality(long uid, int txquality, int rxquality) {
            super.onNetworkQuality(uid, txquality, rxquality);
            // An unparseable teacher id becomes 0 through safeParseLong, so reports for every
            // other uid are ignored.
            long teacherId = Util.safeParseLong(mTeacherId);
            if (uid != teacherId) {
                return;
            }
            // 老师下行质量为 5~6 时视为弱网
            final boolean weakNetwork = rxquality >= 5 && rxquality <= 6;
            // Example: reports of 2, 5, 6, 3 flip the state at 5 (show) and at 3 (hide); the 6
            // causes no new task.
            if (mWeakNetwork != weakNetwork) {
                mWeakNetwork = weakNetwork;
                // The task reads mWeakNetwork when it runs, not when it was posted, so it acts on
                // the newest state.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (mPager == null) {
                        mPager = new WeakNetworkView(getContext());
                    }
                    if (mWeakNetwork) {
                        // Skips the add if the view already has a parent, so it is never attached
                        // twice.
                        if (!mPager.isTipShown()) {
                            liveRoomProvider.addView(mDriver, mPager, "dialog", new LiveViewRegion("live_video"));
                        }
                    } else {
                        if (mPager.isTipShown()) {
                            liveRoomProvider.removeView(mPager);
                        }
                    }
                });
            }
        }
    };

    public WeakNetworkSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // Teacher id and token must be set in the extra info before this plugin is built, since
        // both are read here.
        mTeacherId = mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid();
        final String token = mDataStorage.getExtraInfo().getRtcConfig().getToken();
        mRtcRoom = liveRoomProvider.getRtcBridge().getRoom("study_room", token, null);
        mRtcRoom.setEventListener(mRtcEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that the constructor registered.
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(mRtcEventListener);
        }
    }
}
