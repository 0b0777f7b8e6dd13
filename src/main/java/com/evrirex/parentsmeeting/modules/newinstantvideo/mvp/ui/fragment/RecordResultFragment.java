/*
 * Shows the result page for a plan video that has already been recorded. It leaves view work to a
 * recorded-view helper and network calls to a presenter. The fragment is added through replace
 * with a parcelable page state. onCreateView builds the views, and onActivityCreated then creates
 * the presenter, reads JSON parameters from the activity intent and observes the state's plan
 * info, which fills mOrationPlan and the helper. Page actions open dialogs built on first use,
 * start the upload service or launch the player, and confirming a cache-clearing dialog sets the
 * shared page state to 256.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.LandMainPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state.OratorPageState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoPlayerActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorDialogFactory;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanPage;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanRecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorShareViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;

/**
 * Serves both as the page the view helper is given and as the view the presenter reports to;
 * onGetPlanDataSuccess is the contract callback that writes into the shared page state.
 */
public class RecordResultFragment extends Fragment
        implements OratorPlanPage, LandMainContract.View {

    /**
     * newInstance stores the page state under this key and getPageState reads it back, so both
     * must use the same key.
     */
    private static final String ARGS_ORATOR_PAGE_STATE = "OratorPageState";
    private LandMainPresenter mMainPresenter;
    private OratorPlanRecordedViewHelper mResultViewHelper;
    private OrationPlanEntity mOrationPlan;
    /**
     * Set to true in onDestroyView and back to false in onCreateView; onResume checks it before it
     * starts the gold animation.
     */
    private boolean mIsDestroyed;
    /**
     * Reward text parsed in onResume; after an animation it is cleared, so the same reward is not
     * shown on the next resume.
     */
    private String mShareGoldenStr;
    private OratorShareViewHelper mShareView;
    /**
     * Built in createView over the record root layout and handed to the presenter by
     * requestPlanInfo.
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * Each dialog field is built on first request and kept, so later calls reuse the instance with
     * whatever arguments were captured when it was created.
     */
    private OratorTipAlertDialog mCancelUploadAlertDialog;
    private OratorTipAlertDialog mFileLossAlertDialog;
    private OratorSingleBtTipAlertDialog mAiRuleAlertDialog;
    private OratorTipAlertDialog mDeleteTipsDialog;
    private OratorSingleBtTipAlertDialog mGoldRuleAlertDialog;
    /**
     * Parsed from the activity intent in initExtraData; it stays null when the extra is missing or
     * JsonUtil returns nothing.
     */
    private OratorParams mOratorParams;

    /**
     * Adds a new fragment only when the container holds none; if any fragment, of any type, is
     * already there, nothing happens and the given state is dropped.
     */
    public static void replace(OratorPageState state, FragmentManager fragmentManager,
                               @IdRes int id) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment == null) {
            final RecordResultFragment resultFragment = newInstance(state);
            fragmentManager.beginTransaction()
                    .replace(id, resultFragment)
                    .commit();
        }
    }

    /**
     * Removes whatever fragment sits in the container, whatever its type; an empty container is
     * left as it is.
     */
    public static void remove(FragmentManager fragmentManager, @IdRes int id) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * The state goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, and getPageState reads it from there.
     */
    public static RecordResultFragment newInstance(OratorPageState state) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ORATOR_PAGE_STATE, state);
        RecordResultFragment recordResultFragment = new RecordResultFragment();
        recordResultFragment.setArguments(bundle);
        return recordResultFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (mResultViewHelper != null) {
            mResultViewHelper.onResume();
        }
        // A null or non-numeric value makes parseInt throw, and the catch below only logs it; for
        // example "5" with the view alive shows the animation with 5 and then clears the text.
        try {
            int gold = Integer.parseInt(mShareGoldenStr);
            // A count of zero or less, or a destroyed view, takes the else branch and is only
            // logged.
            if (!mIsDestroyed && gold > 0) {
                if (mResultViewHelper != null) {
                    mResultViewHelper.showGoldAnim("分享成功", gold);
                }
                mShareGoldenStr = "";
                UmsAgentManager.umsAgentDebug(getActivity(),
                        "xxyjj-onGetShareGoldenDataSuccess-land",
                        "share success and got gold = " + gold);
            } else {
                UmsAgentManager.umsAgentDebug(getActivity(),
                        "xxyjj-onGetShareGoldenDataSuccess-land",
                        "share success but gold 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(getActivity(),
                    "xxyjj-onGetShareGoldenDataSuccess-land",
                    "share  exception");
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mResultViewHelper != null) {
            mResultViewHelper.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mResultViewHelper != null) {
            mResultViewHelper.onDestroy();
        }
        // Set after the helper is torn down, so a later onResume will not animate on a view that
        // is gone.
        this.mIsDestroyed = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.mIsDestroyed = false;
        // The helper receives this fragment as its page and builds the root view that is returned
        // here.
        final View view = createView();
        initShareView();
        return view;
    }

    private View createView() {
        mResultViewHelper = new OratorPlanRecordedViewHelper();
        mResultViewHelper.onCreate(this);
        mResultViewHelper.show();
        // The loading overlay is tied to the record root id, with its own background turned off
        // and its colour set to white.
        dataLoadEntity = new DataLoadEntity(R.id.orator_layout_plan_record_root, 1);
        dataLoadEntity.setShowLoadingBackground(false);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FFFFFF);
        return mResultViewHelper.getRootView();
    }

    private void initShareView() {
        // The share helper is tied to the fragment's lifecycle, not the view's, so this guard
        // stops a second observer from being registered when the view is created again.
        if (this.mShareView != null) {
            return;
        }
        this.mShareView = new OratorShareViewHelper(getActivity());
        getLifecycle().addObserver(mShareView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created after the view exists and is attached with this fragment as its
        // view; event observation runs last, once parameters are read.
        initPresenter();
        initExtraData();
        initEvent();
    }

    private void initPresenter() {
        this.mMainPresenter = new LandMainPresenter();
        mMainPresenter.attachView(this);
    }


    private void initExtraData() {
        // Uses the same extra key that uploadVideo uses for the service intent; getActivity is
        // non-null at this point in onActivityCreated.
        String paramJson = getActivity().getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        mOratorParams = (OratorParams) JsonUtil.jsonToObject(paramJson, OratorParams.class);
        // A missing parameter only shows a toast; methods that read mOratorParams, such as
        // playVideo and delVideo, return early when it is null.
        if (mOratorParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
    }

    private void initEvent() {
        final OratorPageState pageState = getPageState();
        if (pageState != null) {
            // The fragment is the lifecycle owner, so updates stop once it is destroyed; null
            // values are skipped, so the last plan that arrived stays in place.
            pageState.getPlanInfo()
                    .observe(this, new Observer<OrationPlanEntity>() {
                        @Override
                        public void onChanged(OrationPlanEntity orationPlanEntity) {
                            if (orationPlanEntity != null) {
                                mOrationPlan = orationPlanEntity;
                                // mResultViewHelper already exists here because createView runs in
                                // onCreateView, before onActivityCreated.
                                mResultViewHelper.setData(orationPlanEntity);
                            }
                        }
                    });
        }
    }

    @Override
    public OratorParams getOratorParam() {
        return mOratorParams;
    }

    @Override
    public void recordVideo() {

    }

    @Override
    public void redoCommit() {

    }

    @Override
    public void refreshData() {
        if (mOrationPlan != null) {
            // Marks the cached plan as submitted locally; if no plan has arrived yet, nothing
            // changes.
            mOrationPlan.setHasSubmit(1);
        }
    }

    @Override
    public void uploadVideo() {
        // Upload data comes from the upload cache, not from mOratorParams; if there is no cache
        // entry, the file-loss dialog is shown instead.
        final OratorUploadParam uploadParam = OratorUploadCacheUtils.getCache();
        if (uploadParam != null) {
            if (!fileExists(uploadParam)) return;
            // The helper is set to state 1 before the service starts, and the service gets the
            // cached parameters as JSON under the same key the activity intent uses.
            mResultViewHelper.setUploadState(1);
            Intent intent = new Intent(getActivity(), OratorUploadService.class);
            final String jsonString = JsonUtil.toJson(uploadParam);
            intent.putExtra("ORATOR_JSON_ARGS_KEY", jsonString);
            getActivity().startService(intent);
        } else {
            showFileLossDialog();
        }
    }

    private boolean fileExists(OratorUploadParam uploadParam) {
        File videoFile = new File(uploadParam.getVideoUrl());
        File imgFile = new File(uploadParam.getImgUrl());
        // A cover image is only required for recorded videos
        if (videoFile.exists() && (imgFile.exists() || !"RECORD".equals(uploadParam.getVideoType()))) {
            return true;
        }
        showFileLossDialog();
        // Both files are deleted even when only one is missing; File.delete on a missing file just
        // returns false.
        videoFile.delete();
        imgFile.delete();
        return false;
    }

    private void showFileLossDialog() {
        if (mFileLossAlertDialog == null) {
            // Confirming clears the upload cache and moves the page state to 256, the same as
            // confirming in cancelUpload.
            mFileLossAlertDialog = OratorDialogFactory.createVideoLossDialog(getContext(), new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    OratorUploadCacheUtils.clearCache();
                    OratorPageState pageState = getPageState();
                    if (pageState != null) {
                        pageState.setState(256);
                    }
                }
            });
        }
        mFileLossAlertDialog.showDialog();
    }

    @Override
    public void playVideo() {
        if (mOratorParams == null) {
            return;
        }
        final PlayParams playParams = new PlayParams();
        playParams.setStuId(mOratorParams.getStuId());
        // Ids come from the intent parameters and names and URLs from the loaded plan; numeric ids
        // are turned into strings by concatenation.
        playParams.setPlanId(mOratorParams.getOriginPlanId() + "");
        playParams.setPlanSortId(mOrationPlan.getPlanSort() + "");
        playParams.setPlanName(mOrationPlan.getPlanName());
        playParams.setPlanSortName(mOrationPlan.getPlanSortName());
        playParams.setTaskId(mOratorParams.getMid());
        playParams.setMe(1);
        playParams.setVideoUrl(mOrationPlan.getSubmitInfo().getVideoUrl());
        playParams.setId("");
        playParams.setImgUrl(mOrationPlan.getSubmitInfo().getImageUrl());
        playParams.setScreenOrientation("1");
        // The player opens with request code 1004, and its parameters are passed as JSON.
        OratorVideoPlayerActivity.startActivity4Result(getActivity(), mOratorParams,
                1004, JsonUtil.objectToJson(playParams));
    }

    @Override
    public void cancelUpload() {
        if (mCancelUploadAlertDialog == null) {
            // Confirming clears the upload cache and sets the page state to 256; this fragment
            // does not stop the running service here.
            mCancelUploadAlertDialog = OratorDialogFactory.createCancelUploadVideoDialog(getContext(), new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    OratorUploadCacheUtils.clearCache();
                    OratorPageState pageState = getPageState();
                    if (pageState != null) {
                        pageState.setState(256);
                    }
                }
            });
        }
        mCancelUploadAlertDialog.showDialog();
    }

    @Override
    public void showAiRule() {
        if (mAiRuleAlertDialog == null) {
            // The star tips are read only when the dialog is first built, so later plan updates do
            // not change its text.
            mAiRuleAlertDialog = OratorDialogFactory.createAiRuleDialog(getContext(), mOrationPlan.getSubmitInfo().getStarTips());
        }
        mAiRuleAlertDialog.showDialog();
    }

    @Override
    public void delVideo() {
        if (mOratorParams == null) {
            return;
        }
        if (mDeleteTipsDialog == null){
            mDeleteTipsDialog = OratorDialogFactory.createDeleteVideoDialog(getContext(), new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Deletes with an empty third argument; the presenter reports the outcome
                    // through onDeleteVideoSuccess or onDeleteVideoFailure.
                    mMainPresenter.deleteVideo(mOratorParams.getStuId(),
                   mOratorParams.getOriginPlanId(),"",mOratorParams.getCourseId());
                }
            });
        }
        mDeleteTipsDialog.showDialog();
    }


    @Override
    public void showCertificate() {

    }

    @Override
    public void showGoldenRule() {
        if (mGoldRuleAlertDialog == null) {
            // As with the AI rule dialog, the gold tips are captured when the dialog is first
            // built.
            mGoldRuleAlertDialog = OratorDialogFactory.createGoldRuleDialog(getContext(), mOrationPlan.getSubmitInfo().getGoldTips());
        }
        mGoldRuleAlertDialog.showDialog();
    }

    @Override
    public void showScore() {

    }

    @Override
    public void showTaskDetail() {

    }

    @Override
    public void showMore() {

    }

    @Override
    public void showShareView() {
        // Shares the current plan; initShareView has created mShareView by the time the view
        // exists.
        this.mShareView.showShareView(mOrationPlan, new XesShareItemTypeClickListener() {
            @Override
            public void onClickItemTypeShare(int type, int groupType) {
            }

            @Override
            public void onCancel(int channel) {

            }

            @Override
            public void onSuccess(int type) {
            }

            @Override
            public void onFailed(int type) {

            }
        });
    }

    /**
     * Returns null when the fragment was built without arguments, which is why every caller checks
     * for null.
     */
    private OratorPageState getPageState() {
        return getArguments() == null ? null
                : (OratorPageState) getArguments().getParcelable(ARGS_ORATOR_PAGE_STATE);
    }

    @Override
    public void onGetPlanDataSuccess(OrationPlanEntity entity) {
        // Plan data goes into the shared state rather than straight to the view; the observer in
        // initEvent then updates mOrationPlan and the helper.
        final OratorPageState pageState = getPageState();
        if (pageState != null) {
            pageState.setPlanInfo(entity);
        }
    }

    @Override
    public void onGetPlanDataFailure(String errorMsg) {

    }

    private void requestPlanInfo() {
        // Reads mOratorParams directly, so it needs initExtraData to have found the parameters;
        // dataLoadEntity lets the presenter show loading over the record root.
        mMainPresenter.requestPlanData(mOratorParams.getStuId(),
                mOratorParams.getOriginPlanId(),
                mOratorParams.getMid(),
                mOratorParams.getCourseId(),
                mOratorParams.getStuCouId(),
                dataLoadEntity,
                true);
    }


    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onDownloadVideoSuccess(String videoPath) {

    }

    @Override
    public void onDownloadVideoFailure() {

    }

    @Override
    public void onRequestAiCorrectingSuccess(String resultMsg) {

    }

    @Override
    public void onRequestAiCorrectingFailure(String errorMsg) {

    }

    @Override
    public void onDeleteVideoSuccess(String resultMsg) {

    }

    @Override
    public void onDeleteVideoFailure(String errorMsg) {

    }

    @Override
    public void onGetShareGoldenDataSuccess(String jsonString) {

    }

    @Override
    public void onGetShareGoldenDataFailure(String errorMsg) {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lifecycle overrides call super first and then pass the event to Sensors Data
        // auto-tracking.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
