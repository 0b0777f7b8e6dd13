/*
 * Lets the user turn the anti-addiction lock on or off and pick a lock-trigger time from a list
 * the server supplies. onCreate requests the time options. Their success callback fills the row
 * list and the name-to-value map, reads the initial switch state and selected time from the
 * launching intent, and only then builds the adapter and wires up the switch. Toggling the switch
 * or tapping a row reports the choice through GuardianBll. The report callback copies the server's
 * lock time into the static lockTime, which the nested adapter compares against to place its
 * checkmark.
 */
package com.evrirex.common.antiaddiction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.antiaddiction.entity.GuardianConfigBean;
import com.evrirex.common.antiaddiction.entity.LockTimeBean;
import com.evrirex.common.antiaddiction.entity.SelectTimeBean;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTimeActivity extends XesBaseActivity {

  private ImageView ivSwitch;
  private RecyclerView rvSettingTime;
  private GuardianBll guardianBll;
  /**
   * Rows shown by the adapter, in server order; this stays null until the options load, and the
   * adapter and switch listener are only set up after a successful load.
   */
  private List<SelectTimeBean> list;
  /**
   * Maps each option's display name to its value, so a tapped row's name can be turned back into
   * the value to report; with duplicate names the last value wins.
   */
  private Map<String, Integer> map;
  private boolean lockStatus;
  /**
   * Static so the static nested adapter can read it while binding rows; it is first taken from the
   * intent and later from the server's reply.
   */
  private static int lockTime;
  private final ShareDataManager sdm = ShareDataManager.getInstance();

  AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
    @Override
    public void onDataSucess(Object... objData) {
      // Resets lockTime from the intent before the rows are built, so the first bind marks the
      // option the caller passed in, or 40 when the extra is absent.
      getLockTime();
      list = new ArrayList<>();
      map = new HashMap<>();

      // Expects a list of LockTimeBean; null entries are skipped, so the row list can be shorter
      // than the response.
      ArrayList mSettingTimeList = (ArrayList) objData[0];
      for (int i = 0; i < mSettingTimeList.size(); i++) {
        if (mSettingTimeList.get(i) != null) {
          String name = ((LockTimeBean) mSettingTimeList.get(i)).getName();
          int value = ((LockTimeBean) mSettingTimeList.get(i)).getValue();
          map.put(name, value);
          SelectTimeBean bean = new SelectTimeBean(name, value);
          list.add(bean);
        }
      }
      // Adapter and listeners are created only here, after the data arrives, because they index
      // into list and map.
      initData();
    }

    @Override
    public void onDataFail(int errStatus, String failMsg) {
      super.onDataFail(errStatus, failMsg);
    }
  };
  AbstractBusinessDataCallBack postCallBack = new AbstractBusinessDataCallBack() {
    @Override
    public void onDataSucess(Object... objData) {
      GuardianConfigBean guardianConfigBean = (GuardianConfigBean) objData[0];

      // lockTime follows the server only while the lock is on; after switching off, the previous
      // value is kept and still goes into the click event and page parameters.
      if (lockStatus) {
        lockTime = guardianConfigBean.getLockTime();
      }
      // Rebinding moves the checkmark: if the server confirms 30, the row whose value is 30 shows
      // it and every other row hides it.
      if (settingTimeAdapter != null) {
        settingTimeAdapter.notifyDataSetChanged();
      }
      XesLog.d("objData: " + objData);
    }
  };
  /**
   * Name of the most recently tapped row; it stays empty until a row is tapped.
   */
  private String key = "";
  private SettingTimeAdapter settingTimeAdapter = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_time);
    initView();
    getGuardianConfig();
  }

  @Override
  public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
    super.onStatusBarConfig(statusBarConfig);
    statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    statusBarConfig.setEnableStatusBar(true);
  }

  private void initView() {

    mTitleBar = new AppTitleBar(this, "设置触发时间");
    mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
      @Override
      public void onBack() {
        finish();
      }
    });
    ivSwitch = findViewById(R.id.iv_switch);
    rvSettingTime = findViewById(R.id.rv_setting_time);
  }

  private void initData() {
    getIntent2SetSwitch();

    settingTimeAdapter = new SettingTimeAdapter(list);
    rvSettingTime.setLayoutManager(new LinearLayoutManager(this));
    settingTimeAdapter.setItemClickListener(new SettingTimeAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The tapped row's name selects the value to send; the checkmark does not move yet,
        // because lockTime changes only when the server replies.
        key = list.get(position).getName();
        postGuardianLockConfig();
        // Stores 0 under the lock-time preference key after each choice, just as the switch
        // handler does.
        sdm.put("SP_KEY_ANTI_ADDICTION_LOCK_TIME", 0, 2);
      }
    });
    rvSettingTime.setAdapter(settingTimeAdapter);
    timeSwitch();
  }

  private void getGuardianConfig() {
    if (guardianBll == null) {
      guardianBll = new GuardianBll(this);
    }
    guardianBll.apiGuardianGetSettingTime(callBack);
  }

  private void postGuardianLockConfig() {
    if (guardianBll == null) {
      guardianBll = new GuardianBll(this);
    }

    // Before any row is tapped, or when the name is missing from the map, only the on/off status
    // is sent; otherwise the value mapped to that name is sent with it.
    if (TextUtils.isEmpty(key) || map.get(key) == null) {
      guardianBll.apiGuardianReportSettingTime(lockStatus ? "1" : "0", postCallBack);
    } else {
      guardianBll.apiGuardianReportSettingTime(lockStatus ? "1" : "0", map.get(key).intValue(),
          postCallBack);
    }
  }

  private void getIntent2SetSwitch() {
    lockStatus = getIntent().getBooleanExtra("IS_LOCK", false);
    setTimeListVisibility(lockStatus);
    setTypeStatus(ivSwitch, lockStatus);
  }

  private void getLockTime() {
    int aLockTime = getIntent().getIntExtra("HAD_SELECTED", 40);
    lockTime = aLockTime;
  }

  private void timeSwitch() {
    ivSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The state flips first, so the list visibility, the report, the icon and the click event
        // all use the new state.
        lockStatus = !lockStatus;
        setTimeListVisibility(lockStatus);
        postGuardianLockConfigSwitch();
        setTypeStatus(ivSwitch, lockStatus);
        sdm.put("SP_KEY_ANTI_ADDICTION_LOCK_TIME", 0, 2);
        /*埋点*/
        BuryUtil.click(R.string.click_05_145_001, lockStatus ? 1 : 0, lockTime);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  private void postGuardianLockConfigSwitch() {
    if (guardianBll == null) {
      guardianBll = new GuardianBll(this);
    }
    guardianBll.apiGuardianReportSettingTime(lockStatus ? "1" : "0", postCallBack);
  }

  private void setTimeListVisibility(boolean isOpen) {
    if (isOpen) {
      rvSettingTime.setVisibility(View.VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the list takes no space while the lock is off.
      rvSettingTime.setVisibility(View.GONE);
    }
  }

  private void setTypeStatus(ImageView ivSwitch, boolean isOpen) {
    ivSwitch.setImageResource(isOpen ? R.drawable.ic_button_setting_on : R.drawable.ic_button_setting_off);
  }

  @Override
  protected Object getPvBuryParams() {
    // Page-view parameters are lockStatus as 1 or 0 plus the current lockTime, sent as a JSON
    // string; on a JSON error the parent's parameters are used instead.
    JSONObject info = new JSONObject();
    try {
      info.put("lockStatus", lockStatus ? 1 : 0);
      info.put("lockTime", lockTime);
      return info.toString();
    } catch (JSONException e) {
      logger.w("getPvBuryParams Error.");
    }
    return super.getPvBuryParams();
  }

  /**
   * Shows one row per option, with its name and a checkmark on the row whose value equals
   * lockTime, and forwards taps to the activity's listener.
   */
  static class SettingTimeAdapter extends RecyclerView.Adapter<SettingTimeAdapter.ViewHolder> {

    private final List<SelectTimeBean> list;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
    }

    public SettingTimeAdapter(List<SelectTimeBean> list) {
      this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_time_item, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      holder.tvTime.setText(list.get(position).getName());
      if (list.get(position).getValue() == lockTime) {
        holder.ivCheck.setVisibility(View.VISIBLE);
      } else {
        holder.ivCheck.setVisibility(View.GONE);
      }
      holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
          // Passes the bound position to the activity, which reports it; the immediate rebind that
          // follows still uses the old lockTime until postCallBack refreshes again.
          itemClickListener.onItemClick(position);
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public int getItemCount() {
      // A null list yields zero rows instead of an exception.
      return list == null ? 0 : list.size();
    }

    public interface ItemClickListener {
      void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

      private final TextView tvTime;
      private final ImageView ivCheck;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tv_time);
        ivCheck = itemView.findViewById(R.id.iv_check);
      }
    }
  }
}
