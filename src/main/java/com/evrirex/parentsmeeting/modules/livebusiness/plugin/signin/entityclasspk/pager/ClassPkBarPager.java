/*
 * Draws the energy bar for a two-class PK and lets the user slide it up out of the way. showPkView
 * builds the layout once and adds it to the room under "pk_bar". setPkData and updateEnergy store
 * energy and score in fields, and setProgress paints them onto a seek bar and two counters only
 * while isShow is true. removeView hides the bar, clearEnergy zeroes the energies and puts the bar
 * back open, and the button toggles its position through startAnimY.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;

import java.util.List;

import org.json.JSONObject;

public class ClassPkBarPager implements View.OnClickListener {
    private static final int ANIMATE_TIME = 300;
    private TextView tvMyClassScore;
    private TextView tvOtherClassScore;
    private ILiveRoomProvider mRoomProvider;
    private BaseLayoutLivePluginView mView;
    private BaseLivePluginDriver mDriver;

    /**
     * True while the bar sits at its open position; it flips only when a slide animation finishes.
     */
    private boolean barOpen = true;
    private Context mContext;
    /**
     * Set by showPkView and cleared by removeView. While false, updates only change the energy
     * fields, and the next update after showing repaints them.
     */
    private boolean isShow = false;
    private SmoothAddView otherEnergyNum;
    private SmoothAddView myEnergyNum;


    /**
     * Blocks taps during a slide; set by onClick and cleared by the animation's end action or by
     * showPkView.
     */
    private boolean animating;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private Handler mainHandler;
    private ImageView ivButton;
    private int myClassEnergy;
    private int otherClassEnergy;
    private long myGroupId;
    private long otherGroupId;
    private AppCompatSeekBar simplePkSeekbar2;

    public ClassPkBarPager(Context context, BaseLivePluginDriver livePluginDriver, ILiveRoomProvider iLiveRoomProvider, Drawable myClassBitmap, Drawable otherClassBitMap, long myGroupId, long otherGroupId) {
        this.mContext = context;
        this.mDriver = livePluginDriver;
        this.mRoomProvider = iLiveRoomProvider;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.myGroupId = myGroupId;
        this.otherGroupId = otherGroupId;
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Inflates the layout and binds every view only on the first call; later calls return the same
     * view, so the drawables passed to the constructor are applied once.
     */
    private View initView() {
        if (null == mView) {
            mView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_class_pkbar_layout);
            simplePkSeekbar2 = (AppCompatSeekBar) mView.findViewById(R.id.energy_progress_seek_bar_2);
            // 拦截触摸，进度条不可拖动
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            ivClassPkMyGroup = (ImageView) mView.findViewById(R.id.iv_class_pk_mygroup);
            ivClassPkOtherGroup = (ImageView) mView.findViewById(R.id.iv_class_pk_othergroup);
            otherEnergyNum = (SmoothAddView) mView.findViewById(R.id.live_business_entityclasspk_bar_other_energy_count);
            if (otherEnergyNum != null && otherEnergyNum.getTextView() != null) {
                otherEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            myEnergyNum = (SmoothAddView) mView.findViewById(R.id.live_business_entityclasspk_bar_my_energy_count);
            if (myEnergyNum != null && myEnergyNum.getTextView() != null) {
                myEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            ivButton = (ImageView) mView.findViewById(R.id.iv_bar_button);
            ivButton.setOnClickListener(this);
            ivClassPkMyGroup.setImageDrawable(myClassBitmap);
            ivClassPkOtherGroup.setImageDrawable(otherClassBitMap);

            tvMyClassScore = (TextView) mView.findViewById(R.id.tv_myclass_score);
            tvOtherClassScore = (TextView) mView.findViewById(R.id.tv_otherclass_score);
        }

        return mView;
    }

    /**
     * Snaps the bar back to its open place and icon without animation. The counters and seek bar
     * keep their old values until the next setPkData or updateEnergy.
     */
    public void clearEnergy() {
        myClassEnergy = 0;
        otherClassEnergy = 0;
        if (null != mView) {
            mView.setTranslationY(0f);
            ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
        }
        barOpen = true;
    }

    /**
     * Reads data.myClass and data.rivalClass. Energy is taken only when it exceeds the stored
     * value, so a smaller report never lowers the bar, while pkScore is always written. The score
     * views exist only after showPkView has built the layout, so showPkView must run first
     * whenever either object is present.
     */
    public void setPkData(JSONObject pkData){
        if (pkData == null) return;
        JSONObject data = pkData.optJSONObject("data");
        if (data != null){
            JSONObject my = data.optJSONObject("myClass");
            if (my != null){
                if (my.optInt("energy") > myClassEnergy){
                    myClassEnergy = my.optInt("energy");
                }
                tvMyClassScore.setText(String.valueOf(my.optInt("pkScore")));
            }
            JSONObject other = data.optJSONObject("rivalClass");
            if (other != null){
                if (other.optInt("energy") > otherClassEnergy){
                    otherClassEnergy = other.optInt("energy");
                }
                tvOtherClassScore.setText(String.valueOf(other.optInt("pkScore")));
            }
        }
        setProgress();
    }

    /**
     * Runs on the main thread. Each detail whose id matches myGroupId or otherGroupId sets that
     * side's energy to its round energy, even if lower, and other ids are ignored. If several
     * details share an id, the last one wins.
     */
    public void updateEnergy(final List<EnergyDetail> energyDetails){
        if (mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < energyDetails.size(); i++){
                        EnergyDetail energyDetail = energyDetails.get(i);
                        if (energyDetail.getGroupId() == myGroupId) {
                            myClassEnergy = energyDetail.getGroupRoundEnergy();
                        } else if (energyDetail.getGroupId() == otherGroupId){
                            otherClassEnergy = energyDetail.getGroupRoundEnergy();
                        }
                    }
                    if (isShow){
                        setProgress();
                    }
                }
            });
        }

    }

    /**
     * Maps the rival's share of the total onto progress 20 to 80, truncating. Example: mine 30 and
     * rival 10 give 10*60/40 = 15, plus 20 = 35; the reverse gives 65. With both at zero it shows
     * 50 and avoids dividing by zero.
     */
    private void setProgress() {
        if (!isShow) {
            return;
        }
        if (myClassEnergy == 0 && otherClassEnergy == 0) {
            simplePkSeekbar2.setProgress(50);
            myEnergyNum.setText("0");
            otherEnergyNum.setText("0");
        } else {
            int progress = otherClassEnergy * 60 / (myClassEnergy + otherClassEnergy);
            simplePkSeekbar2.setProgress(progress + 20);
            myEnergyNum.setText(String.valueOf(myClassEnergy));
            otherEnergyNum.setText(String.valueOf(otherClassEnergy));
        }
    }

    /**
     * On later calls the view is detached from its current parent first, because Android will not
     * add a view that already has one. Resetting animating lets the button work again after an
     * interrupted slide.
     */
    public void showPkView(boolean isBigView) {
        if (null == mView) {
            initView();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        animating = false;
        mRoomProvider.addView(mDriver, mView, "pk_bar", (new LiveViewRegion("ppt")));
        isShow = true;
    }

    public void removeView() {
        if (mRoomProvider != null && mView != null) {
            isShow = false;
            mView.clearAnimation();
            mRoomProvider.removeView(mView);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tap during a slide is ignored, but it is still reported through trackViewOnClick, as
        // on every path here.
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        animating = true;
        if (barOpen) {
            // Open slides up to -56dp and closed returns to its open position 0, as clearEnergy
            // does.
            startAnimY(-XesDensityUtils.dp2px(56f));

        } else {
            startAnimY(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void startAnimY(float translationY) {
        if (null == mView) {
            return;
        }
        // The end action flips barOpen instead of deriving it from translationY, so every finished
        // slide toggles the state. From open, a tap slides to -56dp, then barOpen becomes false
        // and the fold icon shows.
        mView.clearAnimation();
        ViewPropertyAnimator animate = mView.animate();
        animate.translationY(translationY);
        animate.withEndAction(new Runnable() {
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
        animate.start();
    }
}
