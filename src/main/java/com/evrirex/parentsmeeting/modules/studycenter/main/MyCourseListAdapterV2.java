/*
 * Adapts a list of CourseInfo entries to a RecyclerView where each entry chooses its own row kind
 * through getItemType, so titles, courses, a no-more row and other rows share one list.
 * setCourseInfoList keeps the caller's list by reference rather than copying it. It also scans the
 * entries to build a preload request for OtherMoudleUtil.startLiveVideoService before redrawing.
 * The removal helpers edit that same list in place and report single-item removals. A null list is
 * shown as zero rows.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.AdPositionViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyCenterBaseViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyCenterCourseViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyCourseTitleViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyNoMoreViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyXuBaoViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListAdapterV2 extends XesBuryRecyclerViewAdapter<StudyCenterBaseViewHolder> {

    private Activity mContext;
    public CourseInfo mCourseInfo;
    private RecordItemClickListener listener;
    /**
     * Null until setCourseInfoList runs and again after clearData; getItemCount turns null into
     * zero rows, so the bind and view-type callbacks only receive positions inside the list.
     */
    private List<CourseInfo> mCourseInfoList;
    private OnStartRefreshListener onStartRefreshListener;

    public MyCourseListAdapterV2(Activity activity, RecordItemClickListener listener) {
        mContext = activity;
        this.listener = listener;
    }

    public OnStartRefreshListener getOnStartRefreshListener() {
        return onStartRefreshListener;
    }

    public void setOnStartRefreshListener(OnStartRefreshListener onStartRefreshListener) {
        this.onStartRefreshListener = onStartRefreshListener;
    }

    public void setCourseInfoList(List<CourseInfo> courseInfoList) {
        mCourseInfoList = courseInfoList;
        // Starts empty and collects plan ids from the entries below.
        NoticePreLoadLiveVideoEntity noticePreLoadLiveVideoEntity = new NoticePreLoadLiveVideoEntity();
        if (XesEmptyUtils.isNotEmpty(mCourseInfoList)) {
            for (CourseInfo courseInfo : mCourseInfoList) {
                // Entries are skipped when they are null, have no prompt, or have an empty plan
                // version or a plan version of "0".
                if (courseInfo != null && courseInfo.getPrompt() != null &&
                        !TextUtils.isEmpty(courseInfo.getPrompt().getPlanVersion()) &&
                        !"0".equals(courseInfo.getPrompt().getPlanVersion())) {
                    // The type and rstatus pair picks the add method. For example, an entry of
                    // type "1" with plan version "2" and rstatus "5" goes to addLivebackcourse
                    // with its plan id and stuCouId. Type "3" entries pass only the plan id.
                    if ("3".equals(courseInfo.getType())) {
                        if ("1".equals(courseInfo.getPrompt().getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLecture(courseInfo.getPrompt().getPlanId());
                        } else if ("2".equals(courseInfo.getPrompt().getRstatus())) {
                            noticePreLoadLiveVideoEntity.addlectureliveback(courseInfo.getPrompt().getPlanId());
                        }
                    } else if ("1".equals(courseInfo.getType())) {
                        if ("2".equals(courseInfo.getPrompt().getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLiveCourse(courseInfo.getPrompt().getPlanId(), courseInfo.getStuCouId());
                        } else if ("4".equals(courseInfo.getPrompt().getRstatus()) || "5".equals(courseInfo.getPrompt().getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLivebackcourse(courseInfo.getPrompt().getPlanId(), courseInfo.getStuCouId());
                        }
                    }
                }
            }
        }
        // This call runs even for a null or empty list, in which case it receives an entity with
        // nothing added.
        OtherMoudleUtil.startLiveVideoService(noticePreLoadLiveVideoEntity);
        notifyDataSetChanged();
    }

    /**
     * When no list is set, a new empty list is returned, so anything added to it never reaches the
     * adapter.
     */
    public List<CourseInfo> getCourseInfoList() {
        if (mCourseInfoList == null) {
            return new ArrayList<>();
        }
        return mCourseInfoList;
    }

    /**
     * Removes the first entry whose stuCouId matches and reports whether one was found.
     */
    public boolean delCourseByStuCourseId(String strStuCouId) {
        if (!XesEmptyUtils.isEmpty(mCourseInfoList) && !TextUtils.isEmpty(strStuCouId)) {
            int index = 0;
            // Null entries still advance index, so index stays equal to the list position. With
            // three entries and no match the loop ends at index 3 and the method returns false.
            for (CourseInfo courseInfo : mCourseInfoList) {
                if (courseInfo != null && strStuCouId.equals(courseInfo.getStuCouId())) {
                    break;
                }
                index++;
            }
            if (index < mCourseInfoList.size()) {
                mCourseInfoList.remove(index);
                // A single-item notification lets the RecyclerView animate the removal instead of
                // rebinding every row.
                notifyItemRemoved(index);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void clearData() {
        mCourseInfoList = null;
        this.notifyDataSetChanged();
    }

    @Override
    public StudyCenterBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StudyCenterBaseViewHolder itemHolder = null;
        switch (viewType) {
            case 2:
                itemHolder = new StudyCenterCourseViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                        .item_study_course_info_view, parent, false), mContext, listener);
                // The listener is handed over when the holder is created, so
                // setOnStartRefreshListener must run before course rows are created for them to
                // receive it.
                itemHolder.setOnStartRefreshListener(onStartRefreshListener);
                break;
            case 1:
                itemHolder = new StudyCourseTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                        .item_study_center_title_view, parent, false), mContext);
                break;
            case 3:
                itemHolder = new StudyNoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                        .item_study_center_no_more_view, parent, false), mContext);
                break;
            case 4:
                itemHolder = new StudyXuBaoViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                        .item_study_center_xubao_view, parent, false), mContext);
                break;
            case 6:
                itemHolder = new AdPositionViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                        .item_view_ad_position, parent, false), mContext);
            default:
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(StudyCenterBaseViewHolder holder, int position) {
        holder.onBindData(position, mCourseInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCourseInfoList == null ? 0 : mCourseInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CourseInfo courseInfo = mCourseInfoList.get(position);
        if (courseInfo != null) {
            return courseInfo.getItemType();
        } else {
            // A null entry is drawn with the title row type.
            return 1;
        }
    }

    /**
     * Title removal runs first. Both steps remove items, and each step rescans the list, so the
     * indexes stay correct.
     */
    public void clearTitleItem() {
        delTitleCourse();
        delNoMore();
    }

    //    删除标题
    private void delTitleCourse() {
        // Records the last title row seen, but stops at the first course that is ended or has
        // isExpired "1".
        if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
            int i;
            int lastTitleIndex = -1;
            for (i = 0; i < mCourseInfoList.size(); i++) {
                CourseInfo courseInfo = mCourseInfoList.get(i);
                if (courseInfo != null) {
                    if (courseInfo.getItemType() == 1) {
                        lastTitleIndex = i;
                    }
                    if (courseInfo.isEndedCourse() || TextUtils.equals(courseInfo.getIsExpired(), "1")) {
                        break;
                    }
                }
            }
            // The title is removed only when the scan reached the end without breaking. For
            // [title, course, course] with no ended course, i ends at 3 and index 0 is removed. If
            // the course at index 1 is ended, the loop breaks at i = 1 and nothing is removed.
            if (i >= mCourseInfoList.size() && lastTitleIndex != -1 && lastTitleIndex < mCourseInfoList.size()) {
                mCourseInfoList.remove(lastTitleIndex);
                notifyItemRemoved(lastTitleIndex);
            }
        }
    }

    private void delNoMore() {
        if (XesEmptyUtils.isEmpty(mCourseInfoList)) {
            return;
        }
        // Only lists of at most four entries lose their no-more row.
        if (mCourseInfoList.size() > 4) {
            return;
        }
        int noMoreIndex = -1;
        // When more than one type 3 row exists, the last one is kept as noMoreIndex.
        for (int i = 0; i < mCourseInfoList.size(); i++) {
            CourseInfo courseInfo = mCourseInfoList.get(i);
            if (courseInfo != null) {
                if (courseInfo.getItemType() == 3) {
                    noMoreIndex = i;
                }
            }
        }
        if (noMoreIndex >= 0 && noMoreIndex < mCourseInfoList.size()) {
            mCourseInfoList.remove(noMoreIndex);
            notifyItemRemoved(noMoreIndex);
        }
    }


    /**
     * Walks from the end and returns the last type 2 entry whose isEndedCourse is true. It returns
     * null when the list is empty or no such entry exists.
     */
    public CourseInfo getLastValidCourse() {
        if (XesEmptyUtils.isEmpty(mCourseInfoList)) {
            return null;
        }
        for (int i = mCourseInfoList.size() - 1; i >= 0; i--) {
            CourseInfo courseInfo = mCourseInfoList.get(i);
            if (courseInfo != null) {
                if (courseInfo.getItemType() == 2) {
                    if (courseInfo.isEndedCourse()) {
                        return courseInfo;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void itemBuryShow(int positon) {
    }

}
