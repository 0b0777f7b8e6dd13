/*
 * Shows one course's chapters in a ListView and lets the user mark sections for download or start
 * a whole chapter's download. Each chapter row holds a title, a select checkbox, a chapter
 * download button and a grid of section cells, four per row, built by getSectionListByChapter.
 * Section state is an int on each VideoSectionEntity, where 0 is unmarked, 1 is marked (red
 * download icon) and 4 is finished. Section and chapter clicks write the state and post
 * LocalCourseEvent.OnDownLoadCourseEvent on EventBus. The pager subscribes from construction until
 * onDestroy and turns OnDownloadCompleteEvent into state 4.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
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
 * @description：课程列表列表
 */
@SuppressLint("NewApi")
public class DownLoadCourseListPager extends BasePager<VideoCourseEntity> {

    /**
     * Optional callback for chapter checkbox clicks; stays null until setListener is called, and
     * the click handler checks for null.
     */
    private  OnSlectedStatusListener onSlectedStatusListener;
    private ListView mLvChapterList;
    /**
     * Cells per grid row; getSectionListByChapter and downloadSection both map section i to row i
     * / maxColumnSize and cell i % maxColumnSize, so the two stay in step only while both read
     * this field.
     */
    int maxColumnSize = 4;
    /**
     * Built lazily by the first initData that finds at least one chapter, and null until then.
     */
    private ChapterAdapter mChapterAdapter;
    /**
     * When true, chapters whose status is 1 are shown greyed out as not redeemed and offer no
     * download controls.
     */
    private final boolean isQuality;

    public DownLoadCourseListPager(Context context, VideoCourseEntity data, boolean isSelectable,boolean isQuality) {
        super(context, data, isSelectable);
        this.isQuality = isQuality;
        // Registration is paired with the unregister in onDestroy, so a pager that is never
        // destroyed keeps receiving completion events.
        EventBus.getDefault().register(this);
        // initData calls setAdapter on mLvChapterList, so initView must already have run by the
        // time the constructor reaches this call.
        initData();
    }

    public void setListener(OnSlectedStatusListener onSlectedStatusListener) {
        this.onSlectedStatusListener = onSlectedStatusListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View initView() {
        // Inflated with no parent; the BasePager caller decides where mView is attached.
        mView = View.inflate(mContext, R.layout.pager_course_list, null);
        mLvChapterList = mView.findViewById(R.id.lv_page_course_list);
        return mView;
    }

    @Override
    public void initData() {
        // With no entity or an empty chapter list nothing is bound, so the list keeps whatever
        // adapter it had.
        if (mEntity != null && mEntity.getLstVideoChapter().size() != 0) {
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mEntity.getLstVideoChapter());
                mLvChapterList.setAdapter(mChapterAdapter);
            }else{
                // The adapter gets the same chapter list that getView reads from mEntity, keeping
                // getCount and getView in agreement; notifyDataSetInvalidated then makes the
                // ListView rebuild its rows.
                mChapterAdapter.setList( (mEntity.getLstVideoChapter()));
                mChapterAdapter.notifyDataSetInvalidated();
            }
        }
    }

    //通过章节视图来获取节列表
    private LinearLayout getSectionListByChapter(LinearLayout ll_item_video_record_layout, VideoChapterEntity videoChapterItem, int positionChapter) {
        // Fills ll_item_video_record_layout with horizontal rows of section cells and reuses rows
        // and cells left from a recycled chapter view. For 6 sections, row 0 takes sections 0 to
        // 3, and at section 4 positionSection wraps to 0, index becomes 2 and row 1 starts. After
        // the loop positionSection is 2, and cells 2 and 3 of the last row are padded or hidden.
        LinearLayout itemLL = null;
        int positionSection = 0;
        int index = 0;
        boolean isLLAdd = false;

        for (VideoSectionEntity section : videoChapterItem.getLstVideoSection()) {
            if (positionSection == maxColumnSize) {
                positionSection = 0;
            }

            if (positionSection == 0) {
                // Only rows created here are added; a reused row is already a child of the layout.
                if (itemLL != null && isLLAdd) {
                    ll_item_video_record_layout.addView(itemLL);
                }
                if (ll_item_video_record_layout.getChildAt(index) != null) {
                    itemLL = (LinearLayout) ll_item_video_record_layout.getChildAt(index);
                    itemLL.setVisibility(View.VISIBLE);
                    isLLAdd = false;
                } else {
                    itemLL = new LinearLayout(mContext);
                    isLLAdd = true;
                }
                index++;
                itemLL.setOrientation(LinearLayout.HORIZONTAL);
            }

            // Stores the chapter position on the section, whatever row of the grid the cell sits
            // in.
            section.setCurrentRowPosition(positionChapter);

            if (itemLL.getChildAt(positionSection) == null) {
                // A missing cell is inflated as a placeholder and then bound, which makes it
                // visible.
                View sectionView = getSectionView(getSectionView(itemLL), section, positionChapter);
                itemLL.addView(sectionView);
            } else  {
                // An existing cell is rebound in place whatever its visibility, which restores it
                // to VISIBLE.
                if ((itemLL.getChildAt(positionSection).getVisibility() == View.INVISIBLE || itemLL.getChildAt(positionSection).getVisibility() == View.GONE)) {
                    getSectionView(itemLL.getChildAt(positionSection), section, positionChapter);
                } else {
                    getSectionView(itemLL.getChildAt(positionSection), section, positionChapter);
                }
            }

            positionSection++;
        }

        //补齐空余位置
        if (itemLL != null) {
            if (isLLAdd) {
                // Pads a new last row with invisible placeholders so the cells keep equal widths;
                // with 6 sections cells 2 and 3 are added.
                while (positionSection < maxColumnSize) {
                    View sectionView = getSectionView(itemLL);
                    itemLL.addView(sectionView);
                    positionSection++;
                }
                ll_item_video_record_layout.addView(itemLL);
            } else {
                // Reused layout: from the last filled row onward, spare cells are made INVISIBLE,
                // and after that positionSection is 0, so every later leftover row is set GONE.
                // With 4 sections in a layout that earlier held 2 rows, end is 0, row 0 has no
                // spare cells, and row 1 is hidden.
                int end = index - 1;
                ll_item_video_record_layout.getChildCount();
                for (int a = end; a < ll_item_video_record_layout.getChildCount(); a++) {
                    if (ll_item_video_record_layout.getChildAt(a) != null) {
                        if (positionSection == 0) {
                            for (int b = a; b < ll_item_video_record_layout.getChildCount(); b++) {
                                ll_item_video_record_layout.getChildAt(b).setVisibility(View.GONE);
                            }
                        } else {
                            // The loop bound is the cell count of row a, but the cells hidden
                            // belong to itemLL.
                            for (int b = positionSection; b < ((LinearLayout) ll_item_video_record_layout.getChildAt(a)).getChildCount(); b++) {
                                if (itemLL.getChildAt(b) != null) {
                                    itemLL.getChildAt(b).setVisibility(View.INVISIBLE);
                                }
                            }
                            positionSection = 0;
                        }
                    }
                }
            }
        } else {
            // A chapter with no sections clears any rows left by a recycled view.
            ll_item_video_record_layout.removeAllViews();
        }

        return itemLL;
    }

    //获取一个占位节视图
    private View getSectionView(ViewGroup parent) {
        // Inflated against parent for its layout params but not attached; the caller adds it.
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_course_video_record_section, parent, false);
        // Placeholders stay INVISIBLE rather than GONE so they still take up their share of the
        // row.
        inflate.setVisibility(View.INVISIBLE);
        return inflate;
    }

    //获取节视图
    private View getSectionView(final View inflate, final VideoSectionEntity section, final int position) {

        inflate.setVisibility(View.VISIBLE);
        // Reset first, so a recycled cell that showed a finished section does not keep the
        // finished icon.
        inflate.findViewById(R.id.iv_course_video_section_finished).setVisibility(View.GONE);
        if (section.getIsVDownLoad() == 0) {
            inflate.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.INVISIBLE);
        } else if (section.getIsVDownLoad() == 1) {
            inflate.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.VISIBLE);
            Drawable image = mContext.getResources().getDrawable(R.drawable.ic_download_red_noback);
            inflate.findViewById(R.id.iv_item_course_video_record_section_finished).setBackgroundDrawable(image);
        } else if (section.getIsVDownLoad() == 4) {
            inflate.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.GONE);
            inflate.findViewById(R.id.iv_course_video_section_finished).setVisibility(View.VISIBLE);
        }

        TextView tv_section_name = (TextView) inflate.findViewById(R.id.tv_item_course_video_record_section_name);
        tv_section_name.setText(section.getShowName());

        // setDownloadCompleteSection finds this cell with findViewWithTag, which matches tags by
        // equals.
        inflate.setTag(section);

        inflate.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                VideoSectionEntity section = (VideoSectionEntity)v.getTag();
                // A finished section only shows a toast saying the download is complete and is not
                // toggled.
                if (section.getIsVDownLoad() == 4) {
                    XesToastUtils.showToast("视频已下载完成...");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else if (chkIsWIFIInUse()){
                    EventBus.getDefault().post(new LocalCourseEvent.OnNoWIFIInUse());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    // Toggles on the icon's visibility, not the stored state: a visible icon means
                    // marked, so it is cleared to 0; otherwise it is set to 1 with the red icon.
                    if (v.findViewById(R.id.iv_item_course_video_record_section_finished).getVisibility() == View.VISIBLE) {
                        v.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.GONE);
                        section.setIsVDownLoad(0);
                    } else {
                        Drawable image = mContext.getResources().getDrawable(R.drawable.ic_download_red_noback);
                        v.findViewById(R.id.iv_item_course_video_record_section_finished).setBackgroundDrawable(image);
                        v.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.VISIBLE);
                        section.setIsVDownLoad(1);
                    }

                    ArrayList<VideoSectionEntity> sectionList = new ArrayList<VideoSectionEntity>();
                    sectionList.add(section);
                    List<View> viewList = new ArrayList<View>();
                    viewList.add(v);
                    // Posts the single section with its new state, 0 or 1, along with the clicked
                    // view, so listeners can tell marking from unmarking.
                    EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadCourseEvent(sectionList,section.getIsVDownLoad(),v,viewList));

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        return inflate;
    }

    /**
     * Checks the box only when no section of the chapter is in state 0; an empty section list
     * leaves it checked.
     */
    private void setChapterCheckBox(int position, CheckBox cbChapterSelect) {
        boolean isSelect = true;
        List<VideoSectionEntity> sectionList = mEntity.getLstVideoChapter().get(position).getLstVideoSection();
        for (VideoSectionEntity section : sectionList) {
            if (section.getIsVDownLoad() == 0) {
                isSelect = false;
                break;
            }
        }
        cbChapterSelect.setChecked(isSelect);
    }

    //全选
    private void setChapterSelect(final CheckBox cbChapterSelect, VideoChapterEntity item) {
        if (cbChapterSelect == null) {
            return;
        }
        final List<VideoSectionEntity> sectionList = item.getLstVideoSection();
        boolean isFind = false;
        for (VideoSectionEntity section : sectionList) {
            if (section.getIsVDownLoad() == 0) {
                cbChapterSelect.setChecked(false);
                return;
            }
            if (section.getIsVDownLoad() == 1) {
                isFind = true;
            }
        }

        if (isFind) {
            cbChapterSelect.setChecked(true);
        } else {
            cbChapterSelect.setVisibility(View.GONE);
        }
    }

    /**
     * 指定节的下载
     *
     * @param currItem
     * @param positionChapter
     */
    private void downloadSection(VideoChapterEntity currItem, int positionChapter, LinearLayout itemLayout) {
        // Under the Wi-Fi-only setting nothing is marked, so the chapter's sections keep their
        // states.
        if (chkIsWIFIInUse()) {
            EventBus.getDefault().post(new LocalCourseEvent.OnNoWIFIInUse());
            return;
        }

        List<View> viewList = new ArrayList<View>();
        List<VideoSectionEntity> sectionList = mEntity.getLstVideoChapter().get(positionChapter).getLstVideoSection();
        if (itemLayout != null) {
            ArrayList<VideoSectionEntity> videoSectionList = new ArrayList<VideoSectionEntity>();

            int index = -1;
            int id = 0;
            for (int a = 0; a < sectionList.size(); a++) {
                // Flat section index a is turned into row index and cell id; for a = 5 with 4
                // columns that gives row 1, cell 1. The index == -1 test makes the first pass
                // start at row 0.
                if (a % maxColumnSize == 0 || index == -1) {
                    index++;
                    id = 0;
                }

                if (sectionList.get(a).getIsVDownLoad() != 4 && sectionList.get(a).getIsVDownLoad() != 1) {
                    sectionList.get(a).setIsVDownLoad(1);
                    // Relies on the grid built by getSectionListByChapter for this same chapter,
                    // with rows of maxColumnSize cells.
                    View view = ((LinearLayout) itemLayout.getChildAt(index)).getChildAt(id);
                    view.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.VISIBLE);
                    viewList.add(view);
                    Drawable image = mContext.getResources().getDrawable(R.drawable.ic_download_red_noback);
                    view.findViewById(R.id.iv_item_course_video_record_section_finished).setBackgroundDrawable(image);
                    videoSectionList.add(sectionList.get(a));
                }

                id++;
            }

            // Posted with state 1 and no single view even when nothing was marked, in which case
            // both lists are empty.
            EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadCourseEvent(videoSectionList, 1, null, viewList));
        }
    }

    //课程下载状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent event) {
        if (event instanceof LocalCourseEvent.OnDownloadCompleteEvent) {
            setDownloadCompleteSection(((LocalCourseEvent.OnDownloadCompleteEvent) event).getLocalVideoSectionEntity());
        }
    }

    //节下载完成
    private void setDownloadCompleteSection(LocalVideoSectionEntity section) {
        //节列表
        for (VideoChapterEntity item : mEntity.getLstVideoChapter()) {
            if (item.getvChapterID().equals(section.getvChapterID())) {
                final List<VideoSectionEntity> videoSectionList = item.getLstVideoSection();
                for (VideoSectionEntity video : videoSectionList) {
                    if (video.getvSectionID().equals(section.getvSectionID())) {
                        View view = mLvChapterList.findViewWithTag(video);
                        if (view != null) {
                            view.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.GONE);
                            view.findViewById(R.id.iv_course_video_section_finished).setVisibility(View.VISIBLE);
                        }
                        video.setIsVDownLoad(4);
                        break;
                    }
                }
                //下载完某章的所有节后，刷新重绘本章
                boolean isAllSectionDownloadComplete = true;
                for (VideoSectionEntity video : videoSectionList) {
                    // Any section still at 0 or 1 means the chapter is not complete. State 0 can
                    // stop the scan at once, and state 1 gives the same result.
                    if (video.getIsVDownLoad()==0) {
                        isAllSectionDownloadComplete = false;
                        break;
                    }else if(video.getIsVDownLoad()==1){
                        isAllSectionDownloadComplete = false;
                    }
                }

                if(isAllSectionDownloadComplete){
                    // A full rebind reruns getView, which updates the chapter's checkbox and
                    // download button for the finished chapter.
                    mChapterAdapter.notifyDataSetChanged();
                }

                break;
            }
        }
    }

    /**
     * 判断是否为非wifi
     *
     * @return
     */
    public boolean chkIsWIFIInUse() {
        // True only when the app's Wi-Fi-only setting is on and NetWorkHelper reports a network
        // state other than 1; both click paths then post OnNoWIFIInUse instead of marking.
        return AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()
                && 1 != NetWorkHelper.getNetWorkState(mContext);
    }

    public void notifyDataSet() {
        // Does nothing until initData has built the adapter, that is, while there is no entity or
        // no chapter.
        if (mChapterAdapter != null) {
            mChapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after a chapter checkbox click, once the chapter's selected flag already matches the
     * box.
     */
    public interface OnSlectedStatusListener {
        void onSlectedStatusListener(CheckBox cbChapterSelect, VideoChapterEntity item);
    }

    /**
     * Chapter rows; getCount uses the adapter's own list while getView reads mEntity, so both must
     * hold the same chapter list.
     */
    private class ChapterAdapter extends XsBaseAdapter {
        public ChapterAdapter(Context context, List list) {
            super(context, list);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below has to reset all four held views, and the
            // click listeners are set again on each bind to capture the current chapter and
            // position.
            ChapterViewHolder chapterViewHolder = null;
            final VideoChapterEntity currItem = mEntity.getLstVideoChapter().get(position);
            View view = convertView;
            if (convertView == null) {
                chapterViewHolder = new ChapterViewHolder();

                view = View.inflate(mContext, R.layout.item_download_course_chapter, null);
                chapterViewHolder.tvChapterTitle = (TextView) view.findViewById(R.id.tv_item_download_course_chapter_name);
                chapterViewHolder.llSectionList = (LinearLayout) view.findViewById(R.id.ll_item_download_course_section_list);
                chapterViewHolder.cbChapterSelect = (CheckBox) view.findViewById(R.id.cb_item_download_course_chapter_select);
                chapterViewHolder.downloadView = view.findViewById(R.id.iv_item_download_course_download);
                view.setTag(chapterViewHolder);
            } else {
                chapterViewHolder = (ChapterViewHolder) convertView.getTag();
            }
            final ChapterViewHolder finalHolder = chapterViewHolder;

            // Unpublished chapters get a grey title marked as not published and no section grid;
            // removeAllViews also clears cells left by a recycled row.
            if (currItem.getStatus() == 0) {
                finalHolder.tvChapterTitle.setTextColor(mContext.getResources().getColor(R.color.grey));
                finalHolder.tvChapterTitle.setText(currItem.getShowName() + " 未发布");
                finalHolder.downloadView.setVisibility(View.GONE);
                finalHolder.cbChapterSelect.setVisibility(View.GONE);
                finalHolder.llSectionList.removeAllViews();
            } else if(currItem.getStatus() == 1&&isQuality){
                finalHolder.tvChapterTitle.setTextColor(mContext.getResources().getColor(R.color.grey));
                finalHolder.tvChapterTitle.setText(currItem.getShowName() + " 未兑换");
                finalHolder.downloadView.setVisibility(View.GONE);
                finalHolder.cbChapterSelect.setVisibility(View.GONE);
                finalHolder.llSectionList.removeAllViews();
            } else {
                finalHolder.tvChapterTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                finalHolder.tvChapterTitle.setText(currItem.getShowName());
                // An unselected chapter hides its checkbox and shows the chapter download button
                // only while at least one section is still at 0.
                if (!currItem.isSelected()) {
                    finalHolder.cbChapterSelect.setVisibility(View.GONE);
                    finalHolder.cbChapterSelect.setChecked(false);
                    // 仍有未下载的节时显示章节下载按钮
                        boolean isAvailable = false;
                        for (VideoSectionEntity item : currItem.getLstVideoSection()) {
                            if (item.getIsVDownLoad() == 0) {
                                isAvailable = true;
                                break;
                            }
                        }
                        finalHolder.downloadView.setVisibility(isAvailable ? View.VISIBLE : View.GONE);


                } else {
                    // A selected chapter shows its box checked and hides the chapter download
                    // button.
                    finalHolder.cbChapterSelect.setVisibility(View.VISIBLE);
                    finalHolder.downloadView.setVisibility(View.GONE);
                    finalHolder.cbChapterSelect.setChecked(true);
                }

                getSectionListByChapter(finalHolder.llSectionList, currItem, position);
                finalHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                            // The button is hidden before downloadSection runs, so it stays hidden
                            // until the next bind even when the Wi-Fi check stops the download.
                            finalHolder.downloadView.setVisibility(View.GONE);
                            downloadSection(currItem, position, finalHolder.llSectionList);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                finalHolder.cbChapterSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        currItem.getLstVideoSection();
                        /**
                         * 控制章节的下载按钮和节的下载按钮
                         */
                        if (finalHolder.cbChapterSelect.isChecked()) {
                        finalHolder.downloadView.setVisibility(View.GONE);
                        } else {
                            finalHolder.downloadView.setVisibility(View.VISIBLE);

                        }

                        // The flag is stored on the chapter so the next getView restores the same
                        // checkbox and button state.
                        currItem.setSelected(finalHolder.cbChapterSelect.isChecked());
                        if (onSlectedStatusListener != null) {
                            onSlectedStatusListener.onSlectedStatusListener(finalHolder.cbChapterSelect, currItem);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }



            return view;
        }
    }

    /**
     * Caches the four child views of a chapter row and is stored as the row's tag so a recycled
     * row skips the findViewById calls.
     */
    class ChapterViewHolder {
        public CheckBox cbChapterSelect;
        public TextView tvChapterTitle;
        public LinearLayout llSectionList;
        public ImageView downloadView;
    }

}
