/*
 * Hosts the video detail page: it reads launch parameters from one JSON string extra, builds the
 * player controller and the follow handling, then fills the list header from the detail response.
 * When a head result arrives, the existing function areas are destroyed and a BottomFun is added.
 * addFun then creates one area per module name, in the order the response lists the modules, and
 * skips modes already present. funList is the shared state: resume, pause, playback start and
 * playback end fan out to each entry, and removeFuns empties it on each new result and on destroy.
 * initViewModel and initViewObservable read jsonParam, so they rely on initParamsByBase having
 * filled it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.base.CtMVVMLoadActivity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyDetailDataStore;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.AttentionFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.BottomFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.CommentFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.CourseInfoFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.DetailFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.MoreExerciseFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.VideoViewFun;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.ViewDetailHead;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频详情页：上方播放器（PlayerControlHelper），下方列表的头部由各功能区（DetailFun）按详情返回的模块顺序填入，
 * 创作者的关注由 AttentionFun 管理。入参为 extrakey_jsonparam（itemId、videoSource、courseId……）。
 */
public class CtVideoDetailActivity extends CtMVVMLoadActivity<Object, CtLiteracyDetailReturnData, CtLiteracyDetailDataStore,
        CtVideoActivityDetailBinding, CtVideoClassDetailViewModel> implements FunAdd {

    /**
     * Shared by start and initParamsByBase; the whole parameter object travels as one JSON string
     * under this key.
     */
    public static final String EXTRAS_JSON_PARAM = "extrakey_jsonparam";

    private CtLiteracyJsonParam jsonParam;
    private PlayerControlHelper playerControlHelper;
    private AttentionFun attentionFun;
    private ViewDetailHead detailHead;
    private CtLiteracyDetailHeadReturnData returnData;
    /**
     * Active function areas in the order added; every lifecycle and playback callback walks this
     * list.
     */
    private final List<DetailFun> funList = new ArrayList<>();
    /**
     * 单个视频的观看计时是否在计（分享面板打开时暂停）
     */
    private final AtomicBoolean singleVideoTime = new AtomicBoolean(true);
    /**
     * Set only by startRecordPlayVideoTime; while it stays 0, videoProgress never triggers the
     * share icon.
     */
    private long playStartTime;

    /**
     * Passes the JSON text on untouched; parsing happens in getJsonParam, so a malformed string
     * still opens the page, with empty parameters.
     */
    public static void start(Context context, String jsonParam) {
        Intent intent = new Intent(context, CtVideoDetailActivity.class);
        intent.putExtra(EXTRAS_JSON_PARAM, jsonParam);
        context.startActivity(intent);
    }

    @Override
    protected void initParamsByBase() {
        // A missing extra yields null, which getJsonParam treats like an empty string.
        jsonParam = getJsonParam(getIntent().getStringExtra(EXTRAS_JSON_PARAM));
    }

    /**
     * Missing keys give "" or 0; an unparsable string gives an empty parameter.
     */
    private CtLiteracyJsonParam getJsonParam(String json) {
        CtLiteracyJsonParam param = new CtLiteracyJsonParam();
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only this constructor can throw JSONException, because the opt getters never
                // throw, so a parse failure returns a parameter with no field set.
                JSONObject jsonObject = new JSONObject(json);
                param.setItem_id(jsonObject.optString("itemId"));
                param.setVideoSource(jsonObject.optString("videoSource"));
                param.setCourseId(jsonObject.optString("courseId"));
                param.setStuCouId(jsonObject.optString("stuCouId"));
                param.setPlanId(jsonObject.optString("planId"));
                param.setSourceType(jsonObject.optString("sourceType"));
                // optInt also converts numeric strings, so {"fromType":"3"} gives 3, and a
                // non-numeric or missing value gives 0.
                param.setFromType(jsonObject.optInt("fromType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return param;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.ct_video_activity_detail;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    public Class<CtVideoClassDetailViewModel> getViewModelClass() {
        return CtVideoClassDetailViewModel.class;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The view model receives the activity and the parsed parameters before any helper
        // observes it.
        mViewModel.setFragmentActivity(this);
        mViewModel.initParams(jsonParam);
    }

    @Override
    protected void initViewObservable() {
        // The player and the funs observe the shared view model themselves.
        playerControlHelper = new PlayerControlHelper(this, mBinding, jsonParam);
        playerControlHelper.init();
        // AttentionFun is built with playerControlHelper, so the player helper has to be created
        // and initialised first.
        attentionFun = new AttentionFun(this, mBinding, jsonParam, playerControlHelper);
        attentionFun.init();
        // The header is bound to the item id; its hideVideoAttentionBtn callback forwards to
        // attentionFun, which is why attentionFun is set up before it.
        detailHead = new ViewDetailHead(this, jsonParam.getItem_id(), new ViewDetailHead.HeadCallBack() {
            @Override
            public void attentionButton(LinearLayoutManager linearLayoutManager) {
            }

            @Override
            public void hideVideoAttentionBtn(boolean visiable) {
                attentionFun.hideVideoAttentionBtn(visiable);
            }
        }, mBinding, true);
    }

    @Override
    protected boolean isContentEmpty() {
        // The page counts as empty until handContentUiByReturnData has accepted a
        // CtLiteracyDetailHeadReturnData.
        return returnData == null;
    }

    @Override
    protected void handContentFail() {
        showError(new com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError(2));
    }

    @Override
    protected void handContentUiByReturnData(CtLiteracyDetailReturnData lrd, boolean isFirstPage) {
        // Only the head variant drives the page; any other subtype returns here and leaves the
        // previous state in place.
        if (!(lrd instanceof CtLiteracyDetailHeadReturnData)) {
            return;
        }
        returnData = (CtLiteracyDetailHeadReturnData) lrd;
        // Chapter index 0 selects the first chapter of the newly arrived detail.
        playerControlHelper.setChapterInfo(returnData, 0);
        attentionFun.addHeadImageAttention();
        // Old areas and the header are released before new ones are built, so each result rebuilds
        // funList from empty.
        removeFuns();
        // BottomFun goes in first and receives this activity as its FunAdd, through which it can
        // call removeFun and addFun.
        funList.add(new BottomFun(this, mBinding, mViewModel, playerControlHelper, jsonParam, this));
        addFun();
    }

    /**
     * Calls onDestroy on each area before clearing the list, then on the shared header.
     */
    private void removeFuns() {
        for (DetailFun fun : funList) {
            fun.onDestroy();
        }
        funList.clear();
        detailHead.onDestroy();
    }

    /**
     * 每个模块交给同名的功能区；补充信息到达后（BottomFun）再按模块重排一次
     */
    @Override
    public void addFun() {
        // Nothing is added until a detail result carrying common params has arrived.
        if (returnData == null || returnData.getCommonParams() == null) {
            return;
        }
        // New candidates are built on every call; any candidate whose mode no module names is
        // never added or loaded.
        List<DetailFun> candidates = new ArrayList<>();
        candidates.add(new VideoViewFun(this, mBinding, mViewModel, playerControlHelper, jsonParam));
        candidates.add(new CourseInfoFun(this, mBinding, mViewModel, playerControlHelper, jsonParam));
        candidates.add(new MoreExerciseFun(this, mBinding, mViewModel, playerControlHelper, jsonParam));
        candidates.add(new CommentFun(this, mBinding, mViewModel, playerControlHelper, jsonParam));
        // The outer loop over modules sets the order. If the modules name CommentFun's mode first
        // and VideoViewFun's second, CommentFun is loaded first. hasFunOfMode stops a repeated
        // module name, or a second call, from adding the same mode twice.
        for (ModuleInfo moduleInfo : returnData.getCommonParams().getModelInfos()) {
            for (DetailFun fun : candidates) {
                if (TextUtils.equals(fun.getMode(), moduleInfo.getName()) && !hasFunOfMode(fun.getMode())) {
                    funList.add(fun);
                    fun.onLoad(returnData, detailHead, moduleInfo);
                }
            }
        }
    }

    /**
     * Linear scan by mode name; TextUtils.equals also treats two null modes as equal.
     */
    private boolean hasFunOfMode(String mode) {
        for (DetailFun f : funList) {
            if (TextUtils.equals(f.getMode(), mode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeFun(DetailFun fun) {
        // The area is destroyed even if it is not in funList.
        fun.onDestroy();
        funList.remove(fun);
    }

    public CtLiteracyDetailHeadReturnData getReturnData() {
        return returnData;
    }

    public PlayerControlHelper getPlayerControlHelper() {
        return playerControlHelper;
    }

    public View getAttentionView() {
        // Delegates to attentionFun, which exists only after initViewObservable.
        return attentionFun.getAttentionView();
    }

    public View getVideoView() {
        return mBinding.vvTopWindowVideoViewPlayer;
    }

    public int getVideoTopHeight() {
        // Measured height of icdeAppTitleMain, which is 0 before the first layout pass.
        return mBinding.icdeAppTitleMain.getHeight();
    }

    /**
     * 播放器的高度跟随视频（竖屏视频铺满，横屏视频按比例）
     */
    public void initVideoViewHeight(int height) {
        // Writes and requests layout only when the height differs; a view without layout params is
        // left as it is.
        if (mBinding.vvTopWindowVideoViewPlayer.getLayoutParams() != null
                && mBinding.vvTopWindowVideoViewPlayer.getLayoutParams().height != height) {
            mBinding.vvTopWindowVideoViewPlayer.getLayoutParams().height = height;
            mBinding.vvTopWindowVideoViewPlayer.requestLayout();
        }
    }

    public AtomicBoolean getSingleVideoTime() {
        return singleVideoTime;
    }

    public void startRecordPlayVideoTime() {
        // Starts a new video's timing and re-enables counting, which stopWxShareIconTimer may have
        // turned off.
        playStartTime = System.currentTimeMillis();
        singleVideoTime.set(true);
    }

    public void stopWxShareIconTimer() {
        // Clears only the flag; playStartTime keeps its value until the next
        // startRecordPlayVideoTime.
        singleVideoTime.set(false);
    }

    public void onPlayOpenSuccess() {
        for (DetailFun fun : funList) {
            fun.videoStatus(true);
        }
    }

    public void videoProgress(long currentPosition, long duration) {
        // Triggers only at the end of playback: counting is on, a start was recorded, the duration
        // is known, and the position has reached it. With a duration of 60000, a position of 60000
        // triggers and 59999 does not. Each call that meets these conditions triggers again.
        if (singleVideoTime.get() && playStartTime > 0 && duration > 0 && currentPosition >= duration) {
            attentionFun.resendShowBottomShareIconWX();
        }
    }

    /**
     * 播完后没有下一个可播时：停在当前视频（不自动切换）
     */
    public void switchNext(boolean cloudShow, boolean shareShow, boolean testShow) {
        // Tells each area that playback has stopped, the counterpart of the true sent by
        // onPlayOpenSuccess.
        for (DetailFun fun : funList) {
            fun.videoStatus(false);
        }
    }

    public void setFollowStatue(FollowInfo followInfo) {
        // Needs a loaded detail with creator info and a follow result; the status is pushed only
        // when at least one creator is listed.
        if (returnData == null || returnData.getCreatorInfo() == null || followInfo == null) {
            return;
        }
        CtLiteracyCreatorInfoEntity creatorInfo = returnData.getCreatorInfo();
        if (creatorInfo.getLists() != null && !creatorInfo.getLists().isEmpty()) {
            mViewModel.setAttentionStatus(followInfo.getSubObj());
        }
    }

    public void handChangeOritationClickBluy() {
        // Feeds the current configuration back to the player, so its orientation handling runs
        // without a real configuration change.
        playerControlHelper.onConfigurationChanged(getResources().getConfiguration());
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration after super has handled it; the header gets the same object
        // after the player.
        playerControlHelper.onConfigurationChanged(newConfig);
        detailHead.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerControlHelper.onPagerResume();
        for (DetailFun fun : funList) {
            fun.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerControlHelper.onPagerPause();
        for (DetailFun fun : funList) {
            fun.onPaused();
        }
    }

    @Override
    protected void onDestroy() {
        // Areas and the header are released before the player and before super.onDestroy.
        removeFuns();
        playerControlHelper.onPagerDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player sees Back first, and the activity closes only when the player returns false.
        if (!playerControlHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
