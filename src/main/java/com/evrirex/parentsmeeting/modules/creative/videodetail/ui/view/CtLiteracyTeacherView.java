/*
 * Shows the creators attached to a video detail page, either as one card or as a horizontal row of
 * cards. fileData stores the creator entity and the view model, then picks the layout: one list
 * entry fills the single card and its follow button, and more than one entry builds a
 * CreatorInfoView per creator inside the scroll row. Follow clicks on either layout show a loading
 * spin and send a FollowInfoRequestObj to the view model. The result comes back through
 * setFollowStatue, which updates the stored entry and redraws the button. Both layouts share one
 * rotationAnimator, and when a spin ends the button is redrawn from the stored isFollowed value.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding2.view.RxView;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtScreenUtils;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfoRequestObj;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.CtImageLoadHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailStrLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Implements CreatorClick so that every CreatorInfoView built for the multi-creator row sends its
 * follow and jump taps back here.
 */
public class CtLiteracyTeacherView extends RelativeLayout implements CreatorInfoView.CreatorClick {
    /**
     * Kept from the constructor and passed to CreatorInfoView.init when the multi-creator row is
     * built.
     */
    private Context context;
    //新逻辑---单个老师
    private View teacherRlSingle;
    /**
     * The tap target for opening the creator's page; teacherRlSingle is what gets passed to
     * ItemJumpMgr as the source view.
     */
    private View teacherRlSingleJump;
    private ImageView personUrlIv;
    private TextView personNameTv;
    private TextView personFunsNumTv;
    //关注老师
    private View attentionTeacherRl;
    /**
     * These three views are the follow button's states (followed, not followed, loading), and each
     * state makes exactly one of them visible.
     */
    private View attentionTeacherTrueTv;
    private View attentionTeacherFalseRl;
    private View attentionTeacherLoadingRl;
    private View attentionTeacherLoadingIv;

    //新逻辑---多个老师
    private HorizontalScrollView morePeopleLayout;
    private LinearLayout morePeopleLl;

    /**
     * Both click handlers send an unfollow request only while this is true; it starts false, so a
     * tap on an already-followed creator sends nothing.
     */
    private Boolean isCanCancelAttention = false;

    /**
     * The single animator shared by both layouts, so starting a spin on one card stops whatever
     * spin was running before.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Set by fileData; setFollowStatue changes isFollowed and fansNum on its list entries, and the
     * redraw after a spin reads from it.
     */
    private CtLiteracyCreatorInfoEntity creatorInfo;
    private CtDetailLog ctDetailLog;

    /**
     * Set by fileData, so follow taps can only reach it after data has been filled.
     */
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;

    public CtLiteracyTeacherView(Context context, PlayerControlHelper playerControlHelper) {
        this(context, null, playerControlHelper);
    }

    public CtLiteracyTeacherView(Context context, AttributeSet attrs, PlayerControlHelper playerControlHelper) {
        this(context, attrs, 0, playerControlHelper);
    }

    public CtLiteracyTeacherView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper playerControlHelper) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The context is cast to FragmentActivity here, so this view cannot be built from a plain
        // Context.
        ctDetailLog = CtDetailLog.getInstance((FragmentActivity) context);
        // Inflating with this as the parent attaches the layout's children directly under this
        // RelativeLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ct_video_item_teacher_info, this);
        // initView must run first because initListener attaches listeners to the views it finds.
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        teacherRlSingle = rootView.findViewById(R.id.ll_teacher_single);
        teacherRlSingleJump = rootView.findViewById(R.id.ll_single_person_jump);
        personUrlIv = rootView.findViewById(R.id.iv_person_url);
        personNameTv = rootView.findViewById(R.id.tv_person_name);
        personFunsNumTv = rootView.findViewById(R.id.tv_person_funsNum);

        attentionTeacherRl = rootView.findViewById(R.id.rl_teacher_attention_root);
        attentionTeacherTrueTv = rootView.findViewById(R.id.tv_attention_teacher_true);
        attentionTeacherFalseRl = rootView.findViewById(R.id.rl_attention_teacher_false);
        attentionTeacherLoadingRl = rootView.findViewById(R.id.rl_attention_teacher_loading);
        attentionTeacherLoadingIv = rootView.findViewById(R.id.iv_attention_teacher_loading);

        morePeopleLl = rootView.findViewById(R.id.ll_more_people);
        morePeopleLayout = rootView.findViewById(R.id.hsv_more_people);
    }

    /**
     * Nothing keeps the click subscription; throttleFirst lets only the first tap in each 500 ms
     * window through, so a double tap opens one page.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        //单个老师点击跳转
        RxView.clicks(teacherRlSingleJump)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    // Ignores taps until fileData has supplied at least one creator, and always
                    // opens the first entry, the one shown on the single card.
                    @Override
                    public void accept(Object o) {
                        if (creatorInfo != null && creatorInfo.getLists() != null && creatorInfo.getLists().size() >= 1) {
                            CtJumpMessage jumpMessage = new CtJumpMessage();
                            CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(0);
                            jumpMessage.setJumpType(listsBean.getItemJumpMsg().getJumpType());
                            jumpMessage.setJumpUrl(listsBean.getItemJumpMsg().getJumpUrl());
                            ItemJumpMgr.startActivity((Activity) getContext(), teacherRlSingle, jumpMessage);
                            // The cooperative id is the first creator's id and the last flag is
                            // "0" or "1" from isMoreTeacher, so here it is "0" for a single
                            // creator.
                            ctDetailLog.click_12_03_009(listsBean.getCreatorId() + "", "3", getCooperativeId(), isMoreTeacher());
                        }
                    }
                });

        //单个老师关注、取消关注
        attentionTeacherRl.setOnClickListener(new LoginClickListener() {
            // Works on list entry 0 only, since this button belongs to the single-creator card.
            @Override
            public void onLoginClick(View view) {
                if (creatorInfo != null && creatorInfo.getLists() != null && creatorInfo.getLists().size() >= 1) {

                    // A creator that is not followed gets a type 1 request; a followed one gets a
                    // type 2 request only when isCanCancelAttention allows it. The button switches
                    // to loading before the request is sent.
                    if (creatorInfo.getLists().get(0).getIsFollowed() == 0) {
                        setAttentionStateStyle(2);
                        CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(0);
                        FollowInfoRequestObj followInfoRequestObj = new FollowInfoRequestObj();
                        followInfoRequestObj.setCreatorId(listsBean.getCreatorId());
                        followInfoRequestObj.setType(1);
                        followInfoRequestObj.setFollowChannel("4");
                        ctVideoClassDetailViewModel.setAttentionStatus(followInfoRequestObj);
                        ctDetailLog.click_12_03_001(listsBean.getCreatorId() + "", "3", listsBean.getCreatorId() + "");
                        // The follow path writes one more log than the unfollow path below.
                        CtDetailStrLog.click_12_03_035(ctDetailLog.getItemId(), "1", creatorInfo.getLists().get(0).getCreatorId() + "", "3", isMoreTeacher(), getCooperativeId());
                    } else if (creatorInfo.getLists().get(0).getIsFollowed() == 1 &&
                            isCanCancelAttention) {
                        setAttentionStateStyle(2);
                        CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(0);
                        FollowInfoRequestObj followInfoRequestObj = new FollowInfoRequestObj();
                        followInfoRequestObj.setCreatorId(listsBean.getCreatorId());
                        followInfoRequestObj.setType(2);
                        followInfoRequestObj.setFollowChannel("4");
                        ctVideoClassDetailViewModel.setAttentionStatus(followInfoRequestObj);
                        ctDetailLog.click_12_03_001(listsBean.getCreatorId() + "", "3", listsBean.getCreatorId() + "");
                    }
                }
            }
        });
    }

    /**
     * 填充老师信息
     */
    public void fileData(CtLiteracyDetailHeadReturnData headData, CtLiteracyJsonParam playLog, CtVideoClassDetailViewModel ctVideoClassDetailViewModel) {
        //处理新逻辑的老师信息
        this.ctVideoClassDetailViewModel = ctVideoClassDetailViewModel;
        // Replaces any earlier creator info, so later clicks and follow results act on the latest
        // data.
        creatorInfo = headData.getCreatorInfo();
        // The list is read without a null check here, unlike in the click handlers.
        if (creatorInfo != null && !creatorInfo.getLists().isEmpty()) {
            if (creatorInfo != null) {
                //首先判断集合个数
                if (creatorInfo.getLists().size() == 1) {
                    // Exactly one creator: show the single card and hide the scroll row.
                    teacherRlSingle.setVisibility(VISIBLE);
                    morePeopleLayout.setVisibility(GONE);
                    CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(0);
                    //老师头像加载
                    CtImageLoadHelper.loadCreatorHeaderIcon(personUrlIv, listsBean.getCreatorAvatar());
                    //老师名称
                    String creatorName = listsBean.getCreatorName();
                    // Names longer than 15 characters are cut. For example, a 20-character name
                    // shows its first 15 characters plus "...", which is 18 characters on screen.
                    // An empty name shows as blank text.
                    if (!XesStringUtils.isEmpty(creatorName)) {
                        if (creatorName.length() <= 15) {
                            personNameTv.setText(listsBean.getCreatorName());
                        } else {
                            personNameTv.setText(creatorName.subSequence(0, 15) + "...");
                        }
                    } else {
                        personNameTv.setText("");
                    }

                    //老师粉丝数
                    personFunsNumTv.setText(listsBean.getFansNum() + "粉丝");
                    //老师关注状态
                    if (listsBean.getIsFollowed() == 0) {
                        // Any isFollowed value other than 0 is drawn as followed.
                        setAttentionStateStyle(0);
                    } else {
                        setAttentionStateStyle(1);
                    }
                    // Exposure logs for the single creator, sent every time fileData runs.
                    ctDetailLog.show_12_03_002("3", creatorInfo.getLists().get(0).getCreatorId() + "", getCooperativeId(), isMoreTeacher());
                    CtDetailStrLog.show_12_03_035(getCooperativeId(), isMoreTeacher(), ctDetailLog.getItemId(), "1", creatorInfo.getLists().get(0).getCreatorId() + "", "3");

                } else if (creatorInfo.getLists().size() > 1) {
                    // More than one creator: hide the single card and rebuild the row.
                    teacherRlSingle.setVisibility(GONE);
                    morePeopleLayout.setVisibility(VISIBLE);
                    // Clearing old children keeps repeated fileData calls from adding cards twice,
                    // and it keeps child index i in step with list index i, which the lookups
                    // below depend on.
                    if (morePeopleLl.getChildCount() > 0) {
                        morePeopleLl.removeAllViews();
                    }
                    //多个老师
                    for (int i = 0; i < creatorInfo.getLists().size(); i++) {
                        CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(i);
                        // Each card gets this view as its callback, plus its list index and entry.
                        CreatorInfoView creatorInfoView = new CreatorInfoView();
                        creatorInfoView.setCreatorClick(this);
                        View view = creatorInfoView.init(context, i, listsBean);
                        morePeopleLl.addView(view);
                        //设置老师列表间距
                        LinearLayout childAt = (LinearLayout) morePeopleLl.getChildAt(i);
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        //计算宽度
                        int suggestWidth = 0;
                        // suggestWidth becomes the smaller of the suggested width and the screen
                        // height.
                        if (XesScreenUtils.getSuggestWidth(getContext()) < XesScreenUtils.getScreenHeight()) {
                            suggestWidth = XesScreenUtils.getSuggestWidth(getContext());
                        } else {
                            suggestWidth = XesScreenUtils.getScreenHeight();
                        }
                        // Card width is the base width minus 24 dp, divided by 4.5 when there are
                        // more than four creators, else by 4. With a 1080 px base and 24 dp equal
                        // to 72 px, that gives 1008 / 4.5 = 224 px or 1008 / 4 = 252 px. With more
                        // than four creators, a half card shows at the edge of the row.
                        if (creatorInfo.getLists().size() > 4) {
                            lParams.width = (int) ((suggestWidth - CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 24)) / 4.5F);
                        } else {
                            lParams.width = (suggestWidth - CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 24)) / 4;
                        }
                        lParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        childAt.setLayoutParams(lParams);
                        // One pair of exposure logs is sent per creator, each with that creator's
                        // own id.
                        ctDetailLog.show_12_03_002("3", creatorInfo.getLists().get(i).getCreatorId() + "", getCooperativeId(), isMoreTeacher());
                        CtDetailStrLog.show_12_03_035(getCooperativeId(), isMoreTeacher(), ctDetailLog.getItemId(), "1", creatorInfo.getLists().get(i).getCreatorId() + "", "3");
                    }
                }
            }
        }
    }

    /**
     * 关注按钮状态改变
     */
    private void setAttentionStateStyle(int state) {
        // Stops any running spin and detaches its listeners before the new state is drawn, so an
        // old end callback cannot redraw the button later.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            attentionTeacherLoadingIv.clearAnimation();
        }
        //关注0 已关注1 请求关注中2 请求完成3
        if (state == 2) {
            // State 2 (loading) hides both follow labels and shows the spinner.
            attentionTeacherTrueTv.setVisibility(GONE);
            attentionTeacherFalseRl.setVisibility(GONE);
            attentionTeacherLoadingRl.setVisibility(VISIBLE);

            // Rotates 0 to 360 over 2000 ms. A repeat count of 2 gives three turns, about 6 s in
            // all.
            rotationAnimator = ObjectAnimator.ofFloat(attentionTeacherLoadingIv, "rotation", 0, 360);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the spin ends, state 3 redraws from the stored value, so without a
                    // result the button returns to its old state after the spin.
                    setAttentionStateStyle(3);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel, the spinner snaps back to 0 degrees over 60 ms so it is not left
                    // tilted.
                    attentionTeacherLoadingIv.animate().rotation(0).setDuration(60).start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotationAnimator.start();

        } else if (state == 1) {
            // State 1 (followed) shows only the followed label.
            attentionTeacherTrueTv.setVisibility(VISIBLE);
            attentionTeacherFalseRl.setVisibility(GONE);
            attentionTeacherLoadingRl.setVisibility(GONE);
        } else if (state == 0) {
            // State 0 (not followed) shows only the follow label.
            attentionTeacherTrueTv.setVisibility(GONE);
            attentionTeacherFalseRl.setVisibility(VISIBLE);
            attentionTeacherLoadingRl.setVisibility(GONE);
        } else if (state == 3) {
            //请求完成
            if (creatorInfo.getLists().get(0).getIsFollowed() == 0) {
                // State 3 reads isFollowed from entry 0, so after setFollowStatue has stored 1 the
                // button shows followed.
                setAttentionStateStyle(0);
            } else {
                setAttentionStateStyle(1);
            }
        }
    }

    /**
     * 关注按钮状态改变
     */
    private void setAttentionMoreStateStyle(int state, int creatorId) {
        // Stops the shared spin; unlike the single-card method, its listeners stay attached.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Finds the list index of creatorId, which is also the child index in morePeopleLl. If no
        // creator matches, index 0 is used.
        int childIndex = 0;
        for (int i = 0; i < creatorInfo.getLists().size(); i++) {
            if (creatorInfo.getLists().get(i).getCreatorId() == creatorId) {
                childIndex = i;
                break;
            }
        }

        //关注0 已关注1 请求关注中2 请求完成3
        if (state == 1) {
            // Skips drawing when the row has fewer children than the index needs.
            if (childIndex <= morePeopleLl.getChildCount() - 1) {
                LinearLayout childAt = (LinearLayout) morePeopleLl.getChildAt(childIndex);
                ImageView tmpImage = childAt.findViewById(R.id.iv_attention);
                // The not-followed icon is set first, then alpha fades from 0 to 1 over 500 ms.
                tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(tmpImage, "alpha", 0f, 1f);
                rotation.setDuration(500);
                rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The followed icon is swapped in on an update whose animated value is
                        // exactly 0f.
                        if ((Float) animation.getAnimatedValue() == 0F) {
                            tmpImage.setImageResource(R.drawable.icon_creator_attention_true);
                        }
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(rotation);
                animatorSet.start();

            }

        } else if (state == 0) {
            if (childIndex <= morePeopleLl.getChildCount() - 1) {
                LinearLayout childAt = (LinearLayout) morePeopleLl.getChildAt(childIndex);
                ImageView tmpImage = childAt.findViewById(R.id.iv_attention);
                // State 0 shows the not-followed icon on the matching card.
                tmpImage.setVisibility(VISIBLE);
                tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
            }
        } else if (state == 3) {
            // isFollowed is read before the bounds check. A followed creator's icon is only made
            // visible here, and its image is left unchanged.
            int isFollowed = creatorInfo.getLists().get(childIndex).getIsFollowed();
            if (childIndex <= morePeopleLl.getChildCount() - 1) {
                LinearLayout childAt = (LinearLayout) morePeopleLl.getChildAt(childIndex);
                ImageView tmpImage = childAt.findViewById(R.id.iv_attention);
                if (isFollowed == 0) {
                    tmpImage.setVisibility(VISIBLE);
                    tmpImage.setImageResource(R.drawable.icon_creator_attention_false);
                } else {
                    tmpImage.setVisibility(VISIBLE);
                }

            }
        } else if (state == 2) {
            if (childIndex <= morePeopleLl.getChildCount() - 1) {
                LinearLayout childAt = (LinearLayout) morePeopleLl.getChildAt(childIndex);
                ImageView tmpImage = childAt.findViewById(R.id.iv_attention);
                // State 2 replaces the card's icon with the loading image and spins it.
                tmpImage.setVisibility(VISIBLE);
                tmpImage.setImageResource(R.drawable.icon_creator_attention_loading);

                // Rotates over 4000 ms with two repeats, about 12 s in all. It then ends in state
                // 3 for the same creatorId.
                rotationAnimator = ObjectAnimator.ofFloat(tmpImage, "rotation", 0, 360);
                rotationAnimator.setDuration(4000);
                rotationAnimator.setRepeatCount(2);
                rotationAnimator.start();
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setAttentionMoreStateStyle(3, creatorId);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancelling resets the card icon to 0 degrees over 60 ms.
                        tmpImage.animate().rotation(0).setDuration(60).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }


        }


    }


    /**
     * Follow tap from a card in the row. It has the same branches as the single card: a type 1
     * request when not followed, and a type 2 request only when followed and isCanCancelAttention
     * is true. Unlike the single card, no follow channel is set.
     */
    @Override
    public void clickAttention(CtLiteracyCreatorInfoEntity.ListsBean listsBean) {
        if (listsBean.getIsFollowed() == 0) {
            setAttentionMoreStateStyle(2, listsBean.getCreatorId());
            FollowInfoRequestObj followInfoRequestObj = new FollowInfoRequestObj();
            followInfoRequestObj.setCreatorId(listsBean.getCreatorId());
            followInfoRequestObj.setType(1);
            ctVideoClassDetailViewModel.setAttentionStatus(followInfoRequestObj);
            // The follow-click log, sent only on the follow path.
            CtDetailStrLog.click_12_03_035(ctDetailLog.getItemId(), "1", listsBean.getCreatorId() + "", "3", isMoreTeacher(), getCooperativeId());
        } else if (listsBean.getIsFollowed() == 1 &&
                isCanCancelAttention) {
            setAttentionMoreStateStyle(2, listsBean.getCreatorId());
            FollowInfoRequestObj followInfoRequestObj = new FollowInfoRequestObj();
            followInfoRequestObj.setCreatorId(listsBean.getCreatorId());
            followInfoRequestObj.setType(2);
            ctVideoClassDetailViewModel.setAttentionStatus(followInfoRequestObj);
        }
    }

    /**
     * Opens the tapped card's creator page, using the jump type and URL from its item jump
     * message.
     */
    @Override
    public void jumpTo(CtLiteracyCreatorInfoEntity.ListsBean listsBean) {
        if (listsBean != null) {
            CtJumpMessage jumpMessage = new CtJumpMessage();
            jumpMessage.setJumpType(listsBean.getItemJumpMsg().getJumpType());
            jumpMessage.setJumpUrl(listsBean.getItemJumpMsg().getJumpUrl());
            ItemJumpMgr.startActivity((Activity) getContext(), teacherRlSingle, jumpMessage);
            // Gets the log object again from the current context and logs the jump with this
            // creator's id.
            CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_009((listsBean.getCreatorId() + ""), "3", getCooperativeId(), isMoreTeacher());
        }
    }

    /**
     * Delivers a follow result or state to the button. Statuses 0 and 1 are written into the
     * matching list entry before the redraw; 2 and 3 are only drawn. One creator uses the
     * single-card method, and any other count uses the row method, matched by creatorId.
     */
    public void setFollowStatue(int followStatus, FollowInfoRequestObj followInfoRequestObj) {
        //0 未关注 1 已关注 2 请求中 3 请求完成
        if (followStatus == 1 || followStatus == 0) {
            // 1:已关注 0：未关注
            if (creatorInfo.getLists().size() == 1) {
                // A single creator's entry is updated in place, and its fan count moves by one:
                // "120" becomes "121" on follow and "119" on unfollow.
                CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(0);
                listsBean.setIsFollowed(followStatus);
                String fansNum1 = listsBean.getFansNum();
                // If the fan string is not an integer, parseInt throws. The exception is caught,
                // so the count and its text stay as they were while the follow state below still
                // updates.
                try {
                    int fansNum = Integer.parseInt(fansNum1);
                    if (followStatus == 1) {
                        fansNum++;
                    } else {
                        fansNum--;
                    }
                    listsBean.setFansNum(fansNum + "");
                    personFunsNumTv.setText(listsBean.getFansNum() + "粉丝");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Here status 0 or 1 maps straight onto the button state of the same number.
                setAttentionStateStyle(followStatus);
            } else {
                // Only the first entry with a matching creatorId is updated.
                for (int i = 0; i < creatorInfo.getLists().size(); i++) {
                    CtLiteracyCreatorInfoEntity.ListsBean listsBean = creatorInfo.getLists().get(i);
                    if (listsBean.getCreatorId() == followInfoRequestObj.getCreatorId()) {
                        listsBean.setIsFollowed(followStatus);
                        break;
                    }
                }
                // The row method looks up the card again by creatorId to redraw it.
                setAttentionMoreStateStyle(followStatus, followInfoRequestObj.getCreatorId());

            }
        } else if (followStatus == 3 || followStatus == 2) {
            if (creatorInfo.getLists().size() == 1) {
                // Status 2 restarts the loading spin, and status 3 redraws from the stored value.
                setAttentionStateStyle(followStatus);
            } else {
                setAttentionMoreStateStyle(followStatus, followInfoRequestObj.getCreatorId());
            }
        }
    }

    public void onDestroy() {
    }


    /**
     * Called when a child view is removed from this layout. It stops the shared spin and drops its
     * listeners so no end callback redraws a view that has been taken away.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            attentionTeacherLoadingIv.clearAnimation();
        }
    }

    /**
     * Returns "1" when there are two or more creators, and "0" otherwise, including when no data
     * is present.
     */
    private String isMoreTeacher(){
        if(creatorInfo != null && creatorInfo.getLists() != null  && creatorInfo.getLists().size() >= 2){
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Returns the first creator's id as text, or an empty string when no creators are present.
     */
    private String getCooperativeId(){
        if(creatorInfo != null && creatorInfo.getLists() != null && creatorInfo.getLists().size() > 0){
            return  creatorInfo.getLists().get(0).getCreatorId() + "";
        } else {
            return "";
        }
    }
}
