/*
 * Displays one group member's card in a 3v3 class: avatar, name, coin and energy counters, and a
 * title image. Each constructor inflates the layout and starts the card offline. `bindData` then
 * fills the card from a `GroupHonorStudent`, or shows an empty-seat placeholder when the student
 * is null. `setData` and `updateData` keep `mCoinNum`/`mEnergy` in step with the counter views.
 * `updateTitle` swaps the title image, using `ivTitle`'s tag as the record of the title currently
 * shown. The offline and empty-seat overlays are `ViewStub`s inflated once and cached; both set
 * the same `infoAllRoot` background, so whichever is called last decides it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

public class StudentInfoView extends FrameLayout {
    Context mContext;
    /**
     * The logger is tagged with the runtime class's simple name, so a subclass logs under its own
     * name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected View infoAllRoot;
    protected View infoRoot;
    protected ImageView ivHead;
    protected ImageView ivHeadCover;
    protected TextView tvName;
    protected View infoContainer;

    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;
    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;


    /**
     * Set when a title slide starts and cleared in that animation's `onAnimationEnd`.
     */
    protected boolean isTitleAnimationRunning = false;

    /**
     * Only read by the log line in `bindData`.
     */
    private boolean dataInited = false;
    private boolean isSelf = false;

    /**
     * Remembered so `initData` can reapply it after the empty-seat call has reset the background.
     */
    private OnlineState onlineState = OnlineState.OFFLINE;

    public StudentInfoView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public StudentInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public StudentInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    protected int getLayoutId() {
        return R.layout.layout_custom_group3v3_student_info;
    }

    protected void initView(){
        // Passing `this` as root attaches the layout's children directly under this `FrameLayout`,
        // which is why the `findViewById` calls below find them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        infoAllRoot = findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = (ImageView) findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = (ImageView) findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = (TextView) findViewById(R.id.iv_group3v3_student_info_name);

        infoContainer = findViewById(R.id.ll_group3v3_student_info_container);

        tvCoin = (SmoothAddView) findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = (SmoothAddView) findViewById(R.id.tv_group3v3_student_info_energy);

        ivTitle = (ImageView) findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = (ImageView) findViewById(R.id.iv_item_3v3_three_rtc_title_below);

        // Starting offline inflates the offline stub during construction and hides `infoContainer`
        // until a student is bound online.
        setOnlineState(OnlineState.OFFLINE);
    }

    /**
     * Returns the counter's inner image view when it exists, otherwise the counter itself, which
     * is null if the layout lacks it.
     */
    public View getGoldView(){
        // 返回动效可能的下落点坐标
        if(tvCoin!=null && tvCoin.getImageView()!=null){
            return tvCoin.getImageView();
        }
        return tvCoin;
    }

    public View getEnergyView(){
        if(tvEnergy!=null && tvEnergy.getImageView()!=null){
            return tvEnergy.getImageView();
        }
        return tvEnergy;
    }
    /**
     * Running totals: overwritten by `setData` and `initData`, incremented by `updateData`.
     */
    protected long mCoinNum;
    protected long mEnergy;

    /**
     * 获取当前组员学生的金币值
     * @return
     */
    public long getGold(){
        return mCoinNum;
    }

    /**
     * 获取当前组员学生的能量值
     * @return
     */
    public long getEnergy(){
        return mEnergy;
    }

    /**
     * 更新金币&&能量数据(带上下滚动的动画)
     * @param energy 能量增量值
     * @param gold 金币增量值
     */
    public void updateData(int energy, int gold){
        // Deltas are added before touching the views. Example: with `mEnergy` 10, `updateData(5,
        // 0)` makes it 15 and animates the energy counter by +5, while the coin counter's running
        // animation is cancelled and its text reset to the current coin total.
        mEnergy += energy;
        mCoinNum += gold;

        // 能量更新，带能量动画
        if(energy > 0){
            // 执行变化动画
            tvEnergy.smoothAddNum(energy);
        }else{
            // 停止动画
            if(tvEnergy.isAnimRunning()){
                tvEnergy.cancelAnim();
            }
            // A zero or negative delta skips the animation and writes the total directly.
            tvEnergy.setText(""+mEnergy);
        }

        // 更新金币
        if(gold > 0){
            // 执行带动画
            tvCoin.smoothAddNum(gold);
        }else{
            // 停止动画
            if(tvCoin.isAnimRunning()){
                tvCoin.cancelAnim();
            }
            tvCoin.setText(""+mCoinNum);
        }
    }

    public void updateTitle(String titleName){
        if(TextUtils.isEmpty(titleName)){
            return;
        }

        // A null tag means no title has been shown through this method yet, so the drawable is set
        // directly. Later titles slide in by -10dp over 500ms. `initData` sets the drawable
        // without a tag, so the first `updateTitle` after binding still takes the direct path.
        if(ivTitle != null && ivTitle.getTag() == null){
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
            ivTitle.setTag(titleName);
        }else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, titleName);
        }
    }


    /**
     * 动画展示称号&&称号由上下移动来切换
     * @param offset
     * @param duration
     * @param titleName
     */
    public void titleAnimation(int offset, int duration, String titleName){
        // A name equal to the current tag is a no-op, so repeated updates with the same title do
        // not restart the slide.
        if(ivTitle == null){
            return;
        }else if(ivTitle.getTag().equals(titleName)){
            return;
        }
        // The tag is set before the animation runs, so a second call with the same name during the
        // slide returns early.
        ivTitle.setTag(titleName);
        isTitleAnimationRunning = true;
        // The new title is drawn in `ivTitleBelow`, and both views move by `offset` together.
        // `ivTitle` only receives the new drawable when its animation ends.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));

        // `TranslateAnimation` deltas are in pixels. Because fillAfter is left at its default, the
        // views return to their layout position at the end, where `ivTitle` then shows the new
        // title.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offset);
        TranslateAnimation translateAnimation4cover = new TranslateAnimation(0, 0, 0, offset);
        translateAnimation.setDuration(duration);
        translateAnimation4cover.setDuration(duration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
                ivTitle.setTag(titleName);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivTitle.setAnimation(translateAnimation);
        ivTitleBelow.setAnimation(translateAnimation4cover);
        // `setAnimation` only attaches each animation. `startNow` starts both at the same moment
        // so the two views stay aligned.
        translateAnimation.startNow();
        translateAnimation4cover.startNow();
    }

    /**
     * 设置能量&&金币数据
     * @param energy 当前能量值
     * @param gold 当前金币值
     */
    public void setData(int energy, int gold){
        // Totals are overwritten even when zero, but the text is only refreshed for positive
        // values, so a zero leaves the previous text showing.
        mEnergy = energy;
        mCoinNum = gold;

        if(energy > 0){
            tvEnergy.setText(""+mEnergy);
        }

        if(gold > 0){
            tvCoin.setText(""+mCoinNum);
        }
    }

    public void bindData(final GroupHonorStudent student, boolean selfDataUpdated){
        Log.d("StudentInfoView", "bindData inited - " + dataInited);
        // `initData` runs on every call; `dataInited` is only logged.
        initData(student, selfDataUpdated);
        dataInited = true;
    }

    public void setOnlineState(OnlineState onlineState){
        this.onlineState = onlineState;
        // Any state other than `OFFLINE` hides the offline overlay and shows the info container.
        if(onlineState == OnlineState.OFFLINE){
            setOfflineVisible(View.VISIBLE);
        }else {
            setOfflineVisible(View.GONE);
        }
    }

    private void initData(GroupHonorStudent student, boolean selfDataUpdated){
        if(student != null){
            isSelf = student.isMe();
            // The current user and robots are forced online regardless of the state set earlier.
            if(isSelf){
                // 是当前组员时，默认在线状态
                setOnlineState(OnlineState.ONLINE);
            }

            if(student.isRobot()){
                setOnlineState(OnlineState.ONLINE);
            }
            if(ivTitle != null){
                // Set without a tag, so this title is not treated as current by `titleAnimation`.
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, student.getContinueName()));
            }
            mCoinNum = student.getGold();
            mEnergy = student.getEnergy();
            tvCoin.setText("" + mCoinNum);
            tvEnergy.setText("" + mEnergy);
            // Order matters: hiding the placeholder sets the yellow background, then reapplying
            // `onlineState` switches it back to the grey one if the student is offline.
            setNoneStudentVisible(View.GONE);
            setOnlineState(onlineState);
            setName(student, selfDataUpdated);
            setStudentHead(student);
        }else{
            // 为空时，显示占位的布局
            setNoneStudentVisible(View.VISIBLE);
            logger.i("一个空位队员，占位");
        }
    }

    private void setName(GroupHonorStudent student, boolean selfDataUpdated){
        String showStuName = student.getShowStuName();
        // A null or empty display name falls back to a fixed label.
        if(TextUtils.isEmpty(showStuName)){
            showStuName = "网校学员";
        }
        tvName.setText(showStuName);

        // 自己的名字单独设置颜色
        if(student.isMe()){
            // Colours are resolved through the application context from `ContextManager`, not this
            // view's context.
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
        }else{
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
        }
    }

    private void setStudentHead(GroupHonorStudent student){
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(student.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        // The head mask is shown only on the current user's card.
        ivHeadCover.setVisibility(student.isMe()?VISIBLE:GONE);
    }

    protected View noneStudentLayout;

    protected void setNoneStudentVisible(int visible){
        // A `ViewStub` is removed from the hierarchy once inflated, so the inflated view is cached
        // here for later calls.
        if(noneStudentLayout == null){
            noneStudentLayout = ((ViewStub)findViewById(R.id.vs_group3v3_none_student)).inflate();
        }
        if(visible == View.VISIBLE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else{
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        noneStudentLayout.setVisibility(visible);
        // The placeholder and the student info root are shown mutually exclusively.
        infoRoot.setVisibility(visible==VISIBLE?GONE:VISIBLE);
    }

    /**
     * 学生离线
     * 学生不在线的显示布局
     */
    protected View offlineLayout;

    /**
     * 设置学生离线的数据
     * @param visible
     */
    protected void setOfflineVisible(int visible){
        // Already inflated by `initView`'s offline call, so this branch only runs during
        // construction.
        if(offlineLayout == null){
            offlineLayout = ((ViewStub)findViewById(R.id.vs_group3v3_offline)).inflate();
        }
        if(visible == View.VISIBLE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else{
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        offlineLayout.setVisibility(visible);
        // Only the info container is hidden when offline, so the name and head in `infoRoot` stay
        // visible.
        infoContainer.setVisibility(visible==VISIBLE?GONE:VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    }

    /**
     * Only `OFFLINE` changes the layout; every other value is treated as online.
     */
    public enum OnlineState{
        ONLINE, OFFLINE
    }
}
