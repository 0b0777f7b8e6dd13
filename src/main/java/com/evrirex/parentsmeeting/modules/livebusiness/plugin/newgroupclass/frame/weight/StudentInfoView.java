/*
 * Self-contained FrameLayout showing a student's avatar, name and gold and energy counters; every
 * constructor inflates its own layout, and the view starts in the offline state. Callers fill it
 * with bindData, passing a GroupHonorStudent or null for an empty seat, and then change the
 * numbers with setData (absolute values) or updateData (increments). mCoinNum and mEnergy keep the
 * numbers apart from the counter texts, and updateData adds to them. The placeholder and offline
 * overlays are ViewStubs inflated on first use, and both write the shared root background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

/**
 * 学员信息
 */
public class StudentInfoView extends FrameLayout {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected View infoRoot;
    protected View noneStudentLayout;
    protected View offlineLayout;
    protected View infoContainer;
    protected ImageView ivHead;
    protected TextView tvName;
    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;
    protected View infoAllRoot;

    protected long mCoinNum;
    protected long mEnergy;
    protected ImageView ivHeadCover;
    /**
     * Set after the first bindData; it is read only by the log line in bindData.
     */
    private boolean dataInited = false;
    private boolean isSelf = false;
    /**
     * Remembered so that initData can apply it again after hiding the placeholder.
     */
    private OnlineState onlineState = OnlineState.OFFLINE;

    public StudentInfoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public StudentInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StudentInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.layout_custom_group3v3_student_info;
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        infoAllRoot = findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = findViewById(R.id.iv_group3v3_student_info_name);
        infoContainer = findViewById(R.id.ll_group3v3_student_info_container);
        tvCoin = findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = findViewById(R.id.tv_group3v3_student_info_energy);

        // Starting offline inflates the offline stub and shows the gray background until a student
        // comes online.
        setOnlineState(OnlineState.OFFLINE);
    }

    /**
     * Returns the counter's inner image when it has one, otherwise the counter itself.
     */
    public View getGoldView() {
        if (tvCoin != null && tvCoin.getImageView() != null) {
            return tvCoin.getImageView();
        }
        return tvCoin;
    }

    public View getEnergyView() {
        if (tvEnergy != null && tvEnergy.getImageView() != null) {
            return tvEnergy.getImageView();
        }
        return tvEnergy;
    }

    public long getGold() {
        return mCoinNum;
    }

    public long getEnergy() {
        return mEnergy;
    }

    /**
     * Adds the increments to the stored totals. A positive increment animates the counter; zero or
     * a negative increment cancels any running count-up and writes the exact total. For example,
     * energy 10 and addEnergy -3 shows "7" at once.
     */
    public void updateData(int addEnergy, int addGold) {
        mEnergy = mEnergy + addEnergy;
        mCoinNum = mCoinNum + addGold;
        if (addEnergy > 0) {
            tvEnergy.smoothAddNum(addEnergy);
        } else {
            if (tvEnergy.isAnimRunning()) {
                tvEnergy.cancelAnim();
            }
            tvEnergy.setText(mEnergy + "");
        }

        if (addGold > 0) {
            tvCoin.smoothAddNum(addGold);
        } else {
            if (tvCoin.isAnimRunning()) {
                tvCoin.cancelAnim();
            }
            tvCoin.setText(mCoinNum + "");
        }

    }

    /**
     * Stores both values, but the texts are written only for positive numbers. For example,
     * setData(0, 50) sets mEnergy to 0 while the energy text keeps its previous value.
     */
    public void setData(int energy, int gold) {
        mEnergy = energy;
        mCoinNum = gold;
        if (energy > 0) {
            tvEnergy.setText(mEnergy + "");
        }
        if (gold > 0) {
            tvCoin.setText(mCoinNum + "");
        }
    }

    public void bindData(GroupHonorStudent liveStudent, boolean loop) {
        Log.d("StudentInfoView", "bindData inited - " + dataInited);
        initData(liveStudent, loop);
        dataInited = true;
    }

    /**
     * The stored state is what initData applies again later, so calling this before bindData still
     * takes effect.
     */
    public void setOnlineState(OnlineState state) {
        this.onlineState = state;
        if (state == OnlineState.OFFLINE) {
            setOfflineVisible(View.VISIBLE);
        } else {
            setOfflineVisible(View.GONE);
        }
    }

    /**
     * A student who is yourself or a robot is forced online; other students keep the last state
     * set. A null student only shows the placeholder and leaves the stored numbers and texts as
     * they were.
     */
    private void initData(GroupHonorStudent honorStudent, boolean loop) {
        if (null != honorStudent) {
            isSelf = honorStudent.isMe();
            if (isSelf || honorStudent.isRobot()) {
                setOnlineState(OnlineState.ONLINE);
            }
            mCoinNum = honorStudent.getGold();
            mEnergy = honorStudent.getEnergy();
            tvCoin.setText(mCoinNum + "");
            tvEnergy.setText(mEnergy + "");
            // The online state is applied again afterwards, so its background is the last one
            // applied.
            setNoneStudentVisible(View.GONE);
            setOnlineState(onlineState);
            setName(honorStudent, loop);
            setStudentHead(honorStudent);
        } else {
            setNoneStudentVisible(View.VISIBLE);
            logger.i("一个空位队员，占位");
        }

    }

    private void setName(GroupHonorStudent student, boolean loop) {
        // Falls back to a fixed label when the display name is empty; your own name gets a
        // different color.
        String name = student.getShowStuName();
        if (TextUtils.isEmpty(name)) {
            name = "网校学员";
        }
        tvName.setText(name);
        if (student.isMe()) {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
        } else {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
        }
    }

    private void setStudentHead(GroupHonorStudent student) {
        ImageLoader.with(ContextManager.getContext()).asCircle().load(student.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        //如果是自己，显示头像框
        ivHeadCover.setVisibility(student.isMe() ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflating a ViewStub removes it, so the inflated view is cached and reused. Showing the
     * placeholder hides infoRoot, and hiding it shows infoRoot again.
     */
    protected void setNoneStudentVisible(int visibility) {
        if (noneStudentLayout == null) {
            noneStudentLayout = ((ViewStub) findViewById(R.id.vs_group3v3_none_student)).inflate();
        }
        //控制无人的背景
        if (visibility == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        noneStudentLayout.setVisibility(visibility);
        infoRoot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Same lazy inflation as the placeholder. The offline overlay hides only infoContainer, and it
     * also sets the root background.
     */
    protected void setOfflineVisible(int visibility) {
        if (offlineLayout == null) {
            offlineLayout = ((ViewStub) findViewById(R.id.vs_group3v3_offline)).inflate();
        }
        //控制无人的背景
        if (visibility == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        offlineLayout.setVisibility(visibility);
        infoContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    }

    /**
     * Two states; OFFLINE shows the offline overlay and ONLINE hides it.
     */
    public enum OnlineState {
        ONLINE, OFFLINE;
    }
}
