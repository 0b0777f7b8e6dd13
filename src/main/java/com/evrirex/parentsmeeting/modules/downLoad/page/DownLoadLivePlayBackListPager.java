/*
 * Shows the chapters of one live playback course as a selectable download list, each row standing
 * for the first section of its chapter. A row tap flips that section between selected (1) and
 * unselected (0) and posts a download-playback event. The pager then listens on EventBus for the
 * outcome: enough gold marks sections selected, a deduction error clears them, and a finished
 * download marks the section downloaded (4). Each outcome updates both the entity's section flags
 * and the visible rows, matched by the section id kept in a row text view. Registration happens in
 * the constructor and is undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.ui.adapter.XsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回放课Pager
 */
@SuppressLint("NewApi")
public class DownLoadLivePlayBackListPager extends BasePager<VideoCourseEntity.ShowVideoCourseList> {

    private ListView mLvChapterList;
    private ChapterAdapter mChapterAdapter;
    /**
     * The course entry passed to the constructor; setListSectionState updates chapters through
     * this reference while the rest of the pager reads mEntity.
     */
    private VideoCourseEntity.ShowVideoCourseList mShowVideoCourseList;

    public DownLoadLivePlayBackListPager(Context context, VideoCourseEntity.ShowVideoCourseList entity, boolean isFirstPlay) {
        super(context, entity,isFirstPlay);
        this.mShowVideoCourseList = entity;
        initData();
        // Pairs with the unregister in onDestroy; until then this pager receives every
        // LocalCourseEvent posted on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_course_list, null);
        mLvChapterList = (ListView) mView.findViewById(R.id.lv_page_course_list);
        return mView;
    }


    @Override
    public void initData() {
        // A null entity or no chapters leaves the list without an adapter, though the click
        // listener is still set; on later calls the existing adapter is reused and invalidated so
        // rows rebind from the current chapter list.
        if (mEntity != null && mEntity.lstVideoChapter.size() != 0) {
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
                mLvChapterList.setAdapter(mChapterAdapter);
            } else {
                mChapterAdapter.setList(mEntity.lstVideoChapter);
                mChapterAdapter.notifyDataSetInvalidated();
            }
        }

        mLvChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoChapterEntity chapterEntity = mEntity.lstVideoChapter.get(position);
                List<VideoSectionEntity> sectionEntitys = chapterEntity.getLstVideoSection();
                // Only the first section of each chapter is considered, matching what the row
                // displays.
                VideoSectionEntity sectionEntity = sectionEntitys.get(0);
                
                //如果没有开播或已下载，不能进行选中或下载操作
                if (sectionEntity.getvIsLiveVideoPlay() != 0 && sectionEntity.getIsVDownLoad() != 4) {
                    int down ;
                    // Toggle: a selected section (1) becomes 0 and any other state becomes 1, e.g.
                    // tapping a section in state 0 posts the event with down = 1.
                    if (sectionEntity.getIsVDownLoad()==1){
                        down =0;
                    }else {
                        down=1;
                    }
                    ArrayList<VideoSectionEntity> list  = new ArrayList<>();
                    // The flag is written to the entity before posting, so the model already
                    // reflects the request when listeners handle it.
                    sectionEntity.setIsVDownLoad(down);
                    list.add(sectionEntity);
                    EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadLivePlaybackEvent(list,down,view));
                    // Deselection refreshes the list at once; after a selection the row changes
                    // only when OnGoleEnough or OnDeductGoldError arrives.
                    if (down == 0){
                        mChapterAdapter.notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * 课程的状态
     */
    private void setViewState(VideoSectionEntity sectionEntity, ChapterViewHolder tabViewHolder) {
        //未开播或已下载时不可选，显示未发布或已下载
        if (sectionEntity.getvIsLiveVideoPlay() == 0 ||  sectionEntity.getIsVDownLoad() == 4 ){

            tabViewHolder.tvLiveTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            tabViewHolder.tvLiveTitle.setText(sectionEntity.getvSectionName());
            tabViewHolder.tvLiveTime.setText(sectionEntity.getvLiveVideoTime());
            // INVISIBLE keeps the icon's space in the row, unlike GONE used in the selectable
            // branch.
            tabViewHolder.cbDownLoadVideo.setVisibility(View.INVISIBLE);
            tabViewHolder.tvIsDownLoad.setVisibility(View.VISIBLE);
            if (sectionEntity.getIsVDownLoad() == 4){
                tabViewHolder.tvIsDownLoad.setText("已下载");
            }else {
                tabViewHolder.tvIsDownLoad.setText("未发布");
            }

        }else{

            tabViewHolder.tvLiveTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            tabViewHolder.tvLiveTitle.setText(sectionEntity.getvSectionName());
            tabViewHolder.tvLiveTime.setText(sectionEntity.getvLiveVideoTime());
            // In the selectable branch, state 1 shows the selection icon; 0 or any other value
            // shows the not-downloaded label instead.
            if (sectionEntity.getIsVDownLoad() == 1) {
                tabViewHolder.cbDownLoadVideo.setVisibility(View.VISIBLE);
                tabViewHolder.tvIsDownLoad.setVisibility(View.GONE);

            } else{
                tabViewHolder.cbDownLoadVideo.setVisibility(View.GONE);
                tabViewHolder.tvIsDownLoad.setVisibility(View.VISIBLE);
                tabViewHolder.tvIsDownLoad.setText("未下载");
            }


        }
    }
    /**
     * Caches a row's views; tvSectionid carries the section id so the event handlers can find a
     * section's visible row by text comparison.
     */
    class ChapterViewHolder {
        public TextView tvLiveTitle;
        public TextView tvLiveTime;
        public ImageView cbDownLoadVideo;
        public TextView tvIsDownLoad;
        public TextView tvSectionid;


    }

    private class ChapterAdapter extends XsBaseAdapter {

        public ChapterAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // Count comes from the adapter's own list while getView reads mEntity.lstVideoChapter,
            // so initData passes that same list to keep positions valid.
            return list.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChapterViewHolder tabViewHolder = null;
            View rootView = null;

            VideoChapterEntity chapterEntity = mEntity.lstVideoChapter.get(position);
            // New rows are inflated and tagged with their holder; recycled rows reuse the tag, so
            // view lookups happen once per row view.
            if (convertView == null) {
                tabViewHolder = new ChapterViewHolder();
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_download_livepalyback, parent, false);
                tabViewHolder.tvLiveTitle = (TextView) rootView.findViewById(R.id.tv_item_download_liveplayback_section_title);
                tabViewHolder.tvLiveTime = (TextView) rootView.findViewById(R.id.tv_item_download_liveplayback_section_date);
                tabViewHolder.cbDownLoadVideo = (ImageView ) rootView.findViewById(R.id.iv_item_download_liveplayback_section_select);
                tabViewHolder.tvIsDownLoad = (TextView) rootView.findViewById(R.id.tv_item_download_liveplayback_section_state);
                tabViewHolder.tvSectionid =  (TextView) rootView.findViewById(R.id.tv_item_download_liveplayback_section_id);
                rootView.setTag(tabViewHolder);
            } else {
                rootView = convertView;
                tabViewHolder = (ChapterViewHolder) convertView.getTag();
            }
            List<VideoSectionEntity> sectionEntitys = chapterEntity.getLstVideoSection();
            VideoSectionEntity sectionEntity = sectionEntitys.get(0);
            // The id is rewritten on every bind, including recycled rows, so lookups by id in the
            // event handlers match the section currently shown.
            tabViewHolder.tvSectionid.setText(sectionEntity.getvSectionID());
          
            setViewState(sectionEntity, tabViewHolder);
            return rootView;
        }
    }

    /**
     * Runs on the main thread because it changes views; events other than the three handled types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  onEventMainThread(LocalCourseEvent event){
        if (event instanceof  LocalCourseEvent.OnGoleEnough){

            ArrayList<VideoSectionEntity> list = ((LocalCourseEvent.OnGoleEnough) event).getData();
            // Enough gold: matching sections become selected (1) and show the selection icon.
            setListSectionState(list,true,1);
        }else if (event instanceof LocalCourseEvent.OnDeductGoldError){
            ArrayList<VideoSectionEntity> list = ((LocalCourseEvent.OnDeductGoldError) event).getData();
            // Deduction failed: matching sections revert to 0 and their icon is hidden.
            setListSectionState(list,false,0);


        }else if (event instanceof LocalCourseEvent.OnDownloadCompleteEvent){
            LocalVideoSectionEntity entity = ((LocalCourseEvent.OnDownloadCompleteEvent) event).getLocalVideoSectionEntity();
            setDownloadCompleteSection(entity);
        }

    }

    /**
     * 课程下载完成
     */
    private void setDownloadCompleteSection(LocalVideoSectionEntity entity) {
        // Only rows on screen exist as children; off-screen rows take the downloaded state from
        // the model updated below when next bound.
        for (int i = 0; i < mLvChapterList.getChildCount(); i++) {
            TextView tv = (TextView) mLvChapterList.getChildAt(i).findViewById(R.id.tv_item_download_liveplayback_section_id);
            if (TextUtils.equals(tv.getText().toString(),entity.getvSectionID())) {
                TextView title = (TextView) mLvChapterList.getChildAt(i).findViewById(R.id.tv_item_download_liveplayback_section_title);
                TextView date = (TextView) mLvChapterList.getChildAt(i).findViewById(R.id.tv_item_download_liveplayback_section_date);

                // Mirrors setViewState's downloaded look for this row without refreshing the whole
                // list, and also greys the date.
                title.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                date.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                mLvChapterList.getChildAt(i).findViewById(R.id.iv_item_download_liveplayback_section_select).setVisibility(View.INVISIBLE);
                mLvChapterList.getChildAt(i).findViewById(R.id.tv_item_download_liveplayback_section_state).setVisibility(View.VISIBLE);
                ((TextView) mLvChapterList.getChildAt(i).findViewById(R.id.tv_item_download_liveplayback_section_state)).setText("已下载");
            }

        }
        // The chapter is matched by id first, then the section inside it; the break ends only the
        // section loop, so all chapters are still scanned.
        for (VideoChapterEntity chapterEntity : mEntity.lstVideoChapter) {
            if (chapterEntity.getvChapterID().equals(entity.getvChapterID())) {
                for (VideoSectionEntity sectionEntity : chapterEntity.getLstVideoSection()) {
                    if (sectionEntity.getvSectionID().equals(entity.getvSectionID())) {
                        sectionEntity.setIsVDownLoad(4);
                        break;
                    }
                }
            }

        }
    }

    /**
     * 设置当课程被点击的状态
     */
    private void setListSectionState(ArrayList<VideoSectionEntity> list,boolean isSelect,int value){
        // Model pass: each requested section is compared with the first section of each chapter,
        // and only the first matching chapter is updated, e.g. a list holding section X sets value
        // on the chapter whose first section is X.
        for (int i = 0; i <list.size() ; i++) {
            for (int j = 0; j <mShowVideoCourseList.lstVideoChapter.size() ; j++) {
                if (list.get(i).getvSectionID().equals(mShowVideoCourseList.lstVideoChapter.get(j).getLstVideoSection().get(0).getvSectionID())){
                    mShowVideoCourseList.lstVideoChapter.get(j).getLstVideoSection().get(0).setIsVDownLoad(value);
                    break;
                }
            }
        }


        // View pass over visible rows only; rows scrolled off screen are bound from the updated
        // model later.
        for (int i = 0; i <list.size() ; i++) {
            for (int j = 0; j <mLvChapterList.getChildCount() ; j++) {
                TextView tv = (TextView) mLvChapterList.getChildAt(j).findViewById(R.id.tv_item_download_liveplayback_section_id);
                if (TextUtils.equals(tv.getText().toString(),list.get(i).getvSectionID())){
                    ImageView imageView = (ImageView) mLvChapterList.getChildAt(j).findViewById(R.id.iv_item_download_liveplayback_section_select);
                    TextView textView = (TextView)mLvChapterList.getChildAt(j).findViewById(R.id.tv_item_download_liveplayback_section_state);
                    if (isSelect){
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                    }else {
                        // Deselecting hides the icon but leaves the state label's visibility as it
                        // was; setViewState shows the not-downloaded label on the next bind.
                        imageView.setVisibility(View.GONE);
                    }
                }


            }
        }


    }

}
