/*
 * Shows a full-screen dialog with two tabbed grids of recording props: face props on the first
 * page and background props on the second. initDialogLayout inflates the layout, binds views,
 * builds both RecyclerView pages and then attaches the close listeners; page setup reads
 * tabLayout, so bindView has to run before it. Data is not fetched here: showDialog asks
 * LoadDataCallback to load while no OrationProps is held, and the host answers through
 * onLoadDataSuccess or onLoadDataFail, which fill the adapters and switch the loading overlay on
 * viewContent. Click callbacks and single-item updates are passed on to the item delegates and
 * adapters that initViewPager creates.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.prop;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationFaceProp;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationThemeProp;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.OnFacePropClickedCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.OnThemePropClickedCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.decoration.PasterDecoration;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemRecordFacePaster;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemRecordThemeProp;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.pagercomponent.OratorPasterAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.TabLayoutUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 录制视频: 贴纸页面
 */
public class PropView extends BaseAlertDialog {


    /**
     * Holds the two RecyclerViews as pager pages, paired by index with their tab titles.
     */
    private OratorPasterAdapter pagerAdapter;
    private RecyclerView rvFacePaster;
    private RecyclerView rvThemePaster;

    // 人脸贴纸适配器
    private OrationRVAdapter<OrationFaceProp> facePasterAdapter;
    // 背景贴纸适配器
    private OrationRVAdapter<OrationThemeProp> themePasterAdapter;
    /**
     * The item delegates are kept as fields so that click callbacks can be attached after the
     * layout is built.
     */
    private ItemRecordThemeProp itemRecordThemePaster;
    private ItemRecordFacePaster itemRecordFacePaster;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View viewBlank;
    private ImageView ivColse;
    /**
     * Describes the loading, success and error overlay drawn over viewContent; its refresh
     * runnable retries through loadDataCallback.
     */
    private DataLoadEntity dataLoadEntity;
    private View viewContent;
    private LoadDataCallback loadDataCallback;


    /**
     * Stays null until the first successful load; while it is null, each showDialog call requests
     * data again.
     */
    private OrationProps orationProps;

    public PropView(OratorActivity context) {
        super(context, context.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int layoutResId) {
        // The view is inflated without a parent; createDialog attaches it to the dialog with
        // explicit LayoutParams.
        View view = View.inflate(mContext, R.layout.orator_layout_record_paster, null);
        bindView(view);
        initViewPager();
        bindListener();
        return view;
    }

    /**
     * adapter和recyclerview初始化
     */
    private void initViewPager() {
        // 初始化人脸贴纸,用来存放贴纸的RecyclerView
        rvFacePaster = new RecyclerView(mContext);
        // 初始化背景贴纸,用来存放贴纸的RecyclerView
        rvThemePaster = new RecyclerView(mContext);
        // 初始化两个 ViewPager 页面中的 RecyclerView
        rvThemePaster.setItemAnimator(null);
        // With no item animator, item changes from updateItem or dataSetChange are applied without
        // change animations.
        rvFacePaster.setItemAnimator(null);
        rvFacePaster.addItemDecoration(new PasterDecoration());
        rvThemePaster.addItemDecoration(new PasterDecoration());

        //初始化人脸贴纸的适配器
        facePasterAdapter = new OrationRVAdapter<>(mContext);
        // 初始化背景贴纸的适配器
        themePasterAdapter = new OrationRVAdapter<>(mContext);

        //创建与各适配器绑定的条目类型
        itemRecordThemePaster = new ItemRecordThemeProp(themePasterAdapter);
        itemRecordFacePaster = new ItemRecordFacePaster(facePasterAdapter);
        //将贴纸的所有的条目类型添加给适配器
        facePasterAdapter.addItemViewDelegate(itemRecordFacePaster);
        themePasterAdapter.addItemViewDelegate(itemRecordThemePaster);

        // 为 RecyclerView 设置 LayoutManager,决定了 RecyclerView 内部的所有条目都是以何种形式排列展示的
        rvFacePaster.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvThemePaster.setLayoutManager(new GridLayoutManager(mContext, 4));
        //为 RecyclerView 设置适配器
        rvFacePaster.setAdapter(facePasterAdapter);
        rvThemePaster.setAdapter(themePasterAdapter);
        //禁止将触摸事件分发给多个子条目
        rvFacePaster.setMotionEventSplittingEnabled(false);
        rvThemePaster.setMotionEventSplittingEnabled(false);

        // TabLayout's first child is its internal strip of tab views; the cast requires it to be a
        // LinearLayout so dividers can be drawn between the tabs, padded by 5dp.
        LinearLayout childAt = (LinearLayout) tabLayout.getChildAt(0);
        childAt.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        childAt.setDividerPadding(XesDensityUtils.dp2px(5.0F));
        childAt.setDividerDrawable(mContext.getResources().getDrawable(R.drawable.orator_shape_tip_v_divider));

        //初始化ViewPager
        List<View> viewList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // The order matters: index 0 (face props) gets the first title and index 1 (backgrounds)
        // gets the second.
        viewList.add(rvFacePaster);
        viewList.add(rvThemePaster);

        titleList.add("道具");
        titleList.add("背景");

        pagerAdapter = new OratorPasterAdapter(viewList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager adapter's titles, so it has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        TabLayoutUtils.setUpIndicatorWidth(tabLayout, 46, 46);
    }


    private void bindListener() {
        // The close button and the blank area both cancel the dialog.
        ivColse.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
            }
        });

        // Tapping the blank area outside the content closes the dialog, and the tap is also
        // reported to the analytics helper.
        viewBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindView(View view) {
        viewBlank = view.findViewById(R.id.orator_layout_dialog_blank);
        viewPager = view.findViewById(R.id.orator_layout_record_paster_pager);
        tabLayout = view.findViewById(R.id.orator_layout_record_paster_tab);
        viewContent = view.findViewById(R.id.orator_layout_record_prop_content);
        ivColse = view.findViewById(R.id.orator_layout_record_paster_close);
        // The refresh runnable does nothing when no LoadDataCallback is set; otherwise it asks the
        // host to reload and puts the overlay back into its loading state.
        dataLoadEntity = new DataLoadEntity(R.id.orator_layout_record_prop_content, 2)
                .setShowLoadingBackground(false)
                .setOverrideBackgroundColor(R.color.transparent)
                .setRunableRefresh(new Runnable() {
                    @Override
                    public void run() {
                        if (loadDataCallback != null) {
                            loadDataCallback.load();
                            DataLoadManager.newInstance()
                                    .loadDataStyle(mContext,
                                            viewContent,
                                            dataLoadEntity.beginLoading());
                        }
                    }
                });
    }

    @Override
    protected void createDialog(View contentView, boolean res) {
        mDialogWidth = 1;
        mIsFillHeight = true;

        // Any earlier dialog that is still showing is dismissed before the new one replaces
        // mAlertDialog, so two dialogs are never stacked.
        BaseDialog alertDialog = new BaseDialog(mContext, R.style.Orator_Translucent_NoTitle);
        if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = alertDialog;
        Window window = mAlertDialog.getWindow();
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        getAlertDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        // The content is as wide as the screen and as tall as the window.
        mAlertDialog.setContentView(contentView,
                new ViewGroup.LayoutParams(XesScreenUtils.getScreenWidth()
                        , ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window fills the screen as an attached dialog. dimAmount 0 keeps whatever lies
        // behind it at full brightness.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.alpha = 1f;
        //防止弹出对话框后背景变暗
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.OratorBottomPopupStyle);
    }

    public OrationRVAdapter<OrationFaceProp> getFacePasterAdapter() {
        return facePasterAdapter;
    }

    public OrationRVAdapter<OrationThemeProp> getThemePasterAdapter() {
        return themePasterAdapter;
    }

    private void setFacePasterData(List<OrationFaceProp> facePropList) {
        // updateData replaces the whole face prop list.
        facePasterAdapter.updateData(facePropList);
    }

    private void setThemePasterData(List<OrationThemeProp> facePropList) {
        themePasterAdapter.updateData(facePropList);
    }

    /**
     * 加载成功
     */
    public void onLoadDataSuccess(OrationProps orationProps) {
        // The result is stored so that later showDialog calls skip the reload. The prop list goes
        // to the face grid, the background list goes to the theme grid, and the overlay then
        // switches to success.
        this.orationProps = orationProps;
        setFacePasterData(orationProps.getPropList());
        setThemePasterData(orationProps.getBgList());
        DataLoadManager.newInstance().loadDataStyle(mContext, viewContent, dataLoadEntity.webDataSuccess());
    }

    public void onLoadDataFail(String errMsg) {
        // orationProps is left as it was, so when no load has ever succeeded the next showDialog
        // tries again.
        DataLoadManager.newInstance().loadDataStyle(mContext, viewContent, dataLoadEntity.webDataError(errMsg));
    }

    public void setFacePasterClickedCallback(OnFacePropClickedCallback callback) {
        itemRecordFacePaster.setClickedCallback(callback);
    }

    public void setThemePasterClickedCallback(OnThemePropClickedCallback callback) {
        itemRecordThemePaster.setClickedCallback(callback);
    }

    @Override
    public void showDialog() {
        // The overlay is set to loading before load() is called. If load() reports success at
        // once, that success state then lasts instead of being covered by the loading state.
        if ((orationProps == null) && (loadDataCallback != null)) {
            DataLoadManager.newInstance().loadDataStyle(mContext, viewContent, dataLoadEntity.beginLoading());
            loadDataCallback.load();
        }
        super.showDialog(true, false);
    }


    public void setLoadDataCallback(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    public interface LoadDataCallback {
        void load();
    }

    public void dataSetChange() {
        // Rebinds every item in both grids, for example after a selection changes elsewhere.
        facePasterAdapter.notifyDataSetChanged();
        themePasterAdapter.notifyDataSetChanged();
    }

    public void updateFacePropItem(OrationFaceProp prop) {
        // Refreshes one face prop through the adapter instead of rebinding the whole grid.
        facePasterAdapter.updateItem(prop);
    }

    public void updateThemePropItem(OrationThemeProp prop) {
        themePasterAdapter.updateItem(prop);
    }
}
