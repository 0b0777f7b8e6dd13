/*
 * Shows a student's speech-practice growth archive. It has a header with average score, count and
 * percentile, a line chart of per-plan scores against plan averages, a selectable plan list with a
 * video card, a radar score chart and comments, and a treasure-box reward area. initView wires
 * views, listeners, animations and charts, then asks the presenter for growth data.
 * onGetGrowthDataSuccess fans the reply out to the header, chart, plan list, share button and
 * treasure view, and only the treasure step reports the load finished. Picking a plan in either
 * list goes through initVideoData, which fills the cards and lets showErrorLayout hide or replace
 * them by status; orationRecords, certification and currentRecord hold state that later handlers
 * read.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.XesShareView;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCertification;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationDimensionScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationReword;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasureInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorOrationRecord;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorOrationRecords;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemArchivePlan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.layoutmanager.CenterLayoutManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorGrowthArchiveContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorGrowthArchivePresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorCertificationDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorCommentView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorOpenBoxDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorVisibilityCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart.OratorMarkerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart.OratorXAxisRender;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.chart.OratorYAxisRender;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.treasureview.ScaleBox;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.treasureview.TreasureView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the contract view for the presenter, receives share outcomes as the share listener,
 * and gets show and hide events from the certificate dialog through OratorVisibilityCallback.
 */
public class OratorGrowthArchiveActivity extends OratorActivity<OratorGrowthArchiveContract.View, OratorGrowthArchivePresenter>
    implements OratorGrowthArchiveContract.View, XesShareListener, OratorVisibilityCallback {
  private Button btShare;
  private ImageView backImage;

  private ImageView headAvatar;
  private TextView headUserName;
  private TextView headAverScore;
  private TextView headSumNum;
  private TextView headEncourage;
  private TreasureView treasureView;

  private LineChart lineChart;
  /**
   * Reused across loads; initLineChartData clears its sets before adding new ones, so a reload
   * replaces the lines instead of stacking them.
   */
  private LineData lineChartData;
  private XAxis xAxis;
  private YAxis yAxisL;
  private YAxis yAxisR;
  private RecyclerView tabSelectRV;
  private RecyclerView planSelectRV;

  /**
   * Latest growth response, set in onGetGrowthDataSuccess and read later by the share button and
   * by setVideoCardData for the student name and avatar.
   */
  private OratorOrationRecords orationRecords;
  /**
   * One adapter backs both the horizontal tab strip and the five-column grid, so a selection made
   * in one list shows in the other.
   */
  private OrationRVAdapter<OratorOrationRecord> planRVAdapter;
  private ItemArchivePlan itemArchivePlan;
  private ItemArchivePlan.OnSelectCallback selectCallback;

  private RelativeLayout planSelectRL;

  private TextView tvVideosTitle;
  private View tabParentLayout;
  private ImageView tabArrow;
  private EasyScrollLayout scrollLayout;
  private View planSelectPlace;
  private View planSelectNone;

  private View viewVideoCard;
  private ImageView videoImage;
  private ImageView videoAvator;
  private ImageView videoLikeImage;
  private TextView videoLikeNum;
  private ImageView videoPlay;
  private TextView videoUserName;

  private View viewScoreCard;
  private TextView videoScore;
  private TextView videoTitle;
  private TextView videoTitleCard;

  private View viewRecordRoot;
  private TextView treasureRecordedNum;
  private TextView treasureTip;
  private TextView treasureTipFloat;

  /**
   * Vertical scale-in and scale-out of the plan grid; their listeners also switch whether the page
   * scroller swallows touches, see initAnim.
   */
  private ScaleAnimation animScaleEnter;
  private ScaleAnimation animScaleExit;
  private RadarChart videoScoreRadarChart;
  private ImageView videoTeacherImage;
  private TextView videoTeacherComment;
  private View videoCommentCard;

  /**
   * Created once and cleared by setScoreRadarData before each record is drawn.
   */
  private RadarData radarChartData;
  private View lineChartPlaceView;
  private View errorCard;
  private TextView errorText;
  private ImageView errorImage;
  private DataLoadEntity loadEntity;
  /**
   * Record whose video card was last tapped; onActivityResult updates this same object when the
   * player returns.
   */
  private OratorOrationRecord currentRecord;
  private OratorCommentView ocvTeacherComment;
  private OratorCommentView ocvVideoExplanation;
  /**
   * Certificate from the growth response, shown again when the full-completion tip is tapped.
   */
  private OrationCertification certification;
  private OrationTreasureInfo treasureInfo;
  /**
   * Created on the first onHide that shows the floating tip; onDestroy removes the pending dismiss
   * so it does not run after the activity is gone.
   */
  private Handler mainHandler;
  private Runnable dismissTipRunnable;

  @Override
  public OratorGrowthArchivePresenter createPresenter() {
    return new OratorGrowthArchivePresenter();
  }

  @Override
  public Object getLayoutResource() {
    return R.layout.orator_activity_growth_archive_es;
  }


  @Override
  protected void initView() {
    // Views are bound before any listener, adapter or chart setup reads the fields, and data is
    // requested last so the callbacks find everything set up. The EventBus registration here is
    // balanced by unregister in onDestroy.
    XesBarUtils.setTransparent(this);
    EventBus.getDefault().register(this);
    getIntentData();
    bindView();
    bindListener();
    initPlanRV();
    initAnim();
    initLineChart();
    initRadarChart();
    initData();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (mainHandler != null && dismissTipRunnable != null) {
      mainHandler.removeCallbacks(dismissTipRunnable);
    }
    super.onDestroy();
  }

  private void getIntentData() {
    // Only shows a toast when params are absent; it neither finishes the activity nor stops the
    // rest of initView.
    if (oratorParams == null) {
      XesToastUtils.showToast("参数错误");
    }
  }

  private void initData() {
    // Puts the content area into its loading state, then asks the presenter for growth data keyed
    // by course id, student-course id and the signed-in student id; the reply lands in
    // onGetGrowthDataSuccess or onNetFailure. The refresh runnable set in bindView calls this
    // again for a retry.
    postDataLoadEvent(loadEntity.beginLoading());
    mPresenter.getGrowthData(oratorParams.getCourseId(), oratorParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
  }

  private void initRadarChart() {
    // The web lines use one color, rotation is off, and the value axis is fixed to 0–100, so every
    // record is drawn against the same scale; five forced but hidden y labels give the web its
    // evenly spaced rings.
    videoScoreRadarChart.setBackgroundColor(Color.TRANSPARENT);
    videoScoreRadarChart.getDescription().setEnabled(false);

    videoScoreRadarChart.setWebLineWidth(1f);
    videoScoreRadarChart.setWebColor(Color.rgb(207, 180, 151));
    videoScoreRadarChart.setWebLineWidthInner(1f);
    videoScoreRadarChart.setWebColorInner(Color.rgb(207, 180, 151));
    videoScoreRadarChart.setWebAlpha(255);

    videoScoreRadarChart.setRotationEnabled(false);
    videoScoreRadarChart.setExtraOffsets(0, 10, 0, 0);

    XAxis xAxis = videoScoreRadarChart.getXAxis();
    xAxis.setTextSize(14f);
    xAxis.setTextColor(Color.rgb(189, 147, 102));
    xAxis.setAxisMinimum(4);
    xAxis.setAxisMaximum(4);
    xAxis.setAxisLineWidth(1f);

    xAxis.setDrawLabels(true);

    YAxis yAxis = videoScoreRadarChart.getYAxis();
    yAxis.setAxisMaximum(100);
    yAxis.setAxisMinimum(0);
    yAxis.setAxisLineWidth(1f);
    yAxis.setLabelCount(5, true);
    yAxis.setDrawLabels(false);
    yAxis.setSpaceTop(0);

    Legend l = videoScoreRadarChart.getLegend();
    l.setEnabled(false);

  }

  private void initPlanRV() {
    // Items are rendered through ItemArchivePlan, and the same adapter is attached to both
    // recyclers below. Item animators are removed on both, so selection refreshes redraw without
    // item animation.
    planRVAdapter = new OrationRVAdapter<>(this);
    itemArchivePlan = new ItemArchivePlan(planRVAdapter);
    planRVAdapter.addItemViewDelegate(itemArchivePlan);
    planSelectRV.setItemAnimator(null);
    planSelectRV.setLayoutManager(new GridLayoutManager(this, 5));
    planSelectRV.setAdapter(planRVAdapter);

    tabSelectRV.setItemAnimator(null);
    tabSelectRV.setLayoutManager(new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false));
    tabSelectRV.setAdapter(planRVAdapter);

    selectCallback = new ItemArchivePlan.OnSelectCallback() {
      @Override
      public void onSelected(int clickedIndex, OratorOrationRecord orationRecord) {
        tabSelectRV.smoothScrollToPosition(clickedIndex);
        int curScrollY = scrollLayout.getScrollY();
        int thresholdScrollY = viewRecordRoot.getTop() - scrollLayout.getTop() - XesDensityUtils.dp2px(30);
        if (curScrollY >= thresholdScrollY) {
          scrollLayout.scrollTo(0, thresholdScrollY);
        }

        initVideoData(orationRecord);

        //播放关闭动画
        if (!planSelectRV.isAnimating()) {
          // RecyclerView.isAnimating checks only its item animator, which was set to null above,
          // so this guard does not hold back the close animation after a selection.
          planSelectRV.startAnimation(animScaleExit);
        }

      }

      @Override
      public void onReselected(int clickedIndex, OratorOrationRecord orationRecord) {
        // Tapping the plan that is already selected only closes the grid; the cards are not
        // reloaded.
        if (!planSelectRV.isAnimating()) {
          planSelectRV.startAnimation(animScaleExit);
        }
      }
    };
    itemArchivePlan.setSelectCallback(selectCallback);

  }

  private void bindListener() {
    backImage.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });

    // This placeholder forwards every touch to the tab row and reports it as consumed, so gestures
    // here act on the real tabs.
    planSelectPlace.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        tabParentLayout.dispatchTouchEvent(event);
        return true;
      }
    });

    // Lifting a finger on the empty area closes the grid, but only when the exit animation never
    // started or has already ended, so repeated taps do not restart it halfway.
    planSelectNone.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if ((!animScaleExit.hasStarted() || (animScaleExit.hasStarted() && animScaleExit.hasEnded()))) {
            planSelectRV.startAnimation(animScaleExit);
          }
        }
        return true;
      }
    });


    tabArrow.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        // GONE means the grid is closed: the page scrolls so the tab row sits at the top of the
        // scroller, then the grid is shown and scaled in with the arrow pointing up. Otherwise the
        // grid is closed, and the exit listener hides the container and resets the arrow.
        if (planSelectRL.getVisibility() == View.GONE) {
          //移动主页滚动条位置
          int selectViewTop = tabParentLayout.getTop() - scrollLayout.getTop();
          scrollLayout.scrollTo(0, selectViewTop);
          //播放展开动画
          planSelectRL.setVisibility(View.VISIBLE);
          planSelectRV.startAnimation(animScaleEnter);
          tabArrow.setImageResource(R.drawable.orator_icon_up_writhe);
        } else {
          //播放关闭动画
          planSelectRV.startAnimation(animScaleExit);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // Opening a box sends the student id, student-course id, course id and maximum plan count
    // along with the box to the presenter; the outcome comes back through openTreasureSuccess or
    // openTreasureFailure.
    treasureView.setOnBoxOpenCallback(new TreasureView.OnBoxOpenCallback() {
      @Override
      public void onOpen(ScaleBox box, OrationTreasure treasure) {
        mPresenter.openTreasureBox(UserBll.getInstance().getMyUserInfoEntity().getStuId(), oratorParams.getStuCouId(),
            oratorParams.getCourseId(), String.valueOf(oratorParams.getMaxPlanNum()), treasure);
      }
    });

    // Reads shareDesc from the stored growth response; initShareState sets this button's
    // visibility after each successful load.
    btShare.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(orationRecords.getShareDesc().getTitle());
        shareEntity.setUrl(orationRecords.getShareDesc().getShareUrl());
        shareEntity.setDescription(orationRecords.getShareDesc().getDescription());
        shareEntity.setTip(SDKInfo.appName + "-小小演说家");
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("orator_archive");
        XesShare.openXesShare(OratorGrowthArchiveActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
      }
    });
  }

  private void initAnim() {
    // Both scale only the Y axis, with x fixed at 1, around the default top-left pivot, so the
    // grid unfolds downward from zero to full height and folds back up, each in 300 ms.
    animScaleEnter = new ScaleAnimation(1, 1, 0, 1);
    animScaleExit = new ScaleAnimation(1, 1, 1, 0);
    animScaleEnter.setDuration(300);
    animScaleExit.setDuration(300);
    // When the exit starts the arrow flips down. When it ends the container is hidden and a touch
    // listener that returns false is installed, so the scroller handles touches again.
    animScaleExit.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        tabArrow.setImageResource(R.drawable.orator_icon_down_writhe);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        planSelectRL.setVisibility(View.GONE);
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return false;
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // Entering installs a listener that returns true, so the page scroller ignores touches while
    // the grid is open, until the exit animation ends.
    animScaleEnter.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

  }

  /**
   * Finds every view and hides the video, score, comment and error cards and the play icon until a
   * record fills them.
   */
  private void bindView() {
    backImage = this.findViewById(R.id.orator_activity_growth_archive_back);
    btShare = this.findViewById(R.id.orator_activity_growth_archive_share);
    headAvatar = this.findViewById(R.id.orator_layout_archive_head_avatar);
    headAverScore = this.findViewById(R.id.orator_layout_archive_head_aver_score);
    headSumNum = this.findViewById(R.id.orator_layout_archive_head_aver_num);
    headUserName = this.findViewById(R.id.orator_layout_archive_head_name);
    headEncourage = this.findViewById(R.id.orator_layout_archive_head_encourage);

    treasureView = this.findViewById(R.id.orator_layout_archive_treasure_view);
    treasureRecordedNum = this.findViewById(R.id.orator_layout_archive_treasure_finish_num);
    treasureTip = this.findViewById(R.id.orator_layout_archive_treasure_tip);
    treasureTipFloat = this.findViewById(R.id.orator_layout_archive_treasure_tip_float);

    lineChart = findViewById(R.id.orator_layout_archive_line_chart);

    lineChartPlaceView = findViewById(R.id.orator_layout_archive_legend_place_holder);

    tvVideosTitle = this.findViewById(R.id.orator_activity_growth_archive_videos_title);
    tabParentLayout = findViewById(R.id.orator_activity_growth_archive_tab_root);
    tabSelectRV = this.findViewById(R.id.orator_activity_growth_archive_tab);
    tabArrow = this.findViewById(R.id.orator_activity_growth_archive_tab_arrow);
    scrollLayout = this.findViewById(R.id.orator_activity_growth_archive_scroller);
    planSelectRL = this.findViewById(R.id.orator_layout_growth_archive_plan_select);
    planSelectRV = this.findViewById(R.id.orator_layout_growth_archive_plan_select_rv);

    planSelectPlace = findViewById(R.id.orator_layout_growth_archive_plan_select_tab);
    planSelectNone = findViewById(R.id.orator_layout_growth_archive_plan_select_none);

    viewVideoCard = findViewById(R.id.orator_layout_main_rv_item_video);
    viewVideoCard.setVisibility(View.GONE);
    videoTitle = this.findViewById(R.id.orator_activity_growth_archive_video_title);
    videoTitleCard = this.findViewById(R.id.orator_video_item_title);
    videoAvator = this.findViewById(R.id.orator_video_item_head);
    videoImage = this.findViewById(R.id.orator_video_item_image);
    videoLikeImage = this.findViewById(R.id.orator_video_item_like);
    videoLikeNum = this.findViewById(R.id.orator_video_item_like_tv);
    videoUserName = this.findViewById(R.id.orator_video_item_stu_name);
    videoPlay = this.findViewById(R.id.orator_video_item_play_iv);
    videoPlay.setVisibility(View.GONE);

    viewScoreCard = findViewById(R.id.orator_layout_score_radar_ll);
    viewScoreCard.setVisibility(View.GONE);
    videoScore = this.findViewById(R.id.orator_layout_score_radar_score_tv);
    videoScoreRadarChart = this.findViewById(R.id.orator_layout_score_radar_radar);

    videoCommentCard = findViewById(R.id.orator_teacher_comment_cl);
    videoCommentCard.setVisibility(View.GONE);
    videoTeacherComment = this.findViewById(R.id.orator_teacher_comment_tv);
    videoTeacherImage = this.findViewById(R.id.orator_teacher_comment_avatar);
    ocvTeacherComment = findViewById(R.id.orator_layout_play_score_video_comment);
    ocvVideoExplanation = findViewById(R.id.orator_layout_play_score_video_explanation);
    ocvTeacherComment.setVisibility(View.GONE);
    ocvVideoExplanation.setVisibility(View.GONE);

    //视频评分异常状态
    errorCard = findViewById(R.id.orator_layout_archive_error_rl);
    errorCard.setVisibility(View.GONE);
    errorImage = this.findViewById(R.id.orator_layout_archive_error_img);
    errorText = this.findViewById(R.id.orator_layout_archive_error_text);

    viewRecordRoot = findViewById(R.id.orator_layout_archive_treasure_record_ll);

    //带数据loading控件
    loadEntity = new DataLoadEntity(R.id.orator_activity_growth_archive_content, 1);
    // The loading helper is bound to the content container; its refresh runnable reruns initData
    // after an error.
    loadEntity.setRunableRefresh(new Runnable() {
      @Override
      public void run() {
        initData();
      }
    });
  }

  private void initLineChart() {
    // The custom marker and axis renderers are installed first; both renderers use the left-axis
    // transformer, so labels are placed with the same mapping as the plotted values.
    IMarker markerView = new OratorMarkerView(this);
    lineChart.setMarkerView(markerView);
    Transformer trans = lineChart.getTransformer(YAxis.AxisDependency.LEFT);
    XAxisRenderer xAxisRenderer = new OratorXAxisRender(lineChart.getViewPortHandler(), lineChart.getXAxis(), trans);
    lineChart.setXAxisRenderer(xAxisRenderer);

    YAxisRenderer rendererLeftYAxis = new OratorYAxisRender(lineChart.getViewPortHandler(),
        lineChart.getAxisLeft(), trans);
    lineChart.setRendererLeftYAxis(rendererLeftYAxis);

    // Zoom and auto-scaling are off, so the axis ranges set below stay fixed: the x axis starts at
    // 1 to match entries numbered from 1, and the right axis draws nothing.
    lineChart.setScaleXEnabled(false);
    lineChart.setScaleYEnabled(false);
    lineChart.setAutoScaleMinMaxEnabled(false);
    lineChart.setNoDataText("暂无数据");
    lineChart.setNoDataTextColor(getResources().getColor(R.color.ORATOR_COLOR_FFBD9366));

    lineChart.setDescription(null);

    lineChart.setViewPortOffsets(XesDensityUtils.dp2px(40), XesDensityUtils.dp2px(40), XesDensityUtils.dp2px(25), XesDensityUtils.dp2px(35));

    xAxis = lineChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawAxisLine(true);
    xAxis.setAxisLineWidth(1);
    xAxis.setAxisLineColor(getResources().getColor(R.color.ORATOR_COLOR_FFD2D2D2));
    xAxis.setGridColor(getResources().getColor(R.color.ORATOR_COLOR_FFD2D2D2));

    xAxis.setAxisMinimum(1);
    xAxis.setDrawGridLines(true);
    xAxis.setDrawLabels(true);
    xAxis.setGridLineWidth(1);
    xAxis.setTextColor(getResources().getColor(R.color.ORATOR_COLOR_FFBD9366));
    yAxisR = lineChart.getAxisRight();
    yAxisR.setDrawLabels(false);
    yAxisR.setDrawAxisLine(false);
    yAxisR.setDrawGridLines(false);
    yAxisL = lineChart.getAxisLeft();
    yAxisL.setAxisLineWidth(1);
    yAxisL.setAxisLineColor(getResources().getColor(R.color.ORATOR_COLOR_FFD2D2D2));
    yAxisL.setTextColor(getResources().getColor(R.color.ORATOR_COLOR_FFBD9366));
    yAxisL.setGridColor(getResources().getColor(R.color.ORATOR_COLOR_FFD2D2D2));
    yAxisL.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    // The left range is fixed at 0–110 with six labels and dashed grid lines, so the scale does
    // not change between loads.
    yAxisL.setAxisMaximum(110);
    yAxisL.setAxisMinimum(0);
    yAxisL.setLabelCount(6);
    yAxisL.setDrawGridLines(true);
    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{20, 5}, 0);
    yAxisL.setGridDashedLine(dashPathEffect);
    Legend l = lineChart.getLegend();
    l.setEnabled(false);

  }

  /**
   * Packs the params into the intent under ORATOR_COMMON_ARGS_KEY and starts the archive screen.
   */
  public static void startActivity(Context context, OratorParams params) {
    Intent intent = new Intent(context, OratorGrowthArchiveActivity.class);
    intent.putExtra("ORATOR_COMMON_ARGS_KEY", params);
    context.startActivity(intent);
  }

  //获取成长数据成功
  @Override
  public void onGetGrowthDataSuccess(OratorOrationRecords growthRecord) {
    // The response is stored before the helpers run because setVideoCardData and the share button
    // read orationRecords. The certificate is stored before the treasure step so the completion
    // tip can open it, and onGetTreasureDataSuccess is the step that marks loading finished.
    orationRecords = growthRecord;
    initHeadData(orationRecords);
    initLineChartData(orationRecords);
    initPlanData(orationRecords);
    initShareState(growthRecord);
    certification=growthRecord.getCertification();
    onGetTreasureDataSuccess(growthRecord.getTreasureInfo());
  }

  @Override
  public void onNetFailure(String errMsg) {
    // Switches the loading area to its error state with the message; its refresh reruns initData.
    postDataLoadEvent(loadEntity.webDataError(errMsg));
  }

  @Override
  public void openTreasureFailure(String errMsg, OrationTreasure orationTreasure) {
    // After a failed open the box is set back to status 1.
    XesToastUtils.showToast("开启宝箱失败\n" + errMsg);
    orationTreasure.setBoxStatus(1);
  }

  @Override
  public void openTreasureSuccess(OrationReword reword, OrationTreasure orationTreasure) {
    // A certificate reward opens the certificate dialog; any other reward type opens the box
    // dialog.
    if (reword.getRewordType() == OrationReword.REWORD_TYPE_CERTIFICATION) {
      getCertificationSuccess(reword.getCertification(), orationTreasure);
    } else {
      OratorOpenBoxDialog oratorOpenBoxDialog = new OratorOpenBoxDialog(OratorGrowthArchiveActivity.this, getApplication());
      oratorOpenBoxDialog.showDialog(reword);
    }
  }

  @Override
  public void getCertificationSuccess(OrationCertification certification,OrationTreasure orationTreasure) {
    // This activity is the dialog's visibility callback, so hiding the dialog triggers onHide and
    // the one-time floating tip. The printed name falls back from real name to nickname to empty
    // text; e.g. an empty real name with a nickname set prints the nickname.
    OratorCertificationDialog oratorCertificationDialog = new OratorCertificationDialog(this, getApplication());
    oratorCertificationDialog.setVisibilityCallback(this);
    String usrName = UserBll.getInstance().getMyUserInfoEntity().getRealName();
    String nickName = UserBll.getInstance().getMyUserInfoEntity().getNickName();
    if (TextUtils.isEmpty(usrName)) {
      if (TextUtils.isEmpty(nickName)) {
        nickName = "";
      }
      usrName = nickName;
    }
    certification.setUserName(usrName);

    oratorCertificationDialog.setShareActionCallback(new OratorCertificationDialog.OnShareActionCallback() {
      @Override
      public void onShareCertification(String filePath) {
        // runOnUiThread makes the share view open on the main thread whatever thread the dialog
        // calls from.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            shareCertification(filePath);
          }
        });
      }
    });
    oratorCertificationDialog.showDialog(certification);
  }

  private void shareCertification(String filePath){
    // Shares the saved certificate image in one-key mode; this activity receives the success,
    // failure and cancel callbacks.
    ShareEntity shareEntity = new ShareEntity();
    shareEntity.setImageLocalPath(filePath);
    shareEntity.setShareType(2);
    shareEntity.setOneKeyShare(true);
    shareEntity.setShareScene(15);
    XesShareView xesShareView = new XesShareView(this,shareEntity,
        AppSDkInfo.getWxAppId(),
        AppSDkInfo.getQQAppId(),
        this);
    xesShareView.show();
  }

  @Override
  public void getCertificationFailure(String errMsg,OrationTreasure orationTreasure) {
    XesToastUtils.showToast("获取奖状信息失败\n" + errMsg);
    // A null treasure means no box was involved, as when showCertification asks for the
    // certificate, so there is nothing to reset.
    if(orationTreasure!=null){
      orationTreasure.setBoxStatus(1);
    }
  }

  //初始化数据时更新分享按钮
  private void initShareState(OratorOrationRecords growthRecord) {
    // Visibility follows the presenter's shareable check on the loaded response.
    if (mPresenter.shareable(growthRecord)) {
      btShare.setVisibility(View.VISIBLE);
    } else {
      btShare.setVisibility(View.GONE);
    }
  }

  //获取宝箱数据成功
  @Override
  public void onGetTreasureDataSuccess(OrationTreasureInfo treasureInfo) {
    //初始化数据，更新宝箱状态
    this.treasureInfo = treasureInfo;
    // The plan count is set from the launch params before initTreasureData compares it with the
    // recorded count. Posting success here ends the loading state for the whole page.
    this.treasureInfo.setPlanVideoNum(oratorParams.getMaxPlanNum());
    initTreasureData(treasureInfo);
    postDataLoadEvent(loadEntity.webDataSuccess());
  }

  private void initPlanData(OratorOrationRecords data) {
    // With no plans the method returns before the adapter is filled, so no record is selected.
    // More than five plans, one full grid row, shows the expand arrow.
    if (data.getSpeechList() == null || data.getSpeechList().size() == 0) {
      return;
    } else if (data.getSpeechList().size() > 5) {
      tabArrow.setVisibility(View.VISIBLE);
    }
    planRVAdapter.updateData(data.getSpeechList());
    // The latest record starts selected and drives the cards; the strip scrolls to that record's
    // index in the list.
    OratorOrationRecord orationRecord = data.getLatestRecord();
    orationRecord.setSelected(1);
    initVideoData(orationRecord);
    int pos = data.getSpeechList().indexOf(orationRecord);
    tabSelectRV.smoothScrollToPosition(pos);
  }

  private void initHeadData(OratorOrationRecords data) {
    headUserName.setText(data.getStuName());
    ImageLoader.with(this)
        .placeHolder(R.drawable.xxyjj_zhanweitu_aqiu)
        .error(R.drawable.xxyjj_zhanweitu_aqiu)
        .load(data.getStuImg())
        .asCircle()
        .into(headAvatar);

    // Each value gets a one-character unit suffix drawn at half size; e.g. 87 gives a
    // three-character string whose span covers index 2 only. The percentile text has a
    // two-character prefix and a four-character tail, so the span from 2 to length-4 covers the
    // number and the percent sign; e.g. 85 gives length 9 and span 2..5, drawn at 25sp in the
    // highlight color.
    String averScore = data.getAllSpeechAverageScore() + "分";
    String sumNum = data.getExcellentSpeechNum() + "个";
    String encourage = "超过" + data.getExceedPercent() + "%的小朋友";

    SpannableString ssAverScore = new SpannableString(averScore);
    SpannableString ssSumNum = new SpannableString(sumNum);
    SpannableString ssEncourage = new SpannableString(encourage);
    ssAverScore.setSpan(new RelativeSizeSpan(0.5f), averScore.length() - 1, averScore.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    ssSumNum.setSpan(new RelativeSizeSpan(0.5f), sumNum.length() - 1, sumNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    ssEncourage.setSpan(new AbsoluteSizeSpan(XesDensityUtils.sp2px(25)), 2, encourage.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    ssEncourage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ORATOR_COLOR_FFFF7F10)), 2, encourage.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    headAverScore.setText(ssAverScore);
    headSumNum.setText(ssSumNum);
    headEncourage.setText(ssEncourage);


  }

  private void initLineChartData(OratorOrationRecords data) {
    // A missing or empty plan list only shows the placeholder and returns, leaving any chart data
    // already set.
    List<OratorOrationRecord> records = data.getSpeechList();
    if (records == null || records.size() == 0) {
      lineChartPlaceView.setVisibility(View.VISIBLE);
      return;
    }

    // Builds two parallel series with x from 1 to n, plan averages and the student's own total
    // scores, each entry carrying its record as data. nullRecord stays true only if every plan
    // average is 0.
    List<Entry> averageData = new ArrayList<>();
    List<Entry> myData = new ArrayList<>();
    boolean nullRecord = true;
    for (int i = 0; i < records.size(); i++) {
      Entry entry0 = new Entry();
      Entry entry1 = new Entry();
      entry0.setX(i + 1);
      entry1.setX(i + 1);
      entry0.setY(records.get(i).getPlanAverageScore());
      entry1.setY(records.get(i).getTotalScore());
      entry0.setData(records.get(i));
      entry1.setData(records.get(i));
      averageData.add(entry0);
      myData.add(entry1);
      if (records.get(i).getPlanAverageScore() != 0) nullRecord = false;
    }

    // All-zero averages show the placeholder, but both lines are still set below.
    if (nullRecord && records.size() != 0) {
      lineChartPlaceView.setVisibility(View.VISIBLE);
    } else {
      lineChartPlaceView.setVisibility(View.GONE);
    }

    LineDataSet averageSet = new LineDataSet(averageData, "平均分数");
    averageSet.setDrawValues(false);
    averageSet.setColor(getResources().getColor(R.color.ORATOR_COLOR_FF62AEFF));
    averageSet.setLineWidth(1f);
    averageSet.setCircleColor(getResources().getColor(R.color.ORATOR_COLOR_FF62AEFF));
    averageSet.setCircleHoleRadius(2f);
    averageSet.setDrawCircleHole(true);

    LineDataSet mySet = new LineDataSet(myData, "我的分数");
    mySet.setDrawValues(false);
    mySet.setLineWidth(1f);
    mySet.setCircleColor(getResources().getColor(R.color.ORATOR_COLOR_FFFF7F10));
    mySet.setColor(getResources().getColor(R.color.ORATOR_COLOR_FFFF7F10));
    mySet.setCircleHoleRadius(2f);
    mySet.setDrawCircleHole(true);
    // The chart data is created once, and clearValues drops the previous sets so a reload replaces
    // the lines.
    if (lineChartData == null) {
      lineChartData = new LineData();
      lineChartData.setDrawValues(false);
    }
    lineChartData.clearValues();
    lineChartData.addDataSet(averageSet);
    lineChartData.addDataSet(mySet);
    lineChart.setData(lineChartData);
    // A maximum of n+1 leaves one blank slot after the last point. Only the first, middle and last
    // plans are labelled: for n=6 labels appear at x=1, 3 ((6+1)/2 in integer division) and 6,
    // each read from the record at x-1.
    xAxis.setAxisMaximum(records.size() + 1);
    xAxis.setLabelCount(records.size());
    xAxis.setValueFormatter(new ValueFormatter() {
      @Override
      public String getAxisLabel(float value, AxisBase axis) {
        if ((int) value == 1 || (int) value == records.size() || (int) value == (records.size() + 1) / 2) {
          return records.get((int) value - 1).getPlanSortName();
        }
        return "";
      }
    });
    lineChart.invalidate();
  }

  private void initTreasureData(OrationTreasureInfo data) {
    treasureRecordedNum.setText("已录制"+data.getRecordVideoNum()+"讲");
    // The completion look needs a positive plan count equal to the recorded count; e.g. 10 planned
    // and 10 recorded show a 14dp badge icon beside the tip, and tapping it opens the stored
    // certificate with no box. A plan count of 0 never takes this branch.
    if(data.getPlanVideoNum()>0&&data.getPlanVideoNum()==data.getRecordVideoNum()){
      treasureTip.setText("荣誉奖状");
      Drawable drawable = getResources().getDrawable(R.drawable.xxyjj_xiaohuizhang);
      drawable.setBounds(0,0,XesDensityUtils.dp2px(14),XesDensityUtils.dp2px(14));
      treasureTip.setCompoundDrawables(null,null,drawable,null);
      treasureTip.setCompoundDrawablePadding(XesDensityUtils.dp2px(5));
      treasureTip.setOnClickListener(new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
          //treasureTip点击事件
          getCertificationSuccess(certification,null);
        }
      });
    }else {
      // Otherwise the floating tip is hidden, the click handler is removed and the text names how
      // many plans must be recorded.
      treasureTipFloat.setVisibility(View.GONE);
      treasureTip.setOnClickListener(null);
      treasureTip.setText("录制完"+data.getPlanVideoNum()+"讲后可领取全部奖励");
      treasureTip.setCompoundDrawables(null,null,null,null);
    }
    treasureView.setTreasureInfo(data);
  }

  //展示荣誉证书
  @Deprecated
  private void showCertification() {
    // Asks the presenter for the certificate with no treasure attached; getCertificationFailure
    // accepts that null.
    mPresenter.getCertification(UserBll.getInstance().getMyUserInfoEntity().getStuId(),
        oratorParams.getCourseId(), oratorParams.getGradeId(), null);
  }

  /**
   * 初始化视频卡片
   */
  private void initVideoData(OratorOrationRecord record) {
    // Null records are ignored. The title joins plan sort name and plan name, each empty when
    // missing. Only status 1 fills the video, radar and comment cards; for statuses 2 and 3
    // showErrorLayout then hides them.
    if (record == null) {
      return;
    }

    String name = "";
    if (!TextUtils.isEmpty(record.getPlanSortName())) {
      name = record.getPlanSortName();
    }

    String planName = "";
    if (!TextUtils.isEmpty(record.getPlanName())) {
      planName = record.getPlanName();
    }
    name = name + planName;
    videoTitle.setText(name);
    if (record.getStatus() == 1) {
      setVideoCardData(record);
      setScoreRadarData(record);
      setTeacherComment(record);
    }
    showErrorLayout(record);
  }

  private void setTeacherComment(OratorOrationRecord record) {
    // The plain comment card stays hidden in both branches, and the comment is shown through
    // ocvTeacherComment instead. The explanation view appears only when the record has explanation
    // entries, showing their converted text.
    if (TextUtils.isEmpty(record.getTeacherComment())) {
      videoCommentCard.setVisibility(View.GONE);
      ocvTeacherComment.setVisibility(View.GONE);
    } else {
      videoCommentCard.setVisibility(View.GONE);
      videoTeacherComment.setText(record.getTeacherComment());
      ocvTeacherComment.setTitle("老师评语");
      ocvTeacherComment.setComment(record.getTeacherComment());
      ocvTeacherComment.setVisibility(View.VISIBLE);
    }

    if (record.getVideoExplanation() == null || record.getVideoExplanation().size() == 0) {
      ocvVideoExplanation.setVisibility(View.GONE);
    } else {
      ocvVideoExplanation.setTitle("题目解析");
      ocvVideoExplanation.setComment(record.getExplanationConvertData());
      ocvVideoExplanation.setVisibility(View.VISIBLE);
    }

  }

  private void setVideoCardData(OratorOrationRecord record) {
    viewVideoCard.setVisibility(View.VISIBLE);

    String name = "";

    if (!TextUtils.isEmpty(record.getPlanSortName())) {
      name = record.getPlanSortName();
    }

    if (!TextUtils.isEmpty(record.getPlanName())) {
      name += record.getPlanName();
    }


    videoTitleCard.setText(name);
    String userName = "";
    // Student name and avatar come from the loaded response, not the record. Likes above 999 show
    // as 999+; e.g. 1234 becomes 999+ while 42 stays 42.
    if (!TextUtils.isEmpty(orationRecords.getStuName())) {
      userName = orationRecords.getStuName();
    }
    videoUserName.setText(userName);
    videoLikeNum.setText(record.getThumbupNum() > 999 ? "999+" : record.getThumbupNum() + "");
    videoScore.setText(record.getTotalScore() + "");
    ImageLoader.with(this)
        .placeHolder(R.drawable.xxyjj_zhanweitu_aqiu)
        .error(R.drawable.xxyjj_zhanweitu_aqiu)
        .load(orationRecords.getStuImg())
        .asCircle()
        .into(videoAvator);
    ImageLoader.with(this)
        .placeHolder(R.drawable.xxyjj_xin_zhanweitu)
        .error(R.drawable.xxyjj_xin_zhanweitu2)
        .load(record.getImgUrl())
        .into(videoImage);
    // Tapping the card packs the record into PlayParams as JSON and opens the player for a result
    // with request code 1005. currentRecord is saved first, so onActivityResult knows which record
    // to update.
    viewVideoCard.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        PlayParams playParams = new PlayParams();
        playParams.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        playParams.setStuName(record.getStuName());
        playParams.setStuImg(record.getStuImg());
        playParams.setPlanId(record.getPlanId() + "");
        playParams.setPlanName(record.getPlanName());
        playParams.setPlanSortName(record.getPlanSortName());
        playParams.setThumbUp(record.getThumbup());
        playParams.setThumbUpNum(record.getThumbupNum());
        playParams.setTaskId(record.getTaskId() + "");
        playParams.setId(record.getVideoId() + "");
        playParams.setImgUrl(record.getImgUrl());
        playParams.setVideoUrl(record.getVideoUrl());
        playParams.setMe(1);
        currentRecord = record;
        OratorVideoPlayerActivity.startActivity4Result(OratorGrowthArchiveActivity.this, oratorParams, 1005, JsonUtil.toJson(playParams));
      }
    });
  }

  private void setScoreRadarData(OratorOrationRecord record) {
    viewScoreCard.setVisibility(View.VISIBLE);
    // Chart data is created once and cleared for each record. Each dimension score becomes one
    // radar spoke and its label, in list order.
    if (radarChartData == null) {
      radarChartData = new RadarData();
      radarChartData.setDrawValues(false);
    }

    List<String> labels = new ArrayList<>();
    ArrayList<RadarEntry> entries = new ArrayList<>();
    for (OrationDimensionScore score : record.getScores()) {
      entries.add(new RadarEntry(score.getScore(), score));
      labels.add(score.getDimension());
    }

    RadarDataSet set1 = new RadarDataSet(entries, "");
    set1.setColor(Color.rgb(255, 90, 0), 179);
    set1.setFillColor(Color.rgb(255, 90, 0));
    set1.setFillAlpha(179);
    set1.setDrawFilled(true);
    set1.setDrawValues(false);
    set1.setHighlightEnabled(false);
    set1.setDrawHighlightCircleEnabled(true);
    set1.setDrawHighlightIndicators(false);

    radarChartData.clearValues();
    radarChartData.addDataSet(set1);
    // Maps each spoke index to its dimension label with a modulo; e.g. 5 labels and value 7 give
    // index 2. With no labels it falls back to the default formatting.
    videoScoreRadarChart.getXAxis().setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        if (labels.size() == 0) {
          return super.getFormattedValue(value);
        }
        int index = ((int) value) % labels.size();
        if (index >= labels.size() || index < 0) {
          return "";
        } else {
          return labels.get(index);
        }
      }
    });
    videoScoreRadarChart.setData(radarChartData);
    videoScoreRadarChart.invalidate();
  }

  public void showErrorLayout(OratorOrationRecord data) {
    // The card is shown first and sized to fill the space below the tab row and title: scroller
    // height minus tab height minus title height minus 44dp, e.g. 1600 - 120 - 60 - 132 = 1288 px
    // at 3x density. Status 1 with aiReturn 1 hides it; status 1 with aiReturn 0, 2, 3 or 4 hides
    // the radar card and wraps the height; statuses 2 and 3 hide the cards and keep the fill
    // height.
    errorCard.setVisibility(View.VISIBLE);

    ViewGroup.LayoutParams lp = errorCard.getLayoutParams();
    int height = scrollLayout.getMeasuredHeight();
    lp.height = height - tabParentLayout.getMeasuredHeight() - videoTitle.getMeasuredHeight() - XesDensityUtils.dp2px(44);
    switch (data.getStatus()) {
      case 1:
        //判断ai评分
        switch (data.getAiReturn()) {
          case 0:
            viewScoreCard.setVisibility(View.GONE);
            errorText.setText("当前讲次在评分中");
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            break;
          case 1:
            //视频数据正常
            hideErrorLayout();
            break;
          case 2:
            viewScoreCard.setVisibility(View.GONE);
            errorText.setText("当前讲次评分失败");
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            break;
          case 3:
            viewScoreCard.setVisibility(View.GONE);
            errorText.setText("当前视频暂无评分");
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            break;
          case 4:
            viewScoreCard.setVisibility(View.GONE);
            errorText.setText("本地相册上传的视频暂不支持进行AI评分");
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            break;
          default:
            break;
        }
        break;
      case 2:
        videoCommentCard.setVisibility(View.GONE);
        viewScoreCard.setVisibility(View.GONE);
        viewVideoCard.setVisibility(View.GONE);
        errorText.setText("当前讲次暂未录制或已删除");
        break;
      case 3:
        videoCommentCard.setVisibility(View.GONE);
        viewScoreCard.setVisibility(View.GONE);
        viewVideoCard.setVisibility(View.GONE);
        ocvVideoExplanation.setVisibility(View.GONE);
        ocvTeacherComment.setVisibility(View.GONE);
        errorText.setText("当前讲次任务未发布");
        break;
      default:
        break;
    }

    // A non-null score tip from the record replaces whichever message the switch chose.
    if (data.getScoreTip() != null) {
      errorText.setText(data.getScoreTip());
    }
    errorCard.setLayoutParams(lp);
  }

  public void hideErrorLayout() {
    errorCard.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only successful results carrying a non-zero result_data are handled.
    if (resultCode != RESULT_OK) {
      return;
    }
    int resultData = data.getIntExtra("result_data", 0);
    if (resultData == 0) {
      return;
    }

    // For the player request, 2001 marks the saved record as thumbed up and adds one like, and
    // 2002 sets its status to 2. initVideoData then redraws, so 2002 brings up the status-2
    // message and hides the cards.
    if (requestCode == 1005) {
      if (currentRecord == null) {
        return;
      }
      if (resultData == 2001) {
        currentRecord.setThumbup(1);
        currentRecord.setThumbupNum(currentRecord.getThumbupNum() + 1);
      } else if (resultData == 2002) {
        currentRecord.setStatus(2);
      }
      initVideoData(currentRecord);
    }


  }


  /**
   * Share outcomes are only logged.
   */
  @Override
  public void onSuccess(int type) {
    Log.d("Share", "onSuccess() called with: type = [" + type + "]");

  }

  @Override
  public void onFailed(int type) {
    Log.d("Share", "onFailed() called with: type = [" + type + "]");

  }

  @Override
  public void onCancel(int type) {
    Log.d("Share", "onCancel() called with: type = [" + type + "]");
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onShow() {

  }

  /**
   * Runs when the certificate dialog hides. If the presenter reports the tip as not yet shown, the
   * floating tip appears for 3000 ms and the presenter records it as shown, so later hides skip
   * it.
   */
  @Override
  public void onHide() {
    if(!mPresenter.checkCertificationTipShow()){
      treasureTipFloat.setVisibility(View.VISIBLE);
      mainHandler=new Handler(getMainLooper());
      dismissTipRunnable=new Runnable() {
        @Override
        public void run() {
          treasureTipFloat.setVisibility(View.GONE);
        }
      };
      mainHandler.postDelayed(dismissTipRunnable,3000);
      mPresenter.updateCertificationTipState(true);
    }
  }
}
