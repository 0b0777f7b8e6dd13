/*
 * Keeps the paging, filter and merge state behind a course list: it builds a CourseInfoRequest,
 * sends it through DataManager, and on success merges the answer into one cached
 * StudyCenterResponse. The cache's getAllCourseInfoList mixes real courses with marker entries
 * told apart by item type. A refresh replaces the cache, while a load-more appends to its learning
 * and ended lists, and the next zone and position from each answer are written back into the
 * request for the following page. createInfoRequest creates the request, so it must run, directly
 * or through a getter, before getStuCourseList. After each refresh a one-shot Timer may schedule
 * another refresh shortly before the next class that starts the same day.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.HeaderInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Headline;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: MyCourseListViewLogic
 * @Description: 我的课程列表视图的逻辑
 */
public class MyCourseListViewLogic {

    private Logger logger = LoggerFactory.getLogger("MyCourseListViewLogic");
    /**
     * Merged result of every page since the last refresh or clearData; null until the first
     * success or a getDataResponse call.
     */
    private StudyCenterResponse mDataResponse;
    /**
     * One request object reused across pages; createInfoRequest resets it to the first page, and
     * each success rewrites its zone and position.
     */
    private CourseInfoRequest mCourseInfoRequest;
    /**
     * Tab config; when its type is non-empty it is parsed with Integer.parseInt as the course
     * type, so it must be numeric.
     */
    private StudyCenterResponse.Tag mConfig;
    //刷新（首次进来或下拉刷新）
    public static final int REFRESH = 1;
    //加载更多（上拉加载）
    public static final int LOAD_MORE = 2;
    //请求加载类型 加载更多 刷新
    private int mDirection = REFRESH;
    /**
     * Filter values copied into the request by createInfoRequest and used to mark the selected
     * filter cards; "0" until a filter is chosen.
     */
    private String subjectId = "0";
    private String couStatus = "0";
    /**
     * Grade sent with the last request; it starts empty, so isGradeChanged is true until the first
     * fetch stores the selected grade.
     */
    private String gradeId = "";
    //是否进入主页时需要刷新（如订单支付成功了 进入首页 就需要展示，而且不需要滚动到>主页再去刷新）
    private boolean isNeedRefresh = true;
    //该页面是否首次加载数据
    private boolean firstLoadData = true;
    //最后一个请求的时间戳（毫秒）
    private long lastRequestTime;
    /**
     * False only when the server's hasMore is exactly "0"; any other value, null included, counts
     * as more pages.
     */
    private boolean hasMore;
    /**
     * 1000 * 600 = 600000 ms, used both as the staleness limit and as the minimum lead before a
     * class start.
     */
    private final long TEN_MINUTE = 1000 * 600;
    /**
     * At most one pending scheduled refresh; both fields are cancelled and replaced on every
     * refresh success.
     */
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Cursor of the last shown course, set by the view; it reaches the request only through
     * setRequestLastStuCouId and setRequestLastCouType.
     */
    private String lastStuCouId;
    private String lastCouType;

    /**
     * Does not build the request; createInfoRequest or one of the getters that call it must run
     * before the first fetch.
     */
    public MyCourseListViewLogic(MyCourseListViewV2.ViewCallBack viewCallBack, StudyCenterResponse.Tag config) {
        setConfig(config);
        this.mViewCallBack = viewCallBack;
    }
    /**
     * Receives DataManager's result and merges it into the cache before handing the whole cache to
     * the view.
     */
    StudyCenterContract.DataCallBack mDataCallBack = new StudyCenterContract.DataCallBack() {
        @Override
        public void onStudySuccess(StudyCenterResponse data) {
            OtherMoudleUtil.startLiveVideoService();
            if(isFirstLoadData()){
                setFirstLoadData(false);
            }
            long requestSuccessTimeStamp = System.currentTimeMillis();
            // Stamps the success time that isTimeoutLastRequestTime measures against.
            setLastRequestTime(requestSuccessTimeStamp);
            UserBll userBll = UserBll.getInstance();
            if (userBll.getMyUserInfoEntity().isParentRole()) {
                BuryUtil.show4("show_03_01_019");
            }

            //下拉
            if (isDirection()) {
                // Refresh path: the new response replaces the cache, the ad may be added again,
                // and the class-start timer is rebuilt.
                mDataResponse = data;
                isAdAdded = false;
                startTimerScheduleRefresh();
            } else {
                // Load-more path: addAll mutates the cached lists so they hold every page fetched
                // so far.
                if (mDataResponse == null) {//添加此判断是为防止出错
                    mDataResponse = new StudyCenterResponse();
                }
                List<CourseInfo> learningCourses = data.getLearningCourses();
                if (learningCourses != null) {
                    if (mDataResponse.getLearningCourses() != null) {
                        mDataResponse.getLearningCourses().addAll(learningCourses);
                    } else {
                        mDataResponse.setLearningCourses(learningCourses);
                    }
                }
                List<CourseInfo> endedCourses = data.getEndedCourses();
                if (endedCourses != null) {
                    if (mDataResponse.getEndedCourses() != null) {
                        mDataResponse.getEndedCourses().addAll(endedCourses);
                    } else {
                        mDataResponse.setEndedCourses(endedCourses);
                    }
                }
            }

            // Filters are replaced only when the page carries some, so pages without filters keep
            // the earlier ones.
            if (data.getSubjects() != null && data.getSubjects().size() > 0) {//如果筛选器不为空 则更新
                mDataResponse.setSubjects(data.getSubjects());
            }
            if (data.getCouStatus() != null && data.getCouStatus().size() > 0) {
                mDataResponse.setCouStatus(data.getCouStatus());
            }

            // Within one page the list grows as banner, learning courses, ad, ended header and
            // ended courses; later learning pages are inserted before the ended header.
            addSignupEntrance(data);
            mDataResponse.setHasMore(data.getHasMore());
            mDataResponse.setNextZone(data.getNextZone());
            mDataResponse.setNextPosition(data.getNextPosition());
            addLearningCourses(data);
            // 尝试添加广告数据
            tryAddAdData(data);
            addOutExpiredLabel(data);

            // A footer entry of type 3 is added once, and only when no more pages remain and the
            // list has more than 4 entries; with 5 entries and hasMore "0" it lands at index 5.
            int index = getEndedCoursesIndex(3);
            setHasMore(!"0".equals(data.getHasMore()));
            if (!hasMore() && index == -1 && mDataResponse.getAllCourseInfoList().size() > 4) {
                CourseInfo item = new CourseInfo();
                item.setItemType(3);
                mDataResponse.getAllCourseInfoList().add(item);
            }
            // Stores the server's next cursor so the following loadMoreData continues from it.
            mCourseInfoRequest.setZone(data.getNextZone());
            mCourseInfoRequest.setPosition(data.getNextPosition());
            setFilterStatus(subjectId, mDataResponse.getSubjects());
            setFilterStatus(couStatus, mDataResponse.getCouStatus());
            if (getViewCallBack() != null) {
                getViewCallBack().onStudySuccess(mDataResponse, mCourseInfoRequest.getCouType());
            }
            // Clears the manual refresh flag; isNeedRefresh can still be true from staleness or a
            // grade change.
            setNeedRefresh(false);
        }

        @Override
        public void onStudyFailure(String failMessage) {
            // On a failed refresh with cached data, createInfoRequest resets the paging, then the
            // cached cursor is restored so a later load-more continues after the pages already
            // shown.
            if (getViewCallBack() != null) {
                getViewCallBack().onStudyFailure(failMessage);
            }
            if (mDirection == REFRESH && mDataResponse != null) {
                createInfoRequest();
                mCourseInfoRequest.setZone(mDataResponse.getNextZone());
                mCourseInfoRequest.setPosition(mDataResponse.getNextPosition());
            }
        }
    };

    /**
     * Limits the ad entry to one per refresh cycle; reset by a refresh success and by clearData.
     */
    boolean isAdAdded = false;


    public MyCourseListViewV2.ViewCallBack getViewCallBack() {
        return mViewCallBack;
    }

    MyCourseListViewV2.ViewCallBack mViewCallBack;

    /**
     * Appends the ended-section header (type 1, titled from endedCoursesTitle or "") only if none
     * exists, then flags this page's ended courses and appends them after it.
     */
    private void addOutExpiredLabel(StudyCenterResponse data) {
        List<CourseInfo> endedCourses = data.getEndedCourses();
        if (endedCourses != null && endedCourses.size() > 0) {
            int index = getEndedCoursesIndex(1);
            if (index == -1) {
                String endedCoursesTitle = data.getEndedCoursesTitle();
                CourseInfo item = new CourseInfo();
                item.setItemType(1);
                item.setCourseName(TextUtils.isEmpty(endedCoursesTitle) ? "" : endedCoursesTitle);
                mDataResponse.getAllCourseInfoList().add(item);
            }
            CourseInfo course = endedCourses.get(endedCourses.size() - 1);
            for (CourseInfo info : endedCourses) {
                info.setEndedCourse(true);
            }
            mDataResponse.getAllCourseInfoList().addAll(endedCourses);
        }
    }

    /**
     * Inserts learning courses at the ended header's index, or at the end when there is none; e.g.
     * [banner, L1, L2, header, E1] with new L3, L4 at index 3 becomes [banner, L1, L2, L3, L4,
     * header, E1].
     */
    private void addLearningCourses(StudyCenterResponse data) {
        List<CourseInfo> learningCourses = data.getLearningCourses();
        if (learningCourses != null && learningCourses.size() > 0) {
            int index = getEndedCoursesIndex(1);
            if (index == -1) {
                index = mDataResponse.getAllCourseInfoList().size();
            }
            for (CourseInfo info : learningCourses) {
                info.setEndedCourse(false);
            }
            mDataResponse.getAllCourseInfoList().addAll(index, learningCourses);
        }
    }

    private void addSignupEntrance(StudyCenterResponse data) {
        HeaderInfo headInfo = data.getHeadInfo();
        // The head info is always replaced, even by null; only the banner entry is conditional.
        mDataResponse.setHeadInfo(headInfo);
        if (headInfo != null && XesEmptyUtils.isNotEmpty(headInfo.getBanners())) {
            // getCouType rebuilds the request, resetting zone, position and the last-course
            // fields; onStudySuccess writes the cursor back afterwards. Banners are shown only for
            // course type 1.
            if (getCouType() != Integer.parseInt("1")) {
                return;
            }
            List<Headline> banners = headInfo.getBanners();
            int index = getEndedCoursesIndex(4);
            if (XesEmptyUtils.isNotEmpty(banners) && index == -1) {
                CourseInfo item = new CourseInfo();
                item.setItemType(4);
                item.setBanners(banners);
                mDataResponse.getAllCourseInfoList().add(item);
            }
        }
    }

    private void tryAddAdData(StudyCenterResponse data) {
        // The ad needs a page with fewer than 8 learning courses (or none) and an advert whose
        // title, subtitle and action text are all non-empty.
        if (!isAdAdded && data != null && (data.getLearningCourses() == null || data.getLearningCourses().size() < 8) && data.getAdvert() != null
                && !TextUtils.isEmpty(data.getAdvert().getTitle()) && !TextUtils.isEmpty(data.getAdvert().getSubtitle())
                && !TextUtils.isEmpty(data.getAdvert().getActionText())) {
            CourseInfo item = new CourseInfo();
            item.setItemType(6);
            item.setAdvert(data.getAdvert());
            mDataResponse.getAllCourseInfoList().add(item);
            isAdAdded = true;
        }
    }


    /**
     * Resets the request to zone 1, position 1 with empty last-course fields and the current
     * filters; the course type defaults to 1 unless the config gives one, and a non-numeric type
     * throws NumberFormatException.
     */
    private void createInfoRequest() {
        if (mCourseInfoRequest == null) {
            mCourseInfoRequest = new CourseInfoRequest();
        }
        int type = Integer.parseInt("1");
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getType())) {
            type = Integer.parseInt(mConfig.getType());
        }
        mCourseInfoRequest.setCouType(type);
        int zone = 1;
        int position = 1;
        mCourseInfoRequest.setZone(zone + "");
        mCourseInfoRequest.setPosition(position + "");
        mCourseInfoRequest.setCouStatus(couStatus);
        mCourseInfoRequest.setSubjectId(subjectId);
        mCourseInfoRequest.setLastStuCouId("");
        mCourseInfoRequest.setLastCouType("");
    }

    /**
     * Storing the selected grade here makes isGradeChanged false until the user picks another
     * grade; requires mCourseInfoRequest to exist.
     */
    public void getStuCourseList() {
        logger.d("getStuCourseList");
        String selectGradeId = XesGradeUtils.getSelectGradeId();
        setGradeId(selectGradeId);
        mCourseInfoRequest.setGradeId(gradeId);
        DataManager.getInstance().getStuCourseList(mCourseInfoRequest, mDataCallBack);
    }

    /**
     * 设置加载类型
     *
     * @param direction
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    /**
     * True for REFRESH; onStudySuccess uses it to choose between replacing and appending.
     */
    public boolean isDirection() {
        return mDirection == REFRESH;
    }

    /**
     * Does nothing while the request is not built yet.
     */
    public void setRequestLastStuCouId() {
        if (mCourseInfoRequest != null) {
            mCourseInfoRequest.setLastStuCouId(lastStuCouId);
        }
    }
    public void setRequestLastCouType() {
        if (mCourseInfoRequest != null) {
            mCourseInfoRequest.setLastCouType(lastCouType);
        }
    }
    /**
     * Null is kept as "" so the request never carries a null cursor.
     */
    public void setLastStuCouId(String lastCouId) {
        this.lastStuCouId = lastCouId == null ? "" : lastCouId;
    }

    public void setLastCouType(String lastCouType) {
        this.lastCouType = lastCouType == null ? "" : lastCouType;
    }
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setCouStatus(String couStatus) {
        this.couStatus = couStatus;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    public <T> T getLastElement(List<T> list) {
        int size = list.size();
        return list.get(size - 1);
    }

    /**
     * Side effect: rebuilding the request restarts paging at zone 1, position 1 until the next
     * success rewrites the cursor.
     */
    public String getSubjectId() {
        createInfoRequest();
        return mCourseInfoRequest.getSubjectId();
    }

    public int getCouType() {
        createInfoRequest();
        return mCourseInfoRequest.getCouType();
    }

    public void setConfig(StudyCenterResponse.Tag config) {
        this.mConfig = config;
    }

    public StudyCenterResponse.Tag getConfig() {
        return mConfig;
    }

    public String getCouStatus() {
        createInfoRequest();
        return mCourseInfoRequest.getCouStatus();
    }

    /**
     * Creates an empty response on demand so callers never receive null.
     */
    public StudyCenterResponse getDataResponse() {
        if (mDataResponse == null) {
            mDataResponse = new StudyCenterResponse();
        }
        return mDataResponse;
    }

    /**
     * Drops the cache after emptying its list, so the next success starts a fresh list, and lets
     * the ad be shown again.
     */
    public void clearData() {
        if (mDataResponse != null) {
            mDataResponse.getAllCourseInfoList().clear();
        }
        if (getViewCallBack() != null) {
            getViewCallBack().clearCourseList();
        }
        isAdAdded = false;
        mDataResponse = null;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        // True when flagged, when the last success is over 10 minutes old, or when the selected
        // grade differs; since lastRequestTime starts at 0, it is true before any success.
        return isNeedRefresh || isTimeoutLastRequestTime() || isGradeChanged();
    }

    public void setFirstLoadData(boolean firstLoadData) {
        this.firstLoadData = firstLoadData;
    }

    public boolean isFirstLoadData() {
        return this.firstLoadData;
    }

    /**
     * 根据筛选器传过来的参数更新筛选条件，清空列表并重新请求
     *
     * @param params 约定 key("type",type) type 0 科目筛选 1课程状态筛选   key("id",id) id 筛选器返回的id
     */
    public void getFilterCourseList(HashMap params) {
        // "type" must hold an Integer and "id" a String, or the casts throw ClassCastException; an
        // unknown type returns before anything is cleared.
        if (params != null && params.size() >= 1 && params.containsKey("type") && params.containsKey("id")) {
            logger.d("getFilterCourseList type:" + params.toString());
            int type = (int) params.get("type");
            String id = (String) params.get("id");
            switch (type) {
                case 0://科目筛选
                    setSubjectId(id);
                    break;
                case 1://课程状态 正在学 已结课等
                    setCouStatus(id);
                    break;
                default:
                    return;
            }
            // Clears the list and the cursor and rebuilds the request so the new filter is fetched
            // from the first page.
            clearData();
            setLastStuCouId("");
            setLastCouType("");
            setRequestLastStuCouId();
            setRequestLastCouType();
            createInfoRequest();
            getStuCourseList();
        }

    }

    public void refreshDataByLoadingView(){
        // The loading view is shown only when nothing is listed yet, so a refresh over existing
        // items keeps them visible.
        if (!hasCourse() && getViewCallBack() != null) {
            getViewCallBack().onStudyStartLoading();
        }
        setDirection(MyCourseListViewLogic.REFRESH);
        createInfoRequest();
        getStuCourseList();

    }
    public void refreshData() {
        setDirection(MyCourseListViewLogic.REFRESH);
        createInfoRequest();
        getStuCourseList();
    }

    /**
     * Skips createInfoRequest so the zone and position from the last success stay, and adds the
     * last-course cursor.
     */
    public void loadMoreData() {
        setDirection(MyCourseListViewLogic.LOAD_MORE);
        setRequestLastStuCouId();
        setRequestLastCouType();
        getStuCourseList();
    }

    /**
     * 设置筛选器的UI状态
     *
     * @param id
     */
    private void setFilterStatus(String id, List<Card> cards) {
        // An empty id or an empty card list leaves every card as it was; otherwise only cards
        // whose id matches are marked clicked.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (cards == null || cards.size() == 0) {
            return;
        }
        for (Card card : cards) {
            if(card == null){
                continue;
            }
            if (id.equals(card.getId())) {
                card.setClick(true);
            } else {
                card.setClick(false);
            }
        }
    }

    /**
     * Cancels any pending refresh, then looks for the first learning course, in list order, that
     * starts more than 10 minutes from now.
     */
    private void startTimerScheduleRefresh() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mDataResponse == null) {
            return;
        }
        List<CourseInfo> learningCourses = mDataResponse.getLearningCourses();
        if (XesEmptyUtils.isEmpty(learningCourses)) {
            return;
        }
        long startTimeStamp = -1L;
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < learningCourses.size(); i++) {
            CourseInfo courseInfo = learningCourses.get(i);
            if (courseInfo != null) {
                String stime = courseInfo.getStime();
                if(!TextUtils.isEmpty(stime)){
                    long startTime = -1L;
                    try {
                        // stime is in seconds; unparsable values are skipped, and e.g. 1700
                        // becomes 1700000 ms after the scaling below.
                        startTime = Long.parseLong(stime);
                    } catch (Exception e) {
                        continue;
                    }
                    if(startTime > 0){
                        startTime *= 1000;
                        if (startTime - currentTimeMillis > TEN_MINUTE) {
                            startTimeStamp = startTime;
                            break;
                        }
                    }

                }
            }
        }

        if(startTimeStamp <= 0){
            return;
        }



        // Schedules only when that start falls on today's calendar day in the default time zone.
        if (isTheSameDay(startTimeStamp, currentTimeMillis)) {
            final Timer scheduleTimer = new Timer();
            timer = scheduleTimer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's thread, so the refresh is posted to the main
                    // thread before the view is touched; a hidden tab instead sets isNeedRefresh
                    // so the next visibility check refreshes.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            logger.d("refresh list");
                            if (getViewCallBack() != null && getViewCallBack().isFragmentVisible()
                                    && getViewCallBack().isCurrentCourseTab()) {
                                refreshDataByLoadingView();
                            } else {
                                isNeedRefresh = true;
                            }
                        }
                    });
                    // One-shot: the task and its timer are cancelled after the first run.
                    cancel();
                    scheduleTimer.cancel();
                }
            };
            if (startTimeStamp - currentTimeMillis > TEN_MINUTE) {
                // 在上课前5到10分钟之间随机刷新
                long ranSec = (int) (Math.random() * 300 + 300);
                long time = startTimeStamp - ranSec * 1000;
                timer.schedule(timerTask, new Date(time));
            }
        }
    }

    /**
     * 判断两个时间是不是同一天
     *
     * @param time1
     * @param time2
     * @return
     */
    private boolean isTheSameDay(long time1, long time2) {
        // Compares year and day of year, both in the default time zone.
        Calendar mdate = Calendar.getInstance();
        mdate.setTimeInMillis(time1);
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time2);
        if (!(cd.get(Calendar.YEAR) == mdate.get(Calendar.YEAR))) {
            return false;
        }
        if ((cd.get(Calendar.DAY_OF_YEAR) - mdate.get(Calendar.DAY_OF_YEAR)) == 0) { // 同一天
            return true;
        }
        return false;
    }

    /**
     * 获取指定类型条目的展示index，没有则返回-1
     *
     * @return
     */
    public int getEndedCoursesIndex(int itemType) {
        // Returns the first entry of the given item type, or -1 when there is none or no cache;
        // the types used here are 1, 3, 4 and 6.
        if (mDataResponse == null) {
            return -1;
        }
        List<CourseInfo> allCourses = mDataResponse.getAllCourseInfoList();
        int index = -1;
        for (int i = 0; i < allCourses.size(); i++) {
            CourseInfo courseInfo = allCourses.get(i);
            if (courseInfo != null) {
                int viewType = courseInfo.getItemType();
                if (viewType == itemType) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public boolean isTimeoutLastRequestTime() {
        // With lastRequestTime still 0 the difference is huge, so this is true before any success.
        long diff = System.currentTimeMillis() - lastRequestTime;
        if (diff > TEN_MINUTE) {//大于10分钟刷新
            return true;
        }
        return false;
    }

    /**
     * 判断有没有已结课的课程
     *
     * @param courses
     * @return
     */
    public boolean hasEndedCourse(List<CourseInfo> courses) {
        // Null entries are skipped; the list itself must not be null.
        for (int i = 0; i < courses.size(); i++) {
            CourseInfo info = courses.get(i);
            if (info != null) {
                if (info.isEndedCourse()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasExpiredCourse(List<CourseInfo> courses) {
        for (int i = 0; i < courses.size(); i++) {
            CourseInfo info = courses.get(i);
            if (info != null) {
                // A course counts as expired only when its flag string is exactly "1".
                if (TextUtils.equals(info.getIsExpired(), "1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans from the end for the last item of type 2 flagged as ended; returns null for an empty
     * list or no match.
     */
    public CourseInfo getLastValidCourse(List<CourseInfo> courses) {
        if (XesEmptyUtils.isEmpty(courses)) {
            return null;
        }
        CourseInfo lastCourseInfo = null;
        for (int i = courses.size() - 1; i >= 0; i--) {
            CourseInfo info = courses.get(i);
            if (info != null && info.getItemType() == 2 && info.isEndedCourse()) {
                lastCourseInfo = info;
                break;
            }
        }
        return lastCourseInfo;
    }

    public boolean isGradeChanged() {
        // Compares the grade sent with the last fetch against the currently selected one.
        return !gradeId.equals(XesGradeUtils.getSelectGradeId());
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * True for any entry, so marker items such as the banner or footer also count.
     */
    public boolean hasCourse() {
        boolean hasCourse = false;
        if (mDataResponse != null) {
            List<CourseInfo> allCourseInfoList = mDataResponse.getAllCourseInfoList();
            if (allCourseInfoList != null && allCourseInfoList.size() > 0) {
                hasCourse = true;
            }
        }
        return hasCourse;
    }

    /**
     * Shows the loading view, then passes action "3" with the ids to DataManager; the result goes
     * only to the caller's callback and the list is not changed here.
     */
    public void deleteCourseRequest(String stuCouId, String couId, final PlanContract.IRequestCallback callback) {
        if (getViewCallBack() != null) {
            getViewCallBack().onStudyStartLoading();
        }
        DataManager.getInstance().hideAndRestore("3", couId, stuCouId, callback);

    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 是否显示优课
     *
     * @return
     */
    public boolean isCurrentQualityTag() {
        // Type "5" selects this tab; the config must be non-null.
        return "5".equals(getConfig().getType());
    }
}
