/*
 * Shows a teacher card in the live room, with avatar, shortened name, fan count and a follow
 * toggle, plus a full-screen detail popup, and sends follow and unfollow requests for that
 * teacher. The constructor reads the creator id from the plan info and the URLs from the module
 * JSON, then requests the creator info. Only a successful reply builds the views and adds them to
 * the room. The card and the popup both send through setFollow, whose reply reaches
 * onFollowStateInit. That method flips the shared creatorInfoObj flag and fan count and restyles
 * both places. The card and the popup share one rotationAnimator, so starting one spinner cancels
 * the other, and a spinner that runs its full six seconds redraws the last stored state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http.FollowHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.view.FollowPluginView;

import org.json.JSONObject;

/**
 * Follow states are instance ints: loading 0, not followed 1, followed 2, request error 3.
 * Operation codes are 1 for follow and 2 for unfollow, and they are sent as the request type. The
 * view fields stay null until a creator-info reply succeeds. If the constructor returns early,
 * every object field it would set stays null.
 */
public class FollowBll implements IFollowAction {

    //加载中
    private int ATTENTION_STATE_LOADING = 0;
    //未关注
    private int ATTENTION_STATE_FALSE = 1;
    //已关注
    private int ATTENTION_STATE_TRUE = 2;
    // 接口请求失败
    private int ATTENTION_STATE_ERROR = 3;

    //关注
    private int OPERATION_ATTENTION = 1;
    //取消关注
    private int OPERATION_ATTENTION_CANCEL = 2;

    //关注/取消关注显示区域
    private RelativeLayout rootRl;
    //关注头像图标
    private ImageView headerIconIv;
    //关注头像名称
    private TextView headerNameTv;
    //粉丝数
    private TextView fansNumTv;
    //关注区域
    private RelativeLayout followRl;
    //未关注
    private TextView followNotTv;
    //已关注
    private TextView followTrueTv;
    //关注动画图片
    private ImageView followLoadingIv;
    /**
     * 动画
     */
    private ObjectAnimator rotationAnimator;
    /**
     * 包含关注头像部分的容器
     */
    private FollowPluginView headInfoConTentRl;

    /**
     * Supplies the context, the data storage, the HTTP manager and the addView call that places
     * the follow container in the room.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Holds the plan info. Its creator id picks the teacher, and its id is sent with each follow
     * request.
     */
    private DataStorage mDataStorage;

    /**
     * When true, liveLayoutAdd skips adding the card layout to the container, but the container
     * itself is still handed to the room.
     */
    private boolean isBack;
    /**
     * bll
     */
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * http
     */
    private FollowHttpManager mHttpManager;
    /**
     * Turns creator-info JSON and follow replies into entities. A null result becomes a
     * parse-error toast in the callers.
     */
    private FollowHttpResponseParser mParser;
    /**
     * 教师信息实体类
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;
    /**
     * 模块配置文件
     */
    private String mInitModuleJsonStr;

    /**
     * If any provider piece is missing, the constructor returns before any field is set.
     * getCreatorInfo and setFollow rely on those fields, so they must not be called on such an
     * instance.
     */
    public FollowBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
            boolean isBack, String initModuleJsonStr) {
        //liveRoomProvider 与 liveRoomProvider 中的 Context 以及 DataStorage 中途不允许为 null
        if (liveRoomProvider == null
                || liveRoomProvider.getWeakRefContext() == null
                || liveRoomProvider.getWeakRefContext().get() == null
                || liveRoomProvider.getDataStorage() == null
                || liveRoomProvider.getHttpManager() == null) {
            return;
        }
        mBaseLivePluginDriver = baseLivePluginDriver;
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveRoomProvider = liveRoomProvider;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mDataStorage = liveRoomProvider.getDataStorage();
        this.isBack = isBack;

        //竖屏直播不展示教师信息
        if (mDataStorage != null && mDataStorage.isVerticalLive(50)) {
            return;
        }

        // Follow requests go through the room's own HTTP manager, wrapped for the two follow
        // endpoints.
        mHttpManager = new FollowHttpManager(liveRoomProvider.getHttpManager());
        mParser = new FollowHttpResponseParser();

        // Must run after mHttpManager and mParser are assigned, because the request uses the first
        // and its reply handler uses the second.
        initFollowInfo();
    }

    /**
     * 将需要展示的 View 添加到页面中对应的 Container 中
     */
    private void liveLayoutAdd(final boolean isBack) {
        // Builds the views on first use and always detaches the container from any parent.
        // Re-adding it below therefore avoids the exception addView throws for a child that
        // already has a parent.
        createFollowViewIfNull();
        //非回放时将关注头像布局添加到容器中
        if (!isBack) {
            if (headInfoConTentRl != null) {
                headInfoConTentRl.removeAllViews();
                // Passes the 46 dp bar height through MessageActionBridge before the card is
                // placed. The card below gets the same height.
                MessageActionBridge.layoutPKView(this.getClass(), XesDensityUtils.dp2px(46));
                // The card fills the width, is 46 dp tall and is pinned to the top right of the
                // container. removeAllViews above keeps repeated calls from stacking copies.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                XesDensityUtils.dp2px(46));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                headInfoConTentRl.addView(rootRl,
                        layoutParams
                );
            }
        }
        // The container goes into the "chat_message" region at the level configured under
        // "follow_view", whether or not the card was added.
        LiveViewRegion viewRegion = new LiveViewRegion("chat_message");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("follow_view");
        mLiveRoomProvider.addView(
                mBaseLivePluginDriver,
                headInfoConTentRl,
                viewLevel,
                viewRegion
        );
    }

    /**
     * 检查关注模块所使用的 View 是否为 Null，Null 则从布局 XML 中创建，并将其从原父布局中移除
     */
    private void createFollowViewIfNull() {
        // Inflates only once. Later calls reuse the same container and child views, so their
        // listeners and state persist.
        if (headInfoConTentRl == null) {
            headInfoConTentRl = new FollowPluginView(mContext);
            View inflate = headInfoConTentRl.getInflateView();
            // If getInflateView returns null, every child view field stays null, and
            // onCreatorInfoInit stops at its rootRl check.
            if (inflate != null) {
                rootRl = inflate.findViewById(R.id.rl_follow_roots);
                // The card and its follow area both start hidden. The card is shown in
                // onCreatorInfoInit, and the follow area by the first setHeadFollowStateStyle
                // call.
                rootRl.setVisibility(View.GONE);
                headerIconIv = inflate.findViewById(R.id.iv_header_icon);
                headerNameTv = inflate.findViewById(R.id.tv_follow_name);
                fansNumTv = inflate.findViewById(R.id.tv_fans_num);
                followRl = inflate.findViewById(R.id.rl_follow_root);
                followRl.setVisibility(View.GONE);
                followNotTv = inflate.findViewById(R.id.tv_follow_not);
                followTrueTv = inflate.findViewById(R.id.tv_follow_true);
                followLoadingIv = inflate.findViewById(R.id.iv_follow_loading);
                rootRl.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
            }
        }
        // Runs even for a freshly built container, so liveLayoutAdd can always add it to the room.
        if (headInfoConTentRl.getParent() != null) {
            ((ViewGroup) (headInfoConTentRl.getParent())).removeView(headInfoConTentRl);
        }
    }

    @Override
    public void onOutActivityDestroy() {

    }

    /**
     * 初始化关注信息，并发送
     */
    private void initFollowInfo() {
        // Without plan info there is no creator id, so no request is sent.
        if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
            return;
        }
        int creatorId = mDataStorage.getPlanInfo().getCreatorId();
        // A creator id of zero or less, or a missing creatorInfoUrl, ends here, and the card never
        // appears.
        if (creatorId <= 0 || TextUtils.isEmpty(getCreatorInfoUrl())) {
            return;
        }
        getCreatorInfo(getCreatorInfoUrl(), creatorId);
    }

    /**
     * 获取教师信息的 URL，取不到时返回空字符串
     */
    private String getCreatorInfoUrl() {
        // Reads "creatorInfoUrl" from the module JSON on every call. A null or empty value is
        // returned as "".
        String creatorInfoUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "creatorInfoUrl");
        if (TextUtils.isEmpty(creatorInfoUrl)) {
            return "";
        }
        return creatorInfoUrl;
    }

    /**
     * 老师详情信息获取完成回调
     *
     * @param creatorInfo
     */
    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfo) {
        // Only getCreatorInfo calls this, and only with a non-null entity whose stat is 1. A null
        // data bean returns before liveLayoutAdd, so nothing is added to the room.
        final CreatorInfoEntity.DataBean info = creatorInfo.getData();
        if (info == null) {
            return;
        }
        // The layout is attached before its views are filled. If inflation failed, rootRl is null
        // and the method stops after adding the empty container.
        liveLayoutAdd(isBack);
        if (rootRl == null) {
            return;
        }
        // From here on, creatorInfoObj is the one record of the follow flag and fan count. Every
        // click listener, the popup and the error-restore path read it.
        creatorInfoObj = info;
        rootRl.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext)
                .load(info.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.icon_live_business_teacher_default)
                .error(R.drawable.icon_live_business_teacher_default)
                .into(headerIconIv);

        // Names longer than three characters are cut to their first three chars plus "...". For
        // example, "ABCDE" shows as "ABC..." and "ABC" shows unchanged.
        if (info.getCreatorName().length() <= 3) {
            headerNameTv.setText(info.getCreatorName());
        } else {
            headerNameTv.setText((info.getCreatorName().subSequence(0, 3)) + "...");
        }
        // The card shows the count followed by 粉丝, for example "12粉丝". setFansNum later rewrites
        // it in the same form.
        fansNumTv.setText(info.getFansNum() + "粉丝");
        // Logs which state was shown, then draws it. This first style call also makes followRl
        // visible.
        if (info.isIsFollowed()) {
            LightLiveSnoLog.snoShowFollow(mBaseLivePluginDriver.getDLLogger(), "followed");
            //已关注
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            LightLiveSnoLog.snoShowFollow(mBaseLivePluginDriver.getDLLogger(), "unfollowed");
            //未关注
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // The header follow button acts only while the stored flag says not followed. It parses
        // creatorId with Integer.parseInt, which throws on a non-numeric id, and passes 14 as the
        // source.
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                if (!creatorInfoObj.isIsFollowed()) {
                    //加载中
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    //关注
                    int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 14);
                }
            }
        });
        // Unlike the follow button, this one does not check the stored flag. A reply that finds
        // the state already matching is handled in setFollow.
        followTrueTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                //加载中
                setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                //取消关注
                int creatorId = Integer.parseInt(creatorInfoObj.getCreatorId());
                setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 14);
            }
        });

        // Passes the shared creatorInfoObj, so the popup reads the same flag that
        // onFollowStateInit flips.
        rootRl.setOnClickListener((view) -> {
            //展开关注详情弹窗
            showCreatorInfoPopupLand(creatorInfoObj);
        });
    }

    /**
     * An empty "creatorFollowUrl" makes setFollow return without a request. The spinner that was
     * already started then runs out and redraws the stored state.
     */
    private String getFollowUrl() {
        String creatorFollowUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "creatorFollowUrl");
        if (TextUtils.isEmpty(creatorFollowUrl)) {
            return "";
        }
        return creatorFollowUrl;
    }

    /**
     * 关注结果回调
     *
     * @param followInfoLight
     */
    @Override
    public void onFollowStateInit(FollowInfoLight followInfoLight) {
        // Success toggles the stored state, and the branch is chosen by the flag before the flip.
        // Example: flag false and fans "12" give the followed style, fans "13", flag true, and
        // texts "13粉丝" and "13".
        if (followInfoLight.getStat() == 1) {
            //关注成功
            if (!creatorInfoObj.isIsFollowed()) {
                LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "follow");
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), true));
            } else {
                LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "unfollow");
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
                creatorInfoObj.setFansNum(parseFansNum(creatorInfoObj.getFansNum(), false));
            }
            // Flipped only after both style calls and the fan update, because those chose their
            // branch from the old value.
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
            setFansNum();
        } else {
            LightLiveSnoLog.snoClickFollow(mBaseLivePluginDriver.getDLLogger(), "fail");
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            // On failure the flag is left as it was, so ERROR redraws both places from it. The
            // toast shows the server message, or a default text when that message is empty.
            XesToastUtils.showToast(followInfoLight.getMsg().isEmpty() ? "出了点错误，请稍后再试" : followInfoLight.getMsg());
        }
    }


    /**
     * 老师信息详情头部根据关注事件修改样式
     *
     * @param style
     */
    private void setHeadFollowStateStyle(int style) {
        // The animator is cancelled while its listener is still attached, so that listener's
        // cancel callback runs and eases its spinner back upright. This may be the popup's
        // spinner, since the animator is shared.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            followRl.clearAnimation();
            followLoadingIv.clearAnimation();
        }
        // Opacity is forced back to full on every state change.
        followRl.setAlpha(1f);
        if (style == ATTENTION_STATE_LOADING) {
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.VISIBLE);
            // A 2000 ms turn repeated twice plays three times, 6000 ms in all. If no reply
            // restyles first, onAnimationEnd sends ERROR, which redraws the stored state. A reply
            // arriving earlier cancels it through the next style call.
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0f, 360f);
            //动画旋转时间
            rotationAnimator.setDuration(2000);
            //重复两次
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Rotates the spinner back to 0 over 60 ms, so the next loading state starts
                    // upright.
                    followLoadingIv.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            rotationAnimator.start();
        } else if (style == ATTENTION_STATE_TRUE) {
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.GONE);
            followTrueTv.setVisibility(View.VISIBLE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (style == ATTENTION_STATE_FALSE) {
            followRl.setVisibility(View.VISIBLE);
            followNotTv.setVisibility(View.VISIBLE);
            followTrueTv.setVisibility(View.GONE);
            followLoadingIv.setVisibility(View.GONE);
        } else if (style == ATTENTION_STATE_ERROR) {
            //动画出现错误，恢复之前样式
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                } else {
                    setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                }
            }
        }

    }


    //关注详情popwindow
    private PopupWindow mCreatorPopWindowLand;
    // popWin 中 的关注按钮
    private View followNotForPopWin;
    //popWin 中 取消关注按钮
    private View followTrueForPopWin;
    //popWin 中 加载 button
    private View followLoadingForPopWin;
    //popwin 中 的加载动画
    private View followLoadingImageForPopWin;
    //popwin 中粉丝数
    private TextView fansNumTvForPopWin;

    /**
     * 点击关注区展示关注详情弹窗
     *
     * @param data 教师信息对象
     */
    private void showCreatorInfoPopupLand(final CreatorInfoEntity.DataBean data) {
        // A null bean shows nothing. The rootRl listener passes creatorInfoObj, which is set
        // before that listener exists.
        if (data == null) {
            return;
        }
        // The popup is built once. Avatar, name, introduction, fan text and the parsed creatorId
        // come from the first call's data. Later calls only refresh the buttons, and setFansNum
        // keeps the fan text current.
        if (mCreatorPopWindowLand == null) {
            View contentViewLand = LayoutInflater.from(mContext).inflate(
                    R.layout.live_business_creator_popwin_land, null);
            ImageView iv_creator_popwin_avatar_land = contentViewLand.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext, iv_creator_popwin_avatar_land, mDataStorage);
            ImageLoader.with(mContext)
                    .load(data.getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.icon_live_business_teacher_default)
                    .error(R.drawable.icon_live_business_teacher_default)
                    .into(iv_creator_popwin_avatar_land);
            TextView tv_creator_popwin_name_land = contentViewLand.findViewById(R.id.tv_live_public_name_land);
            tv_creator_popwin_name_land.setText((data.getCreatorName()));
            TextView tv_creator_popwin_desc_land = contentViewLand.findViewById(R.id.tv_live_public_introduce_land);
            tv_creator_popwin_desc_land.setText((data.getCreatorIntroduction()));
            fansNumTvForPopWin = contentViewLand.findViewById(R.id.tv_live_public_fansNum_land);
            // Shows the bare fan value, without the 粉丝 suffix the card uses.
            fansNumTvForPopWin.setText("" + data.getFansNum());
            // A tap on the popup's root layout dismisses it.
            contentViewLand.findViewById(R.id.rl_layout_creator_popwin_root_land).setOnClickListener((v) -> mCreatorPopWindowLand.dismiss());
            followNotForPopWin = contentViewLand.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = contentViewLand.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = contentViewLand.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = contentViewLand.findViewById(R.id.iv_follow_loading_land);
            // Parsed once and captured by both popup buttons, which pass 15 as the source. Neither
            // popup button checks the stored flag before sending.
            int creatorId = Integer.parseInt(data.getCreatorId());
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    //加载中
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    //关注
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION, 15);
                }
            });

            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    //加载中
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    //取消关注
                    setFollow(getFollowUrl(), creatorId, OPERATION_ATTENTION_CANCEL, 15);
                }
            });

            // Full screen in both directions and focusable. toString prefixes a fixed tag to the
            // default string.
            mCreatorPopWindowLand = new PopupWindow(
                    contentViewLand,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    true) {
                @Override
                public String toString() {
                    return "LightLiveVideoFragment_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(contentViewLand);
            //动画
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            //触摸外部区域后退出弹窗
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }
        //根据关注状态设置按钮
        if (data.isIsFollowed()) {
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
        } else {
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
        }
        followLoadingForPopWin.setVisibility(View.GONE);
        // 表示在根布局内展示
        mCreatorPopWindowLand.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 老师信息详情页关注样式修改
     *
     * @param style 传入当前状态
     */
    private void setPopWinFollowStyle(int style) {
        // Does nothing unless the popup is showing. The card restyles regardless, and a closed
        // popup picks up the current state from the data the next time it opens.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            // Cancels the shared animator even when it belongs to the card's spinner, so only one
            // spinner runs at a time.
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator.removeAllListeners();
            }
            // All three controls are hidden first, then at most one is shown. ERROR with no
            // creatorInfoObj leaves all three hidden.
            followNotForPopWin.setVisibility(View.GONE);
            followTrueForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
            if (style == ATTENTION_STATE_LOADING) {
                followLoadingForPopWin.setVisibility(View.VISIBLE);
                // Same timing as the card's spinner, 6000 ms in total, after which ERROR redraws
                // the buttons from the stored flag.
                rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation", 0f, 360f);
                //动画旋转时间
                rotationAnimator.setDuration(2000);
                //重复两次
                rotationAnimator.setRepeatCount(2);
                rotationAnimator.start();
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        followLoadingImageForPopWin.animate().rotation(0).setDuration(60).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                rotationAnimator.start();
            } else if (style == ATTENTION_STATE_TRUE) {
                followTrueForPopWin.setVisibility(View.VISIBLE);
            } else if (style == ATTENTION_STATE_FALSE) {
                followNotForPopWin.setVisibility(View.VISIBLE);
            } else if (style == ATTENTION_STATE_ERROR) {
                //动画出现错误，恢复之前样式
                if (creatorInfoObj != null) {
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
     * The card shows "N粉丝" and the popup the bare value. Each view is skipped while it has not
     * been built.
     */
    private void setFansNum() {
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
     * 获取老师信息请求
     */
    public void getCreatorInfo(String url, final int creatorId) {
        // Only onPmSuccess is overridden, so failure and error replies do whatever HttpCallBack
        // does by default and show no card. Stat 1 builds the card; any other stat only shows a
        // toast.
        mHttpManager.requestCreatorInfo(url, creatorId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                JSONObject jo = (JSONObject) responseEntity.getJsonObject();
                CreatorInfoEntity creatorInfo = mParser.parseCreatorInfo(jo);
                if (creatorInfo == null) {
                    XesToastUtils.showToast("解析直播间头像信息异常");
                    return;
                }
                if (creatorInfo.getStat() == 1) {
                    //初始化老师信息
                    onCreatorInfoInit(creatorInfo);
                } else {
                    //错误提示
                    XesToastUtils.showToast("请求直播间头像信息失败");
                }
            }
        });
    }

    /**
     * 关注或者取消关注请求
     *
     * @param url       url
     * @param creatorId 老师Id
     * @param type      关注/取消关注  1：关注 2：取消关注
     * @param operationView 触发关注/取消关注来源
     */
    public void setFollow(String url, int creatorId, int type, int operationView) {
        // An empty URL returns silently, and any spinner already started simply times out.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Sends the plan id with the request, so plan info must still be present. initFollowInfo
        // checked it when the object was built.
        mHttpManager.requestSetFollowState(url, creatorId, type, operationView, mDataStorage.getPlanInfo().getId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity objectEntity) {
                if (objectEntity == null) {
                    return;
                }
                FollowInfoLight parserFollowRes = mParser.parseFollowInfoLight(objectEntity);
                if (parserFollowRes == null) {
                    XesToastUtils.showToast("解析异常");
                    return;
                }
                if (parserFollowRes.getStat() == 1) {
                    // Already in the requested state: redraw from the stored flag without toggling.
                    if ((type == OPERATION_ATTENTION) == creatorInfoObj.isIsFollowed()) {
                        setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                        setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                        return;
                    }
                    //初始化关注状态
                    onFollowStateInit(parserFollowRes);
                    // The push event goes out at most once per instance. isPushMsg is never
                    // cleared, so unfollowing and then following again sends nothing.
                    if (creatorInfoObj.isIsFollowed() && !isPushMsg) {
                        //关注成功，发消息关注
                        msgPushFollowAction();
                    }
                } else {
                    // Any stat other than 1 is forced to 0 and routed to the failure branch, which
                    // keeps the parsed message for the toast.
                    parserFollowRes.setStat(0);
                    onFollowStateInit(parserFollowRes);
                }
            }

            @Override
            public void onFailure(String url, Exception ex, String errorMsg) {
                // When the network is down, the library's message is replaced with a
                // check-your-network text.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    errorMsg = "加载失败，请检查网络";
                }
                FollowInfoLight parserFollowRes = new FollowInfoLight();
                parserFollowRes.setStat(0);
                parserFollowRes.setMsg(errorMsg);
                onFollowStateInit(parserFollowRes);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Uses the same offline override. Otherwise the response's own error message is
                // shown.
                String errorMsg = !NetWorkHelper.isNetworkAvailable(mContext)
                        ? "加载失败，请检查网络" : responseEntity.getErrorMsg();
                FollowInfoLight parserFollowRes = new FollowInfoLight();
                parserFollowRes.setStat(0);
                parserFollowRes.setMsg(errorMsg);
                onFollowStateInit(parserFollowRes);
            }
        });
    }

    /**
     * 计算关注或者取消关注之后用户的粉丝数量
     * 1. 关注 ： 粉丝数量 + 1
     * 2. 取消关注: 粉丝数量 - 1，最小为 0
     *
     * @param currentValue       用户 fansNum
     * @param increase           加还是减
     * @return String
     */
    private String parseFansNum(String currentValue, boolean increase) {
        // Example: "12" with increase gives "13", and "0" with decrease gives max(0, -1) = "0". A
        // non-numeric value such as "12k" comes back unchanged.
        int num = safeParseInt(currentValue);
        if (num == -1) {
            return currentValue;
        }
        if (increase) {
            ++num;
            return String.valueOf(num);
        }
        num--;
        return String.valueOf(Math.max(0, num));
    }

    /**
     * 安全的 String 到 Int 的转化，后台返回的 fansNum 等数值可能无法转为 int，
     * 捕获异常，转换失败返回 -1
     *
     * @param value String
     * @return int
     */
    private int safeParseInt(String value) {
        // -1 marks failure. A real "-1" is indistinguishable from it, so parseFansNum returns such
        // a value unchanged.
        int val = -1;
        try {
            // A null or non-numeric value throws NumberFormatException, which the catch below
            // absorbs.
            val = Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return val;
    }

    /**
     * Set after the first push_irc_follow event and never reset.
     */
    private boolean isPushMsg;

    /**
     * 当用户关注老师后，发送 push_irc 事件（push_irc_follow 信令），并记录已发送
     */
    private void msgPushFollowAction() {
        // Tags the event with this class and "push_irc_follow", sets key_behavior_type to 2 and
        // posts it on the "push_irc" channel.
        PluginEventData obtainData = PluginEventData.obtainData(this.getClass(), "push_irc_follow");
        obtainData.putInt("key_behavior_type", 2);
        PluginEventBus.onEvent("push_irc", obtainData);
        isPushMsg = true;
    }

}
