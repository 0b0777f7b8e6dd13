/*
 * Presents the grade picker as a dialog. setData stores the title, subtitle, current grade and
 * grade groups, then rebuilds a VLayout list with a title adapter and a grid adapter for each
 * group; show wraps the pager view in a new Dialog. Tapping a jump grade hands it to
 * OnClickGradeListener. Any other grade is saved to the grade cache and, when logged in, the user
 * profile; it is then marked across all groups, the grids are redrawn and the listener is
 * notified. setData must come before show, which exits through GradeCallBack.dataEmpty while the
 * group list is null or empty.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级弹框
 */
public class GradeSwitchPager extends BasePager implements OnItemClickListener<XesGradeEntity> {

    private TextView mTsTitle; //标题
    private TextView mTvSubTitle;//副标题
    private RecyclerView rvRecyclerView;

    private DelegateAdapter mDelegateAdapter; //VLayout的代理
    private TextView tvProvinceText; //省份
    private Dialog mDialog;

    private List<XesGradeEntity> mGradeEntities; //地区请求数据全部的年级集合
    private XesGradeEntity mCheckedGrade; //当前选中的年级
    private List<DelegateAdapter.Adapter> mAdapters; //适配器数据列表
    private String mTitle;
    private String mSubTitle; //副标题
    private boolean cancelable; //是否弹框可以取消

    public GradeSwitchPager(Context context) {
        super(context);
    }


    /**
     * Both listeners are optional, and each use checks for null first.
     */
    private OnClickProvinceListener provinceListener;
    private OnClickGradeListener gradeListener;

    public void setOnClickProvinceListener(OnClickProvinceListener provinceListener) {
        this.provinceListener = provinceListener;
    }

    public void setOnClickGradeListener(OnClickGradeListener gradeListener) {
        this.gradeListener = gradeListener;
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.page_grade_switch_recycler_view, null);
        mTsTitle = (TextView) inflate.findViewById(R.id.ts_title);
        mTvSubTitle = (TextView) inflate.findViewById(R.id.tv_grade_province_sub_title);
        rvRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_pager_recycler_view);

        //创建VirtualLayoutManager
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rvRecyclerView.setLayoutManager(layoutManager);

        //设置回收池
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rvRecyclerView.setRecycledViewPool(viewPool);
        // The RecyclerView gets its own pool, in which view type 0 may keep up to 10 recycled
        // holders.
        viewPool.setMaxRecycledViews(0, 10);

        //Vlayout代理
        mDelegateAdapter = new DelegateAdapter(layoutManager);

        tvProvinceText = (TextView) inflate.findViewById(R.id.tv_grade_province_btn);
        tvProvinceText.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // When the dialog is not cancelable the button does nothing, so the user cannot
                // leave the grade choice this way.
                if (!cancelable) { //不可取消时不能切换省份
                    return;
                }
                // The dialog closes before the province listener runs.
                mDialog.dismiss();
                if (provinceListener != null) {
                    provinceListener.onClickProvince();
                }
            }
        });
        return inflate;
    }

    /**
     * 设置省份
     */
    public void setProvinceText(ProvinceEntity provinceEntity) {
        if (provinceEntity != null) {
            String textProvince = provinceEntity.getAlias();
            // The alias is shown when present, otherwise the full name; a null entity leaves the
            // current text unchanged.
            if (TextUtils.isEmpty(textProvince)) {
                textProvince = provinceEntity.getName();
            }
            tvProvinceText.setText(textProvince);
        }
    }


    public void setNewHitTitle(String mTitle) {
        // A null or empty title falls back to the default grade-setting string.
        if (TextUtils.isEmpty(mTitle)) {
            Resources resources = mTsTitle.getResources();
            mTsTitle.setText(resources.getText(R.string.home_settings_grade));  //设置默认标题
        } else {
            mTsTitle.setText(mTitle); //设置引导标题
        }
    }


    @Override
    public void initData() {
        // With no groups, the previous adapters and the RecyclerView adapter stay as they were.
        if (mGradeEntities == null || mGradeEntities.isEmpty()) {
            return;
        }
        mAdapters = new ArrayList<>(mGradeEntities.size());
        // Example: groups A and B produce the list title A, grid A, title B, grid B, so each title
        // sits directly above its own grid.
        for (int i = 0; i < mGradeEntities.size(); i++) {
            XesGradeEntity gradeEntity = mGradeEntities.get(i);
            String name = gradeEntity.getName();
            GradeItemTitleAdapter titleAdapter = new GradeItemTitleAdapter(mContext, name);
            mAdapters.add(titleAdapter);

            // Every grid shares this pager as its click listener and shows the group's own child
            // list, so the selection flags set in onItemClick are what the grids render.
            GradeItemChildAdapter childAdapter = new GradeItemChildAdapter(mContext, gradeEntity.getChildGradeList(), this);
            mAdapters.add(childAdapter);
        }
        // setAdapters replaces the whole set, so calling setData again rebuilds the list from
        // scratch.
        mDelegateAdapter.setAdapters(mAdapters);
        rvRecyclerView.setAdapter(mDelegateAdapter); //VLayout适配器
    }


    /**
     * 给dialog添加数据
     *
     * @param mTitle         标题
     * @param mSubTitle      副标题
     * @param mCheckedGrade  当前选中年级
     * @param mGradeEntities 年级集合
     */
    public void setData(String mTitle, String mSubTitle,
                        XesGradeEntity mCheckedGrade,
                        List<XesGradeEntity> mGradeEntities) {
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        this.mCheckedGrade = mCheckedGrade;
        this.mGradeEntities = mGradeEntities;

        initData();
    }

    /**
     * 展示dialog
     *
     * @param cancelable 能否取消
     * @param callBack   年级数据为空时的回调
     */
    public void show(boolean cancelable, boolean canClickOutside, GradeCallBack callBack) {
        // Any exception while building or showing the dialog is printed and swallowed, so show
        // never throws to its caller.
        try {
            // cancelable is stored before any early return, so the province button and
            // onClickGrade use the latest value even when nothing is shown.
            this.cancelable = cancelable;
            if (mGradeEntities == null || mGradeEntities.size() == 0) {
                if (callBack != null) {
                    callBack.dataEmpty();
                }
                return;
            }
            // Repeated show calls while the dialog is open do nothing.
            if (mDialog != null && mDialog.isShowing()) { //Dialog在展示中.
                return;
            }
            setNewHitTitle(mTitle);
            mTvSubTitle.setVisibility(TextUtils.isEmpty(mSubTitle) ? View.GONE : View.VISIBLE);
            mTvSubTitle.setText(mSubTitle);
            // A new Dialog is built on every show while mView is reused, which is why the dismiss
            // listener detaches mView from its parent; Android does not allow adding a view that
            // already has a parent.
            mDialog = new Dialog(mContext, R.style.Translucent_NoTitle);
            mDialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog.setCancelable(cancelable); //按返回键能否关闭
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // The width is the suggested screen width minus 40dp.
            params.width = XesScreenUtils.getSuggestWidth(mContext, true) - XesDensityUtils.dp2px(40.0F);
            mDialog.getWindow().setAttributes(params);
            mDialog.show();

            //埋点
            XrsBury.showBury(mContext.getResources().getString(R.string.home_show_02_01_006), AppBll.getInstance().isShowLookAroud());
            // Registered after show, this listener still fires on any later dismissal, including
            // those from grade and province clicks.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    if (mView != null) {
                        if (mView.getParent() != null) {
                            ((ViewGroup) mView.getParent()).removeView(mView);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击年级成功监听
     */
    @Override
    public void onItemClick(View itemView, int position, XesGradeEntity gradeEntity) {
        // A jump grade is not saved as the selection; only its id is passed on, and the dialog
        // closes.
        if (null != gradeEntity && gradeEntity.isShouldJump()) { //需要跳转的年级
            if (gradeListener != null) {
                gradeListener.onGetHighSchoolApp(gradeEntity.getGradeId());
            }
            mDialog.dismiss();
            return;
        }
        //设置新的当前年级Id
        if (gradeEntity != null) {
            mCheckedGrade = gradeEntity;
            String newGradeId = gradeEntity.getGradeId();
            // The entity is cached as JSON and its id is saved separately; for a logged-in user
            // the profile grade code is also updated.
            XesGradeUtils.saveSelectGradeEntity(JsonUtil.toJson(gradeEntity)); //更新应用年级缓存

            if (AppBll.getInstance().isAlreadyLogin()) { //更新用户年级
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setGradeCode(newGradeId).commit();
            }
            XesGradeUtils.saveXesSelectGradId(newGradeId);

            // Without a group list the method returns here, so no flags change, no callbacks run
            // and the dialog stays open.
            if (mGradeEntities == null) {
                return;
            }
            for (int i = 0; i < mGradeEntities.size(); i++) {
                XesGradeEntity gradeEntity1 = mGradeEntities.get(i);
                // Selection is matched by grade id across every group: each child with the tapped
                // id is marked and all others are cleared.
                if (gradeEntity1 != null) { //选中当前点击年级，其余全部设置为false
                    List<XesGradeEntity> childGradeList = gradeEntity1.getChildGradeList();
                    for (int j = 0; j < childGradeList.size(); j++) {
                        XesGradeEntity entity1j = childGradeList.get(j);
                        if (entity1j != null) {
                            if (entity1j.getGradeId().equals(gradeEntity.getGradeId())) {
                                entity1j.setSelected(true);
                            } else {
                                entity1j.setSelected(false);
                            }
                        }
                    }
                }
            }
            if (mAdapters != null) {
                for (int i = 0; i < mAdapters.size(); i++) {
                    DelegateAdapter.Adapter adapter = mAdapters.get(i);
                    // Title adapters are skipped because their text does not depend on selection.
                    if (adapter instanceof GradeItemChildAdapter) { //刷新适配器
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            if (gradeListener != null) {
                // cancelable is passed as needUpdateData. onRefreshUI follows 300 ms later on the
                // main handler, after the dismiss below has run.
                gradeListener.onClickGrade(mCheckedGrade, cancelable); //回调接口
                //延迟刷新UI
                XesMainHandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gradeListener != null) {
                            gradeListener.onRefreshUI();
                        }
                    }
                }, 300L);
            }
        }
        // A null entity also reaches this line, so a null tap just closes the dialog.
        mDialog.dismiss();
    }

    public interface OnClickProvinceListener {
        void onClickProvince();
    }

    public interface OnClickGradeListener {
        void onClickGrade(XesGradeEntity mCheckedGrade, boolean needUpdateData);

        void onGetHighSchoolApp(String gradeCode);

        void onRefreshUI();
    }
}
