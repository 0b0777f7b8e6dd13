/*
 * Provides the playback media controller for a recorded live class, built on BackMediaCtr. It
 * picks one of four layouts from the launching intent's "skinType" and "pattern" extras, and the
 * same choice later picks the tip layout and some icons and colours. bindToolBarLayout supplies
 * the key-point strip and tip container; setVideoQuestions then places a marker on the strip for
 * each unanswered question and defers itself until the strip has a width. Clicking a marker opens
 * a tip that toggles on a second click; clicking the tip seeks the player there. Volume and
 * brightness changes and seek drags set state that is logged when the touch is released.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LivebackMediaCtr extends BackMediaCtr {
    private String TAG = "LivebackMediaCtr";
    protected Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Starts true, so onAttach only re-inflates once it is given false or the orientation changes
     * later.
     */
    boolean mIsLand = true;


    /**
     * Used by the tip's click handler only when the hosting context does not itself implement
     * OnPointClick.
     */
    protected OnPointClick onPointClick;
    /**
     * May stay null; showTip then measures the strip's offset against the strip's grandparent
     * instead.
     */
    protected RelativeLayout rlSeekBarLayout;
    protected RelativeLayout rlKeyPoints;
    protected RelativeLayout rlKeytip;
    protected MediaControllerBottom2 mediaControllerBottom;

    /**
     * Playback position when the current drag began, or -1 when no drag is being tracked; set by
     * onSeekProgressStart and read by onSeekProgressEnd.
     */
    long startDragPosition = -1;
    private MediaControllerEntity mediaControllerEntity;

    /**
     * Must run before setVideoQuestions or showTip can work: setVideoQuestions does nothing while
     * rlKeyPoints is null, and showTip uses rlKeytip without a null check.
     */
    public void bindToolBarLayout(PlayBackTooBarLayout playBackTooBarManager) {
        this.playBackTooBarManager = playBackTooBarManager;
        rlSeekBarLayout = playBackTooBarManager.findViewById(R.id.rl_seek_bar_layout);
        rlKeyPoints = playBackTooBarManager.findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = playBackTooBarManager.findViewById(R.id.rl_video_mediacontroller_keytip);
    }

    protected Activity activity;
    protected View portView;
    protected View landView;
    /**
     * Set from the intent on each inflateLayout; 1 selects the primary-school layouts.
     */
    private int mSkinType;
    /**
     * Set from the intent's "pattern" extra (default 1); read by isHalfBody and isVerticalLive.
     */
    private int mHalfBody;

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * 日志上传标识
     */
    private static final int LOGTYPE_VOICE = 1;
    private static final int LOGTYPE_LIGHT = 2;

    public LivebackMediaCtr(Context context, BackMediaPlayerControl backMediaPlayerControl, boolean isLand,
                            MediaControllerEntity mediaControllerEntity) {
        // The cast below throws ClassCastException unless the context is an Activity.
        super(context, backMediaPlayerControl);
        mIsLand = isLand;
        activity = (Activity) context;
        // Default icons shown before the first setBrightnessScale or setVolumeScale call changes
        // them.
        brightnessIconResid = R.drawable.live_business_light_half;
        volumnIconId = R.drawable.live_business_volum_up;
        this.mediaControllerEntity = mediaControllerEntity;
    }

    /**
     * Rebuilds the views only when the orientation actually changes; a call with the current
     * orientation does nothing.
     */
    public void onAttach(boolean isLand) {
        //横竖屏切换时重新加载View
        if (isLand != mIsLand) {
            mIsLand = isLand;
            // Old children must go first, because inflateLayout attaches the new layout to this
            // view and would otherwise stack both.
            removeAllViews();
            inflateLayout();
            findViewItems();
        }
    }

    @Override
    protected View inflateLayout() {
        // Re-reads both extras on every inflation, so the layout and the checks that depend on
        // mSkinType and mHalfBody always follow the current intent.
        Intent intent = mContext.getIntent();
        mSkinType = intent.getIntExtra("skinType", 0);
        mHalfBody = intent.getIntExtra("pattern", 1);
        View view;
        // Order sets priority: half-body wins over vertical, which wins over primary school. For
        // example, skinType 1 with a half-body pattern still gets the half-body layout.
        if (isHalfBody()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_halfbody_mediactr_layout, this);
        } else if (isVerticalLive()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_vertical_live_mediactr_layout, this);
        } else if (isPrimarySchool()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_ps_mediactr_layout, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_mediactr_layout, this);
        }
        return view;
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
    }

    /**
     * 是否是小学模式
     */
    protected boolean isPrimarySchool() {
        return mSkinType == 1;
    }

    /**
     * 是否是半身直播
     */
    protected boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(mHalfBody);
    }

    /**
     * 是否是竖屏直播
     *
     * @return true：是
     */
    private boolean isVerticalLive() {
        return 50 == mHalfBody;
    }


    /**
     * 设置关键点
     */
    public void setVideoQuestions(String title, List<VideoQuestionEntity> videoQuestions, final long videoDuration, final int liveType) {
        // A zero duration would divide by zero in the marker-position math below, so it only
        // reports an event and places no markers.
        if (videoDuration == 0) {
            XesMobAgent.videoPointClick(title + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            // A zero width means the strip has not been laid out yet; positions are fractions of
            // that width, so the whole call is retried just before the next draw.
            if (rlKeyPoints.getWidth() == 0) {
                ViewTreeObserver viewTreeObserver = rlKeyPoints.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the retry runs once per call;
                        // returning true lets that draw go ahead.
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVideoQuestions(title, videoQuestions, videoDuration, liveType);
                        return true;
                    }
                });
            } else {
                // The bitmap is decoded only for its width, which becomes every marker's width and
                // the half-width offset that centres it.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);

                final int pointWidth = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
                rlKeytip.setLayoutParams(lp);
                logger.i("setVideoQuestions:pointWidth=" + pointWidth + ",rlKeytip=" + rlKeytip.getWidth() + ",duration=" + videoDuration + ",bitmap=" + bitmap.getWidth());
                LayoutInflater layoutinfalter = activity.getLayoutInflater();
                // Each entry either gets no marker (the listed categories, category 30 and
                // answered entries) or gets one clickable marker whose key string is reported in
                // click events.
                for (int i = 0; i < videoQuestions.size(); i++) {
                    final VideoQuestionEntity videoQuestionEntity = videoQuestions.get(i);
                    if (videoQuestionEntity.getvCategory() == 6
                            || videoQuestionEntity.getvCategory() == 7
                            || videoQuestionEntity.getvCategory() == 143
                            || videoQuestionEntity.getvCategory() == 142
                            || videoQuestionEntity.getvCategory() == 145
                            || videoQuestionEntity.getvCategory() == 152
                            || videoQuestionEntity.getvCategory() == 156) {
                    } else {
                        RelativeLayout relativeLayout = (RelativeLayout) layoutinfalter.inflate(R.layout.item_video_ques_point, rlKeyPoints, false);
                        ImageView ivPoint = (ImageView) relativeLayout.findViewById(R.id.iv_video_ques_point);
                        String finalKey = "";
                        // Categories 1 and 110 build a three-part key from question type and
                        // choice type. For example, category 1 with question type "1" and choice
                        // type 2 gives "1-1-2"; any other question type gives "1-2".
                        if (1 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                if ("1".equals(videoQuestionEntity.getvQuestionType())) { //客观题
                                    key += "1-" + videoQuestionEntity.getChoiceType();
                                } else { //主观题
                                    key += "2";
                                }
                                finalKey = key;
                            }
                        } else if (110 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                if ("1".equals(videoQuestionEntity.getvQuestionType())) { //客观题
                                    key += "1-" + videoQuestionEntity.getChoiceType();
                                } else { //主观题
                                    key += "2";
                                }
                                finalKey = key;
                            }
                        } else if (108 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                // These categories use only the category followed by a dash, e.g.
                                // "108-".
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (112 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (114 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (116 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (133 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (135 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else if (199 == videoQuestionEntity.getvCategory()) {
                            if (!videoQuestionEntity.isAnswered()) {
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                String key = videoQuestionEntity.getvCategory() + "-";
                                finalKey = key;
                            }
                        } else {
                            // Any other category uses the bare category number as the key, e.g.
                            // "2". Category 30 leaves the loop before a marker is added.
                            if (!videoQuestionEntity.isAnswered()) {
                                if (videoQuestionEntity.getvCategory() == 30) {
                                    continue;
                                }
                                String key = videoQuestionEntity.getvCategory() + "";
                                ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                finalKey = key;
                            }
                        }
                        // Only unanswered entries reach here with a background and key; answered
                        // entries are never added to the strip.
                        if (!videoQuestionEntity.isAnswered()) {
                            int imgWidth = bitmap.getWidth();
                            RelativeLayout.LayoutParams layoutParamslc = new RelativeLayout.LayoutParams(imgWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                            // The insert time scaled by 1000000 over the duration gives an integer
                            // share of the width in thousandths, truncated; long math keeps the
                            // product from overflowing int. For example, insert time 300, duration
                            // 600000, width 1000, marker width 20 and density 2 give
                            // 300*1000000/600000 = 500, then 1000*500/1000 = 500, minus 10 plus 6,
                            // so the margin is 496.
                            layoutParamslc.leftMargin = (int) (pointWidth * ((videoQuestionEntity.getvQuestionInsretTime() * 1000000L / videoDuration)) / 1000 - imgWidth / 2 + 3 * density);
                            rlKeyPoints.addView(relativeLayout, layoutParamslc);
                            // Copied into a final local so the click listener can capture this
                            // marker's key.
                            final String key = finalKey;
                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    // The "1$" prefix marks a marker click; showTip reports "3$"
                                    // when the tip is toggled closed and the tip itself reports
                                    // "2$".
                                    XesMobAgent.videoPointClick(title + "1$" + key);
                                    LivebackMediaCtr.this.show();
                                    showTip(title, key, videoQuestionEntity, videoDuration, liveType);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the popup for one marker above the strip, replacing any other popup. It sets the label
     * from the category, positions the popup after measurement, and seeks to the question when the
     * popup is clicked.
     */
    protected void showTip(final String title, final String key, final VideoQuestionEntity videoQuestionEntity,
                           final long videoDuration, final int liveType) {
        // A second click on the same marker closes its popup. The tip's tag holds the entity, and
        // the check is reference equality, so only the same entity object counts.
        if (rlKeytip.getChildCount() > 0) {
            VideoQuestionEntity object = (VideoQuestionEntity) rlKeytip.getChildAt(0).getTag();
            if (object == videoQuestionEntity) {
                rlKeytip.removeAllViews();
                XesMobAgent.videoPointClick(title + "3$" + key);
                return;
            }
        }
        rlKeytip.removeAllViews();

        // Same priority as inflateLayout, so the popup style matches the controller layout; the
        // default is the plain style.
        int eventPtId = R.layout.live_business_playback_eventpt;
        if (isHalfBody()) {
            eventPtId = R.layout.live_business_playback_halfbody_eventpt;
        } else if (isVerticalLive()) {
            eventPtId = R.layout.live_business_playback_vertical_eventpt;
        } else if (isPrimarySchool()) {
            eventPtId = R.layout.live_business_ps_playback_eventpt;
        }
        final View contentView = activity.getLayoutInflater().inflate(eventPtId, rlKeytip, false);
        // The tag is what the toggle check above reads back on the next marker click.
        contentView.setTag(videoQuestionEntity);

        TextView tvLiveplaybackPointName = (TextView) contentView.findViewById(R.id.tv_liveplayback_point_name);
        ImageView ivEventPt = contentView.findViewById(R.id.live_business_iv_event_pt);
        // The icon shows for category 2 except in vertical mode; categories 157 and 162 turn it on
        // further down, and every other category leaves it hidden.
        if (2 == videoQuestionEntity.getvCategory() && !isVerticalLive()) {
            ivEventPt.setVisibility(View.VISIBLE);
            int imgResId = R.drawable.live_business_eventpt_redpkg;
            if (isHalfBody()) {
                imgResId = R.drawable.live_business_eventpt_redpkg;
            } else if (isPrimarySchool()) {
                imgResId = R.drawable.live_business_ps_eventpt_redpkg;
            }
            ivEventPt.setImageResource(imgResId);
        } else {
            ivEventPt.setVisibility(View.GONE);
        }
        if (2 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("红包");
        } else if (1 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("互动题");
        } else if (110 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("大题互动题");
        } else if (106 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("互动题");
        } else if (108 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("实验");
        } else if (112 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("语音评测");
        } else if (116 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("投票");
        } else if (114 == videoQuestionEntity.getvCategory()) {
            if (mediaControllerEntity != null && mediaControllerEntity.getRolePlayArts() == 1) {
                tvLiveplaybackPointName.setText("roleplay");
            } else {
                tvLiveplaybackPointName.setText("角色扮演");
            }
        } else if (118 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("ai主观题");
        } else if (125 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("视频连麦");
        } else if (133 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("超级演讲秀");
        } else if (127 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("互动题");
        } else if (146 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("互动题");
        } else if (129 == videoQuestionEntity.getvCategory()) {
            if (LiveVideoConfig.is1v6(liveType)) {
                tvLiveplaybackPointName.setText("同时发言");
            } else {
                tvLiveplaybackPointName.setText("视频发言");
            }
        } else if (131 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("点名发言");
        } else if (154 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("语音发言");
        } else if (163 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("单人发言");
        } else if (137 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("考试");
        } else if (144 == videoQuestionEntity.getvCategory()
                || 178 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("课间休息");
        } else if (139 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("编程题");
        } else if (150 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("课堂总结");
        }   else if (157 == videoQuestionEntity.getvCategory()) {
            ivEventPt.setVisibility(View.VISIBLE);
            ivEventPt.setImageResource(R.drawable.live_business_eventpt_card);
            tvLiveplaybackPointName.setText("卡牌");
        } else if (162 == videoQuestionEntity.getvCategory()) {
            ivEventPt.setVisibility(View.VISIBLE);
            ivEventPt.setImageResource(R.drawable.live_business_eventpt_common_box);
            tvLiveplaybackPointName.setText("宝箱");
        } else if (2000 == videoQuestionEntity.getvCategory()) {
            // Category 2000 takes its label from properties.packageAttr in the entry's JSON.
            // Missing properties or unparsable JSON leave packageType at 0, which falls to the
            // default label in the switch.
            String orgData = videoQuestionEntity.getOrgDataStr();
            int packageType = 0;
            try {
                JSONObject jsonObject = new JSONObject(orgData);
                JSONObject properties = jsonObject.optJSONObject("properties");
                if (properties != null) {
                    packageType = properties.optInt("packageAttr");
                } else {
                    tvLiveplaybackPointName.setText("未知");
                }
            } catch (JSONException e) {
                logger.d("properties is null");
                e.printStackTrace();
            }

            switch (packageType) {
                case 30:
                    tvLiveplaybackPointName.setText("双人上台");
                    break;
                case 14:
                    tvLiveplaybackPointName.setText("语音炮弹");
                    break;
                case 15:
                    tvLiveplaybackPointName.setText("热气球");
                    break;
                case 16:
                    tvLiveplaybackPointName.setText("抢水果");
                    break;
                case 29:
                    tvLiveplaybackPointName.setText("单人上台");
                    break;
                default:
                    tvLiveplaybackPointName.setText("未知");
                    break;
            }
        } else if (2002 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("打招呼");
        } else if (2003 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("再见");
        } else if (160 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("购物口袋");
        } else if (190 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("口令互动");
        } else if (135 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("拍照答题");
        } else if (199 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("拍照上墙");
        } else if (303 == videoQuestionEntity.getvCategory()) {
            tvLiveplaybackPointName.setText("PK宝箱");
        } else {
            tvLiveplaybackPointName.setText("未知");
        }

        //关键点
        final ImageView ivLiveplaybackPointPlay = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_play);
        // Also used by the click handler, which multiplies it by 1000 for the seek position.
        final int insretTime = videoQuestionEntity.getvQuestionInsretTime();
        RelativeLayout.LayoutParams keytipLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The popup is added with wrap-content size, so its arrow and top box have no widths until
        // the pre-draw pass measures them.
        rlKeytip.addView(contentView, keytipLp);
        ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Runs once; the arrow and box widths are only valid now, after measurement.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location;
                if (rlSeekBarLayout != null) {
                    // Adds the strip's offset within the seek-bar area to the marker offset, since
                    // the arrow margin is relative to the popup rather than the strip.
                    location = ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout);
                } else {
                    location = ViewUtil.getLoc(rlKeyPoints, (ViewGroup) rlKeyPoints.getParent().getParent());
                }
                RelativeLayout rltOp = (RelativeLayout) contentView.findViewById(R.id.rl_liveplayback_point_top);
                ImageView ivLiveplaybackArrow = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                int duration = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                // Same thousandths formula as the markers, centred on the arrow's width instead of
                // the marker bitmap's width.
                float left = duration * ((insretTime * 1000000L / videoDuration)) / 1000 - ivLiveplaybackArrow.getWidth() / 2 + density * 3;
                RelativeLayout.LayoutParams layoutParamslc = (RelativeLayout.LayoutParams) ivLiveplaybackArrow.getLayoutParams();
                layoutParamslc.leftMargin = (int) (left + location[0]);
                logger.i("showTip:category=" + videoQuestionEntity.getvCategory() + ",insretTime=" + XesTimerUtils.generateTime(insretTime * 1000) + ",pointWidth=" + duration + ",leftMargin=" + layoutParamslc.leftMargin + ",getWidth=" + ivLiveplaybackPointPlay.getWidth());
                ivLiveplaybackArrow.setLayoutParams(layoutParamslc);
                RelativeLayout.LayoutParams layoutParamslc2 = (RelativeLayout.LayoutParams) rltOp.getLayoutParams();
                float left2 = duration * ((insretTime * 1000000L / videoDuration)) / 1000 - rltOp.getWidth() / 2 + density * 3;
                int leftMargin = (int) (left2 + location[0]);
                logger.i("showTip:leftMargin=" + leftMargin + ",getWidth=" + rltOp.getWidth());
                // Keeps the box on screen. A margin at or below zero becomes 12. Otherwise, with
                // screen width 1080, margin 1000 and box width 200, moveRight is -120 and the
                // margin becomes 1000-120-12 = 868, so the right edge sits 12 pixels from the
                // screen edge.
                if (leftMargin <= 0) {
                    leftMargin = 12;
                } else {
                    int moveRight = XesScreenUtils.getScreenWidth() - leftMargin - rltOp.getWidth();
                    if (moveRight <= 0) {
                        leftMargin = leftMargin + moveRight - 12;
                    }
                }
                layoutParamslc2.leftMargin = leftMargin;
                rltOp.setLayoutParams(layoutParamslc2);
                // Returning false cancels this draw pass, so the view is drawn again with the new
                // margins instead of once at the old ones.
                return false;
            }
        });


        contentView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // While the seek bar is locked, the click only shows a toast; no seek, callback or
                // report happens.
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                } else {
                    XesMobAgent.videoPointClick(title + "2$" + key);
                    rlKeytip.removeAllViews();
                    LivebackMediaCtr.this.hide();
                    //如果直接在界面上实现OnPointClick 可以使用implement
                    Context context = LivebackMediaCtr.this.getContext();
                    // A context that implements OnPointClick takes precedence, and only one of the
                    // two receivers is notified.
                    if (context instanceof OnPointClick) {
                        ((OnPointClick) context).onOnPointClick(videoQuestionEntity, insretTime * 1000);
                    } else if (onPointClick != null) {
                        onPointClick.onOnPointClick(videoQuestionEntity, insretTime * 1000);
                    }
                    // Seeks after the callback, to the insert time times 1000.
                    mPlayer.seekTo(insretTime * 1000);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void seekControlByPosition() {
        // Clamps the gesture position into [0, mDuration] before it is displayed.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        mOperationInfo.setVisibility(GONE);
        // The quick-seek panel's visibility marks whether a drag is in progress, so the start
        // position is recorded only on the first update of a drag.
        if (mOperationSeekQuick.getVisibility() != VISIBLE && mPlayer != null) {
            onSeekProgressStart(mPlayer.getCurrentPosition());
        }
        mOperationSeekQuick.setVisibility(VISIBLE);

        // Builds the text as the current time in the accent colour, then "/" and the total time;
        // vertical mode uses a different accent colour.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(XesTimerUtils.generateTime(mCurrentPosition));
        int currentColor = getContext().getResources().getColor(R.color.COLOR_FF5E50);
        if (isVerticalLive()) {
            currentColor = getContext().getResources().getColor(R.color.COLOR_EB002A);
        }
        spannableString.setSpan(new ForegroundColorSpan(currentColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(spannableString);
        sb.append("/").append(XesTimerUtils.generateTime(mDuration));

        mTvSeekCurrentTime.setText(sb);
        setVerticalLiveProgress();
    }

    /**
     * Only in vertical mode, mirrors the gesture position on the separate vertical-live seek bar.
     * It returns true only when that bar exists and was updated; both longs are cast to int for
     * SeekBar.
     */
    private boolean setVerticalLiveProgress() {
        if (isVerticalLive()) {
            SeekBar seekBar = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_center_vertical_live_controls_seekbar);
            if (seekBar != null) {
                try {
                    seekBar.setMax((int) mDuration);
                    seekBar.setProgress((int) mCurrentPosition);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    protected void setBrightnessScale(float scale) {
        lightProgress = scale;
        if (scale == 0) {
            brightnessIconResid = R.drawable.live_business_light_no;
        } else if (scale >= 1) {
            brightnessIconResid = R.drawable.live_business_ligth_max;
        } else {
            brightnessIconResid = R.drawable.live_business_light_half;
        }
        if (isVerticalLive()) {
            brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
        }
        // Marks that brightness changed during this gesture so onTouchEvent logs it once on
        // release.
        brightnessSeting = true;
        super.setBrightnessScale(scale);
    }

    /**
     * Cleared by onTouchEvent on ACTION_UP after the brightness log.
     */
    boolean brightnessSeting;

    /**
     * Last volume level that changed the icon; it is also the value uplaodLog reports.
     */
    private float mVolumProgress;

    @Override
    protected void setVolumeScale(float volumProgress) {
        // Between the ends, the icon direction and the stored level change only when the level has
        // moved more than 0.03 from the stored value. From 0.50, a move to 0.52 changes nothing,
        // while 0.54 shows the up icon and stores 0.54. The levels 0 and 1 always update.
        float delt = volumProgress - mVolumProgress;
        if (volumProgress <= 0) {
            volumnIconId = R.drawable.live_business_volum_no;
            this.mVolumProgress = volumProgress;
        } else if (volumProgress >= 1) {
            volumnIconId = R.drawable.live_business_volum_up;
            this.mVolumProgress = volumProgress;
        } else {
            if (Math.abs(delt) > 0.03f) {
                volumnIconId = delt > 0 ? R.drawable.live_business_volum_up : R.drawable.live_business_volum_down;
                this.mVolumProgress = volumProgress;
            }
        }
        // Vertical mode always stores the new level and always uses its single icon.
        if (isVerticalLive()) {
            volumnIconId = R.drawable.live_business_volum_vertical_live_up;
            this.mVolumProgress = volumProgress;
        }
        volumSeting = true;
        super.setVolumeScale(volumProgress);
    }

    private float lightProgress;


    private boolean volumSeting;

    @Override
    protected void onSeekProgressEnd(long endPosition) {
        if (startDragPosition >= 0) {
            if (endPosition != startDragPosition) {
                // The debug helper is looked up once and cached; if the lookup returns null, the
                // drag is simply not logged.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.dragVideo(contextLiveAndBackDebug, XesTimerUtils.generateTime(startDragPosition),
                            XesTimerUtils.generateTime(endPosition));
                }
                startDragPosition = -1;
            }
        }
    }

    /**
     * Screen-coordinate rectangles where a touch-down is refused, keyed by the index the caller
     * passes to setIgnoreTouchArea; created lazily.
     */
    private HashMap<Integer, RectF> ignoreTouchMap;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ignoreTouchMap != null && ignoreTouchMap.size() > 0) {
                for (Map.Entry<Integer, RectF> entry : ignoreTouchMap.entrySet()) {
                    RectF rectF = entry.getValue();
                    if (rectF != null) {
                        // Raw coordinates are used because the rectangles are in screen space.
                        // Returning false on ACTION_DOWN means the controller does not receive the
                        // rest of that gesture.
                        if (rectF.contains(event.getRawX(), event.getRawY())) {
                            return false;
                        }
                    }
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("LiveMediaCtr", "======>ACTION_UP:");
            // Each flag is cleared before logging, so a gesture that changed volume or brightness
            // produces one log entry on release.
            if (volumSeting) {
                volumSeting = false;
                uplaodLog(LOGTYPE_VOICE);
            }
            if (brightnessSeting) {
                brightnessSeting = false;
                uplaodLog(LOGTYPE_LIGHT);
            }
        }
        // Touches outside the ignored areas still reach the base class's gesture handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void hide() {
        // Also removes any open popup, so it does not remain once the controller is hidden.
        super.hide();
        if (rlKeytip != null) {
            rlKeytip.removeAllViews();
        }
    }

    /**
     * Passing null removes the rectangle for that index; a non-null one replaces any earlier
     * rectangle at the same index.
     */
    public void setIgnoreTouchArea(int index, RectF rectF) {
        if (ignoreTouchMap == null) {
            ignoreTouchMap = new HashMap<>();
        }
        if (rectF == null) {
            ignoreTouchMap.remove(index);
        } else {
            ignoreTouchMap.put(index, rectF);
        }
    }

    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * 音量结束后上传日志
     */
    private void uplaodLog(int type) {
        // Shares the cached helper with onSeekProgressEnd. Volume reports mVolumProgress, which
        // can trail the final level by up to 0.03; brightness only writes to the Android log.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            if (type == LOGTYPE_VOICE) {
                LiveRoomLog.voice(contextLiveAndBackDebug, mVolumProgress);
            } else if (type == LOGTYPE_LIGHT) {
                Log.e("LivebackMediaCtr", "======>uplaodLog:LOGTYPE_LIGHT:" + lightProgress);
            }
        }
    }

    @Override
    protected void onSeekProgressStart(long startPosition) {
        // Called from seekControlByPosition when a drag begins; onSeekProgressEnd compares against
        // this value.
        startDragPosition = startPosition;
    }


    private SeekBarProgressChangeListener seekBarListener;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        // The base class handles the change first, then the optional listener gets the same
        // progress and user flag.
        super.onProgressChanged(seekBar, progress, fromuser);
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(progress, fromuser);
        }
    }

    /**
     * Returns the duration held by the base class, i.e. the same mDuration that
     * seekControlByPosition clamps against.
     */
    public long getDuration() {
        return mDuration;
    }

    public interface SeekBarProgressChangeListener {
        void onProgressChanged(int progress, boolean fromUser);
    }

    /**
     * Only one listener is kept; passing null stops the forwarding.
     */
    public void setSeekBarProgressChangeListener(SeekBarProgressChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }
}
