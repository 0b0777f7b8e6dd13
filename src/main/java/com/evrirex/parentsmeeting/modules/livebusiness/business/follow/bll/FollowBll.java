/*
 * Shows the live room creator's avatar, shortened name, fan count and a follow toggle over the
 * video, plus a landscape popup with fuller details, and sends follow or unfollow requests for
 * that creator. The constructor places the header (at once in live mode, on each video size change
 * in playback) and requests creator info; a successful response fills the header and wires its
 * click handlers. Each follow click shows a rotating loading state and calls setFollow, whose
 * response flows into onFollowStateInit, which flips the stored follow flag, adjusts the fan count
 * and redraws the header and, if open, the popup. Both views share one rotation animator and the
 * single creatorInfoObj.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http.FollowHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;

import org.json.JSONObject;

/**
 * Overrides onVideoSizeChange, onCreatorInfoInit and onFollowStateInit; for vertical live rooms an
 * instance is built with no views, no HTTP manager and no request.
 */
public class FollowBll extends BusinessBaseBll implements IBackFollowAction {

    // 头像与关注区域总布局（横屏）
    private RelativeLayout headInfoConTentRl;
    // 头像
    ImageView headerIconIv;
    // 名字
    TextView headerNameTv;
    // 粉丝数量
    TextView fansNumTv;
    // 关注区域
    private RelativeLayout followRl;
    // 加载中区域（包含动画）
    ImageView followLoadingIv;
    // 未关注
    TextView followNotTv;
    // 已关注
    TextView followTrueTv;

    /**
     * Created in the constructor only for non-vertical rooms; getCreatorInfo and setFollow rely on
     * it.
     */
    private FollowHttpManager mHttpManager;
    private FollowHttpResponseParser mParser;

    /**
     * Creator data kept from the last successful info response, null until then. Its follow flag
     * is what every error or timeout redraw falls back to, and onFollowStateInit flips it after
     * each successful toggle.
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;
    /**
     * Display states shared by the header and popup style setters; ERROR is not drawn itself but
     * redraws TRUE or FALSE from the stored follow flag.
     */
    private int ATTENTION_STATE_LOADING = 0;
    private int ATTENTION_STATE_FALSE = 1;
    private int ATTENTION_STATE_TRUE = 2;
    private int ATTENTION_STATE_ERROR = 3;
    /**
     * Operation codes passed to the follow request: the not-followed button sends
     * OPERATION_ATTENTION and the followed button sends the cancel code; setFollow also compares
     * against OPERATION_ATTENTION to spot a request for the state already held.
     */
    private int OPERATION_ATTENTION = 1;
    private int OPERATION_ATTENTION_CANCEL = 2;
    /**
     * One animator serves both the header spinner and the popup spinner, so starting either one
     * cancels whichever was running.
     */
    private ObjectAnimator rotationAnimator;
    private PopupWindow mCreatorPopWindow;
    // 针对横屏布局的点击头像拉起的弹框
    private PopupWindow mCreatorPopWindowLand;
    // popWin上的对应控件
    private TextView fansNumTvForPopWin;
    private View followNotForPopWin;
    private View followTrueForPopWin;
    private View followLoadingForPopWin;
    private View followLoadingImageForPopWin;

    private Runnable mRunnablePopWindowBack;
    /**
     * Set once a follow notice has been pushed, so later follows on this instance push no more;
     * stays false if the notice module cannot be found.
     */
    private boolean isPushMsg;
    // 是否在回放页面
    private boolean isBack;
    /**
     * Passed unchanged into the tracking log calls.
     */
    private String sourceId;

    public FollowBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo,
                     LiveHttpAction mHttpAction, boolean isBack, String sourceId) {
        super(context, liveViewAction, liveGetInfo);

        // Vertical live rooms return before any field is set, so no view is created and no request
        // is sent.
        if (liveGetInfo != null && liveGetInfo.isVerticalLive()) {
            return;
        }

        this.isBack = isBack;
        this.sourceId = sourceId;
        this.mHttpManager = new FollowHttpManager(mHttpAction);
        this.mParser = new FollowHttpResponseParser();

        // Live mode attaches the header at once; playback waits for onVideoSizeChange, which
        // supplies the video bounds.
        if (!isBack) {
            liveLayoutAdd();
        }
        // In live mode the view is attached before this request, so the response finds
        // headInfoConTentRl ready; in playback the response may arrive before the first size
        // change, and onCreatorInfoInit then finds no view and returns without storing the data.
        initFollowInfo();

    }

    /**
     * 回放新增view 监听器
     */
    @Override
    public void onVideoSizeChange(LiveVideoPoint liveVideoPoint) {
        backLayoutAdd(liveVideoPoint);
    }

    /**
     * 设置回放页 视图位置
     */
    private void backLayoutAdd(LiveVideoPoint liveVideoPoint) {
        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(46));
        // Places the bar along the top edge of the video area: it starts at the video's left edge
        // x3, spans to x4 and sits at y3, 46dp tall. For example x3 = 100, x4 = 700, y3 = 80 gives
        // a 600px wide bar at left margin 100 and top margin 80.
        int paramTop = liveVideoPoint.y3;
        paramsRl.topMargin = paramTop;
        // 设置组件的总宽度
        int paramWidth = liveVideoPoint.x4 - liveVideoPoint.x3;
        paramsRl.width = paramWidth;
        paramsRl.addRule(RelativeLayout.ALIGN_PARENT_START);
        int paramLeft = liveVideoPoint.x3;
        paramsRl.leftMargin = paramLeft;
        paramsRl.rightMargin = XesDensityUtils.dp2px(0);
        // Removing before adding lets each size change move the same view instead of adding it a
        // second time.
        createFollowViewIfNull();
        mViewManager.removeView(headInfoConTentRl);
        mViewManager.addView(LiveVideoLevel.LEVEL_FOLLOW, headInfoConTentRl, paramsRl);
    }

    /**
     * 设置直播页 视图位置
     */
    private void liveLayoutAdd() {
        // Without this container in the layout the header view is never created, so later creator
        // info is dropped in onCreatorInfoInit.
        RelativeLayout liveFollowContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_follow_container);
        if (liveFollowContainer == null) {
            return;
        }
        liveFollowContainer.setVisibility(View.VISIBLE);
        createFollowViewIfNull();
        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(46));
        // Pinned to the container's top right corner with wrap width and 46dp height.
        paramsRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        liveFollowContainer.addView(headInfoConTentRl, paramsRl);
    }

    /**
     * 创建关注视图
     */
    private void createFollowViewIfNull() {
        // Inflated only once per instance; the header starts GONE and becomes visible only after
        // creator data arrives.
        if (headInfoConTentRl == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_head_and_follow, null);
            headInfoConTentRl = (RelativeLayout) view.findViewById(R.id.rl_follow_roots);
            headInfoConTentRl.setVisibility(View.GONE);
            headerIconIv = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerNameTv = (TextView) view.findViewById(R.id.tv_follow_name);
            fansNumTv = (TextView) view.findViewById(R.id.tv_fans_num);
            followRl = (RelativeLayout) view.findViewById(R.id.rl_follow_root);
            followNotTv = (TextView) view.findViewById(R.id.tv_follow_not);
            followTrueTv = (TextView) view.findViewById(R.id.tv_follow_true);
            followLoadingIv = (ImageView) view.findViewById(R.id.iv_follow_loading);
            // 添加padding
            headInfoConTentRl.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
        }

        // Detaching on every call lets both layout paths add the same view to a new parent, which
        // Android refuses while it still has one.
        if (headInfoConTentRl.getParent() != null) {
            ((ViewGroup) headInfoConTentRl.getParent()).removeView(headInfoConTentRl);
        }
    }

    private void initFollowInfo() {
        // Nothing is requested when room info is missing; a creator id of zero or below hides the
        // header and skips the request.
        if (mGetInfo != null) {
            int creatorId = mGetInfo.getCreatorId();
            if (creatorId <= 0) {
                if (headInfoConTentRl != null) {
                    headInfoConTentRl.setVisibility(View.GONE);
                }
                return;
            }
            // 获取头像信息
            getCreatorInfo(getCreatorInfoUrl(), creatorId);
        }
    }

    /**
     * 获取用户头像信息地址
     */
    private String getCreatorInfoUrl() {
        // Both URLs come from the same properties group under different keys; without room info an
        // empty URL is returned.
        return mGetInfo == null ? "" : mGetInfo.getProperties(1009, OperationH5Config.LEC_CREATOR_INFO_URL_KEY);
    }

    /**
     * 获取关注或取消状态地址
     */
    private String getFollowUrl() {
        return mGetInfo == null ? "" : mGetInfo.getProperties(1009, OperationH5Config.LEC_CREATOR_FOLLOW_URL_KEY);
    }

    /**
     * 更新页面
     */
    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity) {
        // Reached from getCreatorInfo after a response with stat 1.
        CreatorInfoEntity.DataBean dataBean = creatorInfoEntity.getData();
        if (headInfoConTentRl == null) {
            return;
        }
        // The data is stored only after both checks, so without a view creatorInfoObj stays null,
        // no click handlers are wired and the follow and popup paths stay inert.
        if (dataBean == null) {
            headInfoConTentRl.setVisibility(View.GONE);
            return;
        }
        creatorInfoObj = dataBean;
        headInfoConTentRl.setVisibility(View.VISIBLE);
        // 头像
        ImageLoader.with(mContext)
                .load(dataBean.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.icon_live_business_teacher_default)
                .error(R.drawable.icon_live_business_teacher_default)
                .into(headerIconIv);
        // 名字，超过3个字时截断
        if (dataBean.getCreatorName().length() <= 3) {
            // Names of up to three characters are shown whole; longer ones keep three characters
            // plus an ellipsis, so a five-character name shows its first three followed by "...".
            headerNameTv.setText(dataBean.getCreatorName());
        } else {
            headerNameTv.setText(dataBean.getCreatorName().subSequence(0, 3) + "...");
        }
        // 粉丝数量
        fansNumTv.setText(dataBean.getFansNum() + "粉丝");
        // 是否关注
        if (dataBean.isIsFollowed()) {
            // Drawing the initial style also logs which state was shown.
            LightLiveSnoLog.snoShowFollow(getLiveAndBackDebug(), "followed");
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            LightLiveSnoLog.snoShowFollow(getLiveAndBackDebug(), "unfollowed");
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // 点击未关注，执行关注操作
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                // 是否关注，没关注时调用接口
                if (!creatorInfoObj.isIsFollowed()) {
                    // The guard skips a request when the flag already says followed; switching to
                    // the spinner first hides both buttons, so no second tap can reach them while
                    // the request is pending.
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    // 未关注
                    int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                    // The creator id is parsed from the stored string on each click; the header
                    // passes 14 as the request's source value and the popup passes 15.
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 14);
                    LivePublicBuryLog.getDefault(view.getContext()).click_08_11_001(creatorId + "", sourceId);
                }
            }
        });
        // 点击已关注，执行取消关注操作
        followTrueTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                // 已关注
                setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                // Unlike the follow button this click is not gated on the stored flag; setFollow
                // detects a request for the state already held and only redraws.
                int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 14);
            }
        });
        // 弹出详细信息obj
        headInfoConTentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreatorInfoPopupLand(creatorInfoObj);
                LivePublicBuryLog.getDefault(view.getContext()).click_08_11_002(sourceId);
            }
        });
        // Logs that the header was shown, once per successful info response.
        LivePublicBuryLog.getDefault(mContext).show_08_10_007(creatorInfoObj.getCreatorId(), sourceId);
    }

    /**
     * 设置用户关注或取消状态（横屏直播）
     */
    @Override
    public void onFollowStateInit(FollowInfoLight followInfoLight) {
        // Direction is read from the flag before it is flipped: not followed means this success
        // was a follow, so the fan count rises by one; followed means an unfollow and it falls by
        // one. Styles and counts must be set before the flip below.
        if (followInfoLight.getStat() == 1) {
            if (!creatorInfoObj.isIsFollowed()) {
                // 关注成功
                LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(), "follow");
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), true));
            } else {
                // 取消关注成功
                LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(), "unfollow");
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), false));
            }
            // 转换标志位、设置粉丝数量
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
            // Runs after the flip and the count change so both text views show the adjusted
            // number.
            setFansNum();
        } else {
            // 关注和取消关注失败,弹出失败提示
            LightLiveSnoLog.snoClickFollow(getLiveAndBackDebug(), "fail");
            // Failure redraws both views from the unchanged flag, which replaces the spinner, and
            // shows the server message or a fixed fallback when it is empty.
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            XesToastUtils.showToast(followInfoLight.getMsg().isEmpty() ? "出了点错误，请稍后再试" : followInfoLight.getMsg());
        }
    }

    /**
     * 关注区域视图样式设置
     */
    private void setHeadFollowStateStyle(int state) {
        // Stops a spinner from an earlier request and detaches its listeners so its timeout cannot
        // later redraw over the state set here.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            followRl.clearAnimation();
            followLoadingIv.clearAnimation();
        }
        followRl.setAlpha(1);
        if (state == ATTENTION_STATE_LOADING) {
            // 加载中
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.VISIBLE);
            // Spins the loading icon 360 degrees per 2000 ms, played three times (one run plus two
            // repeats), so after about 6 seconds without a response onAnimationEnd falls back to
            // the ERROR redraw.
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0f, 360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            // 设置旋转结束监听器
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Eases the icon back to 0 degrees over 60 ms so the next spinner starts
                    // upright.
                    followLoadingIv.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotationAnimator.start();
        } else if (state == ATTENTION_STATE_TRUE) {
            // 已关注
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.VISIBLE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (state == ATTENTION_STATE_FALSE) {
            // 未关注
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.VISIBLE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (state == ATTENTION_STATE_ERROR) {
            // 错误
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                } else {
                    setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                }
            }
        }
    }

    /**
     * 展示头像弹框详情（横屏）
     */
    private void showCreatorInfoPopupLand(CreatorInfoEntity.DataBean creatorInfoObj) {
        // The popup content is built once, from the data on the first call; later calls reuse the
        // name, introduction, avatar and creator id captured then and only refresh which follow
        // button is visible.
        if (creatorInfoObj == null) {
            return;
        }
        if (mCreatorPopWindowLand == null) {
            View popCreatorView = LayoutInflater.from(mContext).inflate(R.layout.live_business_creator_popwin_land,
                    null);
            ImageView iv_head = (ImageView) popCreatorView.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext, iv_head, mGetInfo);
            ImageLoader.with(mContext)
                    .load(creatorInfoObj.getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.icon_live_business_teacher_default)
                    .error(R.drawable.icon_live_business_teacher_default)
                    .into(iv_head);
            TextView tv_name = (TextView) popCreatorView.findViewById(R.id.tv_live_public_name_land);
            tv_name.setText(creatorInfoObj.getCreatorName());
            TextView tv_introduce = (TextView) popCreatorView.findViewById(R.id.tv_live_public_introduce_land);
            tv_introduce.setText(creatorInfoObj.getCreatorIntroduction());
            fansNumTvForPopWin = (TextView) popCreatorView.findViewById(R.id.tv_live_public_fansNum_land);
            fansNumTvForPopWin.setText(creatorInfoObj.getFansNum() + "");
            // A tap anywhere on the root dismisses the full-screen popup.
            popCreatorView.findViewById(R.id.rl_layout_creator_popwin_root_land).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCreatorPopWindowLand.dismiss();
                }
            });
            // 关注和未关注
            followNotForPopWin = popCreatorView.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = popCreatorView.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = popCreatorView.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = popCreatorView.findViewById(R.id.iv_follow_loading_land);
            // Parsed once here and captured by both click handlers below.
            int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
            // 未关注状态下，点击关注
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    // Only the popup shows a spinner here; the header is redrawn when the response
                    // arrives through onFollowStateInit.
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 15);
                    LivePublicBuryLog.getDefault(view.getContext()).click_08_12_001(creatorId + "", "1", sourceId);
                }
            });
            // 已关注状态下，点击取消关注
            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 15);
                    LivePublicBuryLog.getDefault(view.getContext()).click_08_12_001(creatorId + "", "2", sourceId);
                }
            });
            // Focusable and match-parent in both directions; toString is overridden to add a fixed
            // label prefix to the default text.
            mCreatorPopWindowLand = new PopupWindow(popCreatorView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public String toString() {
                    return "LightLiveVideoFragment_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(popCreatorView);
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }
        // Picks the button from the stored flag on every show, hiding any spinner left from an
        // earlier opening.
        if (creatorInfoObj.isIsFollowed()) {
            // 已关注状态
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
        } else {
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
            followLoadingForPopWin.setVisibility(View.GONE);
        }
        // Needs mContext to be an Activity, since the popup is anchored to its window's decor view
        // and centred.
        Activity activity = (Activity) mContext;
        mCreatorPopWindowLand.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        LivePublicBuryLog.getDefault(activity).show_08_10_006(creatorInfoObj.getCreatorId(), sourceId);
    }

    /**
     * 设置横屏弹窗关注样式
     */
    private void setPopWinFollowStyle(int state) {
        // Does nothing while the popup is closed; its buttons are then reset from the stored flag
        // on the next show. All three controls are hidden first and the branches below show at
        // most one.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator.removeAllListeners();
            }
            followNotForPopWin.setVisibility(View.GONE);
            followTrueForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
            if (state == ATTENTION_STATE_LOADING) {
                // 加载中
                followLoadingForPopWin.setVisibility(View.VISIBLE);
                // Same timing as the header spinner: three 2000 ms turns, then the ERROR redraw if
                // no response has replaced the animator.
                rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation", 0f, 360f);
                rotationAnimator.setDuration(2000);
                rotationAnimator.setRepeatCount(2);
                rotationAnimator.start();
                // 设置旋转结束监听器
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        followLoadingImageForPopWin.animate().rotation(0).setDuration(60).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rotationAnimator.start();
            } else if (state == ATTENTION_STATE_TRUE) {
                // 已关注
                followTrueForPopWin.setVisibility(View.VISIBLE);
            } else if (state == ATTENTION_STATE_FALSE) {
                // 未关注
                followNotForPopWin.setVisibility(View.VISIBLE);
            } else if (state == ATTENTION_STATE_ERROR) {
                // 错误
                if (creatorInfoObj != null) {
                    // With creatorInfoObj null all three controls stay hidden.
                    if (creatorInfoObj.isIsFollowed()) {
                        followTrueForPopWin.setVisibility(View.VISIBLE);
                    } else {
                        followNotForPopWin.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 设置粉丝数量
     */
    private void setFansNum() {
        // The header text gets the fan suffix while the popup shows the bare number; either view
        // may still be null if it has not been built.
        if (creatorInfoObj == null) {
            return;
        }
        if (fansNumTv != null) {
            fansNumTv.setText(creatorInfoObj.getFansNum() + "粉丝");
        }
        if (fansNumTvForPopWin != null) {
            fansNumTvForPopWin.setText(creatorInfoObj.getFansNum());
        }
    }

    /**
     * 请求用户信息入口
     */
    public void getCreatorInfo(String url, int creatorId) {
        // Handles only the success callback: a null response returns silently, while an unparsable
        // body or a stat other than 1 shows a toast and leaves the header hidden.
        mHttpManager.requestCreatorInfo(url, creatorId, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                CreatorInfoEntity creatorInfoEntity = mParser.parseCreatorInfo(jsonObject);
                if (creatorInfoEntity == null) {
                    XesToastUtils.showToast("解析直播间头像信息异常");
                    return;
                }
                if (creatorInfoEntity.getStat() == 1) {
                    onCreatorInfoInit(creatorInfoEntity);
                } else {
                    XesToastUtils.showToast("请求直播间头像信息失败");
                }
            }
        });
    }

    /**
     * 请求关注或取消关注
     */
    public void setFollow(String url, int creatorId, int operation, int from) {
        // Stat 1 toggles through onFollowStateInit; other stats and both failure callbacks go
        // through it with stat forced to 0; a null or unparsable response leaves the spinner to
        // time out.
        mHttpManager.requestSetFollowState(url, creatorId, operation, from,
                mGetInfo.getId(), new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (responseEntity == null) {
                            return;
                        }
                        FollowInfoLight followInfoLight
                                = mParser.parseFollowInfoLight(responseEntity);
                        if (followInfoLight == null) {
                            XesToastUtils.showToast("解析异常");
                            return;
                        }
                        if (followInfoLight.getStat() == 1) {
                            // Already in the requested state: redraw from the stored flag without toggling.
                            if ((operation == OPERATION_ATTENTION) == creatorInfoObj.isIsFollowed()) {
                                setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                                setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                                return;
                            }
                            onFollowStateInit(followInfoLight);
                            // Runs after the toggle, so the flag now tells whether this was a
                            // follow; the notice is pushed only for follows and only until
                            // isPushMsg is set.
                            if (creatorInfoObj.isIsFollowed() && !isPushMsg) {
                                // 关注老师后，下发cmd
                                msgPushFollowAction();
                            }
                        } else {
                            // Forcing stat 0 routes any non-1 server stat into the failure branch
                            // of onFollowStateInit.
                            followInfoLight.setStat(0);
                            onFollowStateInit(followInfoLight);
                        }
                    }

                    @Override
                    public void onFailure(String url, Exception ex, String strMsg) {
                        // When the device is offline a fixed network message replaces the
                        // callback's text.
                        String msg = NetWorkHelper.isNetworkAvailable(mContext) ? strMsg : "加载失败，请检查网络";
                        FollowInfoLight followInfoLight = new FollowInfoLight();
                        followInfoLight.setStat(0);
                        followInfoLight.setMsg(msg);
                        // Only transport failures are logged here; onPmError shows the toast
                        // without this log.
                        LivePublicBuryLog.getDefault(mContext).show_08_10_003(sourceId);
                        onFollowStateInit(followInfoLight);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        String msg = NetWorkHelper.isNetworkAvailable(mContext) ? responseEntity.getErrorMsg() :
                                "加载失败，请检查网络";
                        FollowInfoLight followInfoLight = new FollowInfoLight();
                        followInfoLight.setStat(0);
                        followInfoLight.setMsg(msg);
                        onFollowStateInit(followInfoLight);
                    }
                });
    }

    // 粉丝数量增加或减少（仅用于界面显示）
    private String parseFansNum(String fansNum, boolean isAddFollow) {
        // Parsing failures return -1, and -1 returns the text unchanged, so a non-numeric count
        // stays as the server sent it, as does a literal "-1". Example: "10" becomes "11" on
        // follow; "0" on unfollow drops to -1 and is clamped to "0".
        int num = safeParseInt(fansNum);
        if (num == -1) {
            return fansNum;
        }
        if (isAddFollow) {
            num++;
            return String.valueOf(num);
        } else {
            num--;
            return String.valueOf(Math.max(0, num));
        }
    }

    // 粉丝数量转num
    private int safeParseInt(String fansNum) {
        // Any exception, including null or non-numeric text, maps to -1.
        try {
            return Integer.parseInt(fansNum);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 此处在关注区域，关注老师成功之后调用，通知cmd消息
     */
    private void msgPushFollowAction() {
        // The notice module is looked up through the shared proxy each time; if it is missing
        // nothing is pushed and isPushMsg stays false, so the next successful follow tries again.
        DynamicNoticeBll dynamicNoticeBll = ProxUtil.getProxUtil().get(mContext, DynamicNoticeBll.class);
        if (dynamicNoticeBll != null) {
            dynamicNoticeBll.dyPushIRCMsg(2);
            isPushMsg = true;
        }
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        // Looked up on every call, so log calls use whatever the proxy holds at that moment.
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public void onOutActivityDestory() {

    }
}
