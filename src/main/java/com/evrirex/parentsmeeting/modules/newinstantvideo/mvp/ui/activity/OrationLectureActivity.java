/*
 * Shows one lecture task as a grid: the task's topic card, a count of classmates who have
 * recorded, and the videos they submitted, loaded page by page. The lecture arguments are parsed
 * from intent JSON. Each full load sends two presenter requests at once: one for the topic and one
 * for the first video page. Both successful answers must arrive before the loading view is cleared
 * and pull-to-refresh ends. Taps on videos open the player for a result, and that result is
 * written back into the same list item. Separate taps open a sample video or the recording screen,
 * and a successful upload event reloads everything.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationLectureSum;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationLoadPlace;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopicWrapper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.decoration.VideoDecoration;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemLectureNone;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemLectureSum;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemLectureTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemOrationVideo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.spanlookup.LectureSpanLookup;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationLectureContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.LectureParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OrationLecturePresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRVScrollDistanceCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTopicDialog;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the click and show-more callback for the list items.
 */
public class OrationLectureActivity extends OratorActivity<OrationLectureContract.View, OrationLecturePresenter> implements OrationLectureContract.View, ClickCallback, ItemLectureTopic.ShowMoreCallback {

    /**
     * Parsed from the intent JSON; when it is null, initData shows a toast and sends no requests.
     */
    private LectureParams lectureParams;


    private SmartRefreshLayout refreshLayout;
    private ImageView ivBack, ivRecord;
    private TextView tvSample;


    private OrationRVAdapter<Object> rvAdapter;
    private RecyclerView rvContent;
    private GridLayoutManager rvLayoutManager;
    private VideoDecoration rvDecoration;
    private View rvTitle;


    private ItemLectureSum itemLectureSum;
    private ItemLectureTopic itemLectureTopic;
    private ItemLectureNone itemLectureNone;
    private ItemOrationVideo itemLectureVideo;


    /**
     * Recreated for every full load and used only as a countdown of the two outstanding first-page
     * answers; nothing ever waits on it.
     */
    private CountDownLatch countDownLatch;
    /**
     * Drives the full-screen loading and error state over the content view; its retry runnable
     * runs getApiData with this same entity.
     */
    private DataLoadEntity dataLoadEntity;

    private OratorTopicDialog oratorTopicDialog;

    /**
     * The last video tapped, kept so the player's result can be applied to that same adapter item.
     */
    private OrationVideo currentVideo;

    /**
     * Sample video address from the latest refresh; while it is empty, the sample button does
     * nothing.
     */
    private String teachingVideo;

    /**
     * Last video page appended. Each full load resets it to 1, and it rises only when a non-empty
     * page arrives.
     */
    private int currentVideoPage = 1;

    /**
     * From the latest refresh; when non-empty, toRecord uses it in place of the lecture's plan id.
     */
    private String selfPlanId;


    /**
     * Set when the topic arrives; toRecord refuses to start while it is null.
     */
    private OrationTopic recordTopic;

    /**
     * Starts true, so the floating record entry stays hidden and the scroll listener stays idle
     * until a refresh reports that the student has not recorded.
     */
    private boolean hasRecord = true;
    private View vRecord;


    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_lecture;
    }

    @Override
    public OrationLecturePresenter createPresenter() {
        return new OrationLecturePresenter();
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy, so upload events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        // Must run first, because every later step uses the views found there.
        bindView();
        initStatusBar();
        initRV();
        initSLR();
        bindListener();
    }

    private void initStatusBar() {
        XesBarUtils.setTranslucentForImageView(this, 0, null);
        XesBarUtils.StatusBarLightMode(this);
        ViewGroup.LayoutParams layoutParams = rvTitle.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(48));

        }
        // The title grows by the status bar height and is padded by the same amount. With 48dp at
        // density 3, that is 144px plus, say, a 72px bar, giving 216px, with the content starting
        // 72px down.
        layoutParams.height = XesDensityUtils.dp2px(48) + XesBarUtils.getStatusBarHeight(this);
        rvTitle.setPadding(0, XesBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getIntentData();
        if (lectureParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
            return;
        }
        getApiData(dataLoadEntity);
    }

    /**
     * A non-null entity shows the full-screen loading view. Pull-to-refresh passes null so the
     * current list stays visible.
     */
    protected void getApiData(DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        currentVideoPage = 1;
        // Counted down once by onGetTopicSuccess and once by onRefreshVideoSuccess.
        countDownLatch = new CountDownLatch(2);
        mPresenter.getLectureTopic(oratorParams.getCourseId(), lectureParams.getTaskId(), dataLoadEntity);
        mPresenter.getLectureVideo(oratorParams.getCourseId(), oratorParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), lectureParams.getPlanId(), currentVideoPage, dataLoadEntity);
    }

    private void getIntentData() {
        String jsonArgs = getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        lectureParams = JsonUtil.jsonToObject(jsonArgs, LectureParams.class);
    }

    private void initSLR() {
        // Load-more stays off until a refresh returns at least one video.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number only advances in onGetVideoSuccess, so a failed or empty load
                // leaves it unchanged and the next load-more asks for the same page. Null keeps a
                // failed load-more from covering the list with the full-screen error view.
                mPresenter.getLectureVideo(oratorParams.getCourseId(), oratorParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), lectureParams.getPlanId(), currentVideoPage + 1, null);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getApiData(null);
            }
        });
    }

    private void initRV() {
        itemLectureSum = new ItemLectureSum();
        itemLectureTopic = new ItemLectureTopic();
        itemLectureNone = new ItemLectureNone();
        itemLectureVideo = new ItemOrationVideo();
        itemLectureVideo.setShowMineVideoFlag(true);

        itemLectureTopic.setShowMoreCallback(this);
        itemLectureVideo.setClickCallback(this);

        rvAdapter = new OrationRVAdapter<>(this);
        rvAdapter.addItemViewDelegate(itemLectureTopic);
        rvAdapter.addItemViewDelegate(itemLectureSum);
        rvAdapter.addItemViewDelegate(itemLectureNone);
        rvAdapter.addItemViewDelegate(itemLectureVideo);
        // Three placeholders sit at fixed indices that later code addresses directly: 0 is the
        // topic card, replaced by onGetTopicSuccess. 1 is the count line, and 2 is the load
        // message that onRefreshVideoFailure may overwrite.
        rvAdapter.addData(new OrationTopicWrapper(null, null, null));
        rvAdapter.addData(new OrationLectureSum("已有0名同学录制"));
        rvAdapter.addData(new OrationLoadPlace("数据加载中"));

        // Two columns. The value given to the span lookup always matches the decoration's start
        // index, and onRefreshVideoSuccess changes both together: 3 while the placeholder row
        // exists, 2 once videos follow the topic and count.
        rvLayoutManager = new GridLayoutManager(this, 2);
        rvLayoutManager.setSpanSizeLookup(new LectureSpanLookup(3));

        rvDecoration = new VideoDecoration();
        rvDecoration.setStartIndex(3);

        rvContent.addItemDecoration(rvDecoration);
        rvContent.setAdapter(rvAdapter);
        rvContent.setLayoutManager(rvLayoutManager);
        // Shows and hides the floating record entry by scroll direction.
        rvContent.addOnScrollListener(new OnRVScrollerListener());
    }

    private void bindView() {
        ivBack = findViewById(R.id.orator_lecture_back);
        tvSample = findViewById(R.id.orator_lecture_sample_video_tv);
        rvContent = findViewById(R.id.orator_lecture_rv);
        refreshLayout = findViewById(R.id.orator_lecture_srl);

        vRecord = findViewById(R.id.orator_lecture_record_ll);
        vRecord.setVisibility(View.GONE);
        ivRecord = findViewById(R.id.orator_lecture_record_iv);
        rvTitle = findViewById(R.id.orator_lecture_title);

        // The loading and error views cover the lecture content layout.
        dataLoadEntity = new DataLoadEntity(R.id.orator_activity_lecture_content, 1);
        dataLoadEntity.setRunableRefresh(new Runnable() {
            @Override
            public void run() {
                getApiData(dataLoadEntity);
            }
        });

    }

    private void bindListener() {
        ivBack.setOnClickListener(listener);
        tvSample.setOnClickListener(listener);
        ivRecord.setOnClickListener(listener);

        rvContent.addOnScrollListener(new OratorRVScrollDistanceCallback() {
            @Override
            public void onDistanceChange(int distance) {
                // The presenter maps scroll distance to an alpha. Only the alpha changes; the
                // title color's red, green and blue stay fixed.
                int alpha = mPresenter.getTitleAlpha(distance);
                rvTitle.setBackgroundColor(Color.argb(alpha, 0xf8, 0xd4, 0x86));
            }
        });
    }

    private void toRecord() {
        // Recording is blocked while an earlier upload is still unfinished, and the check comes
        // before the topic check.
        if (OratorUploadCacheUtils.hasUnfinishedTask()) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_upload_task_unfinished));
            return;
        }
        if (recordTopic == null) {
            XesToastUtils.showToast("获取录制主题失败，请刷新页面后重试");
            return;
        }
        RecordParams recordParams = new RecordParams();
        recordParams.setActivityName("");
        recordParams.setActivityId("");
        recordParams.setPlanId(!TextUtils.isEmpty(selfPlanId) ? selfPlanId : lectureParams.getPlanId());
        // Numeric fields are turned into strings by concatenating with an empty string.
        recordParams.setPlanSortId("" + lectureParams.getPlanSort());
        recordParams.setPlanName(lectureParams.getPlanName());
        recordParams.setTaskId("" + lectureParams.getTaskId());
        recordParams.setRecordComment(recordTopic.getRecord_comment());

        // Activity name and id are sent empty from this screen.
        OratorVideoRecordActivity.startActivity(this, oratorParams, JsonUtil.toJson(recordParams));

    }

    private void finishRefresh() {
        // The loading view is cleared and the refresh finished only when this is the second
        // countdown, that is, when both the topic and the refreshed videos have arrived.
        countDownLatch.countDown();
        if (countDownLatch.getCount() == 0) {
            postDataLoadEvent(dataLoadEntity.webDataSuccess());
            refreshLayout.finishRefresh(true);
        }
    }


    @Override
    public void onGetTopicSuccess(OrationTopic orationTopic) {
        recordTopic = orationTopic;
        OrationTopicWrapper ot = new OrationTopicWrapper(lectureParams.getPlanSortName(), lectureParams.getPlanName(), orationTopic);
        // Swaps the empty wrapper at index 0 for the real topic, keeping the plan names from the
        // intent.
        rvAdapter.replaceData(0, ot);
        finishRefresh();
    }

    @Override
    public void onGetTopicFailure(String msg) {
        refreshLayout.finishRefresh(false);
    }

    /**
     * Handles pages appended by load-more; a full reload goes through onRefreshVideoSuccess.
     */
    @Override
    public void onGetVideoSuccess(List<Object> oratorVideoList) {
        // A null or empty page ends paging with the no-more-data footer and leaves the page number
        // unchanged.
        if (oratorVideoList == null || oratorVideoList.size() == 0) {
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了";
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        refreshLayout.finishLoadMore(true);
        rvAdapter.addDatum(oratorVideoList);
        // Advances only after a successful append. After a refresh, the page is 1 and load-more
        // asks for 2; if that succeeds, the next load-more asks for 3.
        currentVideoPage++;
    }

    @Override
    public void onGetVideoFailure(String msg) {
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onRefreshVideoSuccess(OrationVideos oratorVideo) {
        // With no videos, the list keeps the items at indices 0 and 1 and puts the server's
        // no-video text at index 2, so index-based code keeps its three-row layout.
        if (oratorVideo.getList() == null || oratorVideo.getList().size() == 0) {
            List<Object> data = new ArrayList<>();
            data.add(rvAdapter.getDatas().get(0));
            data.add(rvAdapter.getDatas().get(1));
            data.add(new OrationLoadPlace(oratorVideo.getNoneVideoDesc()));
            rvDecoration.setStartIndex(3);
            rvLayoutManager.setSpanSizeLookup(new LectureSpanLookup(3));
            rvAdapter.updateData(data);
            refreshLayout.setEnableLoadMore(false);
        } else {
            // With videos, the placeholder row is dropped, the count line is rebuilt from the
            // submit count, and videos start at index 2.
            List<Object> data = new ArrayList<>();
            data.add(rvAdapter.getDatas().get(0));
            data.add(new OrationLectureSum("已有" + oratorVideo.getStuPlanSubmitNum() + "名同学已完成录制"));
            data.addAll(oratorVideo.getList());
            rvDecoration.setStartIndex(2);
            rvLayoutManager.setSpanSizeLookup(new LectureSpanLookup(2));
            rvAdapter.updateData(data);
            refreshLayout.setEnableLoadMore(true);
            // Clears any earlier no-more-data state so paging can start again after a reload.
            refreshLayout.setNoMoreData(false);
        }
        teachingVideo = oratorVideo.getTeachingVideo();
        selfPlanId = oratorVideo.getSelfPlanId();

        initRecordState(oratorVideo);
        finishRefresh();
    }

    private void initRecordState(OrationVideos ov) {
        // A record status of exactly 1 keeps the entry hidden; any other value shows it and lets
        // the scroll listener toggle it.
        hasRecord = ov.getRecordStatus() == 1;
        vRecord.setVisibility(hasRecord ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefreshVideoFailure(String msg) {
        refreshLayout.finishRefresh(false);
        // Overwrites index 2 only while it is still the placeholder, so a list that already shows
        // videos keeps them.
        if (rvAdapter.getDatas().get(2) instanceof OrationLoadPlace) {
            rvAdapter.replaceData(2, new OrationLoadPlace("获取视频失败，请刷新重试"));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK and a non-zero result_data; 0 is also the default when
        // the extra is absent.
        if (resultCode != RESULT_OK) {
            return;
        }
        int resultData = data.getIntExtra("result_data", 0);
        if (resultData == 0) {
            return;
        }
        // 1005 is the request code onClick uses to open the player.
        if (requestCode == 1005) {
            if (currentVideo == null) {
                return;
            }
            if (resultData == 2002) {
                // 删除的结果
                currentVideo.setVideoUrl("");
            } else if (resultData == 2001) {
                // 点赞的结果
                currentVideo.setThumbUp(1);
                // The like is applied locally, so a count of 7 shows as 8 without reloading.
                currentVideo.setThumbUpNum(currentVideo.getThumbUpNum() + 1);
            }
            // Redraws the row that holds this same object.
            rvAdapter.updateItem(currentVideo);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view, Object data) {
        // Only taps on a video item are handled, and their data is treated as an OrationVideo.
        if (view.getId() == R.id.orator_layout_main_rv_item_video) {
            OrationVideo oratorVideo = (OrationVideo) data;
            currentVideo = oratorVideo;
            PlayParams playParams = new PlayParams();
            playParams.setStuId(oratorVideo.getStuId() + "");
            playParams.setStuName(oratorVideo.getStuName());
            playParams.setStuImg(oratorVideo.getStuImg());
            playParams.setPlanId(oratorVideo.getPlanId() + "");
            playParams.setPlanSortId(oratorVideo.getPlanSortId() + "");
            playParams.setPlanName(oratorVideo.getPlanName());
            playParams.setPlanSortName(oratorVideo.getPlanSortName());
            playParams.setTaskId(oratorVideo.getTaskId() + "");
            playParams.setMe(oratorVideo.getMe());
            playParams.setThumbUp(oratorVideo.getThumbUp());
            playParams.setThumbUpNum(oratorVideo.getThumbUpNum());
            playParams.setVideoUrl(oratorVideo.getVideoUrl());
            playParams.setImgUrl(oratorVideo.getImgUrl());
            playParams.setId("" + oratorVideo.getId());

            // The play parameters go as JSON, and request code 1005 routes the player's answer
            // back to onActivityResult.
            OratorVideoPlayerActivity.startActivity4Result(this, oratorParams, 1005, JsonUtil.objectToJson(playParams));
        }
    }

    @Override
    public void showMore(OrationTopicWrapper data) {
        // Created lazily once and reused for every show-more tap.
        if (oratorTopicDialog == null) {
            oratorTopicDialog = new OratorTopicDialog(this, getApplication());
        }
        StringBuilder builder = new StringBuilder();
        // Title is the sort name, a space, then the plan name. An empty or null part becomes
        // empty, so a missing sort name with plan name "A" gives " A".
        builder.append(TextUtils.isEmpty(data.getPlanSortName()) ? "" : data.getPlanSortName()).append(" ")
                .append(TextUtils.isEmpty(data.getPlanName()) ? "" : data.getPlanName());
        String title = builder.toString();
        String content = data.getData().getDescription();
        String url = data.getData().getTask_url();
        oratorTopicDialog.showDialog(title, content, url);
    }

    @Override
    public void shoeLargeImage(String url) {
        PhotoDetailActivity.openPhotoDetailActivity(this, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(OratorUploadSuccessEvent event) {
        // autoRefresh runs the refresh listener, so a finished upload reloads the topic and the
        // first video page.
        refreshLayout.autoRefresh();
    }

    private OnUnDoubleClickListener listener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // Each id is checked in turn; back finishes the screen.
            if (v.getId() == R.id.orator_lecture_back) {
                finish();
            }
            if (v.getId() == R.id.orator_lecture_sample_video_tv) {
                // The sample screen opens only after a refresh has supplied a non-empty address.
                if (!TextUtils.isEmpty(teachingVideo)) {
                    OrationSampleActivity.startActivity(OrationLectureActivity.this, teachingVideo);
                }
            }
            if (v.getId() == R.id.orator_lecture_record_iv) {
                toRecord();
            }
        }
    };

    /**
     * Common parameters and the lecture JSON travel under separate keys; getIntentData reads the
     * JSON key.
     */
    public static void startActivity(Context context, OratorParams commonParams, String jsonArgs) {
        Intent intent = new Intent(context, OrationLectureActivity.class);
        intent.putExtra("ORATOR_COMMON_ARGS_KEY", commonParams);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", jsonArgs);
        context.startActivity(intent);
    }

    /**
     * Does nothing while hasRecord is true.
     */
    public class OnRVScrollerListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (hasRecord) return;
            // Positive dy hides the entry. Any dy of zero or less then passes the dy < 5 test and
            // shows it, so a zero-distance scroll callback also shows it.
            if (dy > 0) {
                vRecord.setVisibility(View.GONE);
            } else if (dy < 5) {
                vRecord.setVisibility(View.VISIBLE);
            }
        }
    }
}
