/*
 * Builds a tips dialog in two variants chosen by isWelcome. The welcome variant shows only a
 * dismiss button. The other variant shows refuse and agree buttons inside a separate group. The
 * text, the visible buttons and an optional teacher avatar are set once in init, which the
 * constructor runs after storing its arguments. Clicks on refuse and agree go to the registered
 * listener and then close the dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 挂课页面 欢迎弹窗
 */
public class StudyRoomTipsDialog extends BaseAlertDialog {

    private boolean mIsWelcome;
    private String mPortraitUrl;
    private OnClickStartTakeSeatListener mClickStartTakeSeatListener;
    private View view;

    public StudyRoomTipsDialog(Context context, Application application, boolean isBlueStyle, boolean isWelcome, String portraitUrl) {
        super(context, application, isBlueStyle);
        mIsWelcome = isWelcome;
        mPortraitUrl = portraitUrl;
        // init reads view, so initDialogLayout must already have run from the base constructor by
        // this point. The arguments are stored first because init uses them.
        init();
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_study_room_tips, null);
        return view;
    }

    private void init() {
        TextView tvStudyRoomContent = view.findViewById(R.id.tv_study_room_content);
        //新用户展示新用户引导，老用户展示再次进入的引导语
        tvStudyRoomContent.setText(mIsWelcome ? R.string.video_study_room_welcome_tips: R.string.video_study_room_again_tips);

        //新用户：知道了
        view.findViewById(R.id.btn_study_room_know).setOnClickListener(v -> {
            // Closes without telling the listener, so callers see this button only through a
            // dismiss listener.
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //老用户：暂不开启
        view.findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            // The listener is called before the dialog closes, so it must be set before either
            // button can be clicked.
            mClickStartTakeSeatListener.onWait();
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //老用户：开启
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            mClickStartTakeSeatListener.onStart();
            cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //viewVisible
        view.findViewById(R.id.btn_study_room_know).setVisibility(mIsWelcome ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_study_room_again).setVisibility(mIsWelcome ? View.GONE : View.VISIBLE);

        // With an empty or null url the layout's own image stays. Load errors fall back to the
        // default head image.
        if (!TextUtils.isEmpty(mPortraitUrl)) {
            CircleImageView civTeacherIcon = view.findViewById(R.id.iv_study_room_teacher_portrait);
            ImageLoader.with(ContextManager.getApplication()).load(mPortraitUrl).placeHolder(R.drawable.live_roleplay_default_head_img).error(R.drawable.live_roleplay_default_head_img).into(civTeacherIcon);
        }
    }

    public interface OnClickStartTakeSeatListener {
        void onStart();

        void onWait();
    }

    public void setOnClickStartTakeSeatListener(OnClickStartTakeSeatListener onClickStartTakeSeatListener) {
        mClickStartTakeSeatListener = onClickStartTakeSeatListener;
    }
}
