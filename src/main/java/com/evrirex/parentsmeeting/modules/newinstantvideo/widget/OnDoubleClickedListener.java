/*
 * Tells single clicks from double clicks by counting taps and deciding once a delay has passed.
 * Each tap increments a shared counter and posts a delayed task. The first task to run reads the
 * counter, calls onSingleClick or onDoubleClick, then clears every pending task and resets the
 * counter. Subclasses override those two hooks.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OnDoubleClickedListener implements View.OnClickListener {

  /**两次点击按钮之间的点击间隔时间（以毫秒为单位）**/
  private int MIN_CLICK_DELAY_TIME = 500;

  /**最后一次点击的时间**/
  private long lastClickTime = 0;

  private Context context;

  public OnDoubleClickedListener() {
    // new Handler() binds to the constructing thread's Looper, so the listener must be built on a
    // thread that has one, such as the main thread.
    handler = new Handler();
  }

  /**
   * @param delayTime 判定单击/双击的等待时间（毫秒）
   */
  public OnDoubleClickedListener(int delayTime) {
    MIN_CLICK_DELAY_TIME = delayTime;
    handler = new Handler();
  }

  private int count = 0;
  private Handler handler;

  @Deprecated
  @Override
  @SensorsDataInstrumented
  public void onClick(final View v) {
    // 记录点击次数
    count++;
    // 延时后根据点击次数判定单击或双击，然后清空计数
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        // For example, with the 500 ms default, taps at 0 and 200 ms leave count at 2 when the
        // first task runs at 500 ms, so only onDoubleClick fires. Three or more taps in the window
        // fire neither hook.
        if (count == 1) {
          onSingleClick(v);
        }
        if (count == 2) {
          onDoubleClick(v);
        }
        // This drops the tasks posted by later taps in the same window, so they cannot run again
        // against a count of 0.
        handler.removeCallbacksAndMessages(null);
        count = 0;
      }
    }, MIN_CLICK_DELAY_TIME);
    /**********路径分析埋点************/
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 单击事件
   */
  public void onSingleClick(View view) {

  }

  /**
   * 双击事件
   */
  public void onDoubleClick(View view) {

  }
}
