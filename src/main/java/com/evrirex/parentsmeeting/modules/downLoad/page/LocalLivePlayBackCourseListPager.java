/*
 * Shows the chapters of one offline live-replay course as a ListView, one row per chapter labelled
 * with its first section's name and live time. In normal mode, tapping a row posts a play event
 * for that first section. In edit mode, a tap toggles the chapter's checkbox, marks every section
 * in it for deletion or clears the mark, and posts the affected sections. initData binds the
 * chapters; for live play type 1 it also fills each section's missing addition value from another
 * section of the same chapter or from a deductStuGold result, saving each change through
 * LocalCourseBll. The pager registers on EventBus when constructed to receive select-all events,
 * and LocalSpreadView animates the checkbox column and row padding, with isAnimatorStart keeping
 * getView from overriding the animated values.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.ui.adapter.XsBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件名: LocalLivePlayBackCourseListPager
 * 功    能: 直播离线播放列表
 */
@SuppressLint("NewApi")
public class LocalLivePlayBackCourseListPager extends BasePager<LocalVideoCourseEntity.ShowLocalVideoCourseList> {

    /**
     * 目录列表
     */
    private ListView mLvChapterList;

    /**
     * 目录列表 adapter
     */
    private ChapterAdapter mChapterAdapter;

    /**
     * Used for section updates, the deductStuGold request and the login counters read in
     * saveLocalCourseCount.
     */
    private LocalCourseBll mLocalCourseBll;

    /**
     * Only the value 1 turns on the addition back-fill in initData.
     */
    int mLivePlayType;

    /**
     * Screen density, re-read on every initData and used to turn dp paddings into pixels.
     */
    float density;

    public LocalLivePlayBackCourseListPager(Context context, LocalVideoCourseEntity.ShowLocalVideoCourseList localVideoCourse,
                                            boolean isLocalVideoCoursePager, int livePlayType) {
        super(context, localVideoCourse, isLocalVideoCoursePager);
        mLocalCourseBll = new LocalCourseBll(context);
        mLivePlayType = livePlayType;
        // Data is bound here, before the pager starts receiving bus events.
        initData();
        // From here on, OnLocalCourseSelect events reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        /**初始化播放本地视频列表测试布局*/
        mView = View.inflate(mContext, R.layout.pager_course_list, null);

        mLvChapterList = (ListView) mView.findViewById(R.id.lv_page_course_list);

        return mView;
    }

    @Override
    public void initData() {
        density = mContext.getResources().getDisplayMetrics().density;
        // An entity with no chapters leaves the list and the adapter as they were.
        if (mEntity != null && mEntity.lstVideoChapter.size() != 0) {
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
                mLvChapterList.setAdapter(mChapterAdapter);
            } else {
                // On a rebind the adapter gets the new chapter list, its rows are invalidated, and
                // a fresh LocalSpreadView is built over the list; the first bind creates no spread
                // view.
                mChapterAdapter.setList(mEntity.lstVideoChapter);
                mChapterAdapter.notifyDataSetInvalidated();
                localSpreadView = new LocalSpreadView(mLvChapterList);
            }
            try {
                // The back-fill runs inside a try block, so any exception is reported through
                // MobclickAgent instead of leaving initData.
                if (mLivePlayType == 1) {
                    for (int i = 0; i < mEntity.lstVideoChapter.size(); i++) {
                        LocalVideoChapterEntity localVideoChapterEntity = mEntity.lstVideoChapter.get(i);
                        List<LocalVideoSectionEntity> lstVideoSection = localVideoChapterEntity.getLstVideoSection();
                        int size = lstVideoSection.size();
                        int artsCount = 0;
                        String arts = "";
                        ArrayList<LocalVideoSectionEntity> notArtsEntity = new ArrayList<>();
                        // Splits the sections into those that already have an addition, counting
                        // them and keeping the last such value, and those that have none.
                        for (int j = 0; j < size; j++) {
                            LocalVideoSectionEntity localVideoSectionEntity = lstVideoSection.get(j);
                            if (!XesStringUtils.isEmpty(localVideoSectionEntity.getAddition())) {
                                artsCount++;
                                arts = localVideoSectionEntity.getAddition();
                            } else {
                                notArtsEntity.add(localVideoSectionEntity);
                            }
                        }
                        Loger.d(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "initData:size="
                                + size + ",artsCount=" + artsCount + ",arts=" + arts, true);
                        // Nothing needs filling when every section has a value; a chapter with no
                        // sections also ends here, since both counts are zero.
                        if (artsCount == size) {
                            continue;
                        }
                        final ArrayList<LocalVideoSectionEntity> finalNotArtsEntity = notArtsEntity;
                        // Example: sections with additions "x", empty and empty give artsCount 1
                        // and arts "x", so both empty sections receive "x" and are saved.
                        if (!"".equals(arts)) {
                            for (int l = 0; l < finalNotArtsEntity.size(); l++) {
                                LocalVideoSectionEntity finalLocalVideoSectionEntity = finalNotArtsEntity.get(l);
                                finalLocalVideoSectionEntity.setAddition(arts);
                                mLocalCourseBll.updatePlayedVideoSection2(finalLocalVideoSectionEntity);
                            }
                        } else if (!finalNotArtsEntity.isEmpty()) {
                            // When no section in the chapter has a value, only the first section
                            // without one is sent to deductStuGold, with its vTradeId as the
                            // single id.
                            LocalVideoSectionEntity localVideoSectionEntity = finalNotArtsEntity.get(0);
                            String[] vSectionIds = {localVideoSectionEntity.getvTradeId()};
                            mLocalCourseBll.deductStuGold(localVideoSectionEntity, vSectionIds, new AbstractBusinessDataCallBack() {
                                @Override
                                public void onDataSucess(Object... objData) {
                                    // On success the first result item is read as a
                                    // VideoResultEntity, and its isArts value, as a string, is
                                    // written to every section that lacked one and saved.
                                    VideoResultEntity videoResultEntity = (VideoResultEntity) objData[0];
                                    for (int m = 0; m < finalNotArtsEntity.size(); m++) {
                                        LocalVideoSectionEntity finalLocalVideoSectionEntity = finalNotArtsEntity.get(m);
                                        finalLocalVideoSectionEntity.setAddition(videoResultEntity.getIsArts() + "");
                                        mLocalCourseBll.updatePlayedVideoSection2(finalLocalVideoSectionEntity);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                MobclickAgent.reportError(BaseApplication.getContext(), e);
            }
        }
    }

    /**
     * Selects the row at the course's first section index; that index is used directly as a list
     * position, and each row here is a chapter.
     */
    public void scroolToSection() {
        int watchSectionIndex = mEntity.vCourseEntity.getFirstSectionIndex();
        mLvChapterList.setSelection(watchSectionIndex);
    }

    /**
     * Rows read chapters from mEntity.lstVideoChapter, while getCount uses the adapter's own list;
     * initData hands the adapter that same chapter list, which keeps the two in step.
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

        @SuppressLint("WrongViewCast")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 目录
            ChapterViewHolder holder = null;
            LocalVideoChapterEntity chapter = mEntity.lstVideoChapter.get(position);
            List<LocalVideoSectionEntity> lstVideoSection = mEntity.lstVideoChapter.get(position).getLstVideoSection();
            // Rows are recycled through the holder stored as the view's tag; LocalSpreadView and
            // selectAll read the same tag.
            if (convertView == null) {
                holder = new ChapterViewHolder();
                convertView = View.inflate(mContext, R.layout.item_local_live_chapter, null);
                holder.tvChapterTitle = (TextView) convertView.findViewById(R.id.ll_item_local_live_chapter_name);
                holder.cbChapterSelect = (CheckBox) convertView.findViewById(R.id.cb_item_local_live_chapter_select);
                holder.llChapter = (LinearLayout) convertView.findViewById(R.id.ll_item_local_live_chapter_content);
                holder.mPlayVideoLL = (LinearLayout) convertView.findViewById(R.id.ll_item_local_live_chapter_info);
                holder.mShowLivePlayTime = (TextView) convertView.findViewById(R.id.ll_item_local_live_chapter_playtime);
                convertView.setTag(holder);
            } else {
                holder = (ChapterViewHolder) convertView.getTag();
            }
            // A row shows only its chapter's first section, so every bound chapter needs at least
            // one section.
            LocalVideoSectionEntity localVideoSectionEntity = lstVideoSection.get(0);
            holder.tvChapterTitle.setText(localVideoSectionEntity.getvSectionName());
            holder.mShowLivePlayTime.setText(localVideoSectionEntity.getvLiveVideoTime());
            // The checkbox state and click listener are applied again on every bind, since a
            // recycled row may have shown another chapter.
            setChapterSelect(holder.cbChapterSelect, chapter);
            setLlChapterListener(holder.cbChapterSelect, chapter, position, holder.llChapter, localVideoSectionEntity);
            // While the spread animation runs, it controls checkbox visibility and padding.
            // Otherwise edit mode shows the checkbox with a 40 dp left padding, e.g. 120 px at
            // density 3.0, and normal mode hides it, keeping its space, with no padding.
            if (!isAnimatorStart) {
                if (isAllSelectVisiable) {
                    holder.cbChapterSelect.setVisibility(View.VISIBLE);
                    holder.llChapter.setPadding((int) (40 * density), 0, 0, 0);
                } else {
                    holder.cbChapterSelect.setVisibility(View.INVISIBLE);
                    holder.llChapter.setPadding((int) (0 * density), 0, 0, 0);
                }
            }

            return convertView;
        }
    }

    /**
     * The box is checked only when every section of the chapter has isVDelete equal to 1; any
     * other value unchecks it, and a chapter with no sections shows as checked.
     */
    private void setChapterSelect(CheckBox cbChapterSelect, LocalVideoChapterEntity chapter) {
        if (cbChapterSelect == null) {
            return;
        }
        List<LocalVideoSectionEntity> lstVideoSection = chapter.getLstVideoSection();
        for (LocalVideoSectionEntity localVideoSectionEntity : lstVideoSection) {
            if (localVideoSectionEntity.getIsVDelete() != 1) {
                cbChapterSelect.setChecked(false);
                return;
            }
        }
        cbChapterSelect.setChecked(true);
    }

    /**
     * The listener reads isAllSelectVisiable when the click happens, not when the listener was
     * set, so one listener serves both modes.
     */
    private void setLlChapterListener(final CheckBox cbChapterSelect, final LocalVideoChapterEntity chapterEntity,
                                      final int position, LinearLayout llChapter, final LocalVideoSectionEntity localVideoSectionEntity) {
        llChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Normal mode records the offline visit count and then asks for the first section
                // to be played; each branch records the click for analytics once.
                if (!isAllSelectVisiable) {

                    saveLocalCourseCount();

                    // 发送播放章节的请求
                    LocalCourseEvent.OnLiveBackVideoPlay event = new LocalCourseEvent.OnLiveBackVideoPlay(localVideoSectionEntity);
                    EventBus.getDefault().post(event);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    editLivePlayBackVideo(cbChapterSelect, chapterEntity, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // 整节选择删除
    private void editLivePlayBackVideo(final CheckBox cbChapterSelect, LocalVideoChapterEntity chapterEntity, int postion) {
        if (cbChapterSelect == null) {
            return;
        }
        // The checkbox is flipped first, and its new state is then applied to every section of the
        // chapter: checked sets isVDelete to 1, unchecked to 0.
        Boolean isSelected = cbChapterSelect.isChecked();
        cbChapterSelect.setChecked(!isSelected);
        List<LocalVideoSectionEntity> lstVideoSection = mEntity.lstVideoChapter.get(postion).getLstVideoSection();
        // With no section list the checkbox still flips, but no event is posted.
        if (lstVideoSection != null) {
            //默认未选中
            int isDelete = 0;
            Boolean checked = cbChapterSelect.isChecked();
            if (checked) {
                isDelete = 1;
            }
            // Sections are keyed by local section id, so sections that share an id collapse to the
            // last one in the map.
            Map<String, LocalVideoSectionEntity> map = new HashMap<>();
            for (int i = 0; i < lstVideoSection.size(); i++) {
                LocalVideoSectionEntity localVideoSectionEntity = lstVideoSection.get(i);
                localVideoSectionEntity.setIsVDelete(isDelete);
                map.put(localVideoSectionEntity.getvLocalSectionId(), localVideoSectionEntity);
            }
            // Subscribers receive every section of the chapter together with the flag that was
            // just applied.
            LocalCourseEvent.OnDeleteLocalCourseEvent event = new LocalCourseEvent.OnDeleteLocalCourseEvent(map, isDelete);
            EventBus.getDefault().post(event);
        }
    }

    class ChapterViewHolder {
        public TextView tvChapterTitle;
        public CheckBox cbChapterSelect;
        public LinearLayout llChapter, mPlayVideoLL;
        public TextView mShowLivePlayTime;
    }

    /**
     * Edit-mode flag, read by getView, by the click listener and by the spread animation as its
     * direction.
     */
    public boolean isAllSelectVisiable = false;
    /**
     * Built on each rebind in initData and null before the first one.
     */
    public LocalSpreadView localSpreadView;
    /**
     * Set through LocalSpreadView while its animation runs, so getView leaves visibility and
     * padding alone.
     */
    boolean isAnimatorStart = false;

    public class LocalSpreadView extends SpreadView {
        @SuppressLint("NewApi")
        public LocalSpreadView(ViewGroup viewGroup) {
            // The animation walks the list's rows through the callbacks below.
            super(new GroupPaddLeftAnimationUpdate(viewGroup) {

                @Override
                public void onOtherViewAnimationUpdate(View view, float mutil) {

                    // Each row's checkbox is made visible and faded to the current progress value
                    // mutil.
                    final ChapterViewHolder holder = (ChapterViewHolder) view.getTag();
                    holder.cbChapterSelect.setVisibility(View.VISIBLE);
                    // View.setAlpha exists only from API 11, so older versions hold the alpha with
                    // a zero-length AlphaAnimation that keeps its end state.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation animation = new AlphaAnimation(mutil, mutil);
                        animation.setDuration(0);
                        animation.setFillAfter(true);
                        holder.cbChapterSelect.startAnimation(animation);
                    } else {
                        holder.cbChapterSelect.setAlpha(mutil);
                    }
                }

                @Override
                public boolean isPositiveOrNegative() {
                    // The edit flag decides which way the animation runs.
                    return isAllSelectVisiable;
                }

                @Override
                public int getLeftPadding(float mutil) {
                    // Example: at density 2.0, mutil 0.5 gives 40 + 8 = 48 px and mutil 1 gives 88
                    // px.
                    return (int) (density * 40 * mutil + 8);
                }

                @Override
                public View getAnimatorView(View view) {
                    // The padding change is applied to the row's content layout, found through the
                    // holder tag.
                    final ChapterViewHolder holder = (ChapterViewHolder) view.getTag();
                    return holder.llChapter;
                }
            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean animatorStart) {
            isAnimatorStart = animatorStart;
        }

    }

    // 选择所有
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent event) {
        // Any other LocalCourseEvent type delivered here is ignored.
        if (event instanceof LocalCourseEvent.OnLocalCourseSelect) {
            int state = ((LocalCourseEvent.OnLocalCourseSelect) event).getState();
            selectAll(state);
        }

    }

    // 全部选择与取消
    private void selectAll(int state) {
        boolean selectStatus;
        if (state == 1) { //全部选择
            selectStatus = true;
        } else {  //取消全部选择
            selectStatus = false;
        }
        // State 1 checks the boxes and any other value unchecks them. Only rows currently attached
        // to the list change, and section flags stay as they are, so a row bound later by getView
        // takes its check from those flags.
        int childCount = mLvChapterList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mLvChapterList.getChildAt(i);
            ChapterViewHolder holder = (ChapterViewHolder) view.getTag();
            holder.cbChapterSelect.setChecked(selectStatus);
        }
    }

    /**
     * 进入离线自动记录登录状态
     */
    private void saveLocalCourseCount() {
        // The count rises only while the login flag is set, and the flag is cleared afterwards, so
        // one offline entry counts once; a stored count of 2 becomes 3.
        if (mLocalCourseBll.getLoginLocalCourse()) {
            int localCourseCount = mLocalCourseBll.getLoginLocalCourseCount();
            mLocalCourseBll.saveLoginLocalCourseCount(localCourseCount + 1);
            mLocalCourseBll.saveLoginLocalCourse(false);
        }
    }
}
