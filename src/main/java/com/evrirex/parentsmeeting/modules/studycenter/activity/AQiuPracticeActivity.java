/*
 * Hosts a run of practice games, each an H5 page loaded in a WebView, and submits each finished
 * game's result. initData fills the injected fields, parses the game list, loads its first entry
 * through next and hands the whole list to the transit view. next and replay are interface
 * callbacks that load a given game or reload the current one. The page reaches the app through the
 * injector registered as xesApp and through AQManager, which reports back to this activity as its
 * IProtocolListener. onFinished leads to submit; a successful submit shows the transit view and a
 * failed one closes the screen.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQSubmitEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.Assign;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.IProtocolListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.IRequestCallback;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.AQManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.AQWebInjector;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.AQGameTransitView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.SpeechAccessView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.AssignUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/studycenter/aqiuPracticeGame/xrsmodule")
public class AQiuPracticeActivity extends XrsBaseFragmentActivity
    implements AQGameTransitView.IClickListener, IProtocolListener {

  private XesWebView mWebView;
  private DataLoadEntity mDataLoadEntity;
  private SpeechAccessView speechAccessView;
  private AQWebInjector webInjector;
  private AQGameTransitView transitView;
  private ConfirmAlertDialog verifyDialog;

  /**
   * Ids of the game now loaded, set by next and copied into each submission by submit.
   */
  private String gameId;
  private String gameResourceId;

  @Assign(key = "a_qiu_plan_id")
  private String mPlanId;
  @Assign(key = "a_qiu_catalog_id")
  private String catalogId;
  @Assign(key = "a_qiu_report_status")
  private boolean isReportUnlock;
  @Assign(key = "a_qiu_source_type")
  private String sourceType;
  /**
   * JSON text that initData parses into the linked list of games.
   */
  @Assign(key = "extrakey_jsonparam")
  private String jsonParams;
  @Assign(key = "a_qiu_report_url")
  private String mReportUrl;
  @Assign(key = "a_qiu_stu_cou_id")
  private String stuCouId;

  /**
   * 当前是否显示音量
   */
  private boolean hasSpeechVolume;

  /**
   * The caller receives this activity's result under request code 10086.
   */
  public static void start(Activity activity, Bundle extra) {
    Intent intent = new Intent(activity, AQiuPracticeActivity.class);
    intent.putExtras(extra);
    activity.startActivityForResult(intent, 10086);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    XesBusinessUtils.setSteep(this, true);
    setContentView(R.layout.activity_a_qiu_practice_layout);
    super.onCreate(savedInstanceState);
  }

  @Override protected void initView() {
    mWebView = findViewById(R.id.wv_aq_web);
    transitView = findViewById(R.id.view_transit);
    speechAccessView = findViewById(R.id.aq_speech_access_view);

    // Stays hidden until a successful submission reaches showTransitView.
    transitView.setVisibility(View.GONE);

    findViewById(R.id.btn_back).setOnClickListener(new OnUnDoubleClickListener() {
      @Override public void onUnDoubleClick(View v) {
        onBackPressed();
      }
    });
    initWebView();
    // Created only after initWebView has installed the page callbacks, so startLoading,
    // stopLoading and webError null-check it and do nothing while it is unset.
    mDataLoadEntity =
        new DataLoadEntity(R.id.fl_root_layout, 1).setOverrideBackgroundColor();
  }

  @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    webInjector = new AQWebInjector();
    // Page scripts reach webInjector as the global object xesApp, and initData later gives it the
    // plan id.
    mWebView.addJavascriptInterface(webInjector, "xesApp");

    mWebView.setWebChromeClient(new XesWebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // The loading state clears once progress passes 80 rather than at 100; a report of 81
        // clears it, while a report of exactly 80 leaves it showing.
        if (newProgress > 80) {
          stopLoading();
        }
      }
    });

    mWebView.setWebViewClient(new XesWebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startLoading();
      }

      @Override public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
        super.onReceivedError(webView, req, rerr);
        // The request is never checked, so every reported load error switches to the error view,
        // whose retry reloads the page.
        webError("当前网络不太理想，资源加载失败了呢。");
      }
    });

    // Registers this activity as AQManager's protocol listener; onDestroy later calls
    // AQManager.release.
    AQManager.getInstance().addListener(this);
  }

  @Override protected void initData(Bundle savedInstanceState) {
    // Must run first, because the rest of this method and the later submit read the fields it
    // fills.
    AssignUtil.assignParams(this);

    final String gradeId = getIntent().getStringExtra("gradeId");

    LinkedList<AQPracticeBean.GameBean> gameList =
        GSONUtil.fromJsonLinkedList(jsonParams, AQPracticeBean.GameBean.class);

    // peek reads the head without removing it, so the transit view gets the full list with the
    // first game still in it. An empty list returns here, which leaves no page loaded, the
    // injector without a plan id and the transit view unconfigured.
    if (gameList.peek() == null) {
      return;
    }

    next(gameList.peek());

    webInjector.setPlanId(mPlanId);

    transitView.with(this).setGameList(gameList).setReportUrl(mReportUrl).setGradeId(gradeId).setClickListener(this);
  }

  @Override protected void onResume() {
    super.onResume();
    if (mWebView != null) {
      mWebView.onResume();
      mWebView.resumeTimers();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (mWebView != null) {
      // Pauses the page and its timers while the screen is in the background, and onResume undoes
      // both.
      mWebView.onPause();
      mWebView.pauseTimers();
    }
  }

  @Override protected void onDestroy() {
    if (mWebView != null) {
      // Timers paused in onPause are resumed before destroy so they are not left paused once this
      // WebView is gone.
      mWebView.resumeTimers();
      mWebView.stopLoading();
      mWebView.destroy();
    }

    if (speechAccessView != null) {
      speechAccessView.destroy();
    }

    if (transitView != null) {
      transitView.release();
    }

    AQManager.getInstance().release();

    super.onDestroy();
  }

  @Override public void onBackPressed() {
    // Back never closes the screen directly; leaving always goes through the confirmation dialog.
    showExitDialog();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // A result under request code 10086 closes this screen whatever its result code, and every
    // other request goes to the base class.
    if (requestCode == 10086) {
      finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected Object getPvBuryParams() {
    JSONObject jsonObject = new JSONObject();
    try {
      // Page-view parameters come back as a JSON string such as {"plan_id":"p1"}; a null plan id
      // is dropped by put, which gives "{}".
      jsonObject.put("plan_id", mPlanId);
      return jsonObject.toString();
    } catch (JSONException e) {
      XrsCrashReport.d(getLocalClassName(), e.getMessage());
    }
    return super.getPvBuryParams();
  }

  /**
   * 加载下一个游戏
   */
  @Override public void next(AQPracticeBean.GameBean gameBean) {
    // A null game is ignored, and the current page and stored ids stay as they were.
    if (gameBean == null) {
      return;
    }
    gameId = gameBean.getGameId();
    gameResourceId = gameBean.getGameResourceId();

    String h5url = gameBean.getH5url();

    if (mWebView != null) {
      String loadUrl;
      // The platform flag goes onto the existing query when there is one. For example,
      // game/index.html becomes game/index.html?cw_platform=android, and game/index.html?a=1
      // becomes game/index.html?a=1&cw_platform=android.
      if (h5url.contains("?")) {
        loadUrl = h5url + "&cw_platform=android";
      } else {
        loadUrl = h5url + "?cw_platform=android";
      }
      UmsAgentManager.umsAgentDebug(this, "AQiuPracticeActivity", loadUrl);
      mWebView.loadUrl(loadUrl);
    }

    // Test type 0 hides the speech view, and any other value shows it.
    speechAccessView.setVisibility(gameBean.getTestType() == 0 ? View.GONE : View.VISIBLE);

    // Passes the current game's test type to AQManager each time a game loads, together with the
    // source type and stuCouId.
    AQManager.getInstance().setParams(sourceType, gameBean.getTestType(), stuCouId);
  }

  @Override public void replay() {
    if (mWebView != null) {
      // Reloads the current game's page without changing the stored game ids.
      mWebView.reload();
    }
  }

  @Override public void onFinished(final String jsonStr, final long time) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        // Posted to the UI thread because submit updates the loading view.
        submit(jsonStr, time);
      }
    });
  }

  @Override public void showSpeechVolume(final boolean show) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        // Forwards only real changes, so repeated calls with the same value do not reach the
        // speech view.
        if (hasSpeechVolume != show) {
          speechAccessView.showSpeechVolume(show);
          hasSpeechVolume = show;
        }
      }
    });
  }

  @Override public void setVolume(final int volume) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        speechAccessView.setVolume(volume);
      }
    });
  }

  @Override public void audioPermissionFinished(int type) {
    // Forwarded directly without a hop to the UI thread, unlike the volume callbacks above.
    speechAccessView.audioPermissionFinished(type);
  }

  @Override public void audioPermissionDeny(SpannableStringBuilder message) {
    speechAccessView.audioPermissionDeny(message);
  }

  @Override public void startAudioPermission() {
    speechAccessView.startAudioPermission();
  }

  @Override public void transmitToCourseWare(final String param) {
    // The JavaScript call is posted to the WebView's queue. The parameter is put into the call as
    // written, so "{\"a\":1}" becomes transmitToCourseware({"a":1}), and an empty or null
    // parameter calls it with no argument.
    mWebView.post(new Runnable() {
      @Override public void run() {
        if (TextUtils.isEmpty(param)) {
          mWebView.loadUrl("javascript:transmitToCourseware()");
        } else {
          mWebView.loadUrl("javascript:transmitToCourseware(" + param + ")");
        }
      }
    });
  }

  private void submit(String json, long spendTime) {
    // The loading view stays up until the request callback clears it.
    startLoading();
    AQSubmitEntity submitEntity = new AQSubmitEntity();
    submitEntity.setJson(json);
    // Spend time is sent as a decimal string, so 4500 becomes "4500".
    submitEntity.setSpendTime(String.valueOf(spendTime));
    submitEntity.setPlanId(mPlanId);
    // gameId and gameResourceId are those set by the last next call.
    submitEntity.setGameId(gameId);
    submitEntity.setCatalogId(catalogId);
    submitEntity.setStuCouId(stuCouId);
    submitEntity.setGameResourceId(gameResourceId);

    DataManager.getInstance().submitAQPractice(submitEntity, new IRequestCallback() {
      @Override public void onRequestSuccess(final SubmitResponse response) {
        stopLoading();
        showTransitView(response);
      }

      @Override public void onRequestFailure(String msg) {
        stopLoading();
        // A failed submission closes the screen without showing the message.
        finish();
      }
    });
  }

  private void showTransitView(final SubmitResponse submitResponse) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        // Posted to the UI thread whatever thread the request callback runs on; isReportUnlock
        // comes from the launch parameters.
        transitView.show(submitResponse, isReportUnlock);
      }
    });
  }

  private void startLoading() {
    if (mDataLoadEntity != null) {
      // Each call gets a DataLoadManager from newInstance and applies the entity's loading state
      // to the root layout.
      DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.beginLoading());
    }
  }

  private void stopLoading() {
    if (mDataLoadEntity != null) {
      DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.webDataSuccess());
    }
  }

  private void webError(String msg) {
    if (mDataLoadEntity != null) {
      // The retry shows the loading state again and reloads the same page.
      mDataLoadEntity.setRunableRefresh(new Runnable() {
        @Override public void run() {
          startLoading();
          if (mWebView != null) {
            mWebView.reload();
          }
        }
      });

      DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.webDataError(msg));
    }
  }

  private void showExitDialog() {
    // The dialog is built once on first use and reused afterwards.
    if (verifyDialog == null) {
      verifyDialog = new ConfirmAlertDialog(mContext, mBaseApplication.getApplication(), false, 2);
      verifyDialog.setVerifyBtnListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          // The verify button only dismisses the dialog, so the game carries on. The cancel button
          // below dismisses it and finishes the activity.
          verifyDialog.cancelDialog();
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
      verifyDialog.setCancelBtnListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          verifyDialog.cancelDialog();
          finish();
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
      verifyDialog.setVerifyShowText("再玩一会").setCancelShowText("退出")
          .initInfo("确定退出么？", "完成所有练习能解锁报告哦～");
    }
    verifyDialog.showDialog();
  }
}
