/*
 * Shows a study-room tip in one of two modes fixed at construction: a welcome mode with a single
 * dismiss button, or a repeat mode with agree and refuse buttons that notify a listener and then
 * close. The constructor stores the mode and portrait URL and then calls init, which wires the
 * inflated view. init reads the view field that initDialogLayout fills, so the layout must already
 * exist when the constructor reaches that last step. A teacher portrait is loaded only when a URL
 * is given.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

public class StudyRoomTipsDialog extends BaseAlertDialog {
    private boolean mIsWelcome;
    private String mPortraitUrl;
    private OnClickStartTakeSeatListener mClickStartTakeSeatListener;

    public StudyRoomTipsDialog(Context context, Application application, boolean shouldUseOldTheme,
                               boolean isWelcome, String portraitUrl) {
        super(context, application, shouldUseOldTheme);
        this.mIsWelcome = isWelcome;
        this.mPortraitUrl = portraitUrl;
        init();
    }

    /**
     * Has no initializer, so Java does not reset it to null after the superclass constructor runs,
     * and a value written during that constructor is kept.
     */
    private View view;

    @Override
    protected View initDialogLayout(int gravity) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_study_room_tips, null);
        return view;
    }

    private void init() {
        TextView tvStudyRoomContent = view.findViewById(R.id.tv_study_room_content);
        // isWelcome true picks the welcome text and later shows btn_study_room_know; false picks
        // the again text and shows rl_study_room_again instead.
        int contentId = mIsWelcome ? R.string.video_study_room_welcome_tips : R.string.video_study_room_again_tips;
        tvStudyRoomContent.setText(contentId);
        view.findViewById(R.id.btn_study_room_know).setOnClickListener(v -> cancelDialog());
        // Both choice handlers call the listener without a null check, so
        // setOnClickStartTakeSeatListener must run before either button can be tapped.
        view.findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            mClickStartTakeSeatListener.onWait();
            cancelDialog();
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            mClickStartTakeSeatListener.onStart();
            cancelDialog();
        });
        view.findViewById(R.id.btn_study_room_know).setVisibility(mIsWelcome ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_study_room_again).setVisibility(mIsWelcome ? View.GONE : View.VISIBLE);
        // For a null or empty URL the portrait keeps what the layout gives it; otherwise the
        // default head image shows while loading and on error.
        if (!TextUtils.isEmpty(mPortraitUrl)) {
            CircleImageView iv_study_room_teacher_portrait = view.findViewById(R.id.iv_study_room_teacher_portrait);
            ImageLoader.with(ContextManager.getApplication())
                    .load(mPortraitUrl)
                    .placeHolder(R.drawable.live_roleplay_default_head_img)
                    .error(R.drawable.live_roleplay_default_head_img)
                    .into(iv_study_room_teacher_portrait);
        }
    }

    /**
     * 设置监听
     */
    public void setOnClickStartTakeSeatListener(OnClickStartTakeSeatListener listener) {
        mClickStartTakeSeatListener = listener;
    }

    public interface OnClickStartTakeSeatListener {
        /*点击开启上台*/
        void onStart();

        /*点击稍等后，进入待机租*/
        void onWait();
    }
}
