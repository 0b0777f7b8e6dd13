/*
 * A dialog fragment that shows reward boxes in a four-column grid and lets the user claim them
 * with a coin animation. The factory method puts every input in the arguments bundle. onCreateView
 * reads the bundle, pads the list with placeholders, builds the grid and asks the presenter for a
 * fresh list. Presenter callbacks replace the list and notify the host through the optional
 * listeners. A tap on a box picks an action by its status: a prompt for a locked box, a claim
 * request plus a full-screen Lottie overlay with sound for a claimable one, and a toast or confirm
 * dialog for a claimed one. While the overlay plays, outside touches do not dismiss the dialog,
 * and the animation's end or cancel callback removes the overlay again.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.os.XesCrashReport;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.EncourageAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.EncouragePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.StudySoundPool;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EncourageDialog extends DialogFragment implements EncourageContract.ViewCallBack {

    public static final String EXTRA_DIALOG_TYPE = "dialogType";
    /**
     * Both values serve two purposes: they are the dialogType argument, and they select the
     * wording for showCoinConfirmDialog.
     */
    public static final int DIALOG_TYPE_ONE = 1;
    public static final int DIALOG_TYPE_TWO = 2;
    public static final int PLAN_LIST_TYPE = 1;// 计划列表
    public static final int PLAN_DETAIL_TYPE = 2;// 计划详情

    public static final String EXTRA_ENCOURAGE_LIST = "encouragelist";
    /**
     * Read from the arguments; only the branch for claimed boxes (status 3) checks it.
     */
    private int dialogType;// 标识dialog类型
    /**
     * Filled from the "code" argument and passed on to the presenter's list request.
     */
    private String type;// 标识调起的页面

    private View mRootView;
    private View viewBg;
    private ImageView ivCloseDialog;
    private ImageView ivLoading;
    private RecyclerView mRecycler;
    private EncourageAdapter encourageAdapter;
    private List<EncourageBean> listData = new ArrayList<>();
    /**
     * Sets the grid's column count and the unit that handlerData pads the list to.
     */
    private final int LINE_COUNT = 4;
    private EncourageAdapter.OnItemClickListener mOnItemClickListener;
    private OnToPlanDetailListener mOnToPlanDetailListener;// 跳转计划详情回调
    private OnRefreshListListener mOnRefreshListListener;// 领取金币后刷新数据回调
    private OnUpdateDataListener mOnUpdateDataListener;// 刷新数据回调
    private LottieAnimationView lottieCoinAnima;// 领取褒奖动画
    private ConstraintLayout dialogRootView;
    private StudySoundPool.SoundPlayTask soundGoldPlayTask;
    protected EncouragePresenter mPresenter;
    protected StudySoundPool studySoundPool;
    private String stuId;
    private String stuCouId;
    private String courseId;

    /**
     * Only assigned when padding is needed; the adapter gets this value when it is built.
     */
    private int mPlaceDataNum;// 鼓励列表占位数据个数
    /**
     * Compared with a claimed box's plan id to decide between a toast and a confirm dialog.
     */
    private String planId; // 领取鼓励的计划Id
    /**
     * Every input goes into the arguments bundle rather than fields, so the fragment can rebuild
     * its state from getArguments after recreation; the "code" value is read back into the type
     * field.
     */
    public static EncourageDialog newInstance(int dialogType, String planId, ArrayList<EncourageBean> list, String stuId, String stuCouId, String courseId, String code){

        EncourageDialog dialog = new EncourageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TYPE, dialogType);
        bundle.putString("planId", planId);
        bundle.putParcelableArrayList(EXTRA_ENCOURAGE_LIST, list);
        bundle.putString("stuId", stuId);
        bundle.putString("stuCouId",stuCouId);
        bundle.putString("courseId", courseId);
        bundle.putString("code", code);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog and its view
        // are created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EncourageDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_encourage, container, false);
        // The presenter is created and attached before the list request at the end of this method,
        // so its callbacks have a view to reach.
        mPresenter = new EncouragePresenter(this);
        mPresenter.attachView(this);
        // initIntent must run before initView, because the adapter and the grid background use the
        // padded listData and mPlaceDataNum.
        initIntent();
        initView();
        // The request is sent after the adapter exists, so a callback into notifyDataSetChanged
        // can refresh it.
        mPresenter.getEncourageList(stuId, stuCouId, courseId, type);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog returns null when the fragment is not shown as a dialog, and then there is no
        // window to set up.
        if (getDialog() == null) {
            return;
        }
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        //去掉半透明背景
        getDialog().getWindow().setDimAmount(0.0f);
        if (getActivity() != null) {
            // Width comes from the screen util for the current orientation mode, and height fills
            // the screen.
            getDialog().getWindow().setLayout(XesScreenUtils.getSuggestWidth(getActivity(), PadAdaptionGlobalConfig.isLandscapeMode()), ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    private void initIntent() {
        if (getArguments() != null) {
            // This can be null if the key is missing; handlerData and initView both check for
            // null.
            listData = getArguments().getParcelableArrayList(EXTRA_ENCOURAGE_LIST);
            stuId = getArguments().getString("stuId");
            stuCouId = getArguments().getString("stuCouId");
            courseId = getArguments().getString("courseId");
            dialogType = getArguments().getInt(EXTRA_DIALOG_TYPE);
            planId = getArguments().getString("planId");
            type = getArguments().getString("code");
        }
        handlerData();
    }

    /**
     * Appends placeholder beans until the size is a multiple of LINE_COUNT, so the last grid row
     * is full. With 6 items, 6 % 4 = 2, so 2 placeholders are added and the list has 8; 8 items
     * get none; a null or empty list is left as is.
     */
    private void handlerData() {
        if (listData != null && !listData.isEmpty()) {
            if (listData.size() % LINE_COUNT != 0) {
                mPlaceDataNum = LINE_COUNT - listData.size() % LINE_COUNT;
                for (int i = 0; i < mPlaceDataNum; i++) {
                    EncourageBean data = new EncourageBean();
                    data.setPlaceholderData(true);
                    listData.add(data);
                }
            }
        }
    }

    private void initView() {
        viewBg = mRootView.findViewById(R.id.viewBg);
        ivCloseDialog = mRootView.findViewById(R.id.ivCloseDialog);
        ivLoading = mRootView.findViewById(R.id.iv_data_loading_show);
        mRecycler = mRootView.findViewById(R.id.recycler);
        dialogRootView = mRootView.findViewById(R.id.dialogRootView);
        // With LINE_COUNT columns, the padding from handlerData fills the last row exactly.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), LINE_COUNT));
        encourageAdapter = new EncourageAdapter(listData, mPlaceDataNum);
        mRecycler.setAdapter(encourageAdapter);
        encourageAdapter.setOnItemClickListener(new EncourageAdapter.OnItemClickListener() {
            @Override
            public void onClick(EncourageBean data) {
                if (data != null) {
                    XesLog.d("lottieCoinAnima", "planIndex =" + data.getPlanIndex());
                    // A status-1 box with lockType 2 opens the prompt confirm dialog; any other
                    // lockType shows the bean's prompt as a toast, or an empty string if the
                    // prompt is blank.
                    if (data.getStatus() == 1) {
                        if (data.getLockType() == 2) {
                            showCoinConfirmDialog(data, DIALOG_TYPE_TWO);
                        } else {
                            XesToastUtils.showToast(!TextUtils.isEmpty(data.getPrompt()) ? data.getPrompt() : "");
                        }
                    } else if (data.getStatus() == 2) {// 可以领取褒奖
                        XesLog.d("lottieCoinAnima", "isPlaying=" + (lottieCoinAnima != null ? lottieCoinAnima.isAnimating() : "null"));
                        // Ignores taps while an overlay is still animating, so a second tap cannot
                        // send another claim request.
                        if (lottieCoinAnima != null && lottieCoinAnima.isAnimating()) {
                            return;
                        }

                        if (mPresenter != null) {
                            // The claim request goes out before the animation starts; its result
                            // arrives separately through onEncourageAddSuccess or
                            // onEncourageAddFail.
                            mPresenter.requestEncourageAdd(data, stuId, stuCouId, courseId);
                        }
                        createLottieView();
                        // createLottieView leaves the field null when the activity is gone, so no
                        // sound or animation follows.
                        if (lottieCoinAnima == null) {
                            return;
                        }
                        // Outside taps stay disabled until the end or cancel callback turns them
                        // back on.
                        setIsCanceledOnTouchOutside(false);
                        lottieCoinAnima.setVisibility(View.VISIBLE);
                        playVoice(R.raw.studycenter_handspeed_receive_gold);
                        EncourageBean.EncourageListBean bean;
                        int totalCount = 0;
                        // The number shown is the totalCount of the first entry of type 1, or 0 if
                        // there is none. For entries [type 2, type 1 with totalCount 50], the
                        // overlay text becomes "+50".
                        if (data.getEncourageList() != null && !data.getEncourageList().isEmpty()) {
                            for (int j = 0; j < data.getEncourageList().size(); j++) {
                                bean = data.getEncourageList().get(j);
                                if (bean != null && bean.getType() == 1) {
                                    totalCount =  bean.getTotalCount();
                                    break;
                                }
                            }
                        }
                        final TextDelegate textDelegate = new TextDelegate(lottieCoinAnima);
                        // Replaces the animation's text layer "*{text1}" with the count.
                        textDelegate.setText("*{text1}", "+" + totalCount);
                        // 按等级选择动画资源
                        String jsonName = "encourage_coin/coin/gold/box_reward_l3.json";
                        String imageName = "encourage_coin/coin/gold/images";
                        // Levels 1, 2 and 3 pick the copper, silver and gold assets; any other
                        // level keeps the gold defaults set just above.
                        if (data.getLevel() == 1) {
                            imageName = "encourage_coin/coin/copper/images";
                            jsonName = "encourage_coin/coin/copper/box_reward_l1.json";
                        } else if (data.getLevel() == 2) {
                            imageName = "encourage_coin/coin/silver/images";
                            jsonName = "encourage_coin/coin/silver/box_reward_l2.json";
                        } else if (data.getLevel() == 3) {
                            imageName = "encourage_coin/coin/gold/images";
                            jsonName = "encourage_coin/coin/gold/box_reward_l3.json";
                        }

                        lottieCoinAnima.setImageAssetsFolder(imageName);
                        lottieCoinAnima.setAnimation(jsonName);
                        lottieCoinAnima.setTextDelegate(textDelegate);
                        // Returns the default bold italic face for every font family the animation
                        // asks for, so no font asset has to be bundled.
                        lottieCoinAnima.setFontAssetDelegate(new FontAssetDelegate() {
                            @Override
                            public Typeface fetchFont(String fontFamily) {
                                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                            }
                        });
                        lottieCoinAnima.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                XesLog.d("lottieCoinAnima", "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                XesLog.d("lottieCoinAnima", "onAnimationEnd");
                                stopVoice();
                                if (lottieCoinAnima != null) {
                                    lottieCoinAnima.setVisibility(View.GONE);
                                    lottieCoinAnima.removeAllAnimatorListeners();
                                    lottieCoinAnima.cancelAnimation();
                                    dialogRootView.removeView(lottieCoinAnima);
                                }
                                lottieCoinAnima = null;
                                setIsCanceledOnTouchOutside(true);

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                XesLog.d("lottieCoinAnima", "onAnimationCancel");
                                stopVoice();
                                if (lottieCoinAnima != null) {
                                    lottieCoinAnima.setVisibility(View.GONE);
                                    lottieCoinAnima.removeAllAnimatorListeners();
                                    lottieCoinAnima.cancelAnimation();
                                    dialogRootView.removeView(lottieCoinAnima);
                                }
                                lottieCoinAnima = null;
                                setIsCanceledOnTouchOutside(true);

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                XesLog.d("lottieCoinAnima", "onAnimationRepeat");
                            }
                        });
                        lottieCoinAnima.playAnimation();

                        // Analytics payload for the claim tap; it records the count that was
                        // displayed, not the server's result.
                        Map<String, String> map = new HashMap<>();
                        map.put("courseId", courseId);
                        map.put("planId", data.getPlanId());
                        map.put("stuId", stuId);
                        map.put("totalCount", totalCount + "");
                        map.put("time", new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss", Locale.getDefault()).format(new Date()));
                        BuryUtil.click4("click_treasureBox_01_01", map);
                    } else if (data.getStatus() == 3) {// 已经领取褒奖
                        // The toast shows when dialogType is neither ONE nor TWO, or when it is
                        // TWO and the box's plan is this dialog's planId. Otherwise the re-learn
                        // confirm appears; for example, dialogType 2 with planId "a" and a box
                        // from plan "b" opens the confirm dialog.
                        if (dialogType != DIALOG_TYPE_ONE
                                && (dialogType != DIALOG_TYPE_TWO || TextUtils.equals(data.getPlanId(), planId))) {
                            XesToastUtils.showToast("已经领取");
                        } else {
                            showCoinConfirmDialog(data, DIALOG_TYPE_ONE);
                        }

                    }
                }
                // The host's listener runs after the handling above for every tap, including a
                // null bean, unless an early return in the claim branch has already left the
                // method.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(data);
                }
            }
        });
        // The backdrop and the close icon both dismiss with state loss allowed, so a tap after the
        // state is saved does not throw.
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        if (listData != null) {
            // The size includes placeholders, so it is always 0 or a multiple of four. One or two
            // rows use the small background, and three or more rows use the big one.
            if (listData.size() <= 4) {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_small_bg);
            } else if (listData.size() <= 8) {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_small_bg);
            } else {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_big_bg);
            }
        }
    }

    // 创建lottie动画显示view
    private void createLottieView() {
        // Any previous overlay is removed first, so the root holds at most one animation view.
        if (lottieCoinAnima != null) {
            dialogRootView.removeView(lottieCoinAnima);
        }
        if (getActivity() == null) {
            return;
        }
        lottieCoinAnima = new LottieAnimationView(getActivity());
        // ConstraintSet addresses views by id, so the new view needs one before the constraints
        // are connected.
        lottieCoinAnima.setId(R.id.lv_study_center_lottie_view);
        // Being clickable, the overlay takes taps that would otherwise reach the grid underneath.
        lottieCoinAnima.setClickable(true);
        dialogRootView.addView(lottieCoinAnima, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(dialogRootView);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.TOP, R.id.dialogRootView, ConstraintSet.TOP);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.BOTTOM, R.id.dialogRootView, ConstraintSet.BOTTOM);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.LEFT, R.id.dialogRootView, ConstraintSet.LEFT);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.RIGHT, R.id.dialogRootView, ConstraintSet.RIGHT);
        constraintSet.applyTo(dialogRootView);
        // Sets the size to match parent again after applyTo, so the overlay still covers the whole
        // root.
        if (lottieCoinAnima.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lottieCoinAnima.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
        // A translucent black backdrop behind the animation.
        lottieCoinAnima.setBackgroundColor(Color.parseColor("#7f000000"));
    }

    public EncourageDialog setOnItemClickListener(EncourageAdapter.OnItemClickListener l) {
        this.mOnItemClickListener = l;
        return this;
    }

    /**
     * Type ONE uses fixed re-learn wording, and type TWO shows the bean's prompt with cancel and
     * confirm labels. Any other type leaves all three strings empty.
     */
    private void showCoinConfirmDialog(EncourageBean data, int type) {
        String content = "";
        String cancel = "";
        String confirm = "";
        if (type == DIALOG_TYPE_ONE) {
            content = "已经领取，再学一遍？";
            cancel = "不了";
            confirm = "好的";
        } else if (type == DIALOG_TYPE_TWO) {
            content = data.getPrompt();
            cancel = "取消";
            confirm = "确认";
        }

        CoinConfirmDialog.newInstance("提示", content, cancel, confirm, data)
                .setOnCoinDialogListener(new CoinConfirmDialog.OnCoinDialogListener() {
                    @Override
                    public void onDialogListener(EncourageBean data, boolean isConfirm) {
                        // Only the cancel answer forwards the bean to the plan-detail listener;
                        // confirm does nothing here.
                        if (!isConfirm && mOnToPlanDetailListener != null) {
                            mOnToPlanDetailListener.toPlanDetail(data);
                        }
                    }
                }).show(getChildFragmentManager(), "CoinConfirmDialog");
    }

    @Override
    public void onEncourageAddSuccess() {
        if (mOnRefreshListListener != null) {
            mOnRefreshListListener.toRefreshList();
        }
    }

    @Override
    public void onEncourageAddFail(String errorMsg) {
        XesToastUtils.showToast(TextUtils.isEmpty(errorMsg) ? "领取金币失败，请重试" : errorMsg);
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> list) {
        notifyDataSetChanged(list);
        if (mOnUpdateDataListener != null) {
            mOnUpdateDataListener.onUpdateData(list);
        }
    }

    @Override
    public void onEncourageFail(String errorMsg) {

    }

    public interface OnToPlanDetailListener {
        void toPlanDetail(EncourageBean data);
    }

    public EncourageDialog setOnToPlanDetailListener(OnToPlanDetailListener l) {
        this.mOnToPlanDetailListener = l;
        return this;
    }

    public interface OnRefreshListListener {
        void toRefreshList();
    }

    public EncourageDialog setOnRefreshListener(OnRefreshListListener l) {
        this.mOnRefreshListListener = l;
        return this;
    }

    public interface OnUpdateDataListener {
        void onUpdateData(List<EncourageBean> list);
    }

    public EncourageDialog setOnUpdateDataListener(OnUpdateDataListener l) {
        this.mOnUpdateDataListener = l;
        return this;
    }

    /**
     * Refills listData in place, or creates it if null, and writes it back to the arguments so a
     * recreated fragment starts from the latest list. The cast holds because listData is always an
     * ArrayList here, either from the bundle or newly created. handlerData then pads the list
     * again before the adapter refresh.
     */
    public void notifyDataSetChanged(List<EncourageBean> list) {
        if (listData != null) {
            listData.clear();
        } else {
            listData = new ArrayList<>();
        }
        if (list != null) {
            listData.addAll(list);
        }
        if (getArguments() != null) {
            getArguments().putParcelableArrayList(EXTRA_ENCOURAGE_LIST, (ArrayList<EncourageBean>) listData);
        }
        handlerData();
        if (encourageAdapter != null) {
            encourageAdapter.notifyFresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onCreateView.
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 显示加载数据的动态菊花
     */
    protected void showLoadingView() {
        // Any exception, such as a null context or a drawable that is not an AnimationDrawable, is
        // swallowed and the spinner is simply not shown.
        try {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.animlst_app_loading);
            ivLoading.setBackground(drawable);
            ((AnimationDrawable) drawable).start();
            ivLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏加载数据的动态菊花
     */
    protected void hideLoadingView() {
        // Failures are swallowed in the same way as in showLoadingView.
        try {
            Drawable drawable = ivLoading.getBackground();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
            }
            ivLoading.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The sound pool is created on first use and then reused. Each call replaces
     * soundGoldPlayTask, so stopVoice stops only the most recent sound.
     */
    protected void playVoice(int resId) {
        if (studySoundPool == null) {
            studySoundPool = StudySoundPool.createSoundPool();
        }
        soundGoldPlayTask = new StudySoundPool.SoundPlayTask(resId, 1f, false);
        StudySoundPool.play(ContextManager.getContext(), studySoundPool, soundGoldPlayTask);
    }

    public void stopVoice() {
        // Does nothing if no sound was played or no pool exists.
        if (soundGoldPlayTask != null && studySoundPool != null) {
            studySoundPool.stop(soundGoldPlayTask);
        }
    }

    // 设置点击空白处是否消失
    public void setIsCanceledOnTouchOutside(boolean f) {
        // There is nothing to change when no dialog exists.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(f);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Sets the same dismissed and shown flags that DialogFragment's own show sets, through
        // reflection, then commits with state loss allowed, so showing after the activity has
        // saved its state does not throw. If the fields are missing or the commit fails, the error
        // is reported and the dialog is not shown.
        try {
            Class dfc = DialogFragment.class;
            Field f = dfc.getDeclaredField("mDismissed");
            f.setAccessible(true);
            f.set(this, false);
            f = dfc.getDeclaredField("mShownByMe");
            f.setAccessible(true);
            f.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            XesCrashReport.postCatchedException(new Exception("EncourageDialog", e));
        }
    }

}
