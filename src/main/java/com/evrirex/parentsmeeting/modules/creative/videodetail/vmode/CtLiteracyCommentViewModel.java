/*
 * Holds where the comment bar sits relative to the video for one activity, and restyles the bar to
 * match. The position lives in commentPosStatus as one of three constants. The static helpers
 * fetch the activity-scoped instance through ViewModelProviders, read that value, and swap
 * drawables, text colour or the like-button style on the passed data binding. The helpers only
 * read the status, so it must be set before they are called or the change will not show.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;

public class CtLiteracyCommentViewModel extends AndroidViewModel {
    /**
     * Null until first set. While it is null, the static helpers leave icons, colours and like
     * style untouched, and both boolean queries below return false.
     */
    public MutableLiveData<Integer> commentPosStatus = new MutableLiveData<>();
    public MutableLiveData<Integer> commentHeight = new MutableLiveData<>();
    public static final int STATUS_COMMENT_COUNT_BOTTOM = 1;
    /**
     * CENTER_VIDEO and IN_VIDEO both get the white styling in changeCommentStatus. Only IN_VIDEO
     * counts as full screen in isVideoFullScreen.
     */
    public static final int STATUS_COMMENT_COUNT_CENTER_VIDEO = 2;
    public static final int STATUS_COMMENT_COUNT_IN_VIDEO = 3;
    private boolean isVerticalVideo;
    public int debugCommentHeight;
    public int deBugParentHeight;

    public CtLiteracyCommentViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isVerticalVideo() {
        return isVerticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }


    @SuppressLint("ResourceAsColor")
    public static void changeCommentStatus(CtVideoActivityDetailBinding binding, FragmentActivity fragmentActivity) {
        changeCommentStatus(binding, fragmentActivity, null);
    }

    @SuppressLint("ResourceAsColor")
    public static void changeCommentStatus(CtVideoActivityDetailBinding binding, FragmentActivity fragmentActivity, String show_text) {
        // ViewModelProviders.of(activity) returns the instance scoped to that activity. The status
        // read here is therefore the one shared with other code using the same activity, not a new
        // object.
        CtLiteracyCommentViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(CtLiteracyCommentViewModel.class);
        // A null show_text leaves both labels' text unchanged. A non-null one updates the normal
        // and full-screen labels together, even when the status is unset.
        if (show_text != null) {
            binding.includeCtVideoCourseDetailComment.tvCreateWriteComment.setText(show_text);
            binding.includeCtVideoCourseDetailComment.tvCreateWriteCommentVideoFullScreen.setText(show_text);
        }
        if (viewModel.commentPosStatus != null && viewModel.commentPosStatus.getValue() != null) {
            // Example: status 3 or 2 takes the white icons and COLOR_FFFFFF text. Status 1, or any
            // other non-null number, falls to the else branch with the default icons and
            // COLOR_5B6169.
            if (viewModel.commentPosStatus.getValue() == STATUS_COMMENT_COUNT_IN_VIDEO
                    || viewModel.commentPosStatus.getValue() == STATUS_COMMENT_COUNT_CENTER_VIDEO) {
                int create_iv_write_comment_enable_white = R.drawable.create_iv_write_comment_enable_white;
                int creative_voice_image_white = R.drawable.creative_voice_image_white;
                binding.includeCtVideoCourseDetailComment.ivCreateWriteComment.setImageDrawable(fragmentActivity.getDrawable(create_iv_write_comment_enable_white));
                binding.includeCtVideoCourseDetailComment.ivVoiceImage.setImageDrawable(fragmentActivity.getDrawable(creative_voice_image_white));
                // Only tvCreateWriteComment gets a colour; the full-screen label is not recoloured
                // here. Context.getColor(int) requires API level 23.
                binding.includeCtVideoCourseDetailComment.tvCreateWriteComment.setTextColor(fragmentActivity.getColor(R.color.COLOR_FFFFFF));
            } else {
                int create_iv_write_comment_enable = R.drawable.create_iv_write_comment_enable;
                int icon_creative_voice_image = R.drawable.icon_creative_voice_image;
                binding.includeCtVideoCourseDetailComment.ivCreateWriteComment.setImageDrawable(fragmentActivity.getDrawable(create_iv_write_comment_enable));
                binding.includeCtVideoCourseDetailComment.ivVoiceImage.setImageDrawable(fragmentActivity.getDrawable(icon_creative_voice_image));
                binding.includeCtVideoCourseDetailComment.tvCreateWriteComment.setTextColor(fragmentActivity.getColor(R.color.COLOR_5B6169));
            }
        }
    }


    /**
     * Works like changeCommentStatus but sets the like control's look instead. rlCreateCollect
     * switches to its full-screen style for statuses 2 and 3 and to its normal style otherwise.
     */
    public static void changeCommentLikeStatus(CtVideoActivityDetailBinding binding, FragmentActivity fragmentActivity) {
        CtLiteracyCommentViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(CtLiteracyCommentViewModel.class);
        if (viewModel.commentPosStatus != null && viewModel.commentPosStatus.getValue() != null) {
            if (viewModel.commentPosStatus.getValue() == STATUS_COMMENT_COUNT_IN_VIDEO
                    || viewModel.commentPosStatus.getValue() == STATUS_COMMENT_COUNT_CENTER_VIDEO) {
                binding.includeCtVideoCourseDetailComment.rlCreateCollect.showVideoFullScreenLike();
            } else {
                binding.includeCtVideoCourseDetailComment.rlCreateCollect.showVideoNotFullScreenLike();
            }
        }
    }

    /**
     * The null check guards the unboxing in the comparison, which would throw NullPointerException
     * on a null Integer.
     */
    public boolean isVideoFullScreen() {
        return commentPosStatus.getValue() != null && commentPosStatus.getValue() == STATUS_COMMENT_COUNT_IN_VIDEO;
    }

    public boolean isVideoCountCenterScreen() {
        return commentPosStatus.getValue() != null && commentPosStatus.getValue() == STATUS_COMMENT_COUNT_CENTER_VIDEO;
    }
}
