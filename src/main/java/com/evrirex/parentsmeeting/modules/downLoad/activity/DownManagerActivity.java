/*
 * Shows the downloads that have not finished yet and lets the user pause, restart, select and
 * delete them. The activity registers SegAction with the shared DownLoadInstance. Each callback is
 * posted to a main-looper Handler, where it changes mSegmentSets (the list the adapter draws),
 * selectItems and the bottom bars. Edit mode is switched by flipping adapter.isEdit and then
 * calling changeViewShow, which runs the DownSpreadView slide animation. Before starting
 * downloads, canDownload checks the network settings and requires more than 501 MB free. When a
 * download fails with the forbidden error code, SegAction fetches a fresh video URL, saves it and
 * restarts the download, at most once per section.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.SegmentSetAction;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadProvider;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;
import com.evrirex.parentsmeeting.modules.downLoad.entity.DownloadHolder;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LargeClassVideoPathEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpResponseParser;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 课程下载管理
 */
@SuppressLint("HandlerLeak")
public class DownManagerActivity extends XesActivity {

    private static final String TAG = "DownManagerActivity";
    ListView listView;
    DownItemAdapter adapter;
    TextView downloadEdit;
    CheckBox selectCheck;
    TextView selectText;
    TextView deleteTxt;
    TextView pauseallText;
    TextView restartallText;
    TextView tvTotalInfo;
    TextView tvUsedInfo;
    LinearLayout llSelect;
    LinearLayout llNodata;
    RelativeLayout rlData;
    View downmanagerBottomSelect;
    View downmanagerBottomTotal;
    View downmanagerTop;
    /**
     * Shared download engine. This screen reads items and sizes from it through the registered
     * action and sends it pause, restart and delete requests.
     */
    DownLoadInstance instance = DownLoadInstance.getInstance();
    /**
     * Bound to the main looper, so every SegAction callback changes views and mSegmentSets on the
     * UI thread, whichever thread called it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Screen density, used to turn dp into px. It is assigned after spreadView is created, but it
     * is read only inside getLeftPadding while an animation runs, so it must be set before the
     * first edit toggle.
     */
    float density;
    DownSpreadView spreadView;
    /**
     * Holds the uniqueIdentify of each checked row and mirrors the select flag on the SegmentSet
     * objects. Its size drives the select-all label and the count shown on the delete button.
     */
    HashSet<String> selectItems = new HashSet<>();
    /**
     * The same list instance is passed to the adapter in onCreate, so changes made here appear
     * after notifyDataSetChanged. It is only changed inside handler posts or UI listeners.
     */
    private ArrayList<VideoSection> mSegmentSets = new ArrayList<>();
    /**
     * Listener registered with the download engine in onCreate and unregistered in onDestroy.
     */
    private SegmentSetAction<VideoSection> action = new SegAction();
    private DownLoadHttpManager downLoadHttpManager = new DownLoadHttpManager(ContextManager.getContext());
    private DownLoadHttpResponseParser downLoadHttpResponseParser = new DownLoadHttpResponseParser();
    /**
     * Counts forbidden-error URL refreshes per section id. Once an entry reaches 1, updateFlvPath
     * and updateM3u8Path stop requesting new paths for that section.
     */
    private HashMap<String, Integer> retryTimesMap = new HashMap<>();

    /**
     * Animates the list rows between normal and edit layouts by changing left padding and checkbox
     * alpha over 300 ms. The animation direction comes from adapter.isEdit at the time it runs.
     */
    class DownSpreadView extends SpreadView {

        @SuppressLint("NewApi")
        public DownSpreadView(final ViewGroup listView) {
            super(new GroupPaddLeftAnimationUpdate(listView) {

                @Override
                public int getLeftPadding(float f) {
                    // Padding grows from 18 dp at f = 0 to 54 dp at f = 1. For example, at density
                    // 2.0 and f = 0.5 this gives (18 + 18) * 2 = 72 px.
                    int width = (int) ((f * 36 + 18) * density);
                    return width;
                }

                @Override
                public View getAnimatorView(View childView) {
                    // The row's head layout, taken from its DownloadHolder tag, is the view that
                    // gets shifted. Every row view must carry a DownloadHolder tag for this cast
                    // to work.
                    return ((DownloadHolder) childView.getTag()).headlayout;
                }

                @Override
                public boolean isPositiveOrNegative() {
                    // Because the direction is read from adapter.isEdit, callers must flip isEdit
                    // before calling changeViewShow. Otherwise the rows would animate the wrong
                    // way.
                    return adapter.isEdit;
                }

                @Override
                public void onOtherViewAnimationUpdate(View view, float f) {
                    DownloadHolder holder = (DownloadHolder) view.getTag();
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    // Below API 11 View.setAlpha is not available, so a zero-length AlphaAnimation
                    // with fillAfter keeps the checkbox at alpha f.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(f, f);
                        alphaAnimation.setDuration(0);
                        alphaAnimation.setFillAfter(true);
                        holder.selectCheck.startAnimation(alphaAnimation);
                    } else {
                        holder.selectCheck.setAlpha(f);
                    }
                }
            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean animatorStart) {
            // Tells the adapter whether an animation is running, so it can take that into account
            // while binding rows.
            adapter.isAnimator = animatorStart;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultPadWindowBackgroud();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_localcourse_alldownloading);
        listView = findViewById(R.id.lv_localcourse_downloading);
        downloadEdit = findViewById(R.id.et_localcourse_downloading_edit);

        selectText = findViewById(R.id.tv_layout_bottom_select_all);
        pauseallText = findViewById(R.id.btn_localcourse_downloading_allpause);
        restartallText = findViewById(R.id.btn_localcourse_downloading_allstart);
        deleteTxt = findViewById(R.id.tv_layout_bottom_delete);
        selectCheck = findViewById(R.id.cb_layout_bottom_select_all);
        tvTotalInfo = findViewById(R.id.tv_device_memory_totalsize_info);
        tvUsedInfo = findViewById(R.id.tv_device_memory_usedsize_info);
        llSelect = findViewById(R.id.ll_layout_botton_select_all);
        llNodata = findViewById(R.id.ll_localcourse_downloading_nodata);
        rlData = findViewById(R.id.rl_localcourse_downloading_data);
        downmanagerBottomSelect = findViewById(R.id.rl_layout_bottom_select);
        downmanagerBottomTotal = findViewById(R.id.ll_device_memory_totalsize);
        downmanagerTop = findViewById(R.id.ll_localcourse_downloading_ps);
        // The adapter shares mSegmentSets, which starts empty. Rows appear only after
        // SegAction.onAddAll or onAdd adds items.
        adapter = new DownItemAdapter(this, mSegmentSets);
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        // The download folder chosen by the user, defaulting to the external storage root. The
        // free-space source depends on whether the two paths match.
        String savePath = mShareDataManager.getString("download_select", defaultPath, 1);
        String used, free;
        if (Environment.getExternalStorageDirectory().getPath().equals(savePath)) {
            used = "已下载" + Formatter.formatFileSize(mContext, instance.getTotalSize()) + "，";
            long freeSize = XesSDCardUtils.getFreeSpaceByM();
            // getFreeSpaceByM returns megabytes, so it is scaled to bytes for Formatter. For
            // example, 2048 MB becomes 2,147,483,648 bytes and shows as about 2 GB.
            freeSize = freeSize * 1024 * 1024;
            free = "剩余" + Formatter.formatFileSize(mContext, freeSize) + "可用";
        } else {
            used = "已下载" + Formatter.formatFileSize(mContext, instance.getTotalSize()) + "，";
            // byte的单位
            long freeSize = new File(savePath).getFreeSpace();
            free = "剩余" + Formatter.formatFileSize(mContext, freeSize) + "可用";
        }

        tvUsedInfo.setText(used);
        tvTotalInfo.setText(free);
        // Registered before the adapter is attached. Callbacks only post to handler, so if one
        // arrives synchronously on the main thread, its body still runs after onCreate returns.
        instance.registAction(action);
        listView.setAdapter(adapter);
        // The animator holds the ListView and sizes rows only when it runs, so building it before
        // density is read is harmless.
        spreadView = new DownSpreadView(listView);
        //获取density参数值，dp转化为px的时候需要乘以这个值
        density = getResources().getDisplayMetrics().density;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                XrsBury.clickBury(getString(R.string.study_click_03_04_004), "", "", "");
                //点击条目后，状态的改变
                if (adapter.isEdit) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_localcourse_alldown_delete);
                    if (cb.isChecked()) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024007),
                                new Object[]{});
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024006),
                                new Object[]{});
                    }
                    cb.setChecked(!cb.isChecked());
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024013),
                            new Object[]{});
                    // mSegmentSets holds only VideoSection items, so the VideoSection casts below
                    // always succeed.
                    final SegmentSet downLoadItem = mSegmentSets.get(i);
                    // State 2 pauses the item. States 1 and 5 restart it once canDownload allows.
                    // Any other state does nothing apart from the list refresh.
                    switch (downLoadItem.downstate) {
                        case 2:
                            //暂停
                            XrsBury.clickBury(getString(R.string.study_click_03_05_002), "", "", "");
                            XrsBury.clickBury(
                                    getString(R.string.study_click_03_33_007),
                                    UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                                    ((VideoSection) downLoadItem).getvSubjectID(),
                                    ((VideoSection) downLoadItem).vCourseID);
                            instance.pause(downLoadItem);
                            break;
                        case 1:
                            //开始
                            XrsBury.clickBury(getString(R.string.study_click_03_05_001), "", "", "");
                            XrsBury.clickBury(
                                    getString(R.string.study_click_03_33_006),
                                    UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                                    ((VideoSection) downLoadItem).getvSubjectID(),
                                    ((VideoSection) downLoadItem).vCourseID);
                            // An item with pauseType 3 is restarted without the network or
                            // free-space checks.
                            if (downLoadItem.pauseType == 3) {
                                instance.restart(downLoadItem);
                            } else if (canDownload(new OnlyWIFIEventListeren() {
                                @Override
                                public void onlyWIFIEvent() {
                                    showNowMobileEventDialogStartOne(downLoadItem);
                                }
                            })) {
                                instance.restart(downLoadItem);
                            }
                            break;
                        case 5:
                            //重新开始
                            XrsBury.clickBury(getString(R.string.study_click_03_04_003), "", "", "");
                            // Same gated restart as state 1, without the pauseType bypass.
                            if (canDownload(new OnlyWIFIEventListeren() {
                                @Override
                                public void onlyWIFIEvent() {
                                    showNowMobileEventDialogStartOne(downLoadItem);
                                }
                            })) {
                                instance.restart(downLoadItem);
                            }
                            break;
                        default:
                            break;
                    }
                    // Refreshes the rows right after the request so the new state shows. Progress
                    // changes rely on later callbacks.
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        mTitleBar = new AppTitleBar(this, "正在下载");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {

            @Override
            public void onBack() {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024001),
                        new Object[]{});
                finish();
            }
        });
        //编辑
        downloadEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_05_003));
                // isEdit is flipped first because changeViewShow and the spread animation both
                // read it.
                adapter.isEdit = !adapter.isEdit;
                changeViewShow(adapter.isEdit);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //全选
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Acts as a toggle. If every row is selected, all are cleared. Otherwise only the
                // unselected rows are added. Example: 3 rows with 1 selected gives 2 added,
                // selectItems holds 3, and the label becomes "取消全选".
                if (selectItems.size() == mSegmentSets.size()) {
                    for (int i = 0; i < mSegmentSets.size(); i++) {
                        SegmentSet segmentSet = mSegmentSets.get(i);
                        if (segmentSet.select == 1) {
                            segmentSet.select = 0;
                            selectItems.remove(segmentSet.uniqueIdentify);
                        }
                    }
                } else {
                    for (int i = 0; i < mSegmentSets.size(); i++) {
                        SegmentSet segmentSet = mSegmentSets.get(i);
                        if (segmentSet.select == 0) {
                            segmentSet.select = 1;
                            selectItems.add(segmentSet.uniqueIdentify);
                        }
                    }
                }
                // With an empty list both sizes are 0, so this branch runs and shows the checkbox
                // as checked.
                if (selectItems.size() == mSegmentSets.size()) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024004),
                            new Object[]{});
                    selectText.setText("取消全选");
                    selectCheck.setChecked(true);
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024005),
                            new Object[]{});
                    selectText.setText("全选");
                    selectCheck.setChecked(false);
                }
                if (selectItems.size() > 0) {
                    deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                    deleteTxt.setText("删除 (" + selectItems.size() + ") ");
                } else {
                    deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
                    deleteTxt.setText("删除");
                }
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // selectItems is always empty during onCreate, so the delete button starts grey and
        // labelled "删除".
        if (selectItems.size() > 0) {
            deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_F13232));
            deleteTxt.setText("删除 (" + selectItems.size() + ") ");
        } else {
            deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
            deleteTxt.setText("删除");
        }
        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_33_003), "", "", "");
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_25_002), "", "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024008),
                        new Object[]{});
                // With nothing selected, no confirmation dialog is shown.
                if (selectItems.isEmpty()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(DownManagerActivity.this, getApplication(), false, 2);
                // 设置两个按钮事件监听
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        XrsBury.clickBury(mContext.getString(R.string.study_click_03_25_001), "", "", "");
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024010),
                                new Object[]{});
                        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
                        BaseBll.postDataLoadEvent(dataLoadEntity.beginLoading());
                        deleteTxt.setClickable(false);
                        // Ids are collected on the UI thread from the select flags before the
                        // worker thread starts, so later changes to the list do not affect which
                        // ids are deleted.
                        final ArrayList<String> deleteSegmentIds = new ArrayList<>();
                        for (int i = 0; i < mSegmentSets.size(); i++) {
                            SegmentSet segmentSet = mSegmentSets.get(i);
                            if (segmentSet.select == 1) {
                                deleteSegmentIds.add(segmentSet.uniqueIdentify);
                            }
                        }
                        // The deletion runs off the UI thread after a fixed 1 s sleep while the
                        // loading indicator shows. This handler never removes rows from
                        // mSegmentSets itself; SegAction.onDelete does that.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The list cannot be empty here, because the dialog is only
                                // reachable with a non-empty selection, but this still guards
                                // deleteAll.
                                if (!deleteSegmentIds.isEmpty()) {
                                    instance.deleteAll(deleteSegmentIds);
                                }
                                // Back on the UI thread. Edit mode is left here if it is still
                                // on. changeViewShow(false) then clears every select flag and
                                // selectItems.
                                deleteTxt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseBll.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                                        deleteTxt.setClickable(true);
                                        // Checked because the user may have left edit mode during
                                        // the delay. changeViewShow(false) would otherwise run its
                                        // animation and reset code a second time.
                                        if (adapter.isEdit) {
                                            adapter.isEdit = false;
                                            changeViewShow(false);
                                        }
                                    }
                                });
                            }
                        }.start();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024009),
                                new Object[]{});
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmAlertDialog.initInfo("确定要删除已选课程吗？", "删除操作不可恢复哦~", 200);
                confirmAlertDialog.showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pauseallText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_05_001), "", "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024011),
                        new Object[]{});

                // Both bulk buttons are disabled until the worker posts back, which stops
                // overlapping pauseAll and restartAll calls.
                pauseallText.setClickable(false);
                restartallText.setClickable(false);
                new Thread() {
                    @Override
                    public void run() {
                        instance.pauseAll(1);
                        pauseallText.post(new Runnable() {
                            @Override
                            public void run() {
                                pauseallText.setClickable(true);
                                restartallText.setClickable(true);
                            }
                        });
                    }
                }.start();
                // Runs immediately, not after pauseAll finishes, so the rows may not yet show the
                // paused state.
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        restartallText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_05_002), "", "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024012),
                        new Object[]{});
                List<VideoSection> setList = mSegmentSets;
                long fileSize = 0;
                for (SegmentSet uSegmentSet : setList) {
                    fileSize = fileSize + uSegmentSet.totalsize;
                }
                // Goes through the same network and space checks as a single restart. On a mobile
                // network with alerts on, the bulk dialog takes over and restarts everything on
                // confirm.
                if (canDownload(new OnlyWIFIEventListeren() {
                    @Override
                    public void onlyWIFIEvent() {
                        showNowMobileEventDialogStartAll();
                    }
                })) {
                    pauseallText.setClickable(false);
                    restartallText.setClickable(false);
                    new Thread() {
                        @Override
                        public void run() {
                            instance.restartAll(0);
                            restartallText.post(new Runnable() {
                                @Override
                                public void run() {
                                    pauseallText.setClickable(true);
                                    restartallText.setClickable(true);
                                }
                            });
                        }
                    }.start();
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Keeps selectItems in step with the per-row checkboxes, using the row position to find
        // the item.
        adapter.changeListener = new DownItemAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(int positioni, boolean isChecked) {
                SegmentSet segmentSet = mSegmentSets.get(positioni);
                if (isChecked) {
                    // Because selectItems is a HashSet, checking an already checked row leaves the
                    // count unchanged.
                    selectItems.add(segmentSet.uniqueIdentify);
                } else {
                    selectItems.remove(segmentSet.uniqueIdentify);
                }
                if (selectItems.size() == mSegmentSets.size()) {
                    selectText.setText("取消全选");
                    selectCheck.setChecked(true);
                } else {
                    selectText.setText("全选");
                    selectCheck.setChecked(false);
                }
                if (selectItems.size() > 0) {
                    deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                    deleteTxt.setText("删除 (" + selectItems.size() + ") ");
                } else {
                    deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
                    deleteTxt.setText("删除");
                }
            }
        };
    }

    /**
     * Callback that canDownload runs when a mobile-network confirmation must be shown, either for
     * a single item or for all items.
     */
    private interface OnlyWIFIEventListeren {
        public void onlyWIFIEvent();
    }

    /**
     * 判断是否可以下载
     */
    public boolean canDownload(OnlyWIFIEventListeren listeren) {
        // Starts as true. It becomes false when the network rules block the download or there is
        // too little free space.
        boolean result = true;
        int state = NetWorkHelper.getNetWorkState(mContext);
        // The network rules are checked first. Only when they pass is free space checked, so a
        // network dialog and the low-space warning never appear together.
        if (showOnlyWIFIDialog(listeren, state, false)) {
            // Free space is in MB. It comes from getFreeSpaceByM for the default path, or from
            // File.getFreeSpace divided by 1024 twice for a custom path.
            long available = XesSDCardUtils.getFreeSpaceByM();
            long newAvailable = available;
            String defaultPath = Environment.getExternalStorageDirectory().getPath();
            String savePath = mShareDataManager.getString("download_select", defaultPath, 1);
            if (Environment.getExternalStorageDirectory().getPath().equals(savePath)) {
                newAvailable = available;
            } else {
                // byte的单位
                long leftSize = new File(savePath).getFreeSpace();
                // MB
                newAvailable = leftSize / 1024 / 1024;
            }
            // More than 501 MB is needed. For example, 1,073,741,824 free bytes on a custom path
            // gives 1024 MB and passes, while exactly 501 MB fails.
            boolean canDown = newAvailable > 501;
            if (!canDown) {
                WarningDialog dialog = new WarningDialog(DownManagerActivity.this, 2);
                dialog.setData("内存不足","请及时清理,否则会影响课程下载哦~");
                dialog.setVerifyShowText("我知道了");
                dialog.show();
                // On low space, everything is paused on a worker thread besides showing the
                // warning dialog, and the caller gets false.
                new Thread() {
                    @Override
                    public void run() {
                        instance.pauseAll(1);
                    }
                }.start();
                // Red free-space text marks low space. onSizeChange and the list overload of
                // canDownload use the same colours.
                tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                result = false;
            } else {
                tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_666666));
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Space-only variant used by SegAction. It shows no dialogs and does no network check. On low
     * space it pauses only the given items and returns false; callers ignore the result.
     */
    public boolean canDownload(final List<VideoSection> lstSegmentSet) {
        boolean result;
        long available = XesSDCardUtils.getFreeSpaceByM();
        long newAvailable = available;
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        String savePath = mShareDataManager.getString("download_select", defaultPath, 1);
        if (Environment.getExternalStorageDirectory().getPath().equals(savePath)) {
            newAvailable = available;
        } else {
            // byte的单位
            long leftSize = new File(savePath).getFreeSpace();
            // MB
            newAvailable = leftSize / 1024 / 1024;
        }
        // Uses the same 501 MB threshold as the listener variant.
        if (newAvailable > 501) {
            result = true;
            tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_666666));
        } else {
            result = false;
            // Pauses the given items one by one off the UI thread. The list may include finished
            // items when called from onAddAll.
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < lstSegmentSet.size(); i++) {
                        SegmentSet segmentSet = lstSegmentSet.get(i);
                        instance.pause(segmentSet);
                    }
                }
            }.start();
            tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_F13232));
        }
        return result;
    }

    /**
     * Mobile-data confirmation for one item. Confirming restarts just that item. Cancelling has no
     * listener, so it only closes the dialog.
     */
    private void showNowMobileEventDialogStartOne(final SegmentSet segmentSet) {
        VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(DownManagerActivity.this, ContextManager.getApplication(), false, 1);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Restarts without rechecking free space, because canDownload never reached the
                // space check on this path.
                instance.restart(segmentSet);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelShowText("取消").setVerifyShowText("继续下载")
                .initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200).showDialog();
    }

    /**
     * Mobile-data confirmation for the bulk restart. Cancelling pauses everything and confirming
     * restarts everything, each on its own worker thread.
     */
    private void showNowMobileEventDialogStartAll() {
        BaseApplication.getInstance();
        VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(DownManagerActivity.this, ContextManager.getApplication(), false, 1);
        alertDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancelling pauses every download, not only those that were about to restart.
                new Thread() {
                    @Override
                    public void run() {
                        instance.pauseAll(1);
                    }
                }.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm passes 1 to restartAll, while the direct bulk restart passes 0.
                new Thread() {
                    @Override
                    public void run() {
                        instance.restartAll(1);
                    }
                }.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelShowText("全部暂停").setVerifyShowText("继续下载")
                .initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200).showDialog();
    }

    /**
     * 仅wifi事件点击
     */
    private boolean showOnlyWIFIDialog(final OnlyWIFIEventListeren listeren, int state, boolean isCancle) {
        // Returns true when downloading may go ahead without further prompts. It returns false
        // when there is no network, when only-WiFi mode blocks state 2, or when the mobile alert
        // is handed to the listener.
        boolean result = true;
        // Built on every call but shown only by the first two branches.
        VerifyCancelAlertDialog confirmAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), isCancle, 3);
        if (state == 0) {
            confirmAlertDialog.initInfo("无网络连接").showDialog();
            result = false;
        } else if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI() && state == 2) {
            EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
            confirmAlertDialog.initInfo("当前没有可用的Wi-Fi,请检查网络").showDialog();
            result = false;
        } else if (AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert() && state == 2) {
            listeren.onlyWIFIEvent();
            result = false;
        }
        // Every other case returns true, including any nonzero state other than 2.
        return result;
    }

    /**
     * 改变显示内容
     */
    private void changeViewShow(boolean isEdit) {
        // Toggles the UI between browse and edit mode. adapter.isEdit must already hold the new
        // value because the spread animation reads it.
        if (isEdit) {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024002),
                    new Object[]{});
            downloadEdit.setText("取消");
            downmanagerBottomSelect.setVisibility(View.VISIBLE);
            pauseallText.setEnabled(false);
            restartallText.setEnabled(false);
            pauseallText.setTextColor(getResources().getColor(R.color.COLOR_999999));
            restartallText.setTextColor(getResources().getColor(R.color.COLOR_999999));
            // Cancelling first stops any running animation, so a quick second tap restarts the
            // slide from the current direction.
            spreadView.cancel();
            spreadView.start();
            XrsBury.clickBury(getString(R.string.study_click_03_33_001), "", "", "");
        } else {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11024003),
                    new Object[]{});
            spreadView.cancel();
            spreadView.start();
            downloadEdit.setText("编辑");
            pauseallText.setEnabled(true);
            restartallText.setEnabled(true);
            pauseallText.setTextColor(getResources().getColor(R.color.COLOR_333333));
            restartallText.setTextColor(getResources().getColor(R.color.COLOR_333333));
            downmanagerBottomSelect.setVisibility(View.GONE);
            // Leaving edit mode clears every select flag and selectItems, so entering edit mode
            // again always starts with nothing checked.
            for (int i = 0; i < mSegmentSets.size(); i++) {
                SegmentSet segmentSet = mSegmentSets.get(i);
                segmentSet.select = 0;
            }
            selectText.setText("全选");
            selectCheck.setChecked(false);
            deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
            deleteTxt.setText("删除");
            selectItems.clear();
            XrsBury.clickBury(getString(R.string.study_click_03_33_004), "", "", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page view start and end tracking are paired across onResume and onPause.
        XrsBury.pageStartBury(getString(R.string.study_pv_033));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(getString(R.string.study_pv_033));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the action stops later callbacks from posting work that touches this
        // destroyed activity's views.
        EventBus.getDefault().unregister(this);
        adapter.destroy();
        instance.unregistAction(action);
        // Select flags live on the SegmentSet objects rather than on the activity, so they are
        // cleared here.
        for (int i = 0; i < mSegmentSets.size(); i++) {
            SegmentSet segmentSet = mSegmentSets.get(i);
            segmentSet.select = 0;
        }
    }

    /**
     * Bridges download engine events to this screen. UI work is posted to handler, and forbidden
     * errors are handled by refreshing the download URL.
     */
    class SegAction implements SegmentSetAction<VideoSection> {

        @Override
        public boolean acceptType(SegmentSet segmentSet) {
            // Only VideoSection items are delivered to this action.
            return segmentSet instanceof VideoSection;
        }

        @Override
        public void onAddAll(final List<VideoSection> segmentSets) {
            // Replaces the whole list with the engine's current items, on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The toolbar visibility is decided from the full incoming list, but finished
                    // items are left out of the rows below.
                    if (segmentSets.isEmpty()) {
                        downloadEdit.setVisibility(View.GONE);
                        downmanagerTop.setVisibility(View.GONE);
                        downmanagerBottomTotal.setVisibility(View.GONE);
                        downmanagerBottomSelect.setVisibility(View.GONE);
                    } else {
                        downloadEdit.setVisibility(View.VISIBLE);
                        downmanagerTop.setVisibility(View.VISIBLE);
                        if (adapter.isEdit) {
                            downmanagerBottomSelect.setVisibility(View.VISIBLE);
                            downmanagerBottomTotal.setVisibility(View.GONE);
                        } else {
                            downmanagerBottomSelect.setVisibility(View.GONE);
                            downmanagerBottomTotal.setVisibility(View.VISIBLE);
                        }
                    }
                    // Clearing selectItems here makes the delete button always fall into the grey
                    // branch below, since the count is 0.
                    adapter.destroy();
                    mSegmentSets.clear();
                    selectItems.clear();
                    selectText.setText("全选");
                    selectCheck.setChecked(false);
                    if (selectItems.size() > 0) {
                        deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                        deleteTxt.setText("删除 (" + selectItems.size() + ") ");
                    } else {
                        deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
                        deleteTxt.setText("删除");
                    }
                    // Items whose isSuccess is true are skipped, so only unfinished downloads are
                    // listed.
                    for (int i = 0, size = segmentSets.size(); i < size; i++) {
                        VideoSection segmentSet = segmentSets.get(i);
                        if (segmentSet.isSuccess()) {
                        } else {
                            mSegmentSets.add(segmentSet);
                        }
                    }
                    // On low space, every item passed in is paused, including ones not added to
                    // the rows.
                    canDownload(segmentSets);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void prepare(VideoSection segmentSet, PrepareCall preparedCall) {

        }

        @Override
        public void onAdd(final VideoSection segmentSet) {
            // Finished items are never added to this screen.
            if (segmentSet.isSuccess()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter.isEdit) {
                        downmanagerBottomSelect.setVisibility(View.VISIBLE);
                        downmanagerBottomTotal.setVisibility(View.GONE);
                    } else {
                        downmanagerBottomSelect.setVisibility(View.GONE);
                        downmanagerBottomTotal.setVisibility(View.VISIBLE);
                    }
                    downmanagerTop.setVisibility(View.VISIBLE);
                    downloadEdit.setVisibility(View.VISIBLE);
                    // No duplicate check is made. If the same item is added twice, it appears
                    // twice.
                    mSegmentSets.add(segmentSet);
                    List<VideoSection> lstSegmentSet = new ArrayList<VideoSection>();
                    lstSegmentSet.add(segmentSet);
                    // Checks space for this item only, so low space pauses just the new download.
                    canDownload(lstSegmentSet);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onStart(VideoSection segmentSet) {

        }

        @Override
        public void onPause(VideoSection segmentSet) {
            // Items with pauseType 3 keep their pause value; every other pause is recorded with
            // setPause(1).
            if (segmentSet.pauseType != 3) {
                segmentSet.setPause(1);
            }
        }

        @Override
        public void onError(VideoSection segmentSet, int errorCode) {
            // Every error is logged with the section id. Only the forbidden code leads to a URL
            // refresh.
            DownloadLogReporter.reportLog(getClass().getSimpleName(), segmentSet.getvSectionID(), "onError errorCode = " + errorCode);
            if (errorCode == DownloadConfig.ERROR_CODE_FORBIDDEN) {
                updateVideoPath(segmentSet);
            }
        }


        /**
         * Only FLV and M3U8 sections get a refresh. Other VideoSection types are ignored.
         */
        public void updateVideoPath(VideoSection segmentSet) {
            if (segmentSet instanceof SegmentSetFlv) {
                updateFlvPath((SegmentSetFlv) segmentSet);
            } else if (segmentSet instanceof SegmentSetM3u8) {
                updateM3u8Path((SegmentSetM3u8) segmentSet);
            }
        }

        private void updateFlvPath(final SegmentSetFlv segmentSetFlv) {
            // Example: on the first forbidden error the id is missing, so a request is sent. After
            // a successful restart, restart() stores 1. On the next forbidden error the count is 1
            // and the method returns.
            if (retryTimesMap.containsKey(segmentSetFlv.getvSectionID())) {
                int times = retryTimesMap.get(segmentSetFlv.getvSectionID());
                if (times >= 1) {
                    return;
                }
            }
            // The value "0" in addition7 selects the gold-deduction endpoint. Any other value uses
            // the large-class path lookup.
            if ("0".equals(segmentSetFlv.getAddition7())) {
                final boolean[] isTutor = {false};
                String liveIds = String.valueOf(segmentSetFlv.getvSectionID());
                // For example, "123_t" becomes "123" and sets the flag. replace removes every "_t"
                // in the string, not only the trailing one.
                if (liveIds.endsWith("_t")) {
                    liveIds = liveIds.replace("_t", "");
                    isTutor[0] = true;
                }
                final String finalLiveIds = liveIds;
                final String vStuCourseID = segmentSetFlv.getStuCouId();
                // Sends the id without the "_t" suffix. The response map is then looked up with
                // "_t" added back for tutor sections.
                downLoadHttpManager.deductStuGold(UserBll.getInstance().getMyUserInfoEntity().getEnstuId(), vStuCourseID, "", 1,
                        liveIds, new HttpCallBack() {

                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                VideoResultEntity result = downLoadHttpResponseParser.deductStuGoldParser(vStuCourseID, "", responseEntity);
                                // No new path is set and no restart happens when the parse result
                                // is null or has no entry for the key. No retry count is recorded
                                // in that case either.
                                if (isTutor[0]) {
                                    if (result != null) {
                                        VideoSectionEntity videoSectionEnity = result.getMapVideoSectionEntity()
                                                .get(finalLiveIds + "_t");
                                        if (videoSectionEnity != null) {
                                            segmentSetFlv.videoWebPath = videoSectionEnity.getVideoWebPath();
                                            updateSegmentSet(segmentSetFlv);
                                            restart(segmentSetFlv);
                                        }
                                    }
                                } else {
                                    if (result != null) {
                                        VideoSectionEntity videoSectionEnity = result.getMapVideoSectionEntity()
                                                .get(finalLiveIds);
                                        if (videoSectionEnity != null) {
                                            segmentSetFlv.videoWebPath = videoSectionEnity.getVideoWebPath();
                                            updateSegmentSet(segmentSetFlv);
                                            restart(segmentSetFlv);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // Asks for the section's path by its numeric id, along with the current plan
                // version.
                int currentPlanVersion = BigLiveConfig.getPlanVersion();
                ArrayList<Integer> list = new ArrayList<>();
                // If the id is not numeric, the list stays empty but the request is still sent,
                // and the later map lookup simply finds nothing.
                try {
                    list.add(Integer.parseInt(segmentSetFlv.getvSectionID()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                downLoadHttpManager.getVideoPathForLarge(3, list, currentPlanVersion, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // The returned map is keyed by the section id string, unchanged from the
                        // value on the item.
                        Map<String, LargeClassVideoPathEntity> map = downLoadHttpResponseParser.largeVideoPathParser(responseEntity);
                        if (map != null) {
                            LargeClassVideoPathEntity entity = map.get(segmentSetFlv.getvSectionID());
                            if (entity != null) {
                                if (XesEmptyUtils.isNotEmpty(entity.getMp4Path())) {
                                    // Only the first MP4 path is used, and it replaces
                                    // videoWebPath before the item is saved and restarted.
                                    segmentSetFlv.videoWebPath = entity.getMp4Path().get(0);
                                    updateSegmentSet(segmentSetFlv);
                                    restart(segmentSetFlv);
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Same one-retry cap and large-class lookup as the FLV branch, but the new path goes into
         * m3u8url.
         */
        private void updateM3u8Path(final SegmentSetM3u8 segmentSetM3u8) {
            if (retryTimesMap.containsKey(segmentSetM3u8.getvSectionID())) {
                int times = retryTimesMap.get(segmentSetM3u8.getvSectionID());
                if (times >= 1) {
                    return;
                }
            }
            int currentPlanVersion = BigLiveConfig.getPlanVersion();
            ArrayList<Integer> list = new ArrayList<>();
            try {
                list.add(Integer.parseInt(segmentSetM3u8.getvSectionID()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            downLoadHttpManager.getVideoPathForLarge(3, list, currentPlanVersion, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    Map<String, LargeClassVideoPathEntity> map = downLoadHttpResponseParser.largeVideoPathParser(responseEntity);
                    if (map != null) {
                        LargeClassVideoPathEntity entity = map.get(segmentSetM3u8.getvSectionID());
                        if (entity != null) {
                            if (XesEmptyUtils.isNotEmpty(entity.getMp4Path())) {
                                // The first MP4 path returned replaces the M3U8 URL.
                                segmentSetM3u8.m3u8url = entity.getMp4Path().get(0);
                                updateSegmentSet(segmentSetM3u8);
                                restart(segmentSetM3u8);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Saves the new URL through DownloadProvider before the restart. A failure is only
         * printed, so the restart still happens with the in-memory URL.
         */
        private void updateSegmentSet(SegmentSetFlv flv) {
            try {
                DownloadProvider.updateSegmentSetFlv(BaseApplication.getContext(), flv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateSegmentSet(SegmentSetM3u8 m3u8) {
            try {
                DownloadProvider.updateSegmentSet(BaseApplication.getContext(), m3u8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Restarts only items still in state 5 with the forbidden error. Each restart adds 1 to
         * the retry count, so a section whose state changed before the response arrived is neither
         * restarted nor counted.
         */
        private void restart(VideoSection segmentSet) {
            if (segmentSet.getDownState() == 5) {
                if (segmentSet.errorCode == DownloadConfig.ERROR_CODE_FORBIDDEN) {
                    instance.restart(segmentSet);
                    if (retryTimesMap.containsKey(segmentSet.getvSectionID())) {
                        int times = retryTimesMap.get(segmentSet.getvSectionID());
                        retryTimesMap.put(segmentSet.getvSectionID(), ++times);
                    } else {
                        retryTimesMap.put(segmentSet.getvSectionID(), 1);
                    }
                }
            }
        }

        @Override
        public void onFinish(final VideoSection segmentSet) {
            // Both runnables are posted to the same main-looper handler and run in order, so the
            // label below is computed after onDelete has removed the finished item.
            onDelete(segmentSet);
            handler.post(new Runnable() {
                @Override
                public void run() {

                    String log = "onFinish:segmentSet=" + segmentSet;
                    // Example: 3 rows with 2 selected. Once a selected row finishes, both counts
                    // are 2, and the label becomes "取消全选".
                    if (selectItems.size() == mSegmentSets.size()) {
                        selectText.setText("取消全选");
                        selectCheck.setChecked(true);
                        log += ",cancle select";
                    } else {
                        selectText.setText("全选");
                        selectCheck.setChecked(false);
                        log += ",select all";
                    }
                }
            });
        }

        @Override
        public void onSizeChange(long totalsize) {
            // The totalsize argument is ignored. Both labels are recomputed from the engine total
            // and the current free space, and nothing is done while the list is empty.
            if (!mSegmentSets.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String defaultPath = Environment.getExternalStorageDirectory().getPath();
                        String savePath = mShareDataManager.getString("download_select", defaultPath, 1);
                        boolean isInternal = Environment.getExternalStorageDirectory().getPath().equals(savePath);
                        // Free space is in MB here: from getFreeSpaceByM for the default path, or
                        // from File.getFreeSpace divided by 1024 twice otherwise.
                        long available = XesSDCardUtils.getFreeSpaceByM();
                        if (!isInternal) {
                            // byte的单位
                            long leftSize = new File(savePath).getFreeSpace();
                            // MB
                            available = leftSize / 1024 / 1024;
                        }
                        String used = "已下载" + Formatter.formatFileSize(mContext, instance.getTotalSize()) + "，";
                        // MB goes back to bytes for display. For example, 600 MB gives 629,145,600
                        // bytes, shown as about 600 MB in normal colour because it is above 501.
                        long freeSize = available * 1024 * 1024;
                        String free = "剩余" + Formatter.formatFileSize(mContext, freeSize) + "可用";
                        // Same 501 MB threshold as canDownload, so the red colour matches the
                        // point at which downloads are refused.
                        if (available <= 501) {
                            tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                        } else {
                            tvTotalInfo.setTextColor(getResources().getColor(R.color.COLOR_666666));
                        }
                        tvUsedInfo.setText(used);
                        tvTotalInfo.setText(free);
                    }
                });
            }
        }

        @Override
        public boolean onDelete(final VideoSection segmentSet) {
            // Used for user deletes and, through onFinish, for completed downloads.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String log = "onDelete:segmentSet=" + segmentSet;
                    int oldselectsize = selectItems.size();
                    int oldsize = mSegmentSets.size();
                    // The selection is removed by uniqueIdentify and the row by object, so the
                    // item passed in must be the same object, or an equal one, as the one in the
                    // list.
                    selectItems.remove(segmentSet.uniqueIdentify);
                    mSegmentSets.remove(segmentSet);
                    if (selectItems.size() > 0) {
                        deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_F13232));
                        deleteTxt.setText("删除 (" + selectItems.size() + ") ");
                    } else {
                        deleteTxt.setTextColor(getResources().getColor(R.color.COLOR_999999));
                        deleteTxt.setText("删除");
                    }
                    adapter.notifyDataSetChanged();
                    // Called after the refresh, so the adapter can release what it holds for the
                    // removed item.
                    adapter.destroy(segmentSet);
                    log += ",oldsize=" + oldsize + "," + mSegmentSets.size() + ",oldselectsize=" + oldselectsize + ","
                            + selectItems.size();
                    // When the last row goes, the no-data view replaces the list and the edit
                    // button is hidden.
                    if (mSegmentSets.isEmpty()) {
                        log += ",finish";
                        llNodata.setVisibility(View.VISIBLE);
                        rlData.setVisibility(View.GONE);
                        downloadEdit.setVisibility(View.GONE);
                    }
                }
            });
            // Always returns false.
            return false;
        }

        /**
         * The engine's remote-exception and service connection events are accepted but ignored
         * here.
         */
        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable) {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override
        public String toString() {
            return "DownManagerActivity";
        }
    }

    /**
     * Left empty, so this screen does not change orientation on pads.
     */
    @Override
    public void setPadOrientationIfNeed() {
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        // Enables the status bar with this screen's background colour.
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FDFDFF);
    }
}
