/*
 * Drives the lecture-mode chat panel and the host header above it. It extends LiveMessagePager,
 * replacing the layout, the text size, the name colours and the list row rendering. Chat and like
 * messages are parsed on a worker pool and then added on the UI thread to lists capped at 30
 * entries. The header and a landscape popup both show the creator and a follow button with four
 * states. A follow tap calls mLiveBll.setFollow and shows a spinner; the outcome arrives later
 * through setFollowInfo. changeFollowInfo must run before setCreatorInfo, and setLiveBll before
 * any follow tap.
 */
package com.evrirex.parentsmeeting.modules.livepublic.message.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.parentsmeeting.modules.livepublic.question.business.FollowShowAction;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livepublic.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * @ddName:LectureLiveMessagePager
 * @function:听课模式的聊天
 */
public class LectureLiveMessagePager extends LiveMessagePager implements FollowShowAction {
    /**
     * State codes used by both setHeadFollowStateStyle and setPopWinFollowStyle; the header and
     * the popup share the same four values.
     */
    private int ATTENTION_STATE_LOADING = 0;//加载中
    private int ATTENTION_STATE_FALSE = 1;//未关注
    private int ATTENTION_STATE_TRUE = 2;//已关注
    private int ATTENTION_STATE_ERROR = 3;//请求失败

    /**
     * Operation codes passed to mLiveBll.setFollow; only the popup ever sends the cancel code.
     */
    private int OPERATION_ATTENTION = 1;//关注
    private int OPERATION_ATTENTION_CANCEL = 2;//取消关注

    ImageView headerIconIv;
    RelativeLayout headInfoConTentRl;
    TextView headerNameTv;
    TextView fansNumTv;
    View followNotTv;
    View followTrueTv;
    View followLoadingRl;
    ImageView followLoadingIv;
    private LiveBll2 mLiveBll;
    /**
     * One animator is shared by the header spinner and the popup spinner, so starting either one
     * cancels the other.
     */
    private ObjectAnimator rotationAnimator;//关注状态加载圈
    /**
     * Local copy of the creator data, and the only record of whether the user follows them. The
     * ERROR state redraws from it, and setFollowInfo flips its flag after a successful request.
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;
    /**
     * Built on the first showCreatorInfoPopupLand call and reused after that.
     */
    private PopupWindow mCreatorPopWindowLand;//横屏状态下\直播简介
    private View followNotForPopWin;//悬浮窗的未关注状态
    private View followTrueForPopWin;//悬浮窗的关注状态
    private View followLoadingForPopWin;//悬浮窗的加载状态
    private View followLoadingImageForPopWin;//悬浮窗的关注加载状态大圈圈


    public LectureLiveMessagePager(Context context, BaseLiveMediaControllerBottom mediaControl,
                                   ArrayList<LiveMessageEntity> liveMessageEntities,
                                   ArrayList<LiveMessageEntity> otherLiveMessageEntities) {
        // Only indices 0 to 3 of nameColors are replaced here; index 1 and index 2 get the same
        // grey, and the other entries keep their earlier values.
        super(context, mediaControl, liveMessageEntities, otherLiveMessageEntities);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_4A82F7);
        nameColors[1] = resources.getColor(R.color.COLOR_5B6169);
        nameColors[2] = resources.getColor(R.color.COLOR_5B6169);
        nameColors[3] = resources.getColor(R.color.COLOR_EB002A);
    }

    @Override
    protected void setMessageLayout() {
        // Sets layout_2 to the lecture-mode layout instead of the default chat layout.
        layout_2 = R.layout.page_livepublic_lecture_message;
    }

    @Override
    public void initData() {
        super.initData();
        int screenWidth = XesScreenUtils.getScreenWidth();
        float screenDensity = XesScreenUtils.getScreenDensity();
        // Text size in pixels is a quarter of the screen width divided by 13, with a floor of
        // 12dp. Example: width 1080 gives 320*1080/1280 = 270, and 270/13 = 20. At density 3 the
        // floor is 36, so messageSize is 36.
        messageSize = (int) (320f * screenWidth / 1280) / 13;
        messageSize = Math.max((int) (screenDensity * 12), messageSize);
    }

    @Override
    protected void initAdapter() {
        // Rows are rendered directly from liveMessageEntities, so every change to that list must
        // be followed by notifyDataSetChanged on the UI thread.
        messageAdapter = new CommonAdapter<LiveMessageEntity>(liveMessageEntities) {//直播教室内部的消息对应的Adapter

            @Override
            public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {
                return new AdapterItemInterface<LiveMessageEntity>() {

                    TextView tvMessageItem;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_livepublic_message;
                    }

                    @Override
                    public void initViews(View convertView) {
                        tvMessageItem = convertView.findViewById(R.id.tv_livepublic_message_item);
                        // messageSize is already in pixels, so the size is set as COMPLEX_UNIT_PX
                        // and not sp.
                        tvMessageItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
                        tvMessageItem.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                    }

                    @Override
                    public void bindListener() {

                    }

                    @Override
                    public void updateViews(LiveMessageEntity messageEntity, int position, Object type) {
                        String sender = messageEntity.getSender();
                        SpannableString span = new SpannableString(sender + ": ");
                        int entityType = messageEntity.getType();
                        int color;
                        // Types 0, 1, 2, 3, 5 and 6 index nameColors directly, so the array needs
                        // at least seven entries. Any other type, such as 4, falls back to
                        // nameColors[0].
                        if (entityType == 0 || entityType == 1 || entityType == 2 || entityType == 3 || entityType == 5
                                || entityType == 6) {
                            color = nameColors[messageEntity.getType()];
                        } else {
                            color = nameColors[0];
                        }

                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        // The colour covers the sender and the colon but not the trailing space.
                        // For sender "Tom" the span is "Tom: " and positions 0 to 4 colour "Tom:".
                        span.setSpan(colorSpan, 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Type-1 messages get a badge when urlclick is 1. The "#" placeholder at
                        // index 0 is replaced by a 20x12dp image span, and the colour starts at
                        // index 1 so the badge stays uncoloured.
                        if (urlclick == 1 && 1 == messageEntity.getType()) {
                            SpannableString span2 = new SpannableString("# " + sender + ": ");
                            Drawable drawable = mContext.getResources().getDrawable(
                                    R.drawable.livepublic_icon_msg_teacher);
                            drawable.setBounds(0, 0, XesDensityUtils.dp2px(20), XesDensityUtils.dp2px(12));
                            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                            span2.setSpan(imageSpan, 0, 1, 1);
                            span2.setSpan(colorSpan, 1, span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // Only this branch turns on web-URL auto-linking; the plain branch
                            // below resets the mask to 0 because row TextViews are reused.
                            tvMessageItem.setAutoLinkMask(Linkify.WEB_URLS);
                            urlClick(tvMessageItem);
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            stringBuilder.append(span2).append(messageEntity.getText());
                            tvMessageItem.setText(stringBuilder);
                        } else if (6 == messageEntity.getType()) {

                            tvMessageItem.setText(span);
                            tvMessageItem.append(messageEntity.getText());
                            // Type-6 text is made tappable through LinkMovementMethod, and the
                            // transparent highlight hides the press flash.
                            tvMessageItem.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMessageItem.setHighlightColor(mContext.getResources().getColor(R.color.COLOR_00000000));
                        } else if (5 == messageEntity.getType()) {//赞

                            // Type 5 marks a like message; the whole row comes from likeEvenDrive,
                            // with no sender prefix.
                            tvMessageItem.setText(likeEvenDrive(messageEntity));
                        } else {
                            tvMessageItem.setAutoLinkMask(0);
                            tvMessageItem.setText(span);
                            tvMessageItem.append(messageEntity.getText());
                            logger.i(tvMessageItem.getText());
                        }
                    }
                };
            }

        };
    }

    @Override
    public void onUserList(String liveId, User[] students) {
        // The three presence callbacks ignore their arguments and only refresh the "本教室N人" label
        // from peopleCount. The refresh is posted to mainHandler because these calls can come from
        // off the UI thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });
    }

    @Override
    public void onJoin(String id, String name, String headImg, String joinTime) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });

    }

    @Override
    public void onQuit(String id, String name, String headImg, String quitTime) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });
    }

    @Override
    public void onMessage(String id, String url, String fromId, final String sender, final String text, String time) {
        Loger.e("LiveMessagerPager", "=====>onMessage called");
        // Every incoming chat message is stored as type 1, so it takes the badge branch of
        // updateViews whenever urlclick is 1.
        addMessage(sender, 1, text , time);
    }

    @Override
    protected void addEvenDriveMessage(final String sender, final int type, final String text, final String headUrl, final String evenDriveNum) {
        // Created on the calling thread so its stack trace shows who queued the message if
        // messageAdapter turns out to be null later.
        final Exception e = new Exception();
        // Emoji and content parsing runs on the worker pool; the list changes are posted to mView
        // so they happen on the UI thread along with the adapter refresh.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder sBuilder = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(text),
                        mContext, messageSize);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list holds at most 30 entries. At size 30 the oldest is dropped
                        // before the add, so the size goes 30, then 29, then 30 again.
                        if (liveMessageEntities.size() > 29) {
                            liveMessageEntities.remove(0);
                        }
                        final LiveMessageEntity messageEntity = new LiveMessageEntity(sender, type, sBuilder, headUrl);
                        messageEntity.setEvenNum(evenDriveNum);
                        liveMessageEntities.add(messageEntity);
                        // The same entity object goes into both lists, and the second list has its
                        // own 30-entry cap.
                        if (otherLiveMessageEntities != null) {
                            if (otherLiveMessageEntities.size() > 29) {
                                otherLiveMessageEntities.remove(0);
                            }
                            otherLiveMessageEntities.add(messageEntity);
                        }
                        if (otherMessageAdapter != null) {
                            otherMessageAdapter.notifyDataSetChanged();
                        }
                        if (null != messageAdapter) {
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            Loger.e(ContextManager.getContext(), TAG, mContext + "," + sender + "," + type, e, true);
                        }
                        // Scrolls to the newest row only while the user is not touching the list,
                        // so a user reading older rows is not pulled to the bottom.
                        if (!isTouch) {
                            lvMessage.setSelection(lvMessage.getCount() - 1);
                        }
                    }
                });
            }
        });

    }

    /**
     * Must be called before either follow button is tapped; both click handlers call setFollow on
     * this field.
     */
    public void setLiveBll(LiveBll2 liveBll) {
        mLiveBll = liveBll;
    }

    @Override
    protected void changeFollowInfo() {
        // Looks up the header views and hides the header until setCreatorInfo supplies data.
        headInfoConTentRl = (RelativeLayout) mView.findViewById(R.id.rl_livepublic_follow_roots);
        headInfoConTentRl.setVisibility(View.GONE);
        headerIconIv = (ImageView) mView.findViewById(R.id.iv_livepublic_header_icon);
        headerNameTv = (TextView) mView.findViewById(R.id.tv_livepublic_follow_name);
        fansNumTv = (TextView) mView.findViewById(R.id.tv_livepublic_fans_num);
        followNotTv = mView.findViewById(R.id.tv_livepublic_follow_not);
        followTrueTv = mView.findViewById(R.id.tv_livepublic_follow_true);
        followLoadingRl = mView.findViewById(R.id.rv_livepublic_follow_loading);
        followLoadingIv = (ImageView) mView.findViewById(R.id.iv_livepublic_follow_loading);
    }

    @Override
    public void setCreatorInfo(final CreatorInfoEntity.DataBean dataBean) {
        // The header becomes visible even when dataBean is null; a null value then returns and
        // leaves the header views unfilled.
        headInfoConTentRl.setVisibility(View.VISIBLE);
        if (dataBean == null) {
            return;
        }
        creatorInfoObj = dataBean;
        headInfoConTentRl.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext)
                .load(dataBean.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.lightlive_icon_teacher_default)
                .error(R.drawable.lightlive_icon_teacher_default)
                .into(headerIconIv);
        String creatorName = dataBean.getCreatorName();
        // Names longer than three characters are cut to three plus an ellipsis, so "ABCDE" shows
        // as "ABC...".
        if (creatorName.length() <= 3) {
            headerNameTv.setText(dataBean.getCreatorName());
        } else {
            headerNameTv.setText(dataBean.getCreatorName().subSequence(0, 3) + "...");
        }
        fansNumTv.setText(dataBean.getFansNum() + "粉丝");
        if (dataBean.isIsFollowed()) {
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // The header button only follows, and only if the local flag says the user does not follow
        // yet. parseInt throws on a non-numeric creator id. setFollow runs for any id, but the
        // click is logged only for ids above 0.
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                if (!creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    int userId = Integer.parseInt(creatorInfoObj.getCreatorId());
                    mLiveBll.setFollow(userId, OPERATION_ATTENTION, 12);
                    if (userId > 0) {
                        LivePublicBuryLog.getDefault(view.getContext()).click_08_11_001(userId + "", xesSourceId);
                    }
                }
            }
        });
        // Tapping the header opens the landscape popup with the data stored at that moment.
        headInfoConTentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                showCreatorInfoPopupLand(creatorInfoObj);
                LivePublicBuryLog.getDefault(view.getContext()).click_08_11_002(xesSourceId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // If the popup is showing when new creator data arrives, the ERROR state redraws its
        // button from the new creatorInfoObj flag.
        if (null != mCreatorPopWindowLand && mCreatorPopWindowLand.isShowing()) {
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
        }
        LivePublicBuryLog.getDefault(mContext).show_08_10_007(creatorInfoObj.getCreatorId(), xesSourceId);
    }

    @Override
    public void setFollowInfo(FollowInfoLight followInfoLight) {
        // Stat 1 means success. The response does not say which way the state changed, so the new
        // state is the opposite of the local flag. Example: isFollowed false shows TRUE on both
        // views, then the flag becomes true. creatorInfoObj must already be set by setCreatorInfo.
        if (followInfoLight.getStat() == 1) {
            if (!creatorInfoObj.isIsFollowed()) {
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
            } else {
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
            }
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
        } else {
            // On failure, ERROR redraws both views from the unchanged flag, and a toast shows the
            // server message or a default text when the message is empty.
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            if (followInfoLight.getMsg().isEmpty()) {
                XesToastUtils.showToast("出了点错误，请稍后再试");
            } else {
                XesToastUtils.showToast(followInfoLight.getMsg());
            }
        }
    }

    /**
     * 设置关注状态切换加载
     */
    private void setHeadFollowStateStyle(int type) {
        // Cancelling while the listeners are still attached lets the cancel callback ease the
        // spinner back to 0 degrees. The listeners are then removed so this animator cannot call
        // back again. Because the animator is shared, this also stops a popup spinner.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            followLoadingIv.clearAnimation();
        }
        // All three header views are hidden first so that exactly one of them, or none, is shown
        // after the branch below.
        followLoadingRl.setVisibility(View.GONE);
        followNotTv.setVisibility(View.GONE);
        followTrueTv.setVisibility(View.GONE);
        if(type == ATTENTION_STATE_LOADING) {
            followLoadingRl.setVisibility(View.VISIBLE);
            // Spins for 2000ms and repeats twice, so it runs for 6000ms in total. If setFollowInfo
            // has not arrived by then, onAnimationEnd falls back to the ERROR state and the user
            // can tap again.
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0, 360)
                    .setDuration(2000);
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
                    followLoadingIv.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            rotationAnimator.start();
        }else if(type == ATTENTION_STATE_TRUE){
            followTrueTv.setVisibility(View.VISIBLE);
        }else if(type == ATTENTION_STATE_FALSE){
            followNotTv.setVisibility(View.VISIBLE);
        }else if(type == ATTENTION_STATE_ERROR){
            // ERROR shows no spinner; it shows the button that matches the stored flag. With no
            // creator data, all three views stay hidden.
            if(creatorInfoObj!=null){
                if(creatorInfoObj.isIsFollowed()){
                    followTrueTv.setVisibility(View.VISIBLE);
                }else{
                    followNotTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置最简短的个人信息Popup
     */
    private void showCreatorInfoPopupLand(CreatorInfoEntity.DataBean teacherObj) {
        // The popup cannot be built or shown without creator data.
        if (teacherObj == null) {
            return;
        }
        // The popup's text, avatar and the creatorId used by its buttons are all taken from the
        // first teacherObj. Later calls only refresh which follow button is visible.
        if (mCreatorPopWindowLand == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_creator_popwin_land, null);
            ImageView ivIcon = view.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext, ivIcon, getInfo);
            ImageLoader.with(mContext)
                    .load(teacherObj.getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.lightlive_icon_teacher_default)
                    .error(R.drawable.lightlive_icon_teacher_default)
                    .into(ivIcon);
            TextView headInfoConTentNameTv = view.findViewById(R.id.tv_live_public_name_land);
            headInfoConTentNameTv.setText(teacherObj.getCreatorName());
            TextView headInfoConTentInTroduceTv = view.findViewById(R.id.tv_live_public_introduce_land);
            headInfoConTentInTroduceTv.setText(teacherObj.getCreatorIntroduction());
            TextView headInfoConTentFansNumTv = view.findViewById(R.id.tv_live_public_fansNum_land);
            headInfoConTentFansNumTv.setText(teacherObj.getFansNum() + "");
            // Tapping anywhere on the popup root dismisses it.
            view.findViewById(R.id.rl_layout_creator_popwin_root_land).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            mCreatorPopWindowLand.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }
            );
            followNotForPopWin = view.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = view.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = view.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = view.findViewById(R.id.iv_follow_loading_land);
            // Parsed once when the popup is built, and throws on a non-numeric id. The two buttons
            // below send it with the follow or the cancel code, and log "1" or "2" to match.
            final int creatorId = Integer.parseInt(teacherObj.getCreatorId());
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    // The spinner keeps running until setFollowInfo replaces it or its 6000ms
                    // timeout switches it to ERROR.
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    mLiveBll.setFollow(creatorId, OPERATION_ATTENTION, 15);
                    LivePublicBuryLog.getDefault(view.getContext()).click_08_12_001(creatorId + "", "1", xesSourceId);
                }
            });
            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View view) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    mLiveBll.setFollow(creatorId, OPERATION_ATTENTION_CANCEL, 15);
                    LivePublicBuryLog.getDefault(view.getContext()).click_08_12_001(creatorId + "", "2", xesSourceId);
                }
            });
            // A full-screen focusable popup; toString is overridden to prefix the class name to
            // the popup's default text.
            mCreatorPopWindowLand = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public String toString() {
                    return "LectureLiveMessagePager_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(view);
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }
        // The follow buttons are synced to the current flag on every show, because the popup views
        // outlive one showing.
        if(teacherObj.isIsFollowed()){
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
        }else{
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
            followLoadingForPopWin.setVisibility(View.GONE);
        }
        // Anchored to the root view and centred, so it covers the whole screen.
        mCreatorPopWindowLand.showAtLocation(mView.getRootView(), Gravity.CENTER, 0, 0);
        LivePublicBuryLog.getDefault(mView.getContext()).show_08_10_006(teacherObj.getCreatorId(), xesSourceId);
    }

    private void setPopWinFollowStyle(int type){
        // Does nothing unless the popup is showing, so the popup updates from setFollowInfo and
        // setCreatorInfo are skipped while it is hidden. It shares rotationAnimator with the
        // header.
        if (null != mCreatorPopWindowLand && mCreatorPopWindowLand.isShowing()) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator.removeAllListeners();
            }
            followNotForPopWin.setVisibility(View.GONE);
            followTrueForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
            if(type == ATTENTION_STATE_LOADING) {
                followLoadingForPopWin.setVisibility(View.VISIBLE);
                // Same timing as the header spinner: three 2000ms turns, then a fall back to ERROR
                // through onAnimationEnd.
                rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation", 0, 360)
                        .setDuration(2000);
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
            }else if(type == ATTENTION_STATE_TRUE){
                followTrueForPopWin.setVisibility(View.VISIBLE);
            }else if(type == ATTENTION_STATE_FALSE){
                followNotForPopWin.setVisibility(View.VISIBLE);
            }else if(type == ATTENTION_STATE_ERROR){
                // As in the header, ERROR shows the button that matches the stored flag, or
                // nothing when no creator data is set.
                if(creatorInfoObj!=null){
                    if(creatorInfoObj.isIsFollowed()){
                        followTrueForPopWin.setVisibility(View.VISIBLE);
                    }else{
                        followNotForPopWin.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
