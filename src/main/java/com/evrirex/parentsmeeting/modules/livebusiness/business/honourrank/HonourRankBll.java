/*
 * Shows and hides a slide-in honour rank panel in the live room and fills it from a rank-list
 * request. showRankList builds the pager on first use, picking the primary-school variant when the
 * live info says so, and adds its root view at the honour-rank view level. Each call then slides
 * the content in and fetches fresh data through getRankData, whose callbacks hand the parsed
 * result, or null on failure or error, back to the pager. hideRankList only starts the slide-out
 * animation, and that animation's end listener sets the root to GONE. getRankData and hideRankList
 * rely on views and the pager that showRankList creates, so it has to run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankListPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http.RankHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http.RankParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.HonourRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.HonourRankPsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.IHonourRankView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 排行榜入口
 */
public class HonourRankBll extends BusinessBaseBll {

    /**
     * One of the two pager implementations, chosen once when the panel is first built.
     */
    private IHonourRankView honourRankPager;
    /**
     * The inner panel that both animations run on, while the root view only switches visibility.
     */
    private View llRankContent; //排行榜内容
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    private RankHttpManager rankHttpManager;
    private RankParse rankParse;
    /**
     * Root view from the pager; null until the first showRankList, and VISIBLE while the panel is
     * open.
     */
    private View relativeLayout;

    private final LiveHttpAction mHttpAction;

    public HonourRankBll(Context mContext, LiveViewAction liveViewAction, LiveGetInfo mGetInfo, LiveHttpAction mHttpAction) {
        super(mContext, liveViewAction, mGetInfo);
        this.mHttpAction = mHttpAction;
    }

    /**
     * Loads both animations only once. The slide-out listener hides the root when the slide ends,
     * so the overlay stays on screen until the animation finishes.
     */
    private void initAnimation() {
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    void showRankList() {
        initAnimation();
        // Builds the pager and view tree only when either is missing, so repeated shows reuse the
        // same views instead of adding them again.
        if (relativeLayout == null || honourRankPager == null) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                honourRankPager = new HonourRankPsPager(mContext, mGetInfo);
            } else {
                honourRankPager = new HonourRankPager(mContext, mGetInfo);
            }
            relativeLayout = honourRankPager.getRootView();
            llRankContent = relativeLayout.findViewById(R.id.ll_livebusiness_rank_content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Added full size under the honour-rank level so the transparent area outside the
            // content can catch touches.
            mViewManager.addView(LiveVideoLevel.LEVEL_HONOUR_RANK, relativeLayout, params);

            // Touching the empty area closes the panel. Returning false leaves the touch
            // unconsumed by this listener.
            relativeLayout.findViewById(R.id.v_livebusiness_rank_empty).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideRankList();
                    return false;
                }
            });
            honourRankPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRankData();
                }
            });
        }
        // Every show makes the root visible, replays the slide-in and requests the list again, so
        // reopening always reloads.
        relativeLayout.setVisibility(View.VISIBLE);
        llRankContent.startAnimation(mAnimSlideIn);
        getRankData();
    }

    /**
     * 获取排行榜数据
     */
    private void getRankData() {
        if (rankHttpManager == null) {
            rankHttpManager = new RankHttpManager(mHttpAction);
        }

        RankListPostEntity postEntity = new RankListPostEntity();
        postEntity.setBizId(mGetInfo.getBizId());
        // Parses plan, class and student ids in that order. If one is not numeric, it and the ids
        // after it stay unset, and the request is still sent.
        try {
            postEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
            postEntity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            postEntity.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading state is set before the request. Each of the three callbacks replaces it
        // through updateResult.
        honourRankPager.showLoading();

        // The message name is read from the live info's properties and passed unchanged to the
        // rank request.
        String msgWhat = mGetInfo.getProperties(56, "getClassRank");

        rankHttpManager.getRankList(msgWhat, postEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (rankParse == null) {
                    rankParse = new RankParse();
                }
                HonourRankResult rankResult = rankParse.parseRankList(responseEntity);
                honourRankPager.updateResult(rankResult);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure and error both give the pager a null result, so it gets the same value
                // on either path.
                honourRankPager.updateResult(null);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                honourRankPager.updateResult(null);
            }
        });

    }

    void hideRankList() {
        // Does nothing if the panel was never built, is already hidden, or the animations are not
        // loaded. The view becomes GONE later, in the slide-out end listener.
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE && mAnimSlideOut != null) {
            llRankContent.startAnimation(mAnimSlideOut);
        }
    }
}
