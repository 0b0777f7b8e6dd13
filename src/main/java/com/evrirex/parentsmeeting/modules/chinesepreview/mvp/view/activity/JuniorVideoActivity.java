/*
 * Plays one preparation video on a landscape screen, using a preparation payload and module
 * parameters passed as JSON strings in the launching intent. initData decodes both, picks the
 * entry at the requested index and works out whether its study step and the following practice
 * step are already done. It then builds the player through setupVideoView and initVideoView. When
 * playback ends, onPlayComplete either submits study progress through the presenter, which answers
 * in onSubmitSuccess or onSubmitFailure, or goes straight to offering practice. In replay mode the
 * list holds only study modules, and a tab on the player opens a popup for switching videos.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.JuniorQuestionEvent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnVideoPlayListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorStudyPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.video.JuniorMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.video.PopupPreview;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.video.VideoPlayerController;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JuniorVideoActivity extends XrsBaseFragmentActivity implements OnVideoPlayListener,
        JuniorPaperContract.ViewCallback {
    /**
     * Container that the player controller inflates its view into; it is looked up in initView.
     */
    private RelativeLayout rlVideoContainer;
    /**
     * Filled from moduleParams in initData and passed to studySubmit; its fields stay unset when
     * moduleParams did not parse.
     */
    private JuniorReqBody mReqBody = new JuniorReqBody();
    private JuniorPreload juniorPreload;
    private JuniorPreload.PreContentBean preContentBean;
    /**
     * First element of the current entry's list; while it is null, setupVideoView returns and no
     * player is created.
     */
    private JuniorPreload.StudyBean.ListBean listBean;
    private JuniorPreload.StudyBean.ListBean.ContentBean contentBean;
    private VideoPlayerController playerController;
    private ConfirmAlertDialog practiceDialog;
    /**
     * True when the current entry's button type equals "15"; completing playback then skips
     * submission.
     */
    private boolean isStudyFinished;
    /**
     * Taken from the entry after the current one, or forced true in replay mode so the practice
     * dialog never appears there.
     */
    private boolean isPracticeFinished;
    private JuniorStudyPresenter mPresenter;
    private ModuleParams moduleParams;
    private String jsonParams;
    private String type;
    /**
     * In normal mode this is the preload's own list; in replay mode it is a new list of study
     * modules only, so start2 indexes and popup positions refer to the filtered list.
     */
    private List<JuniorPreload.PreContentBean> preContentList;
    private boolean isAgain;
    /**
     * Created on the first tab click and reused afterwards.
     */
    PopupPreview popupPreview;

    /**
     * Without index or replay extras, initData falls back to index 0 and normal mode.
     */
    public static void start(Activity activity, String preparationData, String jsonParam) {
        Intent intent = new Intent(activity, JuniorVideoActivity.class);
        intent.putExtra("junior_preparation_data", preparationData);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        activity.startActivity(intent);
    }

    /**
     * currentIndex must be valid for the list that initData builds, which holds only study modules
     * when isAgain is true.
     */
    public static void start2(Activity activity, String preparationData, String jsonParam,
                              int currentIndex, boolean isAgain) {
        Intent intent = new Intent(activity, JuniorVideoActivity.class);
        intent.putExtra("junior_preparation_data", preparationData);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("isAgain", isAgain);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Landscape is requested again on each resume, and the player resumes only if
        // initVideoView created one.
        setHorizontalScreen(this);
        super.onResume();
        if (playerController != null) {
            playerController.resume();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        setHorizontalScreen(this);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_junior_video_layout);
        rlVideoContainer = findViewById(R.id.rl_video_player);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String data = intent.getStringExtra("junior_preparation_data");
        jsonParams = intent.getStringExtra("extrakey_jsonparam");
        // If moduleParams is null, the request body keeps its defaults and type stays null; if
        // juniorPreload is null, no player is set up.
        juniorPreload = JsonUtil.jsonToObject(data, JuniorPreload.class);
        moduleParams = JsonUtil.jsonToObject(jsonParams, ModuleParams.class);
        int currentIndex = intent.getIntExtra("currentIndex", 0);
        isAgain = intent.getBooleanExtra("isAgain", false);
        if (moduleParams != null) {
            mReqBody.setStuCouId(moduleParams.getStuCouId());
            mReqBody.setCatalogId(moduleParams.getCatalog());
            mReqBody.setOriginPlanId(moduleParams.getOriginPlanId());
            mReqBody.setCourseId(moduleParams.getCourseId());
            mReqBody.setClassId(moduleParams.getClassId());
            type = moduleParams.getType();
        }
        if (juniorPreload != null) {
            preContentList = new ArrayList<>();
            // Example: entries [study A, practice B, study C] with isAgain true become [A, C], so
            // currentIndex 1 selects C.
            if (isAgain) {
                for (JuniorPreload.PreContentBean p : juniorPreload.getPreContentList()) {
                    if (p.isStudyModule())
                        preContentList.add(p);
                }
            } else
                preContentList = juniorPreload.getPreContentList();
            preContentBean = preContentList.get(currentIndex);
            isStudyFinished = TextUtils.equals(preContentBean.getButtonType(), "15");
            // Only the first item of the entry's list is used.
            if (XesEmptyUtils.isNotEmpty(preContentBean.getList())) {
                listBean = (JuniorPreload.StudyBean.ListBean) preContentBean.getList().get(0);
            }
            if (isAgain) {
                isPracticeFinished = true;
            } else {
                JuniorPreload.PreContentBean practiceContentBean = null;
                // If the current entry is the last one, an empty string is compared and practice
                // counts as unfinished. For example, index 2 in a three-entry list has no next
                // entry.
                if (currentIndex + 1 < preContentList.size()) {
                    practiceContentBean = preContentList.get(currentIndex + 1);
                }
                isPracticeFinished = TextUtils.equals(practiceContentBean != null ?
                        practiceContentBean.getButtonType() : "", "15");
            }
            setupVideoView();
        }
    }

    /**
     * Takes the first content of listBean and builds the player only when the question type equals
     * "4"; otherwise no video is shown.
     */
    private void setupVideoView() {
        if (listBean == null)
            return;
        List<JuniorPreload.StudyBean.ListBean.ContentBean> contents = listBean.getContent();
        if (XesEmptyUtils.isNotEmpty(contents)) {
            contentBean = contents.get(0);
        }
        if (TextUtils.equals(listBean.getQuestionType(), "4")) {
            initVideoView();
        }

    }

    /**
     * On confirm, the dialog posts JuniorQuestionEvent(true) on the default EventBus and closes
     * this activity. On cancel, it only closes itself and the user stays on the video. Each button
     * logs its own click id through clickBury.
     */
    private void showPracticeDialog() {
        practiceDialog = new ConfirmAlertDialog(this, getApplication(), false, 1);
        practiceDialog.setCancelShowText(getResources().getString(R.string.junior_do_not_practice));
        practiceDialog.setVerifyShowText(getResources().getString(R.string.junior_go_practice));
        String practiceTitle = getResources().getString(R.string.dialog_complete_practice_title);
        practiceDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clickBury(R.string.click_03_133_001);
                practiceDialog.cancelDialog();
                EventBus.getDefault().post(new JuniorQuestionEvent(true));
                UmsAgentManager.systemLog(mContext, "juniorDispatch", "send_event_bus");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        practiceDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clickBury(R.string.click_03_133_002);
                practiceDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        practiceDialog.initInfo(practiceTitle, "", 1);
        practiceDialog.showDialog();
    }

    /**
     * No player is created when the URL is empty. The controller gets this activity as its
     * listener, which is how onPlayComplete is reached.
     */
    private void initVideoView() {
        if (contentBean != null) {
            String videoUrl = contentBean.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            playerController = VideoPlayerController.get(this, this);
            playerController.onCreateView(rlVideoContainer, isAgain);
            // Only in replay mode does the player get a hide listener, which dismisses the popup
            // together with the controls, and a tab listener that opens it.
            if (isAgain) {
                playerController.setOnHideListener(new JuniorMediaControllerBottom.OnHideListener() {
                    @Override
                    public void hide() {
                        if (popupPreview != null)
                            popupPreview.dismiss();
                    }
                });
                playerController.setMuchTabListener(new TabAdapter.TabClickListener() {
                    @Override
                    public void click(View view, int pos, ControlBottomTab tab) {
                        if (popupPreview == null) {
                            popupPreview = new PopupPreview(JuniorVideoActivity.this,
                                    preContentList, new RCommonAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    // Tapping a row loads that entry's first video into the same
                                    // controller. preContentBean and listBean are not changed, so
                                    // onPlayComplete still works on the entry opened at launch.
                                    JuniorPreload.PreContentBean contentBean = preContentList.get(position);
                                    JuniorPreload.StudyBean.ListBean first = contentBean.getList().get(0);
                                    String url = first.getContent().get(0).getVideoUrl();
                                    String videoTitle = contentBean.getTitle();
                                    playerController.onBindDataNew(url, videoTitle);
                                    popupPreview.dismiss();
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                        }
                        // A popup that is already showing is only refreshed; otherwise it is
                        // placed next to the tapped tab.
                        if (popupPreview.isShowing()) {
                            popupPreview.update();
                        } else {
                            // Example: a tab at x=400 with width 80 and height 40 gives x = 400 -
                            // 80/4*3 = 340 (integer division: 80/4=20, times 3 = 60). The y offset
                            // is 120 plus 6dp, measured up from the bottom because of
                            // Gravity.BOTTOM.
                            int[] array = new int[2];
                            view.getLocationInWindow(array);
                            popupPreview.showAtLocation(view, Gravity.BOTTOM | Gravity.START,
                                    array[0] - view.getWidth() / 4 * 3,
                                    view.getHeight() * 3 + XesDensityUtils.dp2px(6));
                        }
                    }
                });
            }

            // The first binding uses the launch entry's URL and title.
            playerController.onBindData(videoUrl, preContentBean.getTitle());
        }
    }

    @Override
    protected void onPause() {
        // The player is paused before the base class handles onPause.
        if (playerController != null) {
            playerController.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player; both this and onPause do nothing if no player was built.
        if (playerController != null) {
            playerController.destroy();
        }
        super.onDestroy();
    }

    /**
     * Does nothing here; the orientation comes from setHorizontalScreen.
     */
    @Override
    public void setPadOrientationIfNeed() {

    }

    /**
     * If study is unfinished, progress is submitted through a presenter created on first use, and
     * the practice dialog waits for onSubmitSuccess. If study is finished, the dialog shows at
     * once unless practice is done. In replay mode nothing follows a finished study.
     */
    @Override
    public void onPlayComplete() {
        if (!isStudyFinished) {
            if (mPresenter == null) {
                mPresenter = new JuniorStudyPresenter(this);
            }
            // isStudyFinished is never updated after success, so every completion of an unfinished
            // study submits again.
            mPresenter.studySubmit(listBean, mReqBody, type);
        } else {
            if (!isPracticeFinished) {
                showPracticeDialog();
            }
        }
    }

    @Override
    public void onSubmitSuccess(SubmitResult result) {
        if (!isPracticeFinished) {
            showPracticeDialog();
        }
    }

    @Override
    public void onSubmitFailure(String msg) {
        // An empty failure message gives the user no feedback.
        if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view fields go out as a JSON string, with empty strings when moduleParams is
        // missing; on JSONException the base class's parameters are returned instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade_id", moduleParams == null ? "" : moduleParams.getGradeId());
            jsonObject.put("subject_id", moduleParams == null ? "" : moduleParams.getSubjectId());
            jsonObject.put("course_id", moduleParams == null ? "" : moduleParams.getCourseId());
            jsonObject.put("class_id", moduleParams == null ? "" : moduleParams.getClassId());
            jsonObject.put("plan_id", moduleParams == null ? "" : moduleParams.getPlanId());
            return jsonObject.toString();
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
        }
        return super.getPvBuryParams();
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    private void clickBury(@StringRes int clickId) {
        // Field order is the same in both branches, with empty strings standing in when
        // moduleParams is null.
        if (moduleParams != null)
            XrsBury.clickBury(getString(clickId), moduleParams.getSubjectId(),
                    moduleParams.getCourseId(), moduleParams.getClassId(),
                    moduleParams.getPlanId(), moduleParams.getGradeId());
        else
            XrsBury.clickBury(getString(clickId), "",
                    "", "", "", "");
    }

    /**
     * 设置横屏
     */
    private void setHorizontalScreen(Activity activity) {
        // The orientation is requested only when it differs, so repeated calls from onResume and
        // onConfigurationChanged leave a landscape screen alone.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
