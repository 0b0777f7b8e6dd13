/*
 * Shows a paged, pull-to-refresh list of teachers, filtered by JSON parameters passed in the
 * intent. onCreate styles the window, registers for EventBus, then wires views, listeners and data
 * in that order. initData copies the parameters into a CourseFilterBll and requests page one. The
 * shared callback replaces or extends teacherlist according to LOAD_TYPE, then hands it to
 * fillData, which builds the adapter once and updates it afterwards. Once every page is loaded,
 * onGlobalLayout appends a single view-type -1 "no more" row, and follow events update the
 * matching teacher in place.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.TeacherListItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.TeacherListNoMoreItem;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so that the activity itself is told after each layout pass of
 * the list.
 */
@Route(path = "/mall/teacherList/xrsmodule")
public class TeacherListActivity extends XesActivity
implements ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Holds the request parameters and page counter, and supplies the gradeId, provinceId and
     * subjectId values sent with every tracking event.
     */
    CourseFilterBll courseBll;
    /**
     * The first page replaces this list and later pages are appended to it; the adapter and the
     * "no more" row both work on it.
     */
    List<TeacherInfoEntity> teacherlist;
    RCommonAdapter adapter;
    //获取到服务器数据后再加载，否则显示空布局
    RecyclerView recyclerView;
    /**
     * Only the first load passes this entity; refresh and load-more pass null.
     */
    DataLoadEntity dataLoadEntity;
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 加载所有条目标志
     */
    private boolean mLoadAll;
    /**
     * 是否已添加底部没有更多条目
     */
    private boolean mIsNoMoreItemAdded;
    /**
     * Page views are reported by hand in onResume and onStop instead.
     */
    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_list);
        super.onCreate(savedInstanceState);
        // Colours the navigation bar only when the device reports one and the API level is at
        // least Lollipop, where setNavigationBarColor exists.
        if (checkDeviceHasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#FDFDFD"));
        }
        XesBarUtils.setTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
        // Paired with unregister in onDestroy; it is what lets onFollowEvent receive events.
        EventBus.getDefault().register(this);
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
        initData();
    }
    /**
     * Copies every top-level key into the request parameters as a string, so {"gradeId":3} becomes
     * gradeId="3". Keys such as "title" are copied too. Malformed JSON closes the activity.
     */
    private  void parseH5Param(String parmStr) {
        try{
			/*
			 *H5传过来的参数，逐项放入请求参数
			 */
            JSONObject jsonObject = new JSONObject(parmStr);
            Iterator<String> iterator = jsonObject.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.optString(key);
                courseBll.putParamMap(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_course_teacher_list_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout = findViewById(R.id.srl_course_teacher_list_content);
    }

    private void initData() {
        this.mTitleBar = new AppTitleBar(this);
        mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent));
        String title = "教师风采";
        courseBll = new CourseFilterBll(mContext);
        // The same JSON supplies both the title and the filter parameters. A missing or empty
        // "title" keeps the default text. A parse error shows a toast and keeps the default, and
        // parseH5Param then fails on the same string.
        String parmStr = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(parmStr)) {
            if (!TextUtils.isEmpty(parmStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(parmStr);
                    title = jsonObject.optString("title");
                    if(TextUtils.isEmpty(title)){
                        title = "教师风采";
                    }
                } catch (Exception e) {
                    XesToastUtils.showToast("条件错误");
                }
            }
            parseH5Param(parmStr);
        }
        mTitleBar.setTitle(title);
        dataLoadEntity = new DataLoadEntity(R.id.rl_course_teacher_list_content, 1).setOverrideBackgroundColor(R.color.transparent);
        // The first request uses dataLoadEntity, while the refresh listener below passes null.
        getTeacherList(LOAD_DATA_FIRST, dataLoadEntity);
    }
    public void initListener() {
        //监听布局变化，用于在底部添加没有更多条目
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Pull-down refresh restarts from page one, while load-more moves the bll to its next
        // page.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getTeacherList(LOAD_DATA_MORE, null);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getTeacherList(LOAD_DATA_FIRST, null);
            }
        });
    }
    /**
     * LOAD_TYPE records the kind of the most recent request, so the one shared callback knows
     * whether to replace or append.
     */
    protected final int LOAD_DATA_FIRST = 1;
    protected final int LOAD_DATA_MORE = 2;
    private int LOAD_TYPE = LOAD_DATA_FIRST;
    protected void getTeacherList(int type, DataLoadEntity dataLoadEntity) {
        LOAD_TYPE = type;
        if (type == LOAD_DATA_FIRST) {
            // Resetting curpage to "1" makes a refresh start over instead of continuing the
            // paging.
            courseBll.putParamMap("curpage", "1");
        } else {
            courseBll.putCurrentPagerNext();
        }
        courseBll.getTeacherList(callBack, dataLoadEntity);
    }

    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            TeacherListEntity teacherListEntity = (TeacherListEntity) objects[0];
            // A first-page result replaces the list; any other result is appended to the existing
            // list.
            if (LOAD_TYPE != LOAD_DATA_FIRST) {
                teacherlist.addAll(teacherListEntity.getTeacherList());
            } else {
                teacherlist = teacherListEntity.getTeacherList();
            }
            int currentSize = teacherlist == null ? 0 : teacherlist.size();
            // Example: with a total of 25 and pages of 10, 10 and 5, the size reaches 25 ≥ 25.
            // Load-more is turned off, mLoadAll becomes true, and the last teacher loses its
            // divider, which only happens when there is more than one item. A null list matches
            // neither branch and leaves the flags as they were.
            if (teacherlist != null && currentSize >= teacherListEntity.getTotal()) {
                // load over
                mSmartRefreshLayout.setEnableLoadMore(false);
                mLoadAll = true;
                // Clearing this flag lets onGlobalLayout add the "no more" row again after a
                // refresh.
                mIsNoMoreItemAdded = false;
                if (currentSize > 1) {
                    teacherlist.get(currentSize - 1).setNoDivider(true);
                }
            } else if (teacherlist != null && currentSize < teacherListEntity.getTotal()) {
                // enable load more
                mSmartRefreshLayout.setEnableLoadMore(true);
                mLoadAll = false;
                mIsNoMoreItemAdded = false;
            }
            fillData();
            // Both spinners are stopped whichever kind of load just finished.
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.finishRefresh();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // A failure only stops the spinners; the list, flags and page state stay as they were.
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.finishRefresh();
        }
    };

    private void fillData() {
        // An empty or null list changes nothing on screen.
        if (teacherlist == null || teacherlist.size() == 0) {
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // The adapter is built once around teacherlist, and later calls pass the current
                // list to updateData.
                adapter = new RCommonAdapter(mContext, teacherlist) {
                    @Override
                    public void itemBuryShow(int position) {
                        super.itemBuryShow(position);
                        if (teacherlist != null && position < teacherlist.size()) {
                            XrsBury.showBury(mContext.getResources().getString(R.string.show_08_06_001),
                                    courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"),
                                    courseBll.getParamValue("subjectId"),
                                    teacherlist.get(position).getId());
                        }
                    }
                };
                // Registers the renderers for the "no more" row and for a teacher row.
                adapter.addItemViewDelegate(0, new TeacherListNoMoreItem());
                adapter.addItemViewDelegate(1, new TeacherListItem(mContext, courseBll));
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Ignores clicks on the "no more" row (view type -1) and on positions
                        // outside the list.
                        if (teacherlist != null && position >= 0 && position < teacherlist.size()
                                && teacherlist.get(position).getViewType() != -1) {
                            TeacherInfoEntity info = teacherlist.get(position);
                            String actionUrl = info.getActionUrl();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", actionUrl);
                            bundle.putBoolean("isToken", true);
                            bundle.putString("whichActivity", "teacherList");
                            bundle.putString("teacherPinyin", info.getSpell());
                            // APPURI跳转支持
                            if (!TextUtils.isEmpty(actionUrl) && AppSchemeInfo.isAppScheme(actionUrl)) {
                                JumpBll.getInstance(TeacherListActivity.this).startMoudle(
                                        Uri.parse(actionUrl)
                                );
                            } else {
                                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                            }
                            // The reported position is 1-based, so the row at position 0 is sent
                            // as "1".
                            XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_06_001), "" ,
                                    courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"),
                                    courseBll.getParamValue("subjectId"), info.getId(), "" + (position + 1));
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
            } else {
                adapter.updateData(teacherlist);
            }
        }
    }


    /**
     * Starts from the framework's config_showNavigationBar value, then reads qemu.hw.mainkeys
     * through reflection. "1" forces false, "0" forces true, and any other value or a failed
     * reflective call keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e1) {
        }
        return hasNavigationBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-view event, which onStop ends with the same filter values.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_08_06), courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"), courseBll.getParamValue("subjectId"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        //被遮挡展示曝光打点
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_08_06), courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"), courseBll.getParamValue("subjectId"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            // Removes the layout listener added in initListener so it is not called after the
            // activity is destroyed.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass, so it proceeds only after all pages are loaded and before the
        // "no more" row has been added.
        if (!mLoadAll || mIsNoMoreItemAdded) {
            return;
        }

        // 内容不足一屏时不添加
        if (!recyclerView.canScrollVertically(1) && recyclerView.computeVerticalScrollOffset() <= 0) {
            return;
        }
        int currentSize = teacherlist == null ? 0 : teacherlist.size();
        // 当前最后一条数据
        int dataViewType = 0;
        if (currentSize > 0) {
            TeacherInfoEntity lastItem = teacherlist.get(currentSize - 1);
            dataViewType = lastItem.getViewType();
        }
        // viewType -1 表示没有更多条目
        if (dataViewType != -1) {
            TeacherInfoEntity newItem = new TeacherInfoEntity();
            newItem.setViewType(-1);
            // 不显示分割线
            newItem.setNoDivider(true);
            if (teacherlist != null) {
                teacherlist.add(newItem);
            }
            mIsNoMoreItemAdded = true;
            // fillData triggers another layout pass; mIsNoMoreItemAdded, now true, stops that pass
            // from repeating this work.
            fillData();
        }
    }

    /**
     * Runs on the main thread. Only the first teacher whose creatorId matches gets isFollow set to
     * 1 or 0, then the whole list is redrawn. Nothing happens before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent followEvent) {
        if (XesEmptyUtils.isNotEmpty(teacherlist) && !TextUtils.isEmpty(followEvent.creatorId)) {
            if (adapter == null) {
                return;
            }
            for (TeacherInfoEntity entity : teacherlist) {
                if (entity != null && followEvent.creatorId.equals(entity.getCreatorId())) {
                    entity.setIsFollow(followEvent.isFollowed ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
