/*
 * Shows a class PK scoreboard bar. It has a read-only seek bar whose progress splits 20 to 80 by
 * the two classes' energy, each side's energy count and pkScore, and a button that slides the bar
 * up or back down. showPkView inflates the view lazily, attaches it through LiveViewAction and
 * sets isShow; setProgress draws nothing until then. Energy arrives from setPkData, which only
 * raises the stored values, or from updateEnergy, which posts to the main thread and overwrites
 * them by group id. barOpen and animating track the fold state so that only one slide runs at a
 * time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.List;

import org.json.JSONObject;

public class ClassPkBarPager implements View.OnClickListener {
    /**
     * True while the bar sits at translationY 0. It flips only in the slide's end action, and
     * clearEnergy resets it to true.
     */
    private boolean barOpen = true;
    private Context mContext;
    private View mView;
    private AppCompatSeekBar simplePkSeekbar2;
    private SmoothAddView myEnergyNum;
    private SmoothAddView otherEnergyNum;
    /**
     * Latest energy per side, kept even while the bar is hidden so the next setProgress can draw
     * them.
     */
    private int myClassEnergy;
    private int otherClassEnergy;
    private ImageView ivButton;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mGetInfo;
    private final static int ANIMATE_TIME = 300;
    /**
     * Set on click and cleared by the slide's end action or by showPkView; while it is set,
     * further clicks are only tracked.
     */
    private boolean animating;
    private TextView tvMyClassScore;
    private TextView tvOtherClassScore;
    private long myGroupId;
    private long otherGroupId;
    private Handler mainHandler;
    private Runnable mUpdateRunable;
    /**
     * Set by showPkView and cleared by removeView. setProgress and updateEnergy draw only while it
     * is true.
     */
    private boolean isShow = false;

    public ClassPkBarPager(Context mContext, LiveViewAction mLiveViewAction, LiveGetInfo mGetInfo,
                           Drawable myClassBitmap, Drawable otherClassBitMap, long myGroupId, long otherGroupId) {
        this.mContext = mContext;
        this.mLiveViewAction = mLiveViewAction;
        this.mGetInfo = mGetInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.myGroupId = myGroupId;
        this.otherGroupId = otherGroupId;
        // Bound to the main looper, so updateEnergy may be called from any thread and its view
        // updates still run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inflates and binds the views only the first time. Later calls return the cached view, so the
     * group drawables given to the constructor are applied once.
     */
    private View initView() {
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_class_pkbar_layout, null);
            simplePkSeekbar2 = mView.findViewById(R.id.energy_progress_seek_bar_2);
            // 进度条仅用于展示，屏蔽触摸拖动
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            ivClassPkMyGroup = mView.findViewById(R.id.iv_class_pk_mygroup);
            ivClassPkOtherGroup = mView.findViewById(R.id.iv_class_pk_othergroup);

            otherEnergyNum = mView.findViewById(R.id.live_business_entityclasspk_bar_other_energy_count);
            if (otherEnergyNum != null && otherEnergyNum.getTextView() != null) {
                otherEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            myEnergyNum = mView.findViewById(R.id.live_business_entityclasspk_bar_my_energy_count);
            if (myEnergyNum != null && myEnergyNum.getTextView() != null) {
                myEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            ivButton = mView.findViewById(R.id.iv_bar_button);
            ivButton.setOnClickListener(this);
            ivClassPkMyGroup.setImageDrawable(myClassBitmap);
            ivClassPkOtherGroup.setImageDrawable(otherClassBitMap);
            tvMyClassScore = mView.findViewById(R.id.tv_myclass_score);
            tvOtherClassScore = mView.findViewById(R.id.tv_otherclass_score);
        }
        return mView;
    }

    /**
     * Zeroes both energies and puts the bar back at its open position. The shown numbers and
     * progress are not redrawn until the next setProgress.
     */
    public void clearEnergy() {
        myClassEnergy = 0;
        otherClassEnergy = 0;
        if (mView != null) {
            mView.setTranslationY(0);
            ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
        }
        barOpen = true;
    }

    /**
     * The score TextViews are used without a null check, so showPkView must have run first. Energy
     * is only raised: stored 30 with a response of 25 stays 30. pkScore text is replaced every
     * time.
     */
    public void setPkData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                JSONObject myClass = data.optJSONObject("myClass");
                if (myClass != null) {
                    if (myClass.optInt("energy") > myClassEnergy) {
                        myClassEnergy = myClass.optInt("energy");
                    }
                    tvMyClassScore.setText(String.valueOf(myClass.optInt("pkScore")));
                }
                JSONObject rivalClass = data.optJSONObject("rivalClass");
                if (rivalClass != null) {
                    if (rivalClass.optInt("energy") > otherClassEnergy) {
                        otherClassEnergy = rivalClass.optInt("energy");
                    }
                    tvOtherClassScore.setText(String.valueOf(rivalClass.optInt("pkScore")));
                }
            }
            setProgress();
        }
    }

    /**
     * Overwrites energy even when the new value is lower. Entries whose group id matches neither
     * group are skipped, and the list is read later, on the main thread.
     */
    public void updateEnergy(final List<EnergyDetail> energyDetails) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < energyDetails.size(); i++) {
                        EnergyDetail energyDetail = energyDetails.get(i);
                        if (energyDetail.getGroupId() == myGroupId) {
                            myClassEnergy = energyDetail.getGroupRoundEnergy();
                        } else if (energyDetail.getGroupId() == otherGroupId) {
                            otherClassEnergy = energyDetail.getGroupRoundEnergy();
                        }
                    }
                    if (isShow) {
                        setProgress();
                    }
                }
            });
        }
    }

    private void setProgress() {
        if (!isShow) {
            return;
        }
        // With both sides at 0 the thumb sits in the middle, which also keeps the division below
        // from dividing by zero.
        if (myClassEnergy == 0 && otherClassEnergy == 0) {
            simplePkSeekbar2.setProgress(50);
            myEnergyNum.setText("0");
            otherEnergyNum.setText("0");
        } else {
            // 进度映射到 20~80 区间
            int length = otherClassEnergy * 60 / (myClassEnergy + otherClassEnergy) + 20;
            simplePkSeekbar2.setProgress(length);
            myEnergyNum.setText(String.valueOf(myClassEnergy));
            otherEnergyNum.setText(String.valueOf(otherClassEnergy));
        }
    }

    /**
     * A view that was shown before is detached from its old parent before being re-added. Its
     * translationY and barOpen state carry over, while animating is reset.
     */
    public void showPkView(boolean isCenter) {
        if (mView == null) {
            initView();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        this.animating = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isCenter) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // Centres a 260dp span on the midpoint of x2 and x3. Example: x2=100, x3=900 and a
            // 520px span give a margin of (1000-520)/2 = 240.
            layoutParams.leftMargin = (LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().x3 - XesDensityUtils.dp2px(260)) / 2;
        }
        if (mLiveViewAction != null) {
            mLiveViewAction.addView(mView, layoutParams);
        }
        isShow = true;
    }

    /**
     * The view is kept for reuse. After this, energy updates are still stored but not drawn until
     * showPkView is called again.
     */
    public void removeView() {
        if (mLiveViewAction != null) {
            if (mView != null) {
                isShow = false;
                mView.clearAnimation();
                mLiveViewAction.removeView(mView);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A click during a slide is only reported to tracking and does not start another
        // animation.
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        animating = true;
        // The translationY targets are absolute. An open bar slides up to -56dp, and a folded bar
        // returns to its open position 0.
        if (barOpen) {
            startAnimY(-XesDensityUtils.dp2px(56));
        } else {
            startAnimY(0);
        }
        EntityClassLog.clickScoreboard(mContext);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The end action toggles barOpen instead of deriving it from end. Callers must therefore
     * alternate between the open and folded targets as onClick does; otherwise the button image
     * and barOpen drift from the real position.
     */
    public void startAnimY(float end) {
        if (mView != null) {
            mView.clearAnimation();
            ViewPropertyAnimator animator = mView.animate().translationY(end);
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    barOpen = !barOpen;
                    if (barOpen) {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
                    } else {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_fold);
                    }
                    animating = false;
                }
            });
            animator.start();
        }
    }
}
