/*
 * Shows a received push as a 90dp banner in its own window at the top of the screen. It reports
 * each show and click to the push statistics and the bury analytics, and it closes itself after
 * five seconds or when flung. Touches inside the banner go to a gesture detector: a single tap
 * reports the push to the ViewHandler, and a fling dismisses it. show must run before
 * removePoppedViewAndClear or startIntent, because those methods read the content layout and the
 * push entity that show sets. Every dismissal cancels the timer, removes the window and then tells
 * the ViewHandler.
 */
package com.evrirex.common.push.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;

import org.greenrobot.eventbus.EventBus;

public class XesNotificationView implements View.OnClickListener, View.OnTouchListener, View.OnDragListener {
    /**
     * Shared by all instances because it is static.
     */
    private static Logger logger = LoggerFactory.getLogger(XesNotificationView.class.getSimpleName());
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llContent;
    private ViewContainer mWholeView;
    private Context mContext;
    private WindowManager mWindowManager;
    private GestureDetector mGestureDetector;
    private ViewHandler mViewHandler;
    private PushEntity mPushEntity;
    private Handler mCloseHandler;

    public void setViewHandler(ViewHandler viewHandler) {
        this.mViewHandler = viewHandler;
    }

    public XesNotificationView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The gesture listener is a field initializer, so it is already set when this constructor
        // body runs.
        mGestureDetector = new GestureDetector(context, onGestureListener);
    }

    public void show(PushEntity pushEntity) {
        mPushEntity = pushEntity;
        // The "showApp" statistic is sent before the window is added, so it is reported even if
        // adding the window later fails.
        XesPushManager.getInstance(mContext).
                pushStatistics(mPushEntity.getTaskId(), mPushEntity.getPushId(),"showApp");
        ViewContainer viewContainer = (ViewContainer) View.inflate(mContext, R.layout.pop_xes_notification, null);

        tvTitle = viewContainer.findViewById(R.id.tv_pop_xes_notification_title);
        mWholeView = viewContainer;
        // The fullscreen UI flag is set on the root view before it is added, so the status bar is
        // asked to hide while the banner shows.
        hiddenSystemUi();
        tvContent = viewContainer.findViewById(R.id.tv_pop_xes_notification_content);
        llContent = viewContainer.findViewById(R.id.ll_pop_xes_notification);
        tvTitle.setText(pushEntity.getTitle());
        tvContent.setText(pushEntity.getContent());

        llContent.setOnClickListener(this);
        llContent.setOnTouchListener(this);
        // This gives the banner's height in pixels; the window fills the screen width.
        int viewHeigth = XesDensityUtils.dp2px(90);

        int type;
        // API 19 and later use a toast window type; older versions use a phone window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 不获取焦点，也不拦截窗口外的触摸事件
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                viewHeigth, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        mWindowManager.addView(mWholeView, layoutParams);
        // The five-second timer starts only after the view is attached, so the close it triggers
        // has a window to remove.
        xesNotificationViewClose();
        XrsBury.pushBury("998",pushEntity.getPushId(),"",pushEntity.getBusinessType()+"","","3","1",pushEntity.getPushContent());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // This only records the click for analytics; the tap itself is acted on in onSingleTapUp.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hiddenSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWholeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * onViewDismiss runs at the end of every removePoppedViewAndClear call, and onViewClick runs
     * on each single tap inside the banner.
     */
    public interface ViewHandler {
        public void onViewDismiss();

        public void onViewClick(PushEntity pushEntity);
    }

    public void removePoppedViewAndClear() {
        if (mCloseHandler != null) {
            // The timer is cancelled first so that a pending close cannot run a second dismissal
            // after this one.
            mCloseHandler.removeCallbacksAndMessages(null);
        }
        if (mWindowManager != null && mWholeView != null) {
            // removeView can throw, for example when the view is no longer attached; the error is
            // only reported as a debug analytics event.
            try {
                mWindowManager.removeView(mWholeView);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "XesNotificationView", "removePoppedViewAndCleare" + e);
            }
        }
        // Clearing the root view makes any later call skip removeView, but the handler below is
        // still notified each time.
        mWholeView = null;
        llContent.setOnClickListener(null);
        llContent.setOnTouchListener(null);
        if (mViewHandler != null) {
            mViewHandler.onViewDismiss();
        }
        logger.d("MotionEventonTouch");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are in screen space, which matches the global visible rectangle they are
        // tested against.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Rect rect = new Rect();
        logger.d("MotionEvent onTouch1");
        llContent.getGlobalVisibleRect(rect);
        // For example, with a rectangle of (0,0)-(1080,270), a touch at (500,100) is consumed and
        // sent to the gesture detector, while a touch at (500,400) returns false and goes on to
        // other handlers.
        if (rect.contains(x, y)) {
            logger.d("MotionEvent onTouch2");
            mGestureDetector.onTouchEvent(event);
            return true;
        } else {
            logger.d("MotionEvent onTouch3");
            return false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }

    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            logger.d("MotionEvent  onDown");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            logger.d("MotionEvent onShowPress");

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            logger.d("MotionEvent onSingleTapUp");
            if (mViewHandler != null) {
                mViewHandler.onViewClick(mPushEntity);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            logger.d("MotionEvent onScroll");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            logger.d("MotionEvent onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            logger.d("MotionEvent onFling");
            // Any fling, whatever its direction or speed, dismisses the banner.
            removePoppedViewAndClear();
            return false;
        }
    };

    /**
     * 5秒自动关闭消息提示
     */
    public void xesNotificationViewClose() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. A pending message is dropped when the window is closed or the timer is restarted.
        if (mCloseHandler != null) {
            mCloseHandler.removeCallbacksAndMessages(null);
        }
        // Each call replaces the handler, and the earlier one's messages were removed just above,
        // so only the latest timer can close the view.
        mCloseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                removePoppedViewAndClear();
            }
        };
        // The message code 0 is ignored; the only effect is the delay of 5000 ms.
        mCloseHandler.sendEmptyMessageDelayed(0, 5000);

    }

    public void startIntent(Intent intent) {
        if (intent != null) {
            // An existing pushActionIntent extra is overwritten with an empty string; an intent
            // without that extra is left as it is.
            if(intent.hasExtra("pushActionIntent")){
                intent.putExtra("pushActionIntent", "");
            }
            // The click event is posted before the activity starts, so subscribers see it first.
            EventBus.getDefault().post(new PushEvent.OnPushEventClick());
            mContext.startActivity(intent);
        }
        // The statistics are reported even when the intent is null, using the entity stored by
        // show.
        XesPushManager.getInstance(mContext).pushStatistics(mPushEntity.getTaskId(), mPushEntity.getPushId(),"clickApp");
        XrsBury.pushBury("998",mPushEntity.getPushId(),"",mPushEntity.getBusinessType()+"","","4","1",mPushEntity.getPushContent());
    }
}
