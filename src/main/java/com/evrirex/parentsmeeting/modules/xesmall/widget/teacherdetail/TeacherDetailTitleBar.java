/*
 * Shows a title bar with back and share buttons and a title, switching between two looks. One is
 * transparent with the title hidden and the buttons unselected; the other is opaque white with the
 * title shown and the buttons selected. setTitleStatus chooses the look, while setNetError forces
 * the opaque look and blocks setTitleStatus as long as it is set. Button clicks are forwarded to
 * TeacherDetailTitleClickListenre and then reported to the analytics tracker.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;

public class TeacherDetailTitleBar extends RelativeLayout {
    private ImageView mBackBtn;
    private ImageView mShareBtn;
    private TextView mTitleTv;
    public static final int STATUS_FLY = 2;
    public static final int STATUS_NONAL = 1;
    private TeacherDetailInfoEntity.BaseInfo mBaseInfo;
    private TeacherDetailTitleClickListenre mChildClickListenre;
    private boolean isNetError;

    public TeacherDetailTitleBar(Context context) {
        super(context);
        init();
    }

    public TeacherDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeacherDetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_teacher_detail, this, true);
        mBackBtn = findViewById(R.id.mall_teacher_detail_title_back_bt);
        mShareBtn = findViewById(R.id.mall_teacher_detail_title_share_bt);
        mTitleTv = findViewById(R.id.mall_teacher_detail_title_tv);
        // Without a listener a click is only tracked.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mChildClickListenre != null) {
                    mChildClickListenre.onLeftClickListener(mBackBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mChildClickListenre != null) {
                    mChildClickListenre.onRightClickListener(mShareBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The bar starts in the transparent look.
        setTitleStatus(STATUS_NONAL);
    }

    /**
     * STATUS_NONAL gives the transparent look; any other value, such as STATUS_FLY, gives the
     * opaque one. Calls are ignored while the network error flag is set.
     */
    public void setTitleStatus(int status) {
        if (isNetError) {
            return;
        }
        if (status == STATUS_NONAL) {
            mBackBtn.setSelected(false);
            mTitleTv.setVisibility(INVISIBLE);
            mShareBtn.setSelected(false);
            setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            setBackgroundColor(Color.parseColor("#ffffffff"));
            mBackBtn.setSelected(true);
            mTitleTv.setVisibility(VISIBLE);
            mShareBtn.setSelected(true);
        }
    }

    /**
     * Clearing the flag always returns to the transparent look whatever status was last requested;
     * only a later setTitleStatus call restores the opaque look.
     */
    public void setNetError(boolean isNetError) {
        this.isNetError = isNetError;
        if (isNetError) {
            setBackgroundColor(Color.parseColor("#ffffffff"));
            mBackBtn.setSelected(true);
            mTitleTv.setVisibility(VISIBLE);
            mShareBtn.setSelected(true);
        } else {
            mBackBtn.setSelected(false);
            mTitleTv.setVisibility(INVISIBLE);
            mShareBtn.setSelected(false);
            setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    /**
     * A null info keeps the current title text.
     */
    public void setTitleData(TeacherDetailInfoEntity.BaseInfo info) {
        mBaseInfo = info;
        fillUi();
    }

    private void fillUi() {
        if (mBaseInfo == null) {
            return;
        }
        mTitleTv.setText(mBaseInfo.name);
    }

    public void setChildClickListener(TeacherDetailTitleClickListenre clickListener) {
        this.mChildClickListenre = clickListener;
    }

    public interface TeacherDetailTitleClickListenre {
        void onLeftClickListener(View v);

        void onRightClickListener(View v);
    }
}
