/*
 * Shows a course's chapters in a vertical RecyclerView, each chapter holding its video sections in
 * horizontal rows of five, and highlights the section that is playing. initData creates or
 * refreshes ChapterAdapter. For each chapter, onBindViewHolder sets the title through
 * ViewHolder.bind and then fills the section grid with getSectionListByChapter, which reuses
 * existing row and cell views. Every cell is filled by getSectionView; a click, or a match with
 * the course's current chapter and section IDs, goes through collectCurrentSection. That method
 * moves the highlight using the view kept in AppCacheData.mCurrentSection, which is static state
 * shared outside this pager, and writes the IDs and chapter row back to the course entity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoListEvent;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class VideoCourseListPager extends BasePager<VideoCourseEntity.ShowVideoCourseList> {
    private RecyclerView mRvChapterList;
    private ChapterAdapter mChapterAdapter;

    public VideoCourseListPager(Context context, VideoCourseEntity.ShowVideoCourseList entity, boolean
            isHorizontal) {
        super(context, entity, isHorizontal);
        // initData sets the adapter on mRvChapterList, so initView must already have inflated the
        // list when this line runs.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_recordvideo_list, null);
        mRvChapterList = (RecyclerView) mView.findViewById(R.id.rv_course_recordvideo_list);
        mRvChapterList.setLayoutManager(new LinearLayoutManager(mContext));
        return mView;
    }

    @Override
    public void initData() {
        // A null entity or an empty chapter list leaves the list as it was, so an existing adapter
        // keeps showing its previous chapters.
        if (mEntity != null && mEntity.lstVideoChapter.size() != 0) {
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
                mRvChapterList.setAdapter(mChapterAdapter);
            } else {
                // The same adapter is kept; swapping its list and calling notifyDataSetChanged
                // rebinds every chapter row.
                mChapterAdapter.setLstVideoChapter(mEntity.lstVideoChapter);
                mChapterAdapter.notifyDataSetChanged();
            }
        }
    }

    // Lays the chapter's sections out in rows of five, reusing existing row views and hiding leftovers
    private LinearLayout getSectionListByChapter(LinearLayout view, VideoChapterEntity entity, int row) {
        // currentLayout is the row being filled and is the value returned, except for an empty
        // chapter, where the container is returned after all its rows are removed;
        // onBindViewHolder ignores the result.
        LinearLayout currentLayout = null;
        List<VideoSectionEntity> mlstVideoSection = entity.getLstVideoSection();
        int count = mlstVideoSection.size();
        if (count == 0) {
            view.removeAllViews();
            return view;
        }
        // j is the column in the current row (0 to 4), k is the number of rows taken so far and so
        // the index of the next existing row to reuse, and isAdded marks a newly created row that
        // still has to be attached to view.
        int j = 0, k = 0;
        Boolean isAdded = false;
        for (VideoSectionEntity sectionEntity : mlstVideoSection) {
            if (j == 5) {
                j = 0;
            }
            // At the start of each row, a previous row that was newly created is attached first;
            // then row k is reused and made visible if it exists, otherwise a new row is created.
            // For example, 12 sections in a container with 2 rows reuse rows 0 and 1 and create
            // row 2.
            if (j == 0) {
                if (currentLayout != null) {
                    if (isAdded)
                        view.addView(currentLayout);
                }

                View rowView = view.getChildAt(k);
                if (rowView != null) {
                    currentLayout = (LinearLayout) view.getChildAt(k);
                    currentLayout.setVisibility(View.VISIBLE);
                    isAdded = false;
                } else {
                    isAdded = true;
                    currentLayout = new LinearLayout(mContext);
                }
                k++;
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);

            }
            // Stores the chapter's adapter position on the section so collectCurrentSection can
            // save it as the row to scroll to.
            sectionEntity.setCurrentRowPosition(row);

            View section;
            // A missing cell is inflated and appended; an existing cell, hidden or not, is
            // refilled in place, and getSectionView makes it VISIBLE again.
            if (currentLayout.getChildAt(j) == null) {
                section = getSectionView(currentLayout, sectionEntity);
                currentLayout.addView(section);
            } else if (currentLayout.getChildAt(j).getVisibility() == View.INVISIBLE ||
                    currentLayout.getChildAt(j).getVisibility() == View.GONE) {
                section = getSectionView(currentLayout.getChildAt(j), sectionEntity);

            } else {
                section = getSectionView(currentLayout.getChildAt(j), sectionEntity);
            }
            j++;
        }
        // After the loop j is the number of filled cells in the last row, from 1 to 5, because it
        // is incremented after each section.
        if (currentLayout != null) {
            if (isAdded) {
                // A new last row is padded with invisible placeholder cells so it holds five
                // cells; 12 sections leave j at 2, so three placeholders are added.
                for (int i = j; i < 5; i++) {
                    View section = getSectionView(currentLayout);
                    currentLayout.addView(section);
                }
                view.addView(currentLayout);
            } else {
                // For a reused last row, the loop starts at that row (k - 1): its cells from
                // column j onward become INVISIBLE and j is reset to 0, so the next leftover row
                // and all after it become GONE. With 3 existing rows and 7 sections, k is 2 and j
                // is 2, so row 1 hides cells 2 to 4 and row 2 is hidden.
                for (int i = k - 1; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i) != null) {
                        if (j == 0) {
                            for (int l = i; l < view.getChildCount(); l++) {
                                view.getChildAt(l).setVisibility(View.GONE);
                            }
                            break;
                        } else {
                            for (int l = j; l < ((LinearLayout) view.getChildAt(i)).getChildCount(); l++) {
                                if (currentLayout.getChildAt(l) != null) {
                                    currentLayout.getChildAt(l).setVisibility(View.INVISIBLE);
                                }
                            }
                            j = 0;
                        }
                    }
                }
            }
        }

        return currentLayout;
    }

    /**
     * Holds one chapter item: its title and the container that getSectionListByChapter fills with
     * section rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvChapterTitle;
        public LinearLayout llSectionList;

        private static View createView(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layout) {
            return inflater.inflate(layout, parent, false);
        }

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(createView(inflater, parent, R.layout.item_course_video_chapter));
            tvChapterTitle = (TextView) itemView.findViewById(R.id.tv_course_video_chapter_title);
            llSectionList = (LinearLayout) itemView.findViewById(R.id.ll_course_video_section_list);
        }

        /**
         * The adapter position is stored as the item's tag; scroolToSection compares it to find
         * the chapter row. A chapter without sections is shown in grey with a fixed label appended
         * to its name.
         */
        void bind(Context context, VideoChapterEntity entity, int row) {
            itemView.setTag(row);
            if (entity.getLstVideoSection().size() == 0) {
                tvChapterTitle.setTextColor(UIUtil.getColor(R.color.grey));
                tvChapterTitle.setText(entity.getShowName() + " 未发布");
            } else {
                tvChapterTitle.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
                tvChapterTitle.setText(entity.getShowName());
            }
        }

    }

    /**
     * Keeps a reference to the list, not a copy; setLstVideoChapter only swaps that reference, so
     * the caller must notify the adapter afterwards.
     */
    private class ChapterAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<VideoChapterEntity> lstVideoChapter;
        Context context;

        public ChapterAdapter(Context context, List<VideoChapterEntity> lstVideoChapter) {
            this.context = context;
            this.lstVideoChapter = lstVideoChapter;
        }

        public void setLstVideoChapter(List<VideoChapterEntity> lstVideoChapter) {
            this.lstVideoChapter = lstVideoChapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            VideoChapterEntity videoChapterEntity = lstVideoChapter.get(position);
            holder.bind(context, videoChapterEntity, position);
            // The grid is rebuilt on each bind and reuses the rows already inside a recycled
            // holder.
            getSectionListByChapter(holder.llSectionList, videoChapterEntity, position);
        }

        @Override
        public int getItemCount() {
            return lstVideoChapter.size();
        }
    }

    /**
     * Builds a placeholder cell with no data, tag or listener; INVISIBLE keeps its space in the
     * row without showing it.
     */
    private View getSectionView(ViewGroup view) {
        View ret = LayoutInflater.from(mContext).inflate(R.layout.item_course_video_section, view, false);
        ret.setVisibility(View.INVISIBLE);
        return ret;
    }

    /**
     * Fills a cell and stores the section as its tag, which collectCurrentSection reads. The
     * normal background and text color are set again because a reused view may still carry the
     * playing highlight.
     */
    private View getSectionView(View view, VideoSectionEntity sectionEntity) {

        view.setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_course_video_section_finished).setVisibility(sectionEntity.isvSectionIsFinished()
                ? View.VISIBLE : View.INVISIBLE);
        TextView tvSectionNameView = (TextView) view.findViewById(R.id.tv_course_video_section_name);
        tvSectionNameView.setText(sectionEntity.getShowName());
        view.setTag(sectionEntity);
        view.findViewById(R.id.rl_layout_video_section_item_content).setBackgroundResource(R.drawable
                .shape_video_section_bg);
        tvSectionNameView.setTextColor((UIUtil.getColor(R.color.COLOR_333333)));
        // A click highlights this section and always scrolls to it and posts the section event.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                collectCurrentSection(v, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        logger.i("getSectionView:ChapterID=" + mEntity.vCourseEntity.getCurrentPlayerChapterID() + ",SectionID=" +
                mEntity.vCourseEntity.getCurrentPlayerSectionID() + ",ChapterID=" + sectionEntity.getvChapterID() + ","
                + sectionEntity.getvSectionID());

        // When the section matches the course's current chapter and section IDs it is highlighted
        // again after the reset above; it scrolls and posts only when no section is recorded in
        // AppCacheData yet.
        if (sectionEntity.getvChapterID().equals(mEntity.vCourseEntity.getCurrentPlayerChapterID())
                && sectionEntity.getvSectionID().equals(mEntity.vCourseEntity.getCurrentPlayerSectionID())) {
            collectCurrentSection(view, AppCacheData.mCurrentSection == null ? true : false);
            logger.i("getSectionView:vSectionID=" + sectionEntity.getvSectionID());
        }
        return view;
    }

    /**
     * Inflates a fresh cell with the parent's layout params but leaves it unattached; the caller
     * adds it to the row.
     */
    private View getSectionView(ViewGroup view, VideoSectionEntity sectionEntity) {

        View ret = LayoutInflater.from(mContext).inflate(R.layout.item_course_video_section, view, false);

        return getSectionView(ret, sectionEntity);
    }

    /**
     * The view must carry a VideoSectionEntity tag, as set by getSectionView.
     */
    public void collectCurrentSection(View view, boolean isScroodToSection) {
        if (view == null) {
            return;
        }
        // The previously highlighted view, if it is a different view, returns to normal style and
        // its course's current IDs are set to "0". This runs before the new IDs are written, so
        // when both sections belong to the same course entity the new IDs win.
        if (view != null && AppCacheData.mCurrentSection != null
                && AppCacheData.mCurrentSection != view) {
            VideoSectionEntity sectionEntityBefore = (VideoSectionEntity) AppCacheData.mCurrentSection.getTag();
            AppCacheData.mCurrentSection.findViewById(R.id.iv_course_video_section_finished).setVisibility(sectionEntityBefore
                    .isvSectionIsFinished() ? View.VISIBLE : View.INVISIBLE);
            AppCacheData.mCurrentSection.findViewById(R.id.rl_layout_video_section_item_content).setBackgroundResource(R.drawable
                    .shape_video_section_bg);
            TextView tvSectionName = (TextView) AppCacheData.mCurrentSection.findViewById(R.id.tv_course_video_section_name);
            tvSectionName.setTextColor((UIUtil.getColor(R.color.COLOR_333333)));

            sectionEntityBefore.mVideoChapterEntity.mVideoCourseEntity.setCurrentPlayerChapterID("0");
            sectionEntityBefore.mVideoChapterEntity.mVideoCourseEntity.setCurrentPlayerSectionID("0");

        }

        view.findViewById(R.id.rl_layout_video_section_item_content).setBackgroundResource(R.drawable
                .shape_video_section_playbg);
        view.findViewById(R.id.iv_course_video_section_finished).setVisibility(View.INVISIBLE);
        TextView tvSectionName1 = (TextView) view.findViewById(R.id.tv_course_video_section_name);
        tvSectionName1.setTextColor((UIUtil.getColor(R.color.white)));

        // Stored in static shared state so the next call, from any pager, can remove this
        // highlight.
        AppCacheData.mCurrentSection = view;
        AppCacheData.mCurrentVideoCourseTab = mEntity.title;

        VideoSectionEntity sectionEntity = (VideoSectionEntity) view.getTag();
        mEntity.vCourseEntity.setCurrentPlayerChapterID(sectionEntity.getvChapterID());
        mEntity.vCourseEntity.setCurrentPlayerSectionID(sectionEntity.getvSectionID());
        // The section's chapter row becomes the position that scroolToSection scrolls to.
        mEntity.vCourseEntity.setFirstSectionIndex(sectionEntity.getCurrentRowPosition());
        if (isScroodToSection) {
            scroolToSection();
            EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(sectionEntity));
        }
    }

    public void scroolToSection() {
        // scrollToPosition makes the chapter row get laid out; the posted runnable runs after
        // that, finds the child whose tag equals rowIndex, and scrolls by its top so the chapter
        // starts at the top of the list. For example, a top of 240 gives scrollBy(0, 240). If the
        // row is not among the children, no further scroll happens.
        final int rowIndex = mEntity.vCourseEntity.getFirstSectionIndex();

        mRvChapterList.scrollToPosition(rowIndex);
        mRvChapterList.post(new Runnable() {
            @Override
            public void run() {
                View currentView = null;
                for (int i = 0; i < mRvChapterList.getChildCount(); i++) {
                    currentView = mRvChapterList.getChildAt(i);
                    if ((Integer) currentView.getTag() == rowIndex) {
                        break;
                    }
                    currentView = null;
                }
                if (currentView != null) {
                    int dstY = currentView.getTop();
                    TextView tv = (TextView) currentView.findViewById(R.id.tv_course_video_chapter_title);
                    logger.i("scroolToSection:getChildCount=" + mRvChapterList.getChildCount() + ","
                            + "rowIndex=" + rowIndex + ",scroll=" + dstY + "," + tv.getText());
                    mRvChapterList.scrollBy(0, dstY);
                }
            }
        });
    }

}
