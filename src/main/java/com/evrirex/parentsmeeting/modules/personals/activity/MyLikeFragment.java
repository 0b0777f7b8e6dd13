/*
 * Shows the user's liked items in a paged, pull-to-refresh list with a multi-select edit mode and
 * deletion. initData creates the business object and starts the first page load. Each request
 * returns through LikeDataCallBack, which replaces or extends mCartListParserResult and then syncs
 * the adapter, the MyLikeListChecker selections and the host's SelectUpdate. The host drives edit
 * mode through the LikeSelect methods (onEdit, onEditStatusChanged, onSelectAll,
 * removeCartCourses). Checked items are kept per mode, 0 for normal and 1 for edit, and are read
 * back from MyLikeListChecker after every reload.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.MyLikeAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.event.CheckMyLikeActionEvent;
import com.evrirex.parentsmeeting.modules.personals.business.LikeSelect;
import com.evrirex.parentsmeeting.modules.personals.business.MyLikeBll;
import com.evrirex.parentsmeeting.modules.personals.business.MyLikeListChecker;
import com.evrirex.parentsmeeting.modules.personals.business.SelectUpdate;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeParserResult;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyLikeFragment extends XrsBaseFragment implements LikeSelect {
    /**
     * Set to false once a load returns items and back to true when it returns none; isEmpty
     * reports it to the host.
     */
    public boolean empty = true;
    Logger logger = LoggerFactory.getLogger("MyLikeFragment");
    /**
     * Must be set through setSelectUpdate before initData runs, because the first refreshCartList
     * already calls disableEdit on it.
     */
    SelectUpdate selectUpdate;
    /*** 是否是编辑模式 */
    private int mEditStatus = 0;
    /***
     * recyclerView
     */
    private RecyclerView mCourseRecyclerView;
    /**
     * Kept in a field so the delayed check after the last page can read the first and last visible
     * positions.
     */
    private LinearLayoutManager linearLayoutManager;
    /***
     * adapter
     */
    public MyLikeAdapter mCourseCartListAdapter;
    /**
     * Pull-to-refresh triggers refreshCartList and load-more triggers loadMoreCartList; onEdit and
     * the data callback switch these gestures on and off.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private DataLoadView mDataLoadView;
    /** 课程车的业务层 */
    private MyLikeBll mCourseCartBll;
    /** 当前的网络请求 数据 */
    private MyLikeParserResult mCartListParserResult;
    /** 当前在第几页 */
    private int curPage = 1;
    /** 已加载的总条数 */
    private int totalSize = 0;
    /** 每页的个数 */
    private int pageSize = 10;
    /** 是否有更多数据 */
    private boolean haveMore;
    /**
     * Read from the arguments with -1 as the default; the code here only logs it.
     */
    private int type;

    /**
     * Turns off method-level logging for this fragment's logger.
     */
    public MyLikeFragment() {
        logger.setLogMethod(false);
    }

    public void setSelectUpdate(SelectUpdate selectUpdate) {
        this.selectUpdate = selectUpdate;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment framework attaches the view itself.
        return inflater.inflate(R.layout.fragment_my_like_list, container, false);
    }

    @Override
    public XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public void initView() {
        // The arguments may be absent, in which case type keeps its default of 0 instead of the -1
        // fallback.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.type = arguments.getInt("type", -1);
            logger.d("initView:type=" + type);
        }
        // 课程列表
        mCourseRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_course_cart_list);
        // 刷新控件
        mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.srl_course_cart_refresh);
        // 自动加载更多
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        // 可以加载更多
        mSmartRefreshLayout.setEnableLoadMore(true);
        // 边界回弹
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // 初始化 线性布局
        linearLayoutManager = new LinearLayoutManager(mContext);
        // 课程列表 布局
        mCourseRecyclerView.setLayoutManager(linearLayoutManager);
        // 初始化 中间列表 的adapter
        mCourseCartListAdapter = new MyLikeAdapter(mContext, new ArrayList<MyLikeEntity>());
        // 中间列表设置Adapter
        mCourseRecyclerView.setAdapter(mCourseCartListAdapter);

        //初始化 错误提示View
        initDataLoadView();
        // Must run after the adapter is created, because it registers the adapter's action
        // listener.
        setListener();
    }

    /**
     * The same DataLoadView serves the loading, error and empty states; the two click listeners
     * tell apart the empty-state button and a general retry.
     */
    private void initDataLoadView() {
        mDataLoadView = (DataLoadView) mView.findViewById(R.id.dlv_cart_list);
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch so nothing behind the overlay reacts while
                // it is shown.
                return true;
            }
        });
        mDataLoadView.setDataIsEmptyTipResource("还没有喜欢的内容，更多惊喜发现页见");
        mDataLoadView.setBtnEmptyTips("去发现");
        mDataLoadView.setWebErrorTipResource(getResources().getString(R.string.net_request_error));
        mDataLoadView.setEmptyListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Button button = (Button) view;
                // The "gohome" tag is set only by showListEmptyView, so only the empty-state
                // button opens the home module; any other button reloads page one.
                if (button != null && "gohome".equals(button.getTag())) {
                    JumpBll.getInstance(mActivity).startMoudle(Uri.parse("xeswangxiao://xrsApp?m=apphome&d={\"p\":{\"index\":1}}"));
                    getActivity().finish();
                } else {
                    refreshCartList();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mDataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A tap anywhere else on the overlay also reloads from page one.
                refreshCartList();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 选择器更新显示信息
     */
    private void updateSelectAllTvStatus(MyLikeListChecker.CheckerResult checkerResult) {
        // Passes the checker's current normal-mode result to the host so it can update its
        // select-all display.
        selectUpdate.updateSelectAllTvStatus(checkerResult);
    }

    /**
     * Counts entities whose status is 1 and enables the host control only if there is at least
     * one. For statuses [1, 0, 1] the count is 2, so it is enabled; for [0, 0] it is disabled. It
     * is called only from the success callback, after mCartListParserResult has been assigned.
     */
    private void updateSelectAllTvEnable() {
        int selectCount = 0;
        List<MyLikeEntity> courseChargeEntityList = mCartListParserResult.myLikeEntities;
        for (int i = 0; i < XesEmptyUtils.size(courseChargeEntityList); i++) {
            if (courseChargeEntityList.get(i).getStatus() == 1) {
                selectCount++;
            }
        }
        if (selectCount == 0) {
            selectUpdate.setEnabled(false);
        } else {
            selectUpdate.setEnabled(true);
        }
    }

    private void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新课程列表
                refreshCartList();
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载课程列表更多数据
                loadMoreCartList();
            }
        });

        // Connects adapter events to the fragment: check events update the selection and a long
        // press offers to delete one item.
        mCourseCartListAdapter.setOnActionListener(new MyLikeAdapter.OnActionListener() {
            @Override
            public void onAction(BaseEvent event) {
                if (event == null) {
                    return;
                }
                // 课程勾选
                if (event instanceof CheckMyLikeActionEvent) {
                    // Other event types are ignored.
                    onCheckCourseEvent((CheckMyLikeActionEvent) event);
                }
            }

            @Override
            public void onLognClick(int position) {
                try {
                    List<MyLikeEntity> cartCourseEntities = new ArrayList<>();
                    // The position must be inside the current result list. If it is past the end,
                    // no dialog appears and nothing is deleted.
                    if (mCartListParserResult != null && mCartListParserResult.myLikeEntities != null && mCartListParserResult.myLikeEntities.size() > position) {
                        cartCourseEntities.add(mCartListParserResult.myLikeEntities.get(position));
                        deleteCourseListAction(cartCourseEntities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 确认后删除选中的喜欢内容
     */
    private void deleteCourseListAction(final List<MyLikeEntity> cartCourseEntities) {
        // Nothing is shown for a null or empty list.
        if (XesEmptyUtils.size(cartCourseEntities) <= 0) {
            return;
        }
        // Requires mContext to be an XrsBaseFragmentActivity, since the dialog takes its
        // Application from that cast.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ((XrsBaseFragmentActivity) mContext).getApplication(), false, 1);
        confirmAlertDialog.initInfo("确认删除该条喜欢的内容吗?   ");
        confirmAlertDialog.setVerifyShowText("确认");
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.showDialog(false, false);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes deleteFlag false, so a single delete from a long press does not trigger
                // selectUpdate.onDelete.
                removeCartCourses(cartCourseEntities, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 显示空列表 还有去发现 按钮
     */
    private void showListEmptyView() {
        // Hides the list and shows the error overlay, then restyles its refresh button as a "去发现"
        // button. It tags the button so the empty listener sends the user home.
        mDataLoadView.hideLoadingView();
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        mDataLoadView.showErrorView(1, 2);
        // The button is looked up after showErrorView, so the styling applies to the button the
        // overlay is now showing.
        Button button = mDataLoadView.findViewById(R.id.btn_error_refresh);
        if (button != null) {
            button.setTag("gohome");
            button.setVisibility(View.VISIBLE);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            button.setBackgroundResource(R.drawable.shape_corners_30_solid_eb002a);
            button.setText("去发现");
        }
        // Lets the host react to having no liked items.
        selectUpdate.onEmpty();
    }

    /**
     * 显示课程车 loading 加载过程
     */
    private void showListLoadingView() {
        // Used only when the adapter has no items, so a refresh over existing rows keeps them on
        // screen.
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        mDataLoadView.hideErrorView();
        mDataLoadView.showLoadingView();
    }

    /**
     * 错误提示
     */
    private void showListErrorView() {
        mDataLoadView.hideLoadingView();
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        // The error layout passes 1 as its second argument, where the empty layout passes 2.
        mDataLoadView.showErrorView(1, 1);
    }

    /**
     * 显示课程列表
     */
    private void showCartListView() {
        mDataLoadView.hideErrorView();
        mDataLoadView.hideLoadingView();
        mSmartRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新我喜欢的课程列表
     */
    private void refreshCartList() {
        // Shows the full-screen loading view only on a first load or after an empty or failed one;
        // with rows visible, only the refresh header is used.
        if (mCourseCartListAdapter.getItemCount() == 0) {
            // 显示 loading
            showListLoadingView();
        }
        // A refresh always starts again from page one.
        curPage = 1;
        // 此三行把已经选中的课程id传过去
        List<MyLikeEntity> checkedList = MyLikeListChecker.getInstance(this).getCheckedList(0);
        // Editing is disabled while a request is running; the success callback enables it again
        // only if items came back.
        selectUpdate.disableEdit(true);
        // The normal-mode checked items go with the request, and the callback is built with
        // loadMore false.
        mCourseCartBll.getMyLikeList(curPage, pageSize, checkedList, new LikeDataCallBack(false));
    }

    /**
     * 加载更多
     */
    private void loadMoreCartList() {
        // The page is advanced before the request. If it fails, onDataFail steps it back, so a
        // retry after failing on page 3 asks for page 3 again.
        curPage++;
        List<MyLikeEntity> checkedList = MyLikeListChecker.getInstance(this).getCheckedList(0);
        selectUpdate.disableEdit(true);
        mCourseCartBll.loadMoreMyLikeList(curPage, pageSize, checkedList, new LikeDataCallBack(true));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //业务处理类
        mCourseCartBll = new MyLikeBll(getContext());
        // loading 显示
        refreshCartList();
    }


    /**
     * Handles list responses for both refresh and load-more. The constructor flag is read only in
     * onDataFail; on success, the branch is chosen by the boolean the business layer returns as
     * objects[1].
     */
    private class LikeDataCallBack extends AbstractBusinessDataCallBack {
        boolean loadMore;

        LikeDataCallBack(boolean moreFlag) {
            loadMore = moreFlag;
        }

        @Override
        public void onDataSucess(Object... objects) {
            boolean loadMore = (boolean) objects[1];
            if (loadMore) {
                // 加载完成
                mSmartRefreshLayout.finishLoadMore();
                MyLikeParserResult cartCourseParserResult = (MyLikeParserResult) objects[0];
                // Appending relies on an earlier successful refresh having set
                // mCartListParserResult.
                mCartListParserResult.myLikeEntities.addAll(cartCourseParserResult.myLikeEntities);
            } else {
                mSmartRefreshLayout.finishRefresh();
                mCartListParserResult = (MyLikeParserResult) objects[0];
            }
            //   数据结合
            totalSize = mCartListParserResult.myLikeEntities.size();
            // Compares the rows loaded so far with the server total. With a total of 25 and a page
            // size of 10, page 1 gives 10 < 25 and load-more stays on; page 3 gives 25 >= 25, so
            // it is switched off and haveMore becomes false.
            if (totalSize >= mCartListParserResult.getTotal()) {
                // 没有更多数据
                mSmartRefreshLayout.setEnableLoadMore(false);
                haveMore = false;
            } else {
                // 有更多数据
                mSmartRefreshLayout.setEnableLoadMore(true);
                haveMore = true;
            }
            ArrayList<MyLikeEntity> courseChargeEntityList = mCartListParserResult.myLikeEntities;
            if (XesEmptyUtils.size(courseChargeEntityList) > 0) {
                empty = false;
                // A load-more uses addCheckedList for both modes, while a refresh calls
                // setCheckedList. In both cases the adapter then gets the whole accumulated list.
                if (loadMore) {
                    // 加载完成
                    mCourseCartListAdapter.addCheckedList(1, MyLikeListChecker.getInstance(MyLikeFragment.this).getCheckedList(1));
                    mCourseCartListAdapter.addCheckedList(0, MyLikeListChecker.getInstance(MyLikeFragment.this).getCheckedList(0));
                    mCourseCartListAdapter.updateData(courseChargeEntityList);
                } else {
                    mCourseCartListAdapter.setCheckedList(1, MyLikeListChecker.getInstance(MyLikeFragment.this).getCheckedList(1));
                    mCourseCartListAdapter.setCheckedList(0, MyLikeListChecker.getInstance(MyLikeFragment.this).getCheckedList(0));
                    mCourseCartListAdapter.updateData(courseChargeEntityList);
                }
                showCartListView();
                // 刷新数据
                MyLikeListChecker.getInstance(MyLikeFragment.this).refreshListData(mCartListParserResult);

                List<MyLikeEntity> checkedList = MyLikeListChecker.getInstance(MyLikeFragment.this).getCheckedList(0);
                if (!XesEmptyUtils.isNotEmpty(checkedList)) {
                    mCourseCartListAdapter.setCheckedList(0, checkedList);
                    mCourseCartListAdapter.notifyDataSetChanged();
                    MyLikeListChecker.CheckerResult currentResult = MyLikeListChecker.getInstance(MyLikeFragment.this).getCurrentResult(0);
                    updateSelectAllTvStatus(currentResult);
                }
                // Recomputes the host control's enabled state from the status values of the loaded
                // entities.
                updateSelectAllTvEnable();
                // While in edit mode, the host's delete and edit select-all displays are refreshed
                // from the mode-1 selection after each reload.
                if (mEditStatus == 1) {
                    MyLikeListChecker.CheckerResult currentResult = MyLikeListChecker.getInstance(MyLikeFragment.this).getCurrentResult(1);
                    if (currentResult != null) {
                        selectUpdate.updateDeleteTvStatus(currentResult.checkList);
                        selectUpdate.updateEditSelectAllTvStatus(currentResult);
                    }
                }
                // Runs only when the last page has arrived. After 200 ms, once the list has been
                // laid out, it appends an entity marked empty to the adapter's own data list if
                // the list can scroll either way.
                if (!haveMore) {
                    // 列表可滚动时在末尾追加一个空条目
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            int itemCount = mCourseCartListAdapter.getItemCount();
                            logger.d("onDataSucess:first=" + firstItemPosition + ",last=" + lastItemPosition + ",count=" + itemCount);
                            boolean scroll2 = mCourseRecyclerView.canScrollVertically(1);
                            boolean scroll1 = mCourseRecyclerView.canScrollVertically(-1);
                            logger.d("onDataSucess:scroll=" + scroll2 + ",scroll2=" + scroll1);
                            if ((scroll2 || scroll1)) {
                                List<MyLikeEntity> courseChargeEntityList = mCourseCartListAdapter.getDatas();
                                MyLikeEntity e = new MyLikeEntity();
                                e.setEmpty(true);
                                courseChargeEntityList.add(e);
                                mCourseCartListAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 200);
                }
                // Editing is re-enabled only on this path, that is, after a successful load that
                // returned at least one item.
                selectUpdate.disableEdit(false);
            } else {
                // No items: the adapter is cleared, editing stays disabled and the empty overlay
                // is shown.
                empty = true;
                mCourseCartListAdapter.updateData(new ArrayList<MyLikeEntity>());
                selectUpdate.disableEdit(true);
                showListEmptyView();
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (loadMore) {
                // Undoes the increment made in loadMoreCartList so the same page is requested next
                // time.
                curPage--;
                mSmartRefreshLayout.finishLoadMore();
            } else {
                mSmartRefreshLayout.finishRefresh();
                // A failed refresh replaces the screen with the error overlay only when no rows
                // are shown; otherwise the existing rows stay and a toast reports the error.
                if (mCourseCartListAdapter.getItemCount() == 0) {
                    mCourseCartListAdapter.updateData(new ArrayList<MyLikeEntity>());
                    showListErrorView();
                    selectUpdate.disableEdit(true);
                } else {
                    XesToastUtils.showToast(getResources().getString(R.string.net_request_error));
                }
            }
        }
    }

    /**
     * Applies the host's list as the edit-mode (mode 1) checked list and redraws every row.
     */
    @Override
    public void onSelectAll(List<MyLikeEntity> courseChargeEntityList) {
        // 全选 的操作
        mCourseCartListAdapter.setCheckedList(1, courseChargeEntityList);
        mCourseCartListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }

    /**
     * 处理列表勾选事件，mode 0 为普通模式，1 为编辑模式
     */
    private void onCheckCourseEvent(CheckMyLikeActionEvent courseCheckEvent) {
        // Works in two steps: the checker first computes the target list for the checked or
        // unchecked entities, and updateCheckedList then commits it. The committed list is pushed
        // to the adapter. Mode 0 refreshes the select-all display; mode 1 refreshes the edit
        // select-all and delete displays. Other modes and events without entities are ignored.
        if (courseCheckEvent != null && courseCheckEvent.cartCourseEntitys != null) {
            if (courseCheckEvent.mode == 0) {
                MyLikeListChecker.CheckerResult courseListCheckerResult = MyLikeListChecker.getInstance(this)
                        .getTargetCheckList(courseCheckEvent.mode, courseCheckEvent.check,
                                courseCheckEvent.cartCourseEntitys);

                MyLikeListChecker.CheckerResult cur = MyLikeListChecker.getInstance(this)
                        .updateCheckedList(0,
                                courseListCheckerResult.checkList);
                // 课程列表 用于判断是否选中
                mCourseCartListAdapter.setCheckedList(0, cur.checkList);
                // 课程列表刷新
                mCourseCartListAdapter.notifyDataSetChanged();
               updateSelectAllTvStatus(cur);
            } else if (courseCheckEvent.mode == 1) {
                MyLikeListChecker.CheckerResult courseListCheckerResult = MyLikeListChecker.getInstance(this)
                        .getTargetCheckList(courseCheckEvent.mode, courseCheckEvent.check,
                                courseCheckEvent.cartCourseEntitys);
                MyLikeListChecker.CheckerResult editcur = MyLikeListChecker.getInstance(this)
                        .updateCheckedList(courseCheckEvent.mode,
                                courseListCheckerResult.checkList);
                mCourseCartListAdapter.setCheckedList(1, editcur.checkList);
                // 课程列表刷新
                mCourseCartListAdapter.notifyDataSetChanged();
                // 刷新全选和删除
                selectUpdate.updateEditSelectAllTvStatus(editcur);
                selectUpdate.updateDeleteTvStatus(editcur.checkList);
            }
        }
    }

    @Override
    public void removeCartCourses(List<MyLikeEntity> cartCourseEntities, final boolean deleteFlag) {
        // Shows loading through a DataLoadEntity while the delete request runs; on failure, the
        // server's message is shown as a toast.
        mCourseCartBll.removeCartCourses(cartCourseEntities,new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Reloads from page one only when the response reports success; deleteFlag then
                // decides whether the host is told through onDelete.
                if (((ResponseEntity) objects[0]).isStatus()) {
                    // 删除成功刷新数据。
                    refreshCartList();
                    if (deleteFlag) {
                        selectUpdate.onDelete();
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                XesToastUtils.showToast(failMsg);
            }
        });
    }

    @Override
    public void onEdit(boolean edit) {
        // Entering edit mode blocks both gestures. Leaving it re-enables refresh and turns
        // load-more back on only if more pages remain.
        if (edit) {
            mSmartRefreshLayout.setEnableRefresh(false);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(haveMore);
        }
    }

    @Override
    public void onEditStatusChanged(int status) {
        // Stored so later loads know to refresh the edit-mode displays. The adapter switches mode
        // and takes that mode's checked list from the checker.
        mEditStatus = status;
        // 编辑模式
        if (status == 1) {
            mCourseCartListAdapter.setMode(1);
            mCourseCartListAdapter.setCheckedList(1, MyLikeListChecker.getInstance(this).getCheckedList(1));
        } else {
            mCourseCartListAdapter.setMode(0);
            mCourseCartListAdapter.setCheckedList(0, MyLikeListChecker.getInstance(this).getCheckedList(0));
        }
        mCourseCartListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁选择器
        MyLikeListChecker.destoryLike(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
