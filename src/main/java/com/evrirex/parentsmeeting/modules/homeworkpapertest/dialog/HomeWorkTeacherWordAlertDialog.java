/*
 * Dialog showing a teacher's comment on a homework paper, with the teacher's name, avatar, a voice
 * clip row and a red dot. initInfo fills the views located in initDialogLayout from a
 * HomeWorkPaperTestEntity and wires the close and voice taps to two listeners set by the caller.
 * The two event methods are plain public methods with no subscription of their own, so a caller
 * has to pass the events in. They only restyle the voice icon and the duration text.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

public class HomeWorkTeacherWordAlertDialog extends BaseAlertDialog {

    private ImageView ivClose;
    private CircleImageView circleImageView;
    private TextView tvTeacherName;
    private TextView tvTeacherCommentTitle;
    private ImageView ivVoice;
    private View vRedPoint;
    private TextView tvDuration;
    private RelativeLayout rlTeacherVocieLayout;
    private OnDialogClickLinster onDialogClick;
    /**
     * Its stopVoice runs when ivClose is tapped, after cancelDialog has already been called.
     */
    private OnStopVoiceLinster OnStopVoice;

    /**
     * 老师评语dialog
     *
     * @param context
     * @param isBack
     */
    public HomeWorkTeacherWordAlertDialog(Context context, boolean isBack) {
        super(context, null, isBack);
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_teacherword_alert, null);
        ivClose = view.findViewById(R.id.iv_dialog_homework_teacherword_close);
        tvTeacherName = view.findViewById(R.id.tv_dialog_homework_teacherword_teacher);
        circleImageView = view.findViewById(R.id.civ_dialog_homework_teacherword_teacher_img);
        rlTeacherVocieLayout = view.findViewById(R.id.rl_dialog_homework_teacherword_teacher_voice);
        tvDuration = view.findViewById(R.id.tv_dialog_homework_teacherword_teacher_voice_duration);
        vRedPoint = view.findViewById(R.id.v_red_point_homework);
        tvTeacherCommentTitle = view.findViewById(R.id.tv_dialog_homework_teacherword_comment);
        ivVoice = view.findViewById(R.id.iv_dialog_homework_teacherword_teacher_voice);
        return view;
    }

    public HomeWorkTeacherWordAlertDialog initInfo(final HomeWorkPaperTestEntity homeWorkPaperTestEntity) {
        // Lets a long comment scroll inside the text view instead of being cut off.
        tvTeacherCommentTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (OnStopVoice != null) {
                    OnStopVoice.stopVoice();
                }
            }
        });
        tvTeacherCommentTitle.setText(homeWorkPaperTestEntity.getCorrectComment());
        tvTeacherName.setText(homeWorkPaperTestEntity.getTeacherName());
        // The mapping is inverted. When getIsShowRedPoint returns true for this homework ID, the
        // dot is hidden; when it returns false, the dot is shown.
        vRedPoint.setVisibility(PaperTestObjectiveBll.getInstance(mContext).getIsShowRedPoint(homeWorkPaperTestEntity.getHomeworkID()) ? View.INVISIBLE : View.VISIBLE);
        // The same square default-head drawable serves as both the loading placeholder and the
        // failure image.
        ImageLoader.with(mContext)
                .load(homeWorkPaperTestEntity.getTeacherImgUrl())
                .placeHolder(R.drawable.ic_default_head_square)
                .error(R.drawable.ic_default_head_square)
                .into(circleImageView);

        rlTeacherVocieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap is ignored and the red dot stays. With one, the
                // listener runs and the dot is hidden in this dialog only; PaperTestObjectiveBll
                // is not told.
                if (onDialogClick != null) {
                    onDialogClick.onclick();
                    vRedPoint.setVisibility(View.INVISIBLE);
                }
            }
        });
        return this;
    }


    public void setOnDialogClick(OnDialogClickLinster onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    /**
     * Delegates to the base class without change.
     */
    @Override
    public void showDialog(boolean isDismissOthers, boolean isAnim) {
        super.showDialog(isDismissOthers, isAnim);
    }

    public interface OnDialogClickLinster {
        void onclick();
    }


    public void setOnStopVoice(OnStopVoiceLinster linster) {
        this.OnStopVoice = linster;
    }

    public interface OnStopVoiceLinster {
        void stopVoice();
    }

    public void onVoicePlayStatusEvent(QuestionEvent.OnVoicePlayStatusEvent event) {

        // Starting the animation requires the new background to be an animation list, because
        // getBackground is cast to AnimationDrawable. The stopped state swaps in a static
        // drawable, which replaces the animated one.
        if (event.isPlaying) {
            if (ivVoice != null) {
                ivVoice.setBackgroundResource(R.drawable.animlst_homework_papertest_voice_left_anim);
                AnimationDrawable drawable = (AnimationDrawable) ivVoice.getBackground();
                drawable.start();
            }

        } else {
            if (ivVoice != null) {
                ivVoice.setBackgroundResource(R.drawable.bg_myanswer_voice_image);
            }
        }
    }

    public void onVoicePlayingCurrentProgressEvent(QuestionEvent.OnVoicePlayingCurrentProgressEvent event) {
        // Integer division truncates toward zero. For example, 12500 ms becomes 12 and is shown as
        // 12''.
        long totalDuration = event.getDuration() / 1000;//毫秒转秒
        tvDuration.setText(String.format("%s''", totalDuration));
    }
}
