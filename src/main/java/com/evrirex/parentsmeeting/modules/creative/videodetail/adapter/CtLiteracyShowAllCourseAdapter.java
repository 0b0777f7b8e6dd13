/*
 * Renders the full chapter list of a course in a RecyclerView and highlights the row that is
 * playing. The constructor subscribes to the activity-scoped CtVideoClassDetailViewModel, so
 * playingIndex and isAlreadyLogin follow its playIndex and login-tip LiveData, and each real
 * change redraws every row. setData drops a leading graduate entry before the base adapter stores
 * the list. The full bind fills a row from its entry, while the payload bind only recolours the
 * title. Rows whose entry is not shown are collapsed to zero size rather than removed, so adapter
 * positions keep matching the list indices that playingIndex refers to.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.ViewUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtHFRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.LoginTip;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class CtLiteracyShowAllCourseAdapter extends CtHFRecyclerViewAdapter<CtLiteracyChapterDetailEntity, CtLiteracyShowAllCourseAdapter.ViewHolder> {
    /**
     * Adapter position of the highlighted chapter; -1 means no row is highlighted, because no
     * position can match it.
     */
    private int playingIndex = -1;
    /**
     * Login state that gates the play indicator; it starts true and is changed by the login-tip
     * observer or by setAlreadyLogin.
     */
    private boolean isAlreadyLogin = true;
    public Context mContext;

    public CtLiteracyShowAllCourseAdapter(@NonNull Context context) {
        super(context);
        mContext = context;
        // The context is cast to FragmentActivity both to get the shared view model and to act as
        // lifecycle owner, so any other Context throws ClassCastException; the observers live as
        // long as that activity's lifecycle.
        CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
        instance.playIndex.observe((FragmentActivity) mContext, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // Negative indices and repeats are ignored, so a value equal to the current
                // playingIndex, such as one already set by setPlayingIndex, causes no redraw.
                if (integer >= 0 && playingIndex != integer) {
                    playingIndex = integer;
                    notifyDataSetChanged();
                }
            }
        });
        instance.loginTipMutableLiveData.observe((FragmentActivity) mContext, new Observer<LoginTip>() {
            @Override
            public void onChanged(@Nullable LoginTip loginTip) {
                if (loginTip == null) {
                    return;
                }
                // Only a flip of the login state counts; when it flips, the tip's index becomes
                // playingIndex without the non-negative check used for playIndex, and all rows
                // redraw so the play indicator follows.
                if (isAlreadyLogin != loginTip.isAlreadyLogin) {
                    isAlreadyLogin = loginTip.isAlreadyLogin;
                    playingIndex = loginTip.index;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setData(List<CtLiteracyChapterDetailEntity> data) {
        // Works on a copy, so dropping the graduate entry leaves the caller's list unchanged.
        // Example: [graduate, A, B] is stored as [A, B]; only index 0 is checked, so a graduate
        // entry further down stays.
        List<CtLiteracyChapterDetailEntity> ctLiteracyChapterDetailEntities = new ArrayList<>(data);
        if (ctLiteracyChapterDetailEntities.size() > 0 && ctLiteracyChapterDetailEntities.get(0).isGraduateStatus()) {
            ctLiteracyChapterDetailEntities.remove(0);
        }
        super.setData(ctLiteracyChapterDetailEntities);
    }

    @Override
    public int getDataItemType(int position) {
        // Every data row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ct_video_item_show_all_course, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(@NonNull ViewHolder holder, int position) {
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = mList.get(position);
        if (ctLiteracyChapterDetailEntity == null) {
            return;
        }
        setData(holder, position, ctLiteracyChapterDetailEntity);
    }


    @Override
    public void onBindDataItemViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindDataItemViewHolder(holder, position, payloads);
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = mList.get(position);
        if (ctLiteracyChapterDetailEntity == null) {
            return;
        }
        // Payload binds only repaint the title, 0xFFFF5E50 for the playing row and 0xFF212831
        // otherwise; image, labels and visibility keep whatever the last full bind set.
        if (position == playingIndex) {
            holder.courseName.setTextColor(0XFFFF5E50);
        } else {
            holder.courseName.setTextColor(0XFF212831);
        }
    }

    private void setData(@NonNull ViewHolder holder, int position, CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity) {
        String thumbnailPath = ctLiteracyChapterDetailEntity.getThumbnailPath();
        // Null and empty paths both become an empty string before loading.
        if (TextUtils.isEmpty(thumbnailPath)) {
            thumbnailPath = "";
        }
        ImageLoader.with(holder.itemView.getContext())
                .load(thumbnailPath)
                .placeHolder(R.drawable.ct_videodetail_common_place_holder_icon)
                .rectRoundCorner(4)
                .error(R.drawable.ct_videodetail_common_place_holder_icon)
                .into(holder.courseUrlIv);
        holder.courseName.setText(ctLiteracyChapterDetailEntity.getName());
        if (!TextUtils.isEmpty(ctLiteracyChapterDetailEntity.getLiveNum())) {
            holder.coursePeople.setText(ctLiteracyChapterDetailEntity.getLiveNum());
            holder.coursePeople.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout when there is no
            // count.
            holder.coursePeople.setVisibility(View.INVISIBLE);
        }
        holder.courseDurationTv.setText(ctLiteracyChapterDetailEntity.getPlayTime());
        int duration = ctLiteracyChapterDetailEntity.getDuration();
        if (duration > 0) {
            // The duration is multiplied by 1000 before formatting, e.g. 95 becomes 95000; a zero
            // or negative duration hides the label and clears its text so a recycled row shows no
            // stale time.
            holder.tvAllCourseViewVideoTime.setText(XesTimerUtils.generateTime(duration * 1000));
            ViewUtils.visibility(holder.tvAllCourseViewVideoTime, View.VISIBLE);
        } else {
            ViewUtils.visibility(holder.tvAllCourseViewVideoTime, View.GONE);
            holder.tvAllCourseViewVideoTime.setText("");
        }
        // The mask shows only when the entry has a play time, the same text set on
        // courseDurationTv above.
        if (TextUtils.isEmpty(ctLiteracyChapterDetailEntity.getPlayTime())) {
            holder.maskRl.setVisibility(View.GONE);
        } else {
            holder.maskRl.setVisibility(View.VISIBLE);
        }
        // Graduate rows stop here. The title keeps the default colour even at playingIndex, the
        // play, lock and buy views are hidden, and the row size follows the entry's show flag.
        if (ctLiteracyChapterDetailEntity.isGraduateStatus()) {
            holder.courseStatusTv.setVisibility(View.GONE);
            holder.courseName.setTextColor(0XFF212831);
            holder.courseDurationTv.setVisibility(View.GONE);
            holder.vpl_course_presentation_play.setVisibility(View.GONE);
            holder.tvBuy.setVisibility(View.GONE);
            holder.iv_course_presentation_lock.setVisibility(View.GONE);
            holder.setVisibility(ctLiteracyChapterDetailEntity.getShow());
            return;
        } else {
            // Non-graduate rows must show the play-time label again, because a recycled holder may
            // have been hidden by the graduate branch.
            holder.courseDurationTv.setVisibility(View.VISIBLE);
        }

        // chapter status 1 means the course has not started yet
        int show = 1;
        int chapterStatus = ctLiteracyChapterDetailEntity.getChapterStatus();
        // The status label's background must be a GradientDrawable or this cast throws; its colour
        // is set in both branches below so a recycled row never keeps the other state's colour.
        GradientDrawable background = (GradientDrawable) holder.courseStatusTv.getBackground();
        // Any status other than 1 hides the label and uses the normal dark title; status 1 greys
        // the title and shows the not-started label.
        if (show != chapterStatus) {
            holder.courseStatusTv.setVisibility(View.GONE);
            background.setColor(0XFF000000);
            holder.courseName.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
        } else {
            holder.courseName.setTextColor(mContext.getResources().getColor(R.color.COLOR_9EA1AC));
            holder.courseStatusTv.setVisibility(View.VISIBLE);
            holder.courseStatusTv.setText(mContext.getResources().getString(R.string.ct_literacy_course_not_started));
            background.setColor(mContext.getResources().getColor(R.color.COLOR_9DB2CE));
        }
        // Checked after the status colours so the playing row's red title, 0xFFEB002A, wins even
        // for a not-started chapter.
        if (position == this.playingIndex) {
            holder.courseName.setTextColor(0XFFEB002A);
            if (ctLiteracyChapterDetailEntity.isCanPlay()) {
                // The play indicator needs all three at once: this is the playing row, the chapter
                // can be played, and the user is logged in; every other case hides it.
                if (this.isAlreadyLogin) {
                    holder.vpl_course_presentation_play.setVisibility(View.VISIBLE);
                } else {
                    holder.vpl_course_presentation_play.setVisibility(View.GONE);
                }
            } else {
                holder.vpl_course_presentation_play.setVisibility(View.GONE);
            }
        } else {
            holder.vpl_course_presentation_play.setVisibility(View.GONE);
        }
        // Playable chapters hide both the buy label and the lock, others show both, whether or not
        // they are playing.
        if (ctLiteracyChapterDetailEntity.isCanPlay()) {
            holder.tvBuy.setVisibility(View.GONE);
            holder.iv_course_presentation_lock.setVisibility(View.GONE);
        } else {
            holder.tvBuy.setVisibility(View.VISIBLE);
            holder.iv_course_presentation_lock.setVisibility(View.VISIBLE);
        }
        // Applied last, so a hidden entry collapses regardless of what the branches above set.
        holder.setVisibility(ctLiteracyChapterDetailEntity.getShow());
    }

    public void setAlreadyLogin(boolean alreadyLogin) {
        // Only stores the flag; nothing is redrawn here, and rows pick it up on their next bind.
        isAlreadyLogin = alreadyLogin;
    }

    public void setPlayingIndex(int playingIndex) {
        // The field is set before the LiveData, so this adapter's own observer sees an equal value
        // and skips its redraw, while other playIndex observers still get it; setValue must run on
        // the main thread.
        this.playingIndex = playingIndex;
        CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext).playIndex.setValue(playingIndex);

    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Looks each child view up once by id so binds never search the row's tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView courseUrlIv;
        private TextView courseStatusTv;
        private TextView courseDurationTv;
        private TextView tvAllCourseViewVideoTime;
        private TextView courseName;
        private TextView coursePeople;
        private View vpl_course_presentation_play;
        private View iv_course_presentation_lock;
        private TextView tvBuy;
        private RelativeLayout maskRl;


        public ViewHolder(View itemView) {
            super(itemView);
            maskRl = itemView.findViewById(R.id.tv_detail_pre_mask);
            courseUrlIv = itemView.findViewById(R.id.item_course_url_iv);
            courseStatusTv = itemView.findViewById(R.id.item_course_status_tv);
            courseDurationTv = itemView.findViewById(R.id.item_course_duration_tv);
            tvAllCourseViewVideoTime = itemView
                    .findViewById(R.id.tvAllCourseViewVideoTime);
            courseName = itemView.findViewById(R.id.item_course_name);
            coursePeople = itemView.findViewById(R.id.item_course_people);
            vpl_course_presentation_play = itemView.findViewById(R.id.vpl_course_presentation_play);
            iv_course_presentation_lock = itemView.findViewById(R.id.iv_course_presentation_lock);
            tvBuy = itemView.findViewById(R.id.tv_iv_all_course_presentation_cover_right_bury);
        }

        public void setVisibility(boolean isVisibility) {
            // The cast relies on the row having been inflated with the RecyclerView as parent, as
            // onCreateDataItemViewHolder does.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            if (isVisibility) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                this.itemView.setVisibility(View.VISIBLE);
            } else {
                this.itemView.setVisibility(View.GONE);
                // Zero width and height make a hidden row take no space while it keeps its
                // position; showing restores wrap-content height and full width.
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            this.itemView.setLayoutParams(layoutParams);
        }
    }
}
