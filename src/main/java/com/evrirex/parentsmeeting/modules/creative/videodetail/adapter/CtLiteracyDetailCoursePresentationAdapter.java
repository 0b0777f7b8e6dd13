/*
 * Fills the chapter list of the video detail page with cover, duration, name, status label, lock
 * and play marker. It keeps the highlighted row in step with CtVideoClassDetailViewModel's
 * playIndex and login tip. Selecting a row writes playIndex, and its observer copies the value
 * back into playingIndex and redraws. When graduateStatus is set, row positions sit one above the
 * view-model index, and each highlight check adds that offset back. Binding the playing row pushes
 * its cover and name to the view model. Shown rows are logged through CtDetailLog.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.util.ViewUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.LoginTip;
import com.evrirex.parentsmeeting.modules.creative.videodetail.viewholder.CtLiteracyDetailCoursePresentationViewHolder;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.List;

/**
 * <p>
 * 目录
 */
public class CtLiteracyDetailCoursePresentationAdapter extends BaseCtLiteracyDetailCourseAdapter<CtLiteracyDetailCoursePresentationViewHolder> {
    private Logger logger = LoggerFactory.getLogger("CtLiteracyDetailCoursePresentationAdapter");
    private CtDetailLog ctDetailLog;
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;


    /**
     * The context must be a FragmentActivity. It is cast for both view-model lookups and as the
     * lifecycle owner of the observers.
     */
    public CtLiteracyDetailCoursePresentationAdapter(Context context) {
        super(context);
        logger.setLogMethod(false);
        ctDetailLog = CtDetailLog.getInstance((FragmentActivity) mContext);
        ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
        ctVideoClassDetailViewModel.playIndex.observe((FragmentActivity) mContext, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }

                // Null and negative indexes are ignored. The adapter redraws only when the index
                // really changes.
                if (integer >= 0) {
                    if (playingIndex != integer) {
                        playingIndex = integer;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        ctVideoClassDetailViewModel.loginTipMutableLiveData.observe((FragmentActivity) mContext, new Observer<LoginTip>() {
            @Override
            public void onChanged(@Nullable LoginTip loginTip) {
                if (loginTip == null) {
                    return;
                }
                // Redraws only when the login state flips. It then also takes the row index
                // carried in the tip, since play markers depend on isAlreadyLogin.
                if (isAlreadyLogin != loginTip.isAlreadyLogin) {
                    isAlreadyLogin = loginTip.isAlreadyLogin;
                    playingIndex = loginTip.index;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void itemBuryShow(int position) {
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = getItemAt(position);
        if (ctLiteracyChapterDetailEntity != null) {
            logger.d("itemBuryShow:position1=" + position + ",itemId=" + ctLiteracyChapterDetailEntity.getItemId());
            // Logs the show event unless the row's item id equals the one CtDetailLog already
            // holds.
            if (!TextUtils.equals(ctDetailLog.getItemId(), ctLiteracyChapterDetailEntity.getItemId())) {
                ctDetailLog.show_12_03_010(ctLiteracyChapterDetailEntity.getItemId());
            }
        } else {
            // A missing item at a shown position is reported with the position and item count
            // instead of being logged.
            XrsCrashReport.d("CtLiteracyDetailCoursePresentationAdapter", "itemBuryShow:position2=" + position + ",count=" + getItemCount());
        }
    }

    @Override
    public void setPlayingIndex(int playingIndex) {
        super.setPlayingIndex(playingIndex);
        int newPostion;
        // Example: with graduateStatus true, setPlayingIndex(3) publishes 2. The observer stores
        // 2, and the bind checks then mark position 2 + 1 = 3.
        if (graduateStatus) {
            newPostion = playingIndex - 1;
        } else {
            newPostion = playingIndex;
        }
        ctVideoClassDetailViewModel.playIndex.setValue(newPostion);
    }

    @Override
    public CtLiteracyDetailCoursePresentationViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ct_video_course_presentation_item, parent, false);
        return new CtLiteracyDetailCoursePresentationViewHolder(itemView);
    }

    @Override
    public void onBindDataItemViewHolder(CtLiteracyDetailCoursePresentationViewHolder holder, int position) {
        setData(holder, position, getItemAt(position));
    }

    @Override
    public void onBindDataItemViewHolder(CtLiteracyDetailCoursePresentationViewHolder holder, int position, List<Object> payloads) {
        // This partial rebind only recolors the description for the playing row. It leaves the
        // rest of the row as the last full bind drew it.
        super.onBindDataItemViewHolder(holder, position, payloads);
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = getItemAt(position);
        if (ctLiteracyChapterDetailEntity == null) {
            return;
        }
        boolean isPlayingItem;
        if (graduateStatus) {
            isPlayingItem = (position == playingIndex + 1);
        } else {
            isPlayingItem = (position == playingIndex);
        }
        if (isPlayingItem) {
            holder.presentationDescription.setTextColor(0xffff5e50);
        } else {
            holder.presentationDescription.setTextColor(0xff212831);
        }
    }


    private void setClassDetailImg(String imgUrl) {
        if (ctVideoClassDetailViewModel == null) {
            ctVideoClassDetailViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(CtVideoClassDetailViewModel.class);
        }
        ctVideoClassDetailViewModel.noBuryCourseBackgroundBgUrl.setValue(imgUrl);
    }

    private void setData(CtLiteracyDetailCoursePresentationViewHolder holder, int position, CtLiteracyChapterDetailEntity entity) {

        // A null thumbnail path is turned into an empty string before it is handed to the image
        // loader. The same place-holder drawable is used for loading and error.
        String url = entity.getThumbnailPath();
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        ImageLoader.with(holder.itemView.getContext()).load(url)
                .placeHolder(R.drawable.ct_videodetail_common_place_holder_icon)
                .rectRoundCorner(4)
                .error(R.drawable.ct_videodetail_common_place_holder_icon)
                .into(holder.presentationCover);


        // The mask shows whenever the entity has any play-time text.
        if (TextUtils.isEmpty(entity.getPlayTime())) {
            holder.presentationMask.setVisibility(View.GONE);
        } else {
            holder.presentationMask.setVisibility(View.VISIBLE);
        }
        int duration = entity.getDuration();
        //如果视频时长大于0则显示，反之隐藏
        if (duration > 0) {
            // Duration is in seconds and is scaled to milliseconds for the formatter, e.g. 90
            // becomes 90000. Zero or negative durations hide the time label and its shadow and
            // clear the text.
            String timeString = XesTimerUtils.generateTime(duration * 1000);
            holder.tvCoursePresentationVideoTime.setText(timeString);
            ViewUtils.visibility(holder.viewVideoTimeShadow, View.VISIBLE);
            ViewUtils.visibility(holder.tvCoursePresentationVideoTime, View.VISIBLE);
        } else {
            ViewUtils.visibility(holder.viewVideoTimeShadow, View.GONE);
            ViewUtils.visibility(holder.tvCoursePresentationVideoTime, View.GONE);
            holder.tvCoursePresentationVideoTime.setText("");
        }
        //毕业课
        if (entity.isGraduateStatus()) {
            holder.presentationPunch.setVisibility(View.GONE);
            holder.presentationDescription.setTextColor(0xff212831);
            holder.presentationDescription.setText(entity.getName());
            holder.iv_course_presentation_lock.setVisibility(View.GONE);
            holder.tvBury.setVisibility(View.GONE);
            holder.vpl_course_presentation_play.setVisibility(View.GONE);
            return;
        }
        //非毕业课
        holder.presentationDescription.setText(entity.getName());
        int chapterStatus = entity.getChapterStatus();
        boolean showMask = false;
        // The label's background must be a GradientDrawable, or this cast throws.
        GradientDrawable drawable = (GradientDrawable) holder.presentationPunch.getBackground();
        // Any status other than 1 hides the label and sets showMask. showMask keeps the label
        // hidden even when this row is the playing one. Status 1 shows the not-started label on
        // its own background color.
        if (1 != chapterStatus) {
            holder.presentationPunch.setVisibility(View.GONE);
            drawable.setColor(Color.BLACK);
            holder.presentationDescription.setTextColor(0xff212831);
            showMask = true;

        } else {
            //未开始
            holder.presentationDescription.setTextColor(0xff9ea1ac);
            holder.presentationPunch.setVisibility(View.VISIBLE);
            holder.presentationPunch.setText(mContext.getResources().getString(R.string.ct_literacy_course_not_started));
            drawable.setColor(mContext.getResources().getColor(R.color.COLOR_9DB2CE));
        }
        boolean isPlayingItem;
        if (graduateStatus) {
            isPlayingItem = (position == playingIndex + 1);
        } else {
            isPlayingItem = (position == playingIndex);
        }
        // The playing row sends its cover URL and name to the view model. Its play marker shows
        // only if the chapter can play and the user is logged in; otherwise the label comes back
        // unless showMask is set.
        if (isPlayingItem) {
            setClassDetailImg(url);
            setCurrentVideoName(entity.getName());
            holder.presentationDescription.setTextColor(0xffeb002a);
            if (entity.isCanPlay() && isAlreadyLogin) {
                holder.presentationPunch.setVisibility(View.GONE);
                holder.vpl_course_presentation_play.setVisibility(View.VISIBLE);
            } else {
                if (!showMask) {
                    holder.presentationPunch.setVisibility(View.VISIBLE);
                }
                holder.vpl_course_presentation_play.setVisibility(View.GONE);
            }


        } else {


            holder.vpl_course_presentation_play.setVisibility(View.GONE);
        }
        // Lock icon and bury text follow only isCanPlay, whatever the playing state.
        if (entity.isCanPlay()) {
            holder.iv_course_presentation_lock.setVisibility(View.GONE);
            holder.tvBury.setVisibility(View.GONE);
        } else {
            holder.iv_course_presentation_lock.setVisibility(View.VISIBLE);
            holder.tvBury.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The view model is looked up again if it is missing. Like the constructor, this needs the
     * context to be a FragmentActivity.
     */
    void setCurrentVideoName(String name) {
        if (ctVideoClassDetailViewModel == null)
            ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
        ctVideoClassDetailViewModel.currentPlayVideoName.setValue(name);
    }

}
