/*
 * Holds all state of the unfinished-task list. One reused TaskFilterReqEntity carries the filters
 * and paging, and a TaskReqEntity re-fetches a single lesson. The class also keeps the accumulated
 * rows and the course and task-type options together with their Card forms. The page sets filters
 * and paging through the setters, then calls refreshDataInfo. onTaskSuccess merges the answer into
 * mUnFinishedList and notifies the view, which reads the lists back through the getters.
 * mTaskRequest starts null, so createRequestBody must run before singleRefresh.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskFilterReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.UnfinishedContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成任务：按课程、任务类型筛选，按讲分页(page和上一页最后一讲的planId)，
 * 点过的一讲回到页面时单独刷新
 */
public class UnfinishedTaskPresenter extends BasePresenter implements UnfinishedContract.DataCallBack {

    /** 列表末尾"没有更多"的条目类型 */
    private static final int ITEM_NO_MORE = 3;

    private final UnfinishedContract.ViewCallBack mViewCallBack;
    /**
     * Filter and paging state. Every setter writes here, and both refreshDataInfo and the card
     * selection read it.
     */
    private final TaskFilterReqEntity mRequest = new TaskFilterReqEntity();
    /**
     * Stays null until createRequestBody runs; it is replaced on each click.
     */
    private TaskReqEntity mTaskRequest;
    /**
     * The rows behind the list. They are handed out by reference through getUnFinishedList, so the
     * view and this class share one list. After a last page the list may end with an ITEM_NO_MORE
     * marker row.
     */
    private final List<UnfinishedTask.PlanBean> mUnFinishedList = new ArrayList<>();
    private final List<UnfinishedTask.CourseBean> mCourseSelections = new ArrayList<>();
    private final List<UnfinishedTask.TypeBean> mTaskSelections = new ArrayList<>();
    /**
     * Card forms of the options. mCourseCards matches mCourseSelections index for index, and
     * mTaskCards matches mTaskSelections the same way.
     */
    private final List<Card> mCourseCards = new ArrayList<>();
    private final List<Card> mTaskCards = new ArrayList<>();

    public UnfinishedTaskPresenter(UnfinishedContract.ViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    public void refreshDataInfo(DataLoadEntity entity) {
        DataManager.getInstance().getUnfinishedTask(mRequest, entity, this);
    }

    public void singleRefresh(DataLoadEntity entity) {
        DataManager.getInstance().getUnfinishedSingleTask(mTaskRequest, entity, this);
    }

    /**
     * 记下点击的一讲，回到页面时单独刷新它
     */
    public void createRequestBody(UnfinishedTask.PlanBean bean) {
        mTaskRequest = new TaskReqEntity();
        mTaskRequest.setPlanId(bean.getPlanId());
        mTaskRequest.setStuCouId(bean.getStuCouId());
        mTaskRequest.setCourseId(bean.getCourseId());
        mTaskRequest.setType(bean.getType());
        mTaskRequest.setCatalogId(bean.getCatalog());
        // The task type comes from the current list filter, not from the clicked lesson.
        mTaskRequest.setTaskType(mRequest.getType());
    }

    @Override
    public void onTaskSuccess(UnfinishedTask data) {
        // Page 0 starts a fresh query and drops earlier rows; any other page appends. Example:
        // page 0 brings 10 rows and page 1 brings 10 more, so the list holds 20.
        if (mRequest.getPage() == 0) {
            mUnFinishedList.clear();
        }
        // The options are rebuilt before the empty check, so the filter choices update even when
        // no rows come back.
        setSelections(data);
        if (data.getList() != null) {
            mUnFinishedList.addAll(data.getList());
        }
        if (mUnFinishedList.isEmpty()) {
            // The flag is true when either the stuCouId or the type filter is non-empty. The
            // courseId filter does not count.
            mViewCallBack.onDataEmpty(data, !TextUtils.isEmpty(mRequest.getStuCouId()) || !TextUtils.isEmpty(mRequest.getType()));
            return;
        }
        // A hasMore of "0" appends a blank PlanBean typed ITEM_NO_MORE as the last row. Any other
        // value, null included, adds nothing.
        if (TextUtils.equals(data.getHasMore(), "0")) {
            UnfinishedTask.PlanBean noMore = new UnfinishedTask.PlanBean();
            noMore.setItemViewType(ITEM_NO_MORE);
            mUnFinishedList.add(noMore);
        }
        mViewCallBack.onTaskSuccess(data);
    }

    private void setSelections(UnfinishedTask data) {
        // Each option list is rebuilt only when the response carries a non-empty one; otherwise
        // the previous options and cards stay.
        if (XesEmptyUtils.isNotEmpty(data.getCourses())) {
            mCourseSelections.clear();
            mCourseCards.clear();
            for (UnfinishedTask.CourseBean course : data.getCourses()) {
                mCourseSelections.add(course);
                // A card starts selected when its id equals the current filter value.
                mCourseCards.add(card(course.getStuCouId(), course.getCourseName(), mRequest.getStuCouId()));
            }
        }
        if (XesEmptyUtils.isNotEmpty(data.getTypes())) {
            mTaskSelections.clear();
            mTaskCards.clear();
            for (UnfinishedTask.TypeBean type : data.getTypes()) {
                mTaskSelections.add(type);
                mTaskCards.add(card(type.getTypeId(), type.getTypeName(), mRequest.getType()));
            }
        }
    }

    private static Card card(String id, String name, String selectedId) {
        Card card = new Card();
        // Null ids and a null selection both become "", so they compare equal. Example: an option
        // with a null id and no filter set gives click true.
        card.setId(id == null ? "" : id);
        card.setName(name);
        card.setClick(TextUtils.equals(card.getId(), selectedId == null ? "" : selectedId));
        return card;
    }

    @Override
    public void onSingleTaskSuccess(UnfinishedTask.PlanItem item) {
        mViewCallBack.onSingleTaskSuccess(item);
    }

    @Override
    public void onTaskFailure(String des) {
        mViewCallBack.onTaskFailure(des);
    }

    @Override
    public void onTaskError(String des) {
        mViewCallBack.onTaskError(des);
    }

    /**
     * 只标记id相同的一项为选中
     */
    public void setFilterStatus(String id, List<Card> cards) {
        // Every card is rewritten, so a previous selection is cleared. card() stores "" instead of
        // null, so a null id here matches none of the cards it built.
        for (Card card : cards) {
            card.setClick(TextUtils.equals(card.getId(), id));
        }
    }

    public void updateItem(int position, UnfinishedTask.PlanBean bean) {
        // Positions outside the list are ignored, so a stale adapter position cannot throw.
        if (position >= 0 && position < mUnFinishedList.size()) {
            mUnFinishedList.set(position, bean);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mUnFinishedList.size()) {
            mUnFinishedList.remove(position);
        }
    }

    public List<UnfinishedTask.PlanBean> getUnFinishedList() {
        return mUnFinishedList;
    }

    public List<Card> getCourseCards() {
        return mCourseCards;
    }

    public List<Card> getTaskCards() {
        return mTaskCards;
    }

    public List<UnfinishedTask.CourseBean> getCourseSelections() {
        return mCourseSelections;
    }

    public List<UnfinishedTask.TypeBean> getTaskSelections() {
        return mTaskSelections;
    }

    public int getPage() {
        return mRequest.getPage();
    }

    public void setPage(int page) {
        mRequest.setPage(page);
    }

    /**
     * Stored as the request's planId; together with page it marks where the next page starts.
     */
    public void setLastPlanId(String planId) {
        mRequest.setPlanId(planId);
    }

    public void setType(String type) {
        mRequest.setType(type);
    }

    public void setCourseId(String courseId) {
        mRequest.setCourseId(courseId);
    }

    public void setStuCouId(String stuCouId) {
        mRequest.setStuCouId(stuCouId);
    }
}
