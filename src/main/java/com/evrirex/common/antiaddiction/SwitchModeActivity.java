/*
 * Shows whether parental supervision mode is on and what its lock time is, and sends the user to
 * the password screen to switch the mode, change the password or set the time. Views are looked up
 * once in onCreate, while every onStart binds the click listeners and fetches the guardian
 * configuration again, so the page refreshes after returning from the password screen. The config
 * callback stores the flags in fields, hands the bean to AntiAddictionManager and calls refreshUI,
 * which redraws the page for the open or closed state. Click handlers read those fields at tap
 * time. A failed fetch swaps to an error panel whose retry button fetches again.
 */
package com.evrirex.common.antiaddiction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.antiaddiction.entity.GuardianConfigBean;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this ARouter path, so the page can be opened through ARouter by path.
 */
@Route(path = "/contentbase/antiAddiction/settings/xrsmodule")
public class SwitchModeActivity extends XesBaseActivity {

  protected AppTitleBar mTitleBar;
  private ImageView ivGuardianIcon;
  private TextView tvDescribeTitle;
  private TextView tvSwitchMode;
  private TextView tvChangePassword;
  private TextView tvOffNetContent;
  private ConstraintLayout clNormalState;
  private ConstraintLayout clErrorState;
  private TextView tvDescribeContentOne;
  private TextView tvDescribeContentTwo;
  private TextView tvDescribeContentThree;
  private ImageView ivDescribeContentThree;
  /**
   * This field and isPwdSetted, isLock and time are copied from the last config response and read
   * by the click handlers when tapped; they stay false and 0 until a response arrives.
   */
  private boolean isModeOpen;
  private boolean isPwdSetted;

  private ImageView ivDescribeContentOne;
  private ImageView ivDescribeContentTwo;
  private ImageView ivMonitorPicture;
  private Button btnRetry;
  private TextView tvSetTime;
  private Group group;
  private boolean isLock;
  /**
   * Lock time shown with the 分钟 suffix and forwarded to the password screen.
   */
  private int time;
  private TextView tvJump;

  AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
    @Override
    public void onDataSucess(Object... objData) {
        GuardianConfigBean guardianConfigBean = (GuardianConfigBean) objData[0];
        // A null bean leaves the page as it was, with neither the normal nor the error panel
        // switched.
        if(guardianConfigBean != null){
          AntiAddictionManager.getInstance().init(guardianConfigBean);
          isModeOpen = guardianConfigBean.isIsOpen();
          isPwdSetted = guardianConfigBean.isIsSetPassword();
          isLock = guardianConfigBean.isLock();
          time = guardianConfigBean.getLockTime();
          // The label shows, for example, "40分钟" for a time of 40 only when the mode is open and
          // the lock is on; in every other case it shows 关闭.
          if(isModeOpen){
            if (isLock) {
              String setTime = time + "分钟";
              tvSetTime.setText(setTime);
            }else{
              tvSetTime.setText("关闭");
            }
          }else {
            tvSetTime.setText("关闭");
          }

          // Success always restores the normal panel, which also hides an error panel left by an
          // earlier failed attempt.
          clNormalState.setVisibility(View.VISIBLE);
          clErrorState.setVisibility(View.GONE);
          XesLog.d("isModeOpen" + isModeOpen + ",isPwdSetted" + isPwdSetted);

          refreshUI(isModeOpen ? 1 : 0);
        }
        }
      @Override
    public void onDataFail(int errStatus, String failMsg) {
      super.onDataFail(errStatus, failMsg);
      // Failure shows the error panel with the server's message; the retry button bound in
      // initData fetches again.
      clNormalState.setVisibility(View.GONE);
      clErrorState.setVisibility(View.VISIBLE);
      tvOffNetContent.setText(failMsg);
      XesLog.d("onDataFail onDataFail onDataFail onDataFail onDataFail onDataFail ");
      }
    };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_switch_mode);
    initView();
    // Registers the show-event listener once, so the event fires each time the time label is
    // attached to a window.
    timeLockShow();
  }

  @Override
  public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
    super.onStatusBarConfig(statusBarConfig);
    statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    statusBarConfig.setEnableStatusBar(true);
  }

  @SuppressLint("CutPasteId")
  private void initView() {
    mTitleBar = new AppTitleBar(this, "");
    mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
      @Override
      public void onBack() {
        finish();
      }
    });
    ivGuardianIcon = findViewById(R.id.iv_guardian_icon);
    tvDescribeTitle = findViewById(R.id.tv_describe_title);
    tvSwitchMode = findViewById(R.id.tv_switch_mode);
    tvChangePassword = findViewById(R.id.tv_change_password);
    tvOffNetContent = findViewById(R.id.ct_ctcommon_tv_error_msg);
    btnRetry = findViewById(R.id.btn_retry);
    clNormalState = findViewById(R.id.cl_normal_state);
    clErrorState = findViewById(R.id.cl_error_state);
    tvDescribeContentOne = findViewById(R.id.tv_describe_content_one);
    tvDescribeContentTwo = findViewById(R.id.tv_describe_content_two);
    tvDescribeContentThree = findViewById(R.id.tv_describe_content_three);
    ivDescribeContentThree = findViewById(R.id.iv_describe_content_three);
    ivMonitorPicture = findViewById(R.id.iv_monitor_picture);
    tvSetTime = findViewById(R.id.tv_set_time_time);
    group = findViewById(R.id.group_set_time);
    tvJump = findViewById(R.id.tv_jump);
  }
  /**
   * 进入设置触发时长页面
   */
  public void stepIntoSettingTimePage(){
    tvJump.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        // Taps do nothing while the mode is off.
        if(isModeOpen){
          intoPassword();
        }
      }
    });
  }
  /**
   * 锁定时间控件展示时上报埋点
   */
  private void timeLockShow() {

    tvSetTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        BuryUtil.show(R.string.show_05_133_002);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
      }
    });
  }
  private void retryGetPageInfo(){
    btnRetry.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        getGuardianConfig();
      }
    });
  }
  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, not only on creation, so listeners are re-bound and the config is
    // fetched again whenever the page comes back into view.
    initData();
  }

  @Override
  protected Object getPvBuryParams() {
    JSONObject info = new JSONObject();
    try {
      // grade_id comes from the logged-in user's info; if building the JSON throws, the parent's
      // parameters are used instead.
      info.put("grade_id", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
      return info.toString();
    } catch (JSONException e) {
      logger.w("getPvBuryParams Error.");
    }
    return super.getPvBuryParams();
  }

  private void initData() {
    tvChangePassword.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        Intent intent = new Intent(SwitchModeActivity.this, PasswordActivity.class);
        intent.putExtra("PWD_STATUS", 2);
        mContext.startActivity(intent);
      }
    });
    stepIntoSettingTimePage();
    retryGetPageInfo();
    getGuardianConfig();
  }

  private void getGuardianConfig(){
    // A new GuardianBll is made for each fetch, and the result comes back through callBack.
    GuardianBll guardianBll = new GuardianBll(mContext);
    guardianBll.getGuardianConfig(callBack);
  }

  private void initSwitchBtn(){
    tvSwitchMode.setOnClickListener(new OnUnDoubleClickListener() {
      @Override
      public void onUnDoubleClick(View v) {
        // With a password set, two flags are stored first, one of them the current mode as 1 or 0,
        // and the password screen opens in status 3; without one it opens in status 1. The click
        // event that follows reports the state being switched to, !isModeOpen.
        if(isPwdSetted){
          mShareDataManager.put("xes_common_antiaddiction_flag_set_pass_first", 1, 1);
          Intent intent = new Intent(SwitchModeActivity.this, PasswordActivity.class);
          intent.putExtra("PWD_STATUS", 3);
          mShareDataManager.put("xes_common_antiaddiction_flag", isModeOpen?1:0, 1);
          mContext.startActivity(intent);
        }else {
          Intent intent = new Intent(SwitchModeActivity.this,PasswordActivity.class);
          intent.putExtra("PWD_STATUS", 1);
          mContext.startActivity(intent);
        }
        /*埋点*/
        XrsBury.clickBury(getString(R.string.click_05_133_001),!isModeOpen? 1: 0, UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
      }
    });
  }
  /**
   * Status 1 draws the open state and any other value draws the closed state. The switch button's
   * listener is bound only at the end, so it has none until a config load succeeds.
   */
  public void refreshUI(int status){
    if(status == 1){
      ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_guardian_mode_open));
      tvDescribeTitle.setText("家长监督模式已开启");
      tvSwitchMode.setText("关闭家长监督模式");
      tvDescribeContentOne.setText(R.string.common_describe_content_one_open);
      tvDescribeContentTwo.setText(R.string.common_describe_content_two_open);
      tvDescribeContentThree.setVisibility(View.GONE);
      ivDescribeContentThree.setVisibility(View.GONE);
      ivMonitorPicture.setVisibility(View.VISIBLE);
      group.setVisibility(View.VISIBLE);
    }else {
      ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_guardian_mode_close));
      tvDescribeTitle.setText("家长监督模式未开启");
      tvSwitchMode.setText("开启家长监督模式");
      tvDescribeContentOne.setText(R.string.common_describe_content_one_close);
      tvDescribeContentTwo.setText(R.string.common_describe_content_two_close);
      // The closed-state third description includes SDKInfo.appName, so it is built at run time
      // instead of read from a string resource.
      String content =  "家长监督模式是"+SDKInfo.appName+"为呵护未成年人健康成长作出的一次努力，我们致力于为孩子带来更好的学习体验。";
      tvDescribeContentThree.setText(content);
      tvDescribeContentThree.setVisibility(View.VISIBLE);
      ivDescribeContentThree.setVisibility(View.VISIBLE);
      ivMonitorPicture.setVisibility(View.GONE);
      group.setVisibility(View.GONE);
    }
    // INVISIBLE keeps the change-password link's space in the layout when no password is set.
    tvChangePassword.setVisibility(isPwdSetted ?View.VISIBLE:View.INVISIBLE);
    group.requestLayout();
    initSwitchBtn();
  }
  /**
   * Opens the password screen in status 5, passing the lock time and lock flag from the last
   * config response.
   */
  private void intoPassword(){
    Intent intent = new Intent(SwitchModeActivity.this, PasswordActivity.class);
    intent.putExtra("PWD_STATUS", 5);
    intent.putExtra("time",time);
    intent.putExtra("isLock",isLock);
    mContext.startActivity(intent);
  }
}
