/*
 * Shows one tab's live-playback chapters as a ListView, one row per chapter, where each row is
 * drawn from that chapter's first section and colored by the section's status. Tapping a row posts
 * a CourseVideoEvent.OnPlayLivePlayBack for that same first section on the default EventBus.
 * initData reads mLvChapterList, so initView must have run before it. The pager builds its adapter
 * on the first call and only swaps the list on later calls. scroolToSection moves the list to the
 * course's first-section index.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.XsBaseAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class LivePlayBackListPager extends BasePager<VideoCourseEntity.ShowVideoCourseList> {
    private ListView mLvChapterList;
    private ChapterAdapter mChapterAdapter;

    public LivePlayBackListPager(Context context, VideoCourseEntity.ShowVideoCourseList entity, boolean b) {
        super(context, entity, b);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_liveplayback_list, null);
        mLvChapterList = mView.findViewById(R.id.lv_page_liveplayback_list);
        return mView;
    }


    @Override
    public void initData() {
        // A null entity leaves the list without an adapter, so no rows and no click handling.
        if(mEntity == null) {
            return;
        }

        if (mEntity != null) {
            // An empty chapter list returns here, so an adapter built earlier keeps showing its
            // old rows.
            if (mEntity.lstVideoChapter.size() == 0) {
                return;
            }

            // The first call creates the adapter and hooks up the click listener once. Later
            // calls, such as each time the parent ViewPager re-instantiates this page, only hand
            // over the current list. notifyDataSetInvalidated then makes the ListView rebuild
            // every row.
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
                mLvChapterList.setAdapter(mChapterAdapter);
                mLvChapterList.setOnItemClickListener(sectionListener);
            } else {
                mChapterAdapter.setList(mEntity.lstVideoChapter);
                mChapterAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Row position indexes mEntity.lstVideoChapter directly, the same list the adapter was given.
     * Each chapter must hold at least one section, because only index 0 is ever played.
     */
    AdapterView.OnItemClickListener sectionListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoChapterEntity videoChapterEntity = mEntity.lstVideoChapter.get(position);
            VideoSectionEntity videoSectionEntity;
            videoSectionEntity = videoChapterEntity.getLstVideoSection().get(0);
            EventBus.getDefault().post(new CourseVideoEvent.OnPlayLivePlayBack(videoSectionEntity));
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

    };

    /**
     * getCount uses the list held by XsBaseAdapter, but getView reads mEntity.lstVideoChapter. The
     * two stay in step because initData always passes that same list.
     */
    private class ChapterAdapter extends XsBaseAdapter {
        LayoutInflater layoutInflater;

        public ChapterAdapter(Context context, List list) {
            super(context, list);
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoChapterEntity videoChapterEntity;
            ChapterViewHolder holder;
            videoChapterEntity = mEntity.lstVideoChapter.get(position);
            // Holder pattern: the three TextViews are looked up once per inflated row and then
            // reused through the tag when the row is recycled.
            if (null == convertView) {
                holder = new ChapterViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_video_live_playback, parent, false);
                holder.tvLiveTitle = convertView.findViewById(R.id.tv_item_video_live_playback_section_name);
                holder.tvLiveTime = convertView.findViewById(R.id.tv_item_video_live_playback_section_date);
                holder.tvLiveState = convertView.findViewById(R.id.tv_item_video_live_playback_section_state);
                convertView.setTag(holder);
            } else {
                holder = (ChapterViewHolder) convertView.getTag();
            }
            VideoSectionEntity entity;
            // As with clicks, only the chapter's first section decides what the row shows.
            entity = videoChapterEntity.getLstVideoSection().get(0);
            setLivePlayState(entity, holder);
            return convertView;
        }
    }

    private void setLivePlayState(VideoSectionEntity videoSectionEntity, ChapterViewHolder holder) {
        int liveStatus;
        // The label starts hidden. Any status other than 1 to 5 keeps it hidden and leaves the
        // text colors unchanged.
        holder.tvLiveState.setVisibility(View.INVISIBLE);
        liveStatus = videoSectionEntity.getStatus();
        // Statuses 1, 3 and 5 all grey the row. Only 3 keeps the label, showing the
        // waiting-for-playback text, while 1 and 5 hide it again.
        if (liveStatus == 1 || liveStatus == 5 || liveStatus == 3) {
            holder.tvLiveTitle.setTextColor(UIUtil.getColor(R.color.grey));
            holder.tvLiveTime.setTextColor(UIUtil.getColor(R.color.grey));
            holder.tvLiveState.setTextColor(UIUtil.getColor(R.color.grey));
            holder.tvLiveState.setVisibility(View.VISIBLE);
            if (liveStatus == 3) {
                holder.tvLiveState.setText("等待回放");
            } else {
                holder.tvLiveState.setVisibility(View.INVISIBLE);
            }
        } else if (liveStatus == 2) {
            holder.tvLiveTitle.setTextColor(UIUtil.getColor(R.color.COLOR_FF4343));
            holder.tvLiveTime.setTextColor(UIUtil.getColor(R.color.COLOR_FF4343));
            holder.tvLiveState.setTextColor(UIUtil.getColor(R.color.COLOR_FF4343));
            holder.tvLiveState.setVisibility(View.VISIBLE);
            holder.tvLiveState.setText("正在进行");
        } else if (liveStatus == 4) {
            holder.tvLiveTitle.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            holder.tvLiveTime.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            holder.tvLiveState.setTextColor(UIUtil.getColor(R.color.COLOR_20ABFF));
            holder.tvLiveState.setVisibility(View.VISIBLE);
            holder.tvLiveState.setText("可回放");
        }
        holder.tvLiveTitle.setText(videoSectionEntity.getvSectionName());
        holder.tvLiveTime.setText(videoSectionEntity.getvLiveVideoTime());
    }

    class ChapterViewHolder {
        public TextView tvLiveTitle;
        public TextView tvLiveTime;
        public TextView tvLiveState;
    }

    /**
     * The first-section index from the course entity is used directly as a row position, and rows
     * are chapters.
     */
    public void scroolToSection() {
        int firstSectionIndex = mEntity.vCourseEntity.getFirstSectionIndex();
        mLvChapterList.setSelection(firstSectionIndex);
    }
}
