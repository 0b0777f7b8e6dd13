/*
 * Shows purchase notices one at a time as a banner that slides in, keeping at most one pending
 * notice per kind and merging repeats by adding up their counts. addMessage files a JSON message
 * by its msgType (3 or 4) into a one-slot queue and, if no display loop is running, posts a
 * runnable to the main-thread handler. The runnable takes the next message, with type 4 ahead of
 * type 3, renders it through ShowText and reposts itself every 3 seconds until both queues are
 * empty, then hides the view. The queues and the isposting flag are shared between addMessage and
 * the runnable, and both reach them only while holding the view's own lock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class RotationTextView extends LinearLayout {
    /**
     * Holds at most one type-3 message; later type-3 messages are folded into it by summing
     * msgContent.num.
     */
    private ArrayBlockingQueue<JSONObject> messageBuyingQueue;
    /**
     * Same one-slot holder for type-4 messages, which getMessage serves before type-3 ones.
     */
    private ArrayBlockingQueue<JSONObject> messageBuySucQueue;

    private Handler mHandler;
    private Runnable mShowTextRunnable;
    /**
     * True while the runnable is posted or about to repost, so addMessage does not post a second
     * loop; cleared only when the runnable finds both queues empty.
     */
    private boolean isposting = false;

    private LinearLayout mContentLayout;
    private TextView mTextView;
    private ImageView mImageView;
    private TranslateAnimation mAnimatiom;
    private TranslateAnimation mInFromRight;
    private TranslateAnimation mInFromLeft;

    /**
     * 0 means slide in from the left as a compact rounded pill; any other value slides in from the
     * right as a full-width centred bar. Read from the enterstyle attribute, default 1.
     */
    private int mEmterStyle = 1;
    private boolean isShowIcon = false;

    /**
     * Without attributes the defaults stay: enter style 1 and no icon.
     */
    public RotationTextView(Context context) {
        super(context);
        initView(context);
    }

    public RotationTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, which reads mEmterStyle to size the layout and pick the
        // animation.
        initAttr(context, attrs);
        initView(context);
    }

    public RotationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView(context);
    }

    @RequiresApi(api = 21)
    public RotationTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
        initView(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotationTextView);
        mEmterStyle = a.getInt(R.styleable.RotationTextView_enterstyle, 1);
        isShowIcon = a.getBoolean(R.styleable.RotationTextView_showicon, false);
        a.recycle();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.livebusiness_view_rotation_tv, this, true);
        mContentLayout = view.findViewById(R.id.rotatiron_content);
        mTextView = view.findViewById(R.id.rotatiron_tv);
        mImageView = view.findViewById(R.id.rotatiron_iv);
        // Starts one full own width to the right (RELATIVE_TO_SELF 1.0) and ends in place over 500
        // ms, slowing down; fillAfter keeps the end position once finished.
        mInFromRight = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mInFromRight.setDuration(500);
        mInFromRight.setInterpolator(context, android.R.anim.decelerate_interpolator);
        mInFromRight.setFillAfter(true);
        // Mirror of the right-hand entry, starting one own width to the left.
        mInFromLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mInFromLeft.setDuration(500);
        mInFromLeft.setInterpolator(context, android.R.anim.decelerate_interpolator);
        mInFromLeft.setFillAfter(true);
        mAnimatiom = mEmterStyle == 0 ? mInFromLeft : mInFromRight;
        //从左侧进入时宽度自适应，否则铺满
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        lp.width = mEmterStyle == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT;
        mContentLayout.setLayoutParams(lp);
        mContentLayout.setGravity(mEmterStyle == 0 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        mContentLayout.setBackgroundResource(mEmterStyle == 0 ? R.drawable.live_business_shape_rotationtv_roundbg : R.drawable.live_business_shape_rotationtv_bg);
        // Style 0 gets 2 dp left and 8 dp right padding; otherwise 6 dp left and none on the
        // right.
        mContentLayout.setPadding(XesDensityUtils.dp2px(mEmterStyle == 0 ? 2 : 6), 0, XesDensityUtils.dp2px(mEmterStyle == 0 ? 8 : 0), 0);
        ViewGroup.LayoutParams ivLp = mImageView.getLayoutParams();
        ivLp.height = XesDensityUtils.dp2px(mEmterStyle == 0 ? 24 : 16);
        ivLp.width = XesDensityUtils.dp2px(mEmterStyle == 0 ? 24 : 16);
        mImageView.setLayoutParams(ivLp);

        // Capacity 1 is why repeats are merged: addMessage offers only when the slot is empty, so
        // offer never fails.
        messageBuyingQueue = new ArrayBlockingQueue<>(1);
        messageBuySucQueue = new ArrayBlockingQueue<>(1);
        // Main looper, so ShowText and setVisibility run on the UI thread whichever thread calls
        // addMessage.
        mHandler = new Handler(Looper.getMainLooper());
        mShowTextRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (RotationTextView.this) {
                    JSONObject message = getMessage();
                    if (message != null) {
                        ShowText(message);
                        // Reposts itself, so each shown message stays for 3 s; a message arriving
                        // meanwhile waits for the next tick.
                        mHandler.postDelayed(this, 3 * 1000);
                        isposting = true;
                    } else {
                        // Empty queues end the loop; the next addMessage restarts it.
                        setVisibility(GONE);
                        isposting = false;
                    }
                }
            }
        };
        // Hidden until the first message is shown.
        setVisibility(GONE);
    }

    /**
     * Builds the banner text and replays the entry animation on each call. Example: from "A", num
     * 3, content "x" gives "A等3人 x"; with num 1 it is just "A x". A missing key throws
     * JSONException, which is only printed, so the screen does not change but the runnable still
     * waits 3 s before the next message.
     */
    private void ShowText(JSONObject message) {
        try {
            JSONObject content = message.getJSONObject("msgContent");
            String from = content.getString("from");
            int num = content.getInt("num");
            String fromText = from + (num > 1 ? "等" + num + "人" : "");
            String action = " "+content.getString("content");
            String icon = content.getString("icon");
            String fullMsg = fromText + action;
            setVisibility(VISIBLE);
            mContentLayout.startAnimation(mAnimatiom);
            mTextView.setText(fullMsg);
            // The icon is loaded only when the showicon attribute is on and the URL string is
            // non-empty; otherwise the image view is hidden so an earlier icon does not linger.
            if (isShowIcon && !TextUtils.isEmpty(icon)) {
                Glide.with(this).load(icon).into(mImageView);
                mImageView.setVisibility(VISIBLE);
            } else {
                mImageView.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the message was queued or merged, and false for null, for a msgType other
     * than 3 or 4, or when a needed key is missing. Merge example: a queued type-3 message with
     * num 2 plus an incoming one with num 3 leaves the queued object with num 5; the incoming
     * object is dropped, so its other fields are lost.
     */
    public boolean addMessage(JSONObject message) {
        synchronized (this) {
            if (message != null) {
                try {
                    int msgType = message.getInt("msgType");
                    if (msgType == 3) {
                        if (messageBuyingQueue.peek() != null) {
                            JSONObject queueMessage = messageBuyingQueue.peek();
                            int num1 = queueMessage.getJSONObject("msgContent").getInt("num");
                            int num2 = message.getJSONObject("msgContent").getInt("num");
                            queueMessage.getJSONObject("msgContent").put("num", num1 + num2);
                        } else {
                            messageBuyingQueue.offer(message);
                        }
                    } else if (msgType == 4) {
                        if (messageBuySucQueue.peek() != null) {
                            JSONObject queueMessage = messageBuySucQueue.peek();
                            int num1 = queueMessage.getJSONObject("msgContent").getInt("num");
                            int num2 = message.getJSONObject("msgContent").getInt("num");
                            queueMessage.getJSONObject("msgContent").put("num", num1 + num2);
                        } else {
                            messageBuySucQueue.offer(message);
                        }
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                // Starts the display loop only if none is running; setting the flag here, not in
                // the runnable, stops a second add before the first tick from posting twice.
                if (!isposting) {
                    mHandler.post(mShowTextRunnable);
                    isposting = true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Type-4 messages take priority; returns null when both slots are empty. Called only under the
     * lock, from the runnable.
     */
    private JSONObject getMessage() {
        if (messageBuySucQueue.peek() != null) {
            return messageBuySucQueue.poll();
        } else if (messageBuyingQueue.peek() != null) {
            return messageBuyingQueue.poll();
        }
        return null;
    }

    /**
     * Removes the pending tick; queued messages stay in their slots.
     */
    public void onDestory() {
        mHandler.removeCallbacks(mShowTextRunnable);
    }
}
