/*
 * Shows the downloaded-course list, putting video sections from the shared download instance into
 * one in-progress group at the top and one group per completed course below it. A registered
 * SegmentSetAction gets add, start, finish and delete callbacks, posts each one to a main-thread
 * handler, and rebuilds or patches mCourseAndItems before refreshing the adapter. An edit mode,
 * switched by the host activity's edit button, shows checkboxes through a padding animation and a
 * bottom bar. In that mode whole completed courses can be selected and deleted on a background
 * thread. Tapping a group opens the download manager for in-progress items, or a local player
 * screen for completed ones, with recorded courses checked for expiry first. The action is
 * registered in onViewCreated and unregistered in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.SegmentSetAction;
import com.evrirex.parentsmeeting.modules.downLoad.entity.DownloadHolder;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 包括未完成和已完成的已下载列表
 */
public class DownLoadCourseFragment extends BaseFragment {


    ListView mlistView;
    /**
     * Looked up in the host activity rather than in this fragment's view, so this fragment drives
     * the activity's edit button and has to hide and restore it around its own pause and resume.
     */
    TextView tvDownload;
    /**
     * Empty-state layout, shown only when no sections remain or none were loaded.
     */
    View vlocalLayout;

    /**
     * Bound to the main looper; every download callback that touches views or mCourseAndItems
     * posts its work here, so list changes run on the UI thread in the order they were posted.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    DownCourseAdapter mAdapter;
    DownSpreadView mSpreadView;

    LocalCourseBll mLocalCourseBll;
    /**
     * Screen density, used by getLeftPadding to turn the dp padding values into pixels.
     */
    float mDensity;

    TextView tvSelect;
    CheckBox cbSelect;
    LinearLayout llSelect;
    TextView tvDelete;
    View vDownmanagerBottomSelect;

    private static final String TAG = "DownLoadCourseFragment";

    /**
     * Backing list shared with the adapter. The code keeps at most one type-0 (in-progress) group,
     * always at index 0, followed by type-1 groups, one per completed course.
     */
    ArrayList<CourseAndItem> mCourseAndItems = new ArrayList<>();

    DownLoadInstance mInstance = DownLoadInstance.getInstance();

    /**
     * Keys of the form type + "-" + vCourseID for the checked groups; its size is compared with
     * the number of type-1 groups to decide the select-all state, and keys are dropped when their
     * group is removed.
     */
    HashSet<String> mSelectItems = new HashSet<>();

    private SegmentSetAction<VideoSection> mAction = new SegAction();
    /**
     * Set when onCreateView hands back the cached root view, so onViewCreated returns early
     * instead of binding views, building a new adapter and registering the action a second time.
     */
    private boolean isViewInit = false;
    /**
     * Remembers the edit button's visibility, because onPause hides the activity-owned button and
     * onResume has to restore the earlier state.
     */
    private int downloadVisibility;

    /**
     * Listener given to the download instance; it accepts only VideoSection items and turns each
     * event into list and view updates on the main thread.
     */
    class SegAction implements SegmentSetAction<VideoSection> {
        @Override
        public boolean acceptType(SegmentSet segmentSet) {
            return segmentSet instanceof VideoSection;
        }

        @Override
        public void onAddAll(final List<VideoSection> segmentSets) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Becomes true as soon as at least one section is complete, which is the
                    // condition for offering the edit button.
                    boolean allfinish = false;
                    if (!segmentSets.isEmpty()) {
                        for (int i = 0; i < segmentSets.size(); i++) {
                            if (segmentSets.get(i).isSuccess()) {
                                allfinish = true;
                                break;
                            }
                        }

                    }
                    // Three cases: no sections shows the empty layout and hides the edit button
                    // and bottom bar; sections with none complete hides the edit button and leaves
                    // the bottom bar as it was; at least one complete shows the edit button and
                    // shows the bottom bar only while in edit mode.
                    if (segmentSets.isEmpty()) {
                        vlocalLayout.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.GONE);
                        vDownmanagerBottomSelect.setVisibility(View.GONE);
                    } else if (!allfinish) {
                        vlocalLayout.setVisibility(View.GONE);
                        tvDownload.setVisibility(View.GONE);
                    } else {
                        vlocalLayout.setVisibility(View.GONE);
                        tvDownload.setVisibility(View.VISIBLE);
                        if (mAdapter.isEdit) {
                            vDownmanagerBottomSelect.setVisibility(View.VISIBLE);
                        } else {
                            vDownmanagerBottomSelect.setVisibility(View.GONE);
                        }
                    }
                    // Groups are rebuilt from scratch, so any old selection keys and the
                    // select-all state would point at groups that no longer exist.
                    mCourseAndItems.clear();
                    mSelectItems.clear();
                    cbSelect.setChecked(false);
                    tvSelect.setText("全选");
                    setDeleteText();
                    // Sorting must come before filterItem, because on a full reload filterItem
                    // appends each new completed group in the order its first section is met, so
                    // the sorted order becomes the group order.
                    sortVideoSectionByTime(segmentSets);
                    for (int i = 0; i < segmentSets.size(); i++) {
                        filterItem(segmentSets.get(i), "onAddAll");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * For each course with completed sections, finds the smallest time value among them. It
         * then repeatedly takes the course with the smallest remaining value and moves that
         * course's first completed section to the list front. Since each later pick is also put at
         * index 0, the course picked last ends up first. Example: course A with 100 and B with 300
         * → A's section goes to 0, then B's goes to 0, so B's group is created before A's. Only
         * one section per course moves; the rest are still joined to the existing group by
         * filterItem.
         */
        void sortVideoSectionByTime(List<VideoSection> segmentSets) {
            HashMap<String, Long> courseSort = new HashMap<>();
            for (int i = 0; i < segmentSets.size(); i++) {
                VideoSection di = segmentSets.get(i);
                if (di.isSuccess()) {
                    if (courseSort.containsKey(di.getvCourseID())) {
                        // Uses totaltime when it is larger than startTime, otherwise the sum of
                        // both. Example: totaltime 50, startTime 80 gives 130; totaltime 200,
                        // startTime 80 gives 200.
                        long time = di.totaltime > di.startTime ? di.totaltime : di.totaltime + di.startTime;
                        if (courseSort.get(di.getvCourseID()) != null) {
                            if (time < courseSort.get(di.getvCourseID())) {
                                courseSort.put(di.getvCourseID(), time);
                            }
                        } else {
                            courseSort.put(di.getvCourseID(), time);
                        }
                    } else {
                        long time = di.totaltime > di.startTime ? di.totaltime : di.totaltime + di.startTime;
                        courseSort.put(di.getvCourseID(), time);
                    }
                }
            }

            // Each pass removes one key, so the loop ends after as many passes as there are
            // courses with completed sections.
            while (!courseSort.isEmpty()) {
                String key = null;
                // A min of 0 means no entry has been picked yet in this pass, so the first entry
                // seen is taken as the starting candidate.
                long min = 0;
                for (HashMap.Entry<String, Long> entry : courseSort.entrySet()) {
                    if (min == 0) {
                        key = entry.getKey();
                        min = entry.getValue();
                    } else if (entry.getValue() < min) {
                        key = entry.getKey();
                        min = entry.getValue();
                    }
                }
                //简单选择排序
                for (int i = 0; i < segmentSets.size(); i++) {
                    VideoSection di = segmentSets.get(i);
                    if (di.isSuccess() && TextUtils.equals(key, di.getvCourseID())) {
                        // The loop breaks right after the remove and insert, so the shifted
                        // indices are never read.
                        segmentSets.remove(i);
                        segmentSets.add(0, di);
                        break;
                    }
                }
                // Drops the chosen course so the next pass picks the next-smallest value.
                courseSort.remove(key);
            }


        }

        @Override
        public void onAdd(final VideoSection segmentSet) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.isEdit) {
                        vDownmanagerBottomSelect.setVisibility(View.VISIBLE);
                    } else {
                        vDownmanagerBottomSelect.setVisibility(View.GONE);
                    }
                    vlocalLayout.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    filterItem(segmentSet, "onAdd");
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Places one section into its group. Completed sections go to the type-1 group of their
         * course, which is created if missing. Sections that are neither complete nor deleted go
         * to the shared type-0 group at index 0. Deleted sections are ignored. The label m tells
         * full reload ("onAddAll") apart from single updates, and that decides where new completed
         * groups are inserted.
         */
        private void filterItem(final VideoSection segmentSet, String m) {
            String info = "filterItem:segmentSet=" + segmentSet + ",state=" + (int) segmentSet.state;
            String vCourseID = segmentSet.getvCourseID();
            if (segmentSet.isSuccess()) {
                info += "(Success)";
                CourseAndItem courseAndItem = null;
                for (int i = 0; i < mCourseAndItems.size(); i++) {
                    CourseAndItem chapter = mCourseAndItems.get(i);
                    // Only type-1 groups are matched, so a course whose id also heads the
                    // in-progress group still gets its own completed group.
                    if (chapter.type == 1 && chapter.vCourseID.equals(vCourseID)) {
                        info += "find:i=" + i + ",c=" + chapter.vCourseName;
                        courseAndItem = chapter;
                        break;
                    }
                }
                if (courseAndItem == null) {
                    courseAndItem = new CourseAndItem(vCourseID, segmentSet.getvCourseName(), segmentSet.getvCourseTeacherData(), segmentSet.getStuCouId(), segmentSet.getAddition5(), segmentSet.getAddition6());
                    courseAndItem.type = 1;
                    // On a full reload new groups are appended and keep the sorted order.
                    // Otherwise a new course goes to the top of the completed groups: index 1 when
                    // the in-progress group holds index 0, else index 0.
                    if (m.equals("onAddAll")) {
                        mCourseAndItems.add(courseAndItem);
                    } else {
                        if (mCourseAndItems.size() > 0 && mCourseAndItems.get(0).type == 0) {
                            mCourseAndItems.add(1, courseAndItem);
                        } else {
                            mCourseAndItems.add(0, courseAndItem);
                        }
                    }
                    // A new, unchecked group means not everything is selected any more, so the
                    // select-all controls go back to their unchecked state.
                    tvSelect.setText("全选");
                    cbSelect.setChecked(false);
                    info = info + "not find:chapterAndItem=" + courseAndItem.vCourseName;
                }
                info = info + ",chapterAndItem=" + courseAndItem.segmentSets.size() + "," + mCourseAndItems.size() + ",m=" + m;
                // addItems skips a section that is already present, so repeated callbacks for the
                // same section do not double its size.
                courseAndItem.addItems(segmentSet, m + ",success");
            } else if (!segmentSet.isDelete()) {
                info += "(Down)";
                CourseAndItem chapterAndItem;
                if (mCourseAndItems.isEmpty()) {
                    // When the list is empty, the in-progress group takes the first section's
                    // course id and name. When it is created in front of existing completed
                    // groups, the no-arg constructor gives it the NO_COURSE id instead.
                    chapterAndItem = new CourseAndItem(vCourseID, segmentSet.getvCourseName(), segmentSet.getvCourseTeacherData(), segmentSet.getStuCouId(), segmentSet.getAddition5(), segmentSet.getAddition6());
                    chapterAndItem.type = 0;
                    mCourseAndItems.add(chapterAndItem);
                    info = info + ",empty:c=" + chapterAndItem.vCourseName;
                } else {
                    chapterAndItem = mCourseAndItems.get(0);
                    if (chapterAndItem.type != 0) {
                        chapterAndItem = new CourseAndItem();
                        chapterAndItem.type = 0;
                        mCourseAndItems.add(0, chapterAndItem);
                        info = info + ",add fist:c=" + chapterAndItem.vCourseName;
                    } else {
                        info = info + "fist:c=" + chapterAndItem.vCourseName;
                    }
                }
                // Paused sections go to the end of the in-progress group. Running ones are moved
                // to the front, and the group title becomes that section's chapter name, so the
                // header follows the most recently running item.
                if (segmentSet.isPause()) {
                    chapterAndItem.addItems(segmentSet, m + ",download.pause:downstate=" + segmentSet.getDownState());
                } else {
                    chapterAndItem.vCourseName = segmentSet.getvChapterName();
                    chapterAndItem.moveToFirstItems(segmentSet, m + ",download.run:downstate=" + segmentSet.getDownState());
                }
                info = info + ",chapterAndItem=" + chapterAndItem.segmentSets.size() + "," + mCourseAndItems.size() + ",m=" + m;
                // After each in-progress section is filed, all downloads are paused with argument
                // 1 when canDownload reports 501 MB or less of free space.
                if (!canDownload()) {
                    DownLoadInstance.getInstance().pauseAll(1);
                }
            } else {
                // Sections that are marked deleted are left out of every group.
                info = info + "(Other)downstate=" + segmentSet.downstate;
            }
        }

        @Override
        public void onStart(final VideoSection item) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    filterItem(item, "onStart");
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(VideoSection item, int i) {

        }

        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable parcelable) {

        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void prepare(VideoSection item, PrepareCall call) {

        }

        @Override
        public void onPause(VideoSection segmentSet) {
            if (segmentSet.pauseType != 3) {
                segmentSet.setPause(1);
            }

        }

        @Override
        public void onFinish(final VideoSection segmentSet) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String info = "onFinish:segmentSet=" + segmentSet + ",courseAndItems=" + mCourseAndItems.size();
                    if (!mCourseAndItems.isEmpty()) {
                        CourseAndItem items = mCourseAndItems.get(0);
                        if (items.type == 0) {
                            boolean remove = items.remove(segmentSet);
                            info += ",remove=" + remove;
                            filterItem(segmentSet, "onFinish");
                            tvDownload.setVisibility(View.VISIBLE);
                            downloadVisibility = tvDownload.getVisibility();
                            if (items.segmentSets.isEmpty()) {
                                info += ",items.isSpace";
                                mCourseAndItems.remove(0);
                                mSelectItems.remove(items.type + "-" + items.vCourseID);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public boolean onDelete(final VideoSection segmentSet) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String info = "onDelete:segmentSet=" + segmentSet + ",chapterAndItems.size=" + mCourseAndItems.size();
                    for (int i = mCourseAndItems.size() - 1; i >= 0; i--) {
                        CourseAndItem items = mCourseAndItems.get(i);
                        if (items.type == 0) {
                            info = info + ",down";
                        } else if (items.type == 1) {
                            info = info + ",finish";
                        }
                        ArrayList<VideoSection> segmentSets = items.segmentSets;
                        int size = segmentSets.size();
                        boolean remove = items.remove(segmentSet);
                        if (remove) {
                            boolean contains = segmentSets.contains(segmentSet);
                            info += ",vCourseName=" + items.vCourseName + ",contains=" + contains;
                        }
                        info += ",items.remove=" + remove + ",items=" + size + "," + segmentSets.size();
                        if (segmentSets.isEmpty()) {
                            info += ",isSpace";
                            mSelectItems.remove(items.type + "-" + items.vCourseID);
                            mCourseAndItems.remove(i);
                        }
                        if (remove) {
                            break;
                        }
                    }
                    info += ",chapterAndItems.size=" + mCourseAndItems.size();
                    mAdapter.notifyDataSetChanged();
                    setDeleteText();
                    // With nothing left, the fragment goes back to the empty state: the edit
                    // button is reset and hidden, the bottom bar is hidden and edit mode is left.
                    if (mCourseAndItems.isEmpty()) {
                        info = info + ",chapterAndItems empty";
                        vlocalLayout.setVisibility(View.VISIBLE);
                        tvDownload.setText("编辑");
                        tvDownload.setVisibility(View.GONE);
                        downloadVisibility = tvDownload.getVisibility();
                        vDownmanagerBottomSelect.setVisibility(View.GONE);
                        mAdapter.isEdit = false;
                    }
                }
            });

            return false;
        }

        @Override
        public void onSizeChange(long size) {
            if (!mCourseAndItems.isEmpty()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppBll.getInstance().isAlreadyLogin()) {
                        }
                    }
                });
            }
        }

        @Override
        public String toString() {
            return "DownLoadCourseFragment";
        }
    }

    /**
     * Returns true only when more than 501 MB is free. The default figure comes from the SD-card
     * helper. When the saved download directory differs from the external storage root, that
     * directory is measured instead. Example: 600,000,000 free bytes / 1024 / 1024 = 572 MB gives
     * true, and exactly 501 MB gives false.
     */
    public boolean canDownload() {
        long freeSpace = XesSDCardUtils.getFreeSpaceByM();
        String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory().getPath();
        String savedir = mShareDataManager.getString("download_select", DEFAULT_SAVE_PATH, 1);
        if (!Environment.getExternalStorageDirectory().getPath().equals(savedir)) {
            File file = new File(savedir);
            freeSpace = (file.getFreeSpace()) / 1024 / 1024;
        }
        if (freeSpace > 501) {
            return true;
        }
        return false;
    }


    /**
     * One list row: type 0 is the shared in-progress group, type 1 is a completed course. It holds
     * that row's sections, their summed size, and a select flag used in edit mode.
     */
    public static class CourseAndItem {
        /**
         * Id given to an in-progress group built with the no-arg constructor, that is one not tied
         * to a course.
         */
        static String NO_COURSE = "000000";
        String TAG = "CourseAndItem";
        final String vCourseID;
        String vCourseName;
        String stuCoudId;
        /**
         * 1 when the row is checked in edit mode, 0 otherwise; setDeleteText counts it and the
         * delete button reads it to collect sections.
         */
        byte select = 0;
        int type = 1;

        public String vCourseTeacherData;
        public boolean vIsCourseOutOfDate = false;//是否逾期无法回看
        boolean isQuality;

        int vCourseType;

        /**
         * Sections of this row; totalsize is kept equal to the sum of their sizes by addItems,
         * remove and moveToFirstItems.
         */
        ArrayList<VideoSection> segmentSets = new ArrayList<>();
        long totalsize = 0;

        public CourseAndItem() {
            vCourseID = NO_COURSE;
            vCourseName = "下载中";
        }

        /**
         * isQuality is true only when the byte equals 1; any other value leaves it false.
         */
        public CourseAndItem(String vCourseID, String vCourseName, String vCourseTeacherData, String stuCoudId, int courseType, byte isQuality) {
            this.vCourseID = vCourseID;
            this.vCourseName = vCourseName;
            this.vCourseTeacherData = vCourseTeacherData;
            this.vCourseType = courseType;
            this.stuCoudId = stuCoudId;
            if (isQuality == 1) {
                this.isQuality = true;
            }
        }


        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CourseAndItem)) {
                return false;
            }
            CourseAndItem chapter = (CourseAndItem) o;
            if (vCourseID.equals(chapter.vCourseID)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return vCourseID.hashCode();
        }

        /**
         * Adds a section only if no equal section is present, increasing totalsize by its size. A
         * non-zero out-of-date value on any added section marks the whole group out of date, and
         * nothing here clears that mark. A duplicate is left alone.
         */
        void addItems(VideoSection segmentSet, String m) {
            if (!segmentSets.contains(segmentSet)) {
                totalsize += segmentSet.getTotalSize();
                if (segmentSet.getvIsCourseOutOfDate() != 0) {
                    vIsCourseOutOfDate = true;
                }
                segmentSets.add(segmentSet);
            } else {
                String info = "addItems:vCourseName=" + vCourseName + ",di=" + segmentSet;
                for (int i = 0; i < segmentSets.size(); i++) {
                    if (segmentSets.get(i).equals(segmentSet)) {
                        info += ",equals:i=" + i;
                        break;
                    }
                }
                info += ",method=" + m;
            }

        }

        /**
         * Subtracts the size only when a section was really removed, so a missing section leaves
         * totalsize unchanged.
         */
        boolean remove(VideoSection segmentSet) {
            boolean remove = segmentSets.remove(segmentSet);
            if (remove) {
                totalsize -= segmentSet.getTotalSize();
            }
            return remove;
        }

        /**
         * Removes the section if present, then puts it back at index 0, so it is listed once.
         * Example: totalsize 300 holding a 100 section → remove gives 200, re-add gives 300. If
         * the section was absent, 300 becomes 400.
         */
        void moveToFirstItems(VideoSection segmentSet, String m) {
            boolean remove = remove(segmentSet);
            totalsize += segmentSet.getTotalSize();
            if (segmentSets.contains(segmentSet)) {

            }
            segmentSets.add(0, segmentSet);
        }
    }

    /**
     * Animates the left padding of list rows between normal and edit layouts over 300 ms and
     * reports to the adapter whether the animation is running.
     */
    class DownSpreadView extends SpreadView {

        public DownSpreadView(ViewGroup mListView) {
            super(new GroupPaddLeftAnimationUpdate(mListView) {
                @Override
                @SuppressLint("NewApi")
                public void onOtherViewAnimationUpdate(View view, float value) {
                    // Completed rows make their checkbox visible and fade it with the animation
                    // value. Below API 11 views have no setAlpha, so a zero-length AlphaAnimation
                    // with fillAfter holds the alpha instead.
                    Object tag = view.getTag();
                    if (tag instanceof DownCourseAdapter.FinishHolder) {
                        DownCourseAdapter.FinishHolder holder = (DownCourseAdapter.FinishHolder) view.getTag();
                        CheckBox checkBox = holder.selectCheck;
                        checkBox.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < 11) {
                            AlphaAnimation alpha = new AlphaAnimation(value, value);
                            alpha.setDuration(0);
                            alpha.setFillAfter(true);
                            checkBox.startAnimation(alpha);
                        } else {
                            checkBox.setAlpha(value);
                        }
                    } else {
                        DownloadHolder holder = (DownloadHolder) tag;

                    }
                }

                @Override
                public boolean isPositiveOrNegative() {
                    // Animation direction follows the edit flag: true in edit mode, false
                    // otherwise.
                    return mAdapter.isEdit;
                }

                @Override
                public int getLeftPadding(float value) {
                    // Padding goes from 18 dp at value 0 to 54 dp at value 1, times density.
                    // Example: density 2 gives 36 px to 108 px.
                    return (int) ((18 + value * 36) * mDensity);
                }

                @Override
                public View getAnimatorView(View view) {
                    Object tag = view.getTag();
                    if (tag instanceof DownloadHolder) {
                        DownloadHolder holder = (DownloadHolder) tag;
                        return holder.sizeText;
                    } else {
                        DownCourseAdapter.FinishHolder holder = (DownCourseAdapter.FinishHolder) tag;
                        return holder.headlayout;
                    }
                }
            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean start) {
            mAdapter.isAnimator = start;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the app's package name as the process name before the fragment goes on.
        BaseApplication.setProcessName(getActivity().getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tvDownload != null) {
            tvDownload.setVisibility(downloadVisibility);
            mAdapter.notifyDataSetChanged();
        }

        XrsBury.pageStartBury(getString(R.string.study_pv_032));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tvDownload != null) {
            downloadVisibility = tvDownload.getVisibility();
            tvDownload.setVisibility(View.GONE);
        }

        XrsBury.pageEndBury(getString(R.string.study_pv_032));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            isViewInit = true;
            return mView;
        }
        mView = inflater.inflate(R.layout.activity_download_course, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already has its listeners, adapter and registered action, so binding again
        // would register the action a second time.
        if (isViewInit) return;
        mlistView = view.findViewById(R.id.lv_download_manager_course_list);
        tvDownload = getActivity().findViewById(R.id.tv_download_manager_edit);
        tvSelect = view.findViewById(R.id.tv_layout_bottom_select_all);
        cbSelect = view.findViewById(R.id.cb_layout_bottom_select_all);
        llSelect = view.findViewById(R.id.ll_layout_botton_select_all);
        tvDelete = view.findViewById(R.id.tv_layout_bottom_delete);
        vDownmanagerBottomSelect = view.findViewById(R.id.rl_layout_bottom_select);
        vlocalLayout = view.findViewById(R.id.rl_download_manager_nodata);
        // The adapter and views are created before the action is registered, because the posted
        // callbacks use them.
        mAdapter = new DownCourseAdapter(getActivity(), mCourseAndItems);
        mLocalCourseBll = new LocalCourseBll(mContext);
        mInstance.registAction(mAction);
        mlistView.setAdapter(mAdapter);
        mSpreadView = new DownSpreadView(mlistView);
        mDensity = getResources().getDisplayMetrics().density;
        viewControl();
    }


    private void viewControl() {
        // In edit mode only completed rows react, by flipping their checkbox, which in turn fires
        // the adapter's change listener. Outside edit mode the in-progress row opens the download
        // manager. A completed recorded course (type 0) goes through the expiry check. Other
        // completed courses open as live playback only when their id contains "lpb"; any other id
        // does nothing.
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XrsBury.clickBury(getString(R.string.study_click_03_04_003), "", "", "");
                if (mAdapter.isEdit) {
                    CheckBox checkBox = view.findViewById(R.id.cb_localcourse_downloading_delete);
                    if (view.getTag() instanceof DownCourseAdapter.FinishHolder) {
                        if (!checkBox.isChecked()) {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023006), new Object[0]);
                        } else {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023007), new Object[0]);
                        }
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                } else {
                    // The click position is used directly as the index into mCourseAndItems, the
                    // same list the adapter was built on.
                    CourseAndItem item = mCourseAndItems.get(position);
                    if (item.type == 0) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023011), new Object[0]);
                        Intent intent = new Intent(getActivity(), DownManagerActivity.class);
                        startActivity(intent);
                        XrsBury.clickBury(getString(R.string.study_click_03_33_005), "", item.vCourseID, "");
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023012), new Object[0]);
                        if (item.vCourseType == 0) {
                            handleRecordCourseJump(item);
                        } else {
                            if (item.vCourseID.contains("lpb")) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), LocalCourseActivity.class);
                                XrsBury.clickBury(getString(R.string.study_click_03_33_008), "", item.vCourseID, "");
                                intent.putExtra("mCourseId", item.vCourseID);
                                intent.putExtra("videoType", "livePlayBackvideo");
                                startActivity(intent);
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_04_002));
                // Flips edit mode, then changeEditView updates the labels, the bottom bar, the
                // selection and the animation to match.
                mAdapter.isEdit = !mAdapter.isEdit;
                if (mAdapter.isEdit) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023002), new Object[0]);
                } else {
                    // 取消按钮
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023003), new Object[0]);
                }
                changeEditView(mAdapter.isEdit);
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The current label text decides the action. Selecting all marks every
                // non-in-progress group and adds its key. Clearing unmarks all groups and empties
                // the key set.
                if ("全选".equals(tvSelect.getText())) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023004), new Object[0]);
                    for (int i = 0; i < mCourseAndItems.size(); i++) {
                        CourseAndItem item = mCourseAndItems.get(i);
                        if (item.type != 0) {
                            if (item.select == 0) {
                                item.select = 1;
                                mSelectItems.add(item.type + "-" + item.vCourseID);
                            } else {
                                mSelectItems.add(item.type + "-" + item.vCourseID);
                            }
                        }
                    }
                    cbSelect.setChecked(true);
                    tvSelect.setText("取消全选");
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023005), new Object[0]);
                    for (int i = 0; i < mCourseAndItems.size(); i++) {
                        CourseAndItem item = mCourseAndItems.get(i);
                        if (item.select == 1) {
                            item.select = 0;
                        }
                    }
                    mSelectItems.clear();
                    cbSelect.setChecked(false);
                    tvSelect.setText("全选");
                }
                setDeleteText();
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setDeleteText();
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023008), new Object[0]);
                // With nothing selected, the tap is only tracked and no dialog is shown.
                if (mSelectItems.isEmpty()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The unique ids of every section in each checked group are gathered before the
                // dialog opens, so confirming deletes the selection as it was at tap time.
                final ArrayList<String> uniques = new ArrayList<>();
                for (int i = 0; i < mCourseAndItems.size(); i++) {
                    CourseAndItem item = mCourseAndItems.get(i);
                    if (item.select == 1) {
                        for (int j = 0; j < item.segmentSets.size(); j++) {
                            uniques.add(item.segmentSets.get(j).uniqueIdentify);
                        }
                    }
                }
                WarningDialog warningDialog = new WarningDialog(getActivity(), 1);
                warningDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        XrsBury.clickBury(getString(R.string.study_click_03_25_001), "", "", "");
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023010), new Object[0]);
                        // The delete button stays disabled from confirmation until the background
                        // deleteAll returns and the posted UI reset has run, which blocks a second
                        // delete in between.
                        tvDelete.setClickable(false);
                        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
                        BaseBll.postDataLoadEvent(dataLoadEntity.beginLoading());
                        new Thread() {
                            @Override
                            public void run() {
                                mInstance.deleteAll(uniques);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseBll.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                                        // If no completed group remains after deletion, the edit
                                        // button is reset and hidden; in every case edit mode is
                                        // left and the bottom bar hidden.
                                        boolean hasFinish = false;
                                        if (!mCourseAndItems.isEmpty()) {
                                            for (int i = 0; i < mCourseAndItems.size(); i++) {
                                                if (mCourseAndItems.get(i).type == 1) {
                                                    hasFinish = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!hasFinish) {
                                            tvDownload.setText("编辑");
                                            tvDownload.setVisibility(View.GONE);
                                        }
                                        mAdapter.isEdit = false;
                                        changeEditView(mAdapter.isEdit);
                                        vDownmanagerBottomSelect.setVisibility(View.GONE);
                                        tvDelete.setClickable(true);
                                    }
                                });
                            }
                        }.start();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                warningDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        XrsBury.clickBury(getString(R.string.study_click_03_25_002), "", "", "");
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11023009), new Object[0]);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                warningDialog.setData("您确定要删除已选课程吗?", "删除操作不可恢复哦~");
                warningDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Keeps the row's select flag and its key in step with the checkbox. Select-all shows as
        // checked when the number of keys equals the number of type-1 groups. Example: 3 completed
        // groups with 3 keys → checked; unchecking one leaves 2 of 3 and the label goes back.
        mAdapter.changeListener = new DownItemAdapter.OnItemCheckedChangeListener() {

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                CourseAndItem item = mCourseAndItems.get(position);
                if (isChecked) {
                    item.select = 1;
                    mSelectItems.add(item.type + "-" + item.vCourseID);
                } else {
                    item.select = 0;
                    mSelectItems.remove(item.type + "-" + item.vCourseID);
                }
                int total = 0;
                for (CourseAndItem csi : mCourseAndItems) {
                    if (csi.type == 1) {
                        total++;
                    }
                }
                if (mSelectItems.size() == total) {
                    cbSelect.setChecked(true);
                    tvSelect.setText("取消全选");
                } else {
                    cbSelect.setChecked(false);
                    tvSelect.setText("全选");
                }
                setDeleteText();
            }
        };
    }


    /**
     * Online, quality courses ask with type 3 and send their distinct chapter ids joined by
     * commas; other courses use type 1 with an empty id string. A "success" reply clears the
     * stored out-of-date flag and opens the player; any other reply sets it and offers deletion.
     * Offline, the stored local flag decides instead: an expired recorded course gets the dialog,
     * anything else opens directly.
     */
    private void handleRecordCourseJump(final CourseAndItem item) {
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            Set<String> packageIds = new HashSet<>();
            int _type = 1;
            if (item.isQuality) {
                _type = 3;
                for (VideoSection section : item.segmentSets) {
                    packageIds.add(section.getvChapterID());
                }
            }
            Iterator<String> it = packageIds.iterator();
            StringBuilder packageId = new StringBuilder();
            // Joins the ids with a trailing comma that is then cut off. Example: {"a","b"} →
            // "a,b," → "a,b". The order follows the HashSet iteration.
            while (it.hasNext()) {
                packageId.append(it.next()).append(",");
            }
            if (packageId.length() > 0) {
                packageId.deleteCharAt(packageId.length() - 1);
            }
            mLocalCourseBll.checkCourseOutOfDate(_type, item.stuCoudId, packageId.toString(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    String jsonString = (String) objData[0];
                    if ("success".equals(jsonString)) {
                        mLocalCourseBll.updateCourseOutOfDate(item.vCourseID, 0);
                        Intent intent = new Intent(getActivity().getApplicationContext(), LocalCourseActivity.class);
                        intent.putExtra("isQuality", item.isQuality);
                        intent.putExtra("stuCouId", item.stuCoudId);
                        intent.putExtra("mCourseId", item.vCourseID);
                        intent.putExtra("videoType", "tapedVideo");
                        startActivity(intent);
                    } else {
                        mLocalCourseBll.updateCourseOutOfDate(item.vCourseID, 1);
                        editLocaCourse(item.vCourseID, 1);
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // On failure nothing happens beyond the base callback, so no screen is opened.
                    super.onDataFail(errStatus, failMsg);
                }
            });
        } else {
            LocalVideoCourseEntity localVideoCourseEntity = mLocalCourseBll.chkCourseIsOutofDate(item.vCourseID);
            if (localVideoCourseEntity != null && localVideoCourseEntity.getvIsCourseOutOfDate() != 0 && localVideoCourseEntity.getCourseType() == 0) {
                editLocaCourse(item.vCourseID, 1);
            } else {
                Intent intent = new Intent(getActivity().getApplicationContext(), LocalCourseActivity.class);
                intent.putExtra("mCourseId", item.vCourseID);
                intent.putExtra("videoType", "tapedVideo");
                startActivity(intent);
            }
        }
    }

    /**
     * Entering edit mode shows the bottom bar. Leaving it clears every select flag, the key set
     * and the select-all controls, and resets the delete label. Both paths cancel any running
     * spread animation before starting it again, so it runs in the new direction.
     */
    private void changeEditView(boolean isEdit) {
        if (isEdit) {
            tvDownload.setText("取消");
            vDownmanagerBottomSelect.setVisibility(View.VISIBLE);
            mSpreadView.cancel();
            mSpreadView.start();
        } else {
            for (int i = 0; i < mCourseAndItems.size(); i++) {
                CourseAndItem item = mCourseAndItems.get(i);
                if (item.select == 1) {
                    item.select = 0;
                }
            }
            mSelectItems.clear();
            cbSelect.setChecked(false);
            tvSelect.setText("全选");
            tvDownload.setText("编辑");
            setDeleteText();
            vDownmanagerBottomSelect.setVisibility(View.GONE);
            mSpreadView.cancel();
            mSpreadView.start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        mInstance.unregistAction(mAction);
    }


    /**
     * importantType 1 shows a dialog whose confirm button deletes the expired course through
     * LocalCourseBll; any other value shows an information-only dialog. Both calls in this
     * fragment pass 1.
     */
    private void editLocaCourse(final String courseId, int importantType) {
        if (importantType == 1) {
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mLocalCourseBll.delOutofDateCourse(courseId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.setCancelShowText("稍后再说").setVerifyShowText("删除过期课程").initInfo("本课程已过期，请您删除").showDialog();
        } else {
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 3);
            verifyCancelAlertDialog.initInfo("您正在请假中，如需观看请去网站销假").showDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
    }

    /**
     * Counts the groups whose select flag is 1, not the key set. Zero shows the plain label in
     * COLOR_999999; otherwise the count is appended and COLOR_F13232 is used. Example: two checked
     * groups give "删除 (2) ".
     */
    private void setDeleteText() {
        int count = 0;
        for (int i = 0; i < mCourseAndItems.size(); i++) {
            CourseAndItem item = mCourseAndItems.get(i);
            if (item.select == 1) {
                count = count + 1;
            }
        }
        if (count == 0) {
            tvDelete.setText("删除");
            tvDelete.setTextColor(ContextManager.getApplication().getResources().getColor(R.color.COLOR_999999));
        } else {
            tvDelete.setText("删除 (" + count + ") ");
            tvDelete.setTextColor(ContextManager.getApplication().getResources().getColor(R.color.COLOR_F13232));
        }
    }
}
