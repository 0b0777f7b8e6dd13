/*
 * Builds a dialog that shows a teacher's overall comment on a homework: the teacher's name and
 * avatar, a score message, the comment text, and a tappable voice clip marked with an unread red
 * dot. initData reads homeworkEntity, so setData must supply it before initData runs. Tapping the
 * voice area hides the dot, stores the heard state under the homework ID through
 * PaperTestObjectiveBll, and passes the audio URL to PaperTestObjectVoiceBll. Closing the dialog
 * dismisses it and releases the shared QuestionAudioBusiness playback. playStatusEvent and
 * playProgressEvent are public hooks that update the speaker icon and the duration label from
 * playback events.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.dialog.DialogBuilder;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectVoiceBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.widget.CircleImageView;

public class MutiTeacherSpeakDialogBuilder extends DialogBuilder implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvTeacherName;
    private CircleImageView teacherHead;
    private RelativeLayout rlTeacherVocie;
    private TextView tvDuration;
    private View vRedPoint;
    private TextView tvVoiceContent;
    private ImageView ivVoice;
    private TextView tvScore;
    private HomeWorkPaperTestEntity homeworkEntity;
    private PaperTestObjectVoiceBll mVoiceBll;

    @Override
    public void buildContentView() {
        dialog.setMyContentView(R.layout.dialog_teacher_speak_muti_homework);
    }

    @Override
    public void initView() {
        ivClose = dialog.findViewById(R.id.iv_close_teacher_speak_muti_homework);
        tvTeacherName = dialog.findViewById(R.id.tv_teacher_name_muti_homework);
        teacherHead = dialog.findViewById(R.id.iv_teacher_head_muti_homework);
        rlTeacherVocie = dialog.findViewById(R.id.rl_teacher_voice_muti_homework);
        tvDuration = dialog.findViewById(R.id.tv_voice_duration_muti_homework);
        vRedPoint = dialog.findViewById(R.id.v_redpoint_muti_homework);
        tvVoiceContent = dialog.findViewById(R.id.tv_speak_content_muti_homework);
        ivVoice = dialog.findViewById(R.id.iv_teacher_speak_muti_homework);
        tvScore = dialog.findViewById(R.id.tv_score_muti_homework);
    }

    @Override
    public void initData() {
        // Builds a fresh voice helper each time initData runs, so playback state does not carry
        // over from an earlier build.
        mVoiceBll = new PaperTestObjectVoiceBll(context, 0);
        // Produces the teacher's name followed by the fixed "总评" suffix.
        tvTeacherName.setText(String.format("%s老师总评", homeworkEntity.getTeacherName()));
        // The placeholder and the error image are the same default head, so a missing or broken
        // URL looks the same as a slow one.
        ImageLoader.with(context)
                .load(homeworkEntity.getTeacherImgUrl())
                .placeHolder(R.drawable.ic_default_head_square)
                .error(R.drawable.ic_default_head_square)
                .into(teacherHead);
        tvScore.setText(homeworkEntity.score_msg);
        tvVoiceContent.setText(homeworkEntity.getCorrectComment());
        // The stored flag becomes true once the clip has been tapped, so a heard clip hides the
        // dot with INVISIBLE, keeping its layout space, and an unheard one shows it.
        vRedPoint.setVisibility(PaperTestObjectiveBll.getInstance(context).getIsShowRedPoint(homeworkEntity.getHomeworkID()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void initListener() {
        ivClose.setOnClickListener(this);
        rlTeacherVocie.setOnClickListener(this);
    }

    public MutiTeacherSpeakDialogBuilder setData(HomeWorkPaperTestEntity homeworkEntity) {
        this.homeworkEntity = homeworkEntity;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_teacher_speak_muti_homework) {
            dialog.dismiss();
            // Releases playback after dismissing so the clip does not keep playing once the dialog
            // is gone.
            QuestionAudioBusiness.getInstance(ContextManager.getContext()).releasePlayVoice();
        } else if (id == R.id.rl_teacher_voice_muti_homework) {//老师总评语音
            // Hides the dot at once for this dialog, and the save on the next line keeps it hidden
            // the next time the dialog is built for the same homework ID.
            vRedPoint.setVisibility(View.INVISIBLE);
            PaperTestObjectiveBll.getInstance(context).saveIsShowRedPoint(homeworkEntity.getHomeworkID(), true);
            playTotalVoice();
        }
        // Runs after both branches, so every click is reported to analytics, including clicks on
        // views that match neither ID.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 播放老师点评语音
     */
    private void playTotalVoice() {
        PaperTestObjectiveBll.getInstance(context).saveIsShowRedPoint(homeworkEntity.getHomeworkID(), true);
        // Each tap passes the same URL and start position to playOrPause, so repeated taps all go
        // through this one call.
        mVoiceBll.playOrPause(homeworkEntity.getAudioUrl(), 0);
    }


    public void playStatusEvent(QuestionEvent.OnVoicePlayStatusEvent event) {
        // While playing, the icon gets the animation-list background and starts it. The cast only
        // holds because that resource is an AnimationDrawable.
        if (event.isPlaying) {
            if (ivVoice != null) {
                ivVoice.setBackgroundResource(R.drawable.animlst_homework_papertest_voice_left_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivVoice.getBackground();
                animationDrawable.start();
            }
        } else {
            if (ivVoice != null) {
                // Replacing the background with the static image also drops the running animation.
                ivVoice.setBackgroundResource(R.drawable.bg_myanswer_voice_image);
            }
        }
    }

    public void playProgressEvent(QuestionEvent.OnVoicePlayingCurrentProgressEvent event) {
        // Converts milliseconds to whole seconds by truncation, so 65400 shows as 65''.
        long l = event.getDuration() / 1000;
        tvDuration.setText(String.format("%s''", l));
    }
}
