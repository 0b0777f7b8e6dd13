/*
 * Shows a video course's chapters as a vertical list where each row reports its chapter's state,
 * and keeps the course entity's current chapter, section and row index in step with the section
 * marked as playing. initView inflates the layout and configures the RecyclerView. initData, run
 * from the constructor, either builds a ChapterAdapter over the entity's chapter list or hands the
 * existing adapter the new list and redraws. The adapter reads and writes the pager's mEntity
 * directly, and marking a section can scroll the list and post a section event on the default
 * EventBus.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoListEvent;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程视频列表
 *
 */
@SuppressLint("NewApi")
public class VideoQualityCourseListPager extends BasePager<VideoCourseEntity.ShowVideoCourseList> {
    /**
     * Created by the first initData call that has chapters and reused afterwards, so later calls
     * only swap the list it reads.
     */
    private ChapterAdapter mChapterAdapter;
    private RecyclerView mRvChapterList;


    public VideoQualityCourseListPager(Context context, VideoCourseEntity.ShowVideoCourseList entity, boolean needInitView) {
        super(context, entity, needInitView);
        // initData uses mRvChapterList, which only initView assigns, so the view must already be
        // set up when this call runs.
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View initView() {
        // Inflated without a parent, so nothing is attached here; whoever takes the returned view
        // places it.
        mView = View.inflate(mContext, R.layout.page_quality_course_recordvideo_list, null);
        mRvChapterList = mView.findViewById(R.id.rv_course_recordvideo_list);
        // 8dp is converted to pixels once here; SpacesItemDecoration decides which sides of each
        // row get that gap.
        mRvChapterList.addItemDecoration(new SpacesItemDecoration(XesDensityUtils.dp2px(8)));
        mRvChapterList.setLayoutManager(new LinearLayoutManager(mContext));
        return mView;
    }


    @Override
    public void initData() {
        // A null entity or an empty chapter list returns early, so an adapter that already exists
        // keeps showing its previous chapters.
        if (mEntity == null || (mEntity.lstVideoChapter.size() == 0)) {
            return;
        }
        if (null == mChapterAdapter) {
            mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
            mRvChapterList.setAdapter(mChapterAdapter);
        } else {
            // Later calls reuse the adapter and call notifyDataSetChanged, which rebinds every
            // visible row because no per-item change is known.
            mChapterAdapter.setLstVideoChapter(mEntity.lstVideoChapter);
            mChapterAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Static, so it holds no pager reference; it caches the three labels of one chapter row so
     * bind does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChapterTitle;
        public TextView tvValidatePlayingStatus;
        public TextView tvChapterStatus;

        private static View createView(LayoutInflater inflater
                , ViewGroup parent, @LayoutRes int layout) {
            // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
            // layout params for the inflated root.
            return inflater.inflate(layout, parent, false);
        }


        public ViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The row view must exist before the superclass constructor runs, so it is inflated
            // inside the super call.
            super(createView(inflater, parent, R.layout.item_quality_course_video_chapter));
            tvChapterTitle = itemView.findViewById(R.id.tv_quality_course_video_chapter_title);
            tvValidatePlayingStatus = itemView.findViewById(R.id.tv_quality_course_video_chapter_validate);
            tvChapterStatus = itemView.findViewById(R.id.tv_quality_course_video_chapter_status);
        }
    }

    /**
     * Not static, so bind and collectCurrentSection can reach the pager's mEntity, mChapterAdapter
     * and scroolToSection.
     */
    private class ChapterAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context context;
        List<VideoChapterEntity> lstVideoChapter;

        public ChapterAdapter(Context context, List<VideoChapterEntity> lstVideoChapter) {
            this.context = context;
            this.lstVideoChapter = lstVideoChapter;
        }
        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged afterwards, as
         * initData does.
         */
        public void setLstVideoChapter(List<VideoChapterEntity> lstVideoChapter){
            this.lstVideoChapter=lstVideoChapter;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The adapter position indexes lstVideoChapter directly, so positions match the list
            // order and getItemCount bounds them.
            bind(holder, lstVideoChapter.get(position), position);
        }

        @Override
        public int getItemCount() {
            return lstVideoChapter.size();
        }

        @SuppressLint("SetTextI18n")
        private void bind(ViewHolder holder, VideoChapterEntity chapterEntity, final int position) {
            // The row's position is kept as the item view's tag.
            holder.itemView.setTag(position);
            holder.tvChapterTitle.setText(chapterEntity.getShowName());
            // Rows are recycled, so the status label is made visible first in case an earlier bind
            // hid it.
            holder.tvChapterStatus.setVisibility(View.VISIBLE);
            //没有小节显示未发布，有小节显示未兑换
            if (chapterEntity.getLstVideoSection().isEmpty()) {
                // Grey background and text mark a chapter without sections; the validity label is
                // hidden so a recycled row drops any earlier text.
                holder.itemView.setBackgroundResource(R.drawable.shape_quality_video_chapter_no_send_bg);
                holder.tvChapterTitle.setTextColor(UIUtil.getColor(R.color.COLOR_999999));

                holder.tvChapterStatus.setText("未发布");
                holder.tvChapterStatus.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
                holder.tvValidatePlayingStatus.setVisibility(View.GONE);
            } else if (!chapterEntity.getLstVideoSection().isEmpty()) {
                // A chapter with sections gets the exchange background and a grey status, again
                // with the validity label hidden.
                holder.tvValidatePlayingStatus.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.shape_quality_video_chapter_change_bg);
                holder.tvChapterTitle.setTextColor(UIUtil.getColor(R.color.COLOR_999999));

                holder.tvChapterStatus.setText("未兑换");
                holder.tvChapterStatus.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
            } else {
                holder.tvValidatePlayingStatus.setVisibility(View.VISIBLE);
                final VideoSectionEntity videoSectionEntity = chapterEntity.getLstVideoSection().get(0);
                holder.tvChapterTitle.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
                holder.tvChapterTitle.setTag(videoSectionEntity);
                holder.tvChapterStatus.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        collectCurrentSection(holder, videoSectionEntity, true);
                            mChapterAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                if (videoSectionEntity.getvChapterID().equals(mEntity.vCourseEntity.getCurrentPlayerChapterID()) &&
                        videoSectionEntity.getvSectionID().equals(mEntity.vCourseEntity.getCurrentPlayerSectionID())) {
                    collectCurrentSection(holder, videoSectionEntity, false);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_quality_video_chapter_change_bg);
                    holder.tvValidatePlayingStatus.setText("有效期至:2019.3.12");
                    holder.tvValidatePlayingStatus.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
                }
            }
        }

        /**
         * Paints the row as playing and writes the section's chapter ID, section ID and row
         * position into the shared course entity, which later binds and scroolToSection read. A
         * null holder returns before anything changes. With isFromScroll true it also scrolls to
         * the stored row and posts an OnSectionVideoEvent carrying the section; with false only
         * the row's look and the stored values change.
         */
        public void collectCurrentSection(ViewHolder holder, VideoSectionEntity videoSectionEntity, boolean  isFromScroll) {
            if (holder == null) {
                return;
            }
            holder.itemView.setBackgroundResource(R.drawable.shape_quality_video_chapter_playing_bg);
            holder.tvValidatePlayingStatus.setText("正在播放...");
            holder.tvValidatePlayingStatus.setTextColor(UIUtil.getColor(R.color.COLOR_F13232));

            mEntity.vCourseEntity.setCurrentPlayerChapterID(videoSectionEntity.getvChapterID());
            mEntity.vCourseEntity.setCurrentPlayerSectionID(videoSectionEntity.getvSectionID());
            // This stored index is what scroolToSection scrolls to: a section whose
            // getCurrentRowPosition is 3 makes the list jump to adapter position 3.
            mEntity.vCourseEntity.setFirstSectionIndex(videoSectionEntity.getCurrentRowPosition());


            if (isFromScroll){
                // The scroll runs after the entity is updated because scroolToSection reads the
                // index just stored.
                scroolToSection();
                EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(videoSectionEntity));
            }
        }

    }

    /**
     * Reads the index last stored by collectCurrentSection and jumps the list there without
     * animation; needs both mEntity and mRvChapterList set.
     */
    public void scroolToSection(){
        int sectionIndex=mEntity.vCourseEntity.getFirstSectionIndex();
        mRvChapterList.scrollToPosition(sectionIndex);
    }



    /**
     * Spaces rows so the gap between neighbours equals the gap at the edges instead of doubling.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Only the first row gets a top gap; with a bottom gap on every row and space of 8dp,
            // that gives 8 above row 0, 8 between rows 0 and 1, and 8 below the last row.
            if(parent.getChildPosition(view)==0){
                outRect.top=space;
            }
        }
    }








}
