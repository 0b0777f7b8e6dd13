/*
 * Overlay that runs a three-state "not interested" flow on top of a content item: hidden, showing
 * the unlike and cancel options, or showing a recall option after the item was marked. setStatus
 * drives the state and visibility, and inflates the child layout lazily on the first visible
 * state. Clicks on the three buttons move between states and then notify an optional
 * OnUnlikeClickListener. Touches on the background close the options, and hideLayout hides the
 * overlay for states up to a given one.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UnlikeLayer extends ConstraintLayout implements View.OnClickListener {

    /**
     * Null until the first non-default status; init uses it as the guard, so the layout is
     * inflated at most once.
     */
    private View mContentView = null;
    private Group mUnlikingGroup = null;
    private Group mShownGroup = null;
    private RichDrawableTextView unlikeTv, recallTv;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_DEFAULT, STATUS_UNLIKING, STATUS_SHOW})
    public @interface UnlikeStatus {
    }

    /**
     * The values are ordered: hideLayout compares them numerically, so adding or renumbering
     * states changes which ones it hides.
     */
    public static final int STATUS_DEFAULT = 1; // 默认状态，隐藏
    public static final int STATUS_UNLIKING = 2; // 显示不感兴趣选项
    public static final int STATUS_SHOW = 3; // 已标记不感兴趣，显示撤回
    private int mStatus = STATUS_DEFAULT;
    private OnUnlikeClickListener mListener = null;

    public UnlikeLayer(@NonNull Context context) {
        super(context);
    }

    public UnlikeLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlikeLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * STATUS_DEFAULT only hides the layer and never inflates. The other two states call init
     * first, because the groups and text views are null until then.
     */
    public void setStatus(@UnlikeStatus int status) {
        mStatus = status;
        switch (status) {
            case STATUS_DEFAULT:
                setVisibility(View.GONE);
                break;

            case STATUS_UNLIKING:
                setVisibility(View.VISIBLE);
                init();
                mUnlikingGroup.setVisibility(View.VISIBLE);
                mShownGroup.setVisibility(View.GONE);
                unlikeTv.setDrawableStartVectorId(R.drawable.ic_home_unlike_notice);
                break;

            case STATUS_SHOW:
                setVisibility(View.VISIBLE);
                init();
                mUnlikingGroup.setVisibility(View.GONE);
                mShownGroup.setVisibility(View.VISIBLE);
                recallTv.setDrawableStartVectorId(R.drawable.ic_home_unlike_recall);
                break;
            default:
                break;
        }
    }

    private void init() {
        if (mContentView == null) {
            // With attachToRoot true, inflate returns this layer itself, so the lookups below
            // search the inflated children.
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_home_unlike_layer, this, true);
            mUnlikingGroup = mContentView.findViewById(R.id.group_unliking);
            mShownGroup = mContentView.findViewById(R.id.group_show);

            unlikeTv = mContentView.findViewById(R.id.tv_unlike);
            recallTv = mContentView.findViewById(R.id.tv_recall);
            mContentView.findViewById(R.id.tv_unlike).setOnClickListener(this);
            mContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mContentView.findViewById(R.id.tv_recall).setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each button first switches the state and then calls the listener, so a listener that
        // reads or sets the status sees the new one.
        if (v.getId() == R.id.tv_unlike) {
            setStatus(STATUS_SHOW);
            if (mListener != null) {
                mListener.onUnlikeClick();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            setStatus(STATUS_DEFAULT);
            if (mListener != null) {
                mListener.onCancleClick();
            }
        } else if (v.getId() == R.id.tv_recall) {
            setStatus(STATUS_DEFAULT);
            if (mListener != null) {
                mListener.onRecallClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches on the layer never reach views beneath it. An ACTION_UP
        // on the background dismisses only while the options are showing; in STATUS_SHOW, touches
        // are swallowed without change.
        if (mStatus == STATUS_UNLIKING && event.getAction() == MotionEvent.ACTION_UP) {
            setStatus(STATUS_DEFAULT);
        }
        return true;
    }

    /**
     * Hides without changing mStatus. Example: hideLayout(STATUS_UNLIKING) hides the layer in
     * states 1 and 2, but leaves a visible recall prompt in state 3.
     */
    public void hideLayout(@UnlikeStatus int status) {
        if (mStatus <= status) {
            setVisibility(GONE);
        }
    }

    public void setOnUnlikeClickListener(OnUnlikeClickListener listener) {
        mListener = listener;
    }

    public interface OnUnlikeClickListener {

        void onUnlikeClick();

        void onCancleClick();

        void onRecallClick();
    }
}
