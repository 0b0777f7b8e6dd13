/*
 * Adapts the video list callbacks to a single ContainerViewOnstage, turning each event into an
 * item refresh with a numeric change type, for one user id or for all items. Related events share
 * a type: video events use 1, and audio, RTC and speaking events use 2. Events about the local
 * user look up its id through Util. Round start and end toggle the container's round state, and
 * energy and animation events choose their type from their arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewOnstage;

import java.util.List;

public class OnstageView extends VideoListViewBase {
    /**
     * Fetched once in the constructor; the video mode is read from it at each event.
     */
    private final LiveState liveState;

    private ContainerViewOnstage containerOnstage;


    public OnstageView(@NonNull Context context) {
        super(context);
        liveState = LiveStateManager.get().getLiveState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_onstage;
    }

    @Override
    public void initViews() {
        super.initViews();
        containerOnstage = findViewById(R.id.study_room_onstage_view);
    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        // Video changes refresh the item only in video mode 1; in other modes they are dropped.
        if (liveState.getVideoMode() == 1) {
            containerOnstage.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView surfaceView) {
        if (liveState.getVideoMode() == 1) {
            containerOnstage.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onMuteStateChange(boolean muteAudio, boolean muteVideo) {
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onSpeaking(long uid, int volume) {
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onMicStateChange(boolean on) {
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onLinkListChange(List<StudentEntity> data) {
        containerOnstage.notifyDataSetChange(data);
    }

    public void onRoundStart(){
        containerOnstage.onRoundStateChange(true);
    }

    public void onRoundEnd(){
        containerOnstage.onRoundStateChange(false);
    }

    @Override
    public void onEnergyChange(long uid, String roundEnergy, boolean idle) {
        // The local user's energy update while idle uses type 7; any other energy update,
        // including another user's idle one, uses 3.
        int eventType = (Util.isMe(uid) && idle) ?
                7 :
                3;
        containerOnstage.notifyItemChange(uid, eventType);
    }

    @Override
    public void onGetMyMedal(int medalLevel) {
        // The level itself is not passed on; the local user's item refreshes with type 5.
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 5);
    }

    @Override
    public void onUpdateStudyDuration() {
        // Type 6 refreshes every item at once instead of a single user.
        containerOnstage.notifyAllItemChange(6);
    }

    @Override
    public void refreshMySelf() {
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 0);
    }

    @Override
    public void onShowLottie(long uid, int type, boolean enterOrExit) {
        // 将动画类型映射为列表项的刷新类型
        int eventType = 0;
        // Example: type 3 gives 9 on enter and 11 on exit; type 4 gives 10 or 12; type 5 gives 8
        // either way; any other type leaves 0, the same type refreshMySelf sends.
        switch (type) {
            case 5:
                eventType = 8;
                break;

            case 3:
                eventType = enterOrExit ? 9 : 11;
                break;

            case 4:
                eventType = enterOrExit ? 10 : 12;
                break;

            default:
        }

        containerOnstage.notifyItemChange(uid, eventType);
    }
}
