/*
 * Drives the class PK statistics side panel: a popup showing both classes' scores, a per-round
 * list and rotating tip texts. It listens for "class_pk_click" on the plugin bus, and each click
 * refetches round data at most once per two seconds and then opens the popup. roundListGet calls
 * the HTTP manager, which must first be supplied through setClassPKHttpManager. A successful reply
 * is parsed into a RankResult, and refreshView replaces the score texts and the round list. While
 * the popup is showing, handler messages with what 1 rotate the tip every three seconds, and
 * dismissing the popup removes pending ones. Mode changes resend the control-bar event that shows
 * the PK icon only in class mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.PkStatisticListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassPkStatisticBll implements Observer<PluginEventData> {
    private String TAG = "SignInDriver -ClassPkStatisticBll";
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private PopupWindow mPopupWindowTip;
    private View mView;

    private BaseLivePluginDriver mPluginDriver;
    private BaseLivePluginView mAnchorPointView;
    private RankResult mRankResult;
    private GroupPkInfoResponse mGroupPKInfoResponse;
    private List<RoundListItem> roundListItems;
    private PkStatisticListAdapter pkStatisticListAdapter;
    private EntityClassPKHttpManager mClassPKHttpManager;

    private TextView tvOtherClassScore;
    private TextView tvMyClassScore;
    private ListView listView;
    private TextView pkTip;

    private String mCurrentInteractionId;
    private ArrayList<String> mTipsStrings;
    private int index = 0;
    private Handler mHandler;

    public ClassPkStatisticBll(Context context, ILiveRoomProvider provider, BaseLivePluginDriver pluginDriver) {
        this.mContext = context;
        this.mLiveRoomProvider = provider;
        this.mPluginDriver = pluginDriver;
        PluginEventBus.register(pluginDriver, "class_pk_click", this);
        eventShowPkIcon();
        // Handler(Callback) binds to the constructing thread's looper. Each message schedules the
        // next one 3 s later and advances index modulo the tip count; for example, with 3 tips,
        // index 2 becomes 3 % 3 = 0 and the first tip shows again.
        mHandler = new Handler(message -> {
                    if (mTipsStrings.size() > 0) {
                        mHandler.sendEmptyMessageDelayed(1, 3000);
                        pkTip.setText(mTipsStrings.get(++index % mTipsStrings.size()));
                    }
                    return false;
                }
        );
    }

    private void eventShowPkIcon() {
        // The visibility flag is true only when the room's current mode counts as class mode.
        PluginEventBus.onEvent("media_control_bar", PluginEventData.obtainData(this.getClass(), "media_control_classpk_flow_visible").putBoolean("media_control_classpk_flow_visible", isInClassMode()));
    }

    private boolean isInClassMode() {
        return LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private void initView() {
        // The panel is inflated once; later calls only make sure the anchor view exists.
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_entityclasspk_statistic, null);
            tvOtherClassScore = (TextView) mView.findViewById(R.id.tvOtherClassScore);
            tvMyClassScore = (TextView) mView.findViewById(R.id.tvMyClassScore);
            pkTip = (TextView) mView.findViewById(R.id.tv_livebusiness_pk_tip);
            // Tips are parsed once from the "introduceText" config as a JSON array of strings. If
            // the value is null, the list stays empty. If parsing fails partway, the list keeps
            // only the entries read before the failure. An empty list disables tip rotation.
            if (mTipsStrings == null) {
                mTipsStrings = new ArrayList<>();
                try {
                    String value = getPropertyValue("introduceText");
                    if (value != null) {
                        JSONArray array = new JSONArray(value);
                        for (int i = 0; i < array.length(); i++) {
                            mTipsStrings.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mTipsStrings.size() > 0) {
                // A random starting tip, so rotation begins at a random position in the list.
                index = new Random().nextInt(mTipsStrings.size());
                pkTip.setText(mTipsStrings.get(index));
            }
            listView = (ListView) mView.findViewById(R.id.list);
            // Keeps a list that refreshView stored before the view was built.
            if (roundListItems == null) {
                roundListItems = new ArrayList<>();
            }
            pkStatisticListAdapter = new PkStatisticListAdapter(mContext, roundListItems);
            listView.setAdapter(pkStatisticListAdapter);
        }
        addAnchorPoint();
    }

    public void setClassPKHttpManager(EntityClassPKHttpManager classPKHttpManager) {
        this.mClassPKHttpManager = classPKHttpManager;
    }

    /**
     * Replaces the entry with the same getNum or appends a new one. It does nothing until
     * roundListItems exists. The logged size is the count before the change.
     */
    public void addRoundListItem(RoundListItem roundListItem) {
        if (roundListItems != null) {
            int size = roundListItems.size();
            boolean isHas = false;
            for (int i = 0; i < size; i++) {
                if (roundListItems.get(i).getNum() == roundListItem.getNum()) {
                    roundListItems.set(i, roundListItem);
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                roundListItems.add(roundListItem);
            }
            XesLog.dt(TAG, "addRoundListItem:size=" + size + "," + roundListItems.size());
            pkStatisticListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 锚点
     */
    private void addAnchorPoint() {
        // An empty view in the "live_video" region that serves as the popup's anchor; it is added
        // only once.
        if (mAnchorPointView == null) {
            mAnchorPointView = new EmptyLivePluginView(mContext);
            mLiveRoomProvider.addView(mPluginDriver, mAnchorPointView, "class_pk_slide", new LiveViewRegion("live_video"));
        }
    }

    public void showStatisticView() {
        if (mView == null) {
            initView();
        }
        if (mPopupWindowTip == null) {
            // 260 dp wide and full height.
            mPopupWindowTip = new PopupWindow(mView, XesDensityUtils.dp2px(260), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
            mPopupWindowTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Stops tip rotation once the panel closes.
                    mHandler.removeMessages(1);
                }
            });
        }
        if (mPopupWindowTip != null) {
            // Shows the panel at the END side of the anchor's window, hides the media controls,
            // and starts tip rotation after 3 s when there are tips.
            mPopupWindowTip.showAtLocation(mAnchorPointView, Gravity.END, 0, 0);
            MediaControllerEventBridge.mediaControlShow(ClassPkStatisticBll.class, false);
            if (mTipsStrings.size() > 0) {
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    public void hideStatisticView() {
        if (mPopupWindowTip != null && mPopupWindowTip.isShowing()) {
            mPopupWindowTip.dismiss();
        }
    }

    /**
     * Elapsed-realtime of the last click that triggered a fetch. It starts at 0, so the first
     * click always fetches.
     */
    long lastShowTime = 0;

    @Override
    public void onChanged(PluginEventData data) {
        // A click within 2000 ms of the last fetch reuses the current data but still opens the
        // panel; for example, clicks at 5000 and 6500 give a gap of 1500, so there is no second
        // fetch. elapsedRealtime is unaffected by wall-clock changes.
        long time = SystemClock.elapsedRealtime();
        long gap = time - lastShowTime;
        if (gap > 2000) {
            lastShowTime = time;
            // Passes the stored response. Until a caller has supplied one through roundListGet, it
            // is null and roundListGet shows the group-info failure toast.
            roundListGet(mGroupPKInfoResponse, true);
        }
        showStatisticView();
    }

    private void refreshView(RankResult rankResult) {
        mRankResult = rankResult;
        // The server's list replaces the local one, and later addRoundListItem calls edit this
        // list.
        roundListItems = rankResult.getRoundListEntities();
        initView();
        // Concatenating with "" turns the numeric scores into text.
        tvOtherClassScore.setText("" + rankResult.getRivalPkScore());
        tvMyClassScore.setText("" + rankResult.getPkScore());
        pkStatisticListAdapter.setRoundListItems(roundListItems);
        pkStatisticListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取PK各轮次统计信息
     */
    public void roundListGet(GroupPkInfoResponse groupPKInfoResponse, boolean isClick) {
        XesLog.dt(TAG, "roundListGet :" + isClick);
        if (groupPKInfoResponse != null && groupPKInfoResponse.getMyGroupInfo() != null) {
            this.mGroupPKInfoResponse = groupPKInfoResponse;
            String host = getPropertyValue("getRoundList");
            host = TextUtils.isEmpty(host) ? ClassPKConfig.GET_ROUNDD_LIST_URL : host;
            mClassPKHttpManager.roundListGet(host, mCurrentInteractionId, this.mGroupPKInfoResponse.getGroupId(),
                    this.mGroupPKInfoResponse.getOtherGroupInfo().getGroupId(), this.mGroupPKInfoResponse.getPkId(),
                    getPropertyValue("pkType"), new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The response body is cast to an org.json object before parsing.
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            RankResult rankResult = EntityClassPKHttpParser.parser(jsonObject);
                            XesLog.dt(TAG, "roundListGet:onPmSuccess:");
                            if (rankResult != null) {
                                refreshView(rankResult);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "roundListGet:onPmError:msg=" + responseEntity.getErrorMsg());
                            if (isClick) {
                                XesToastUtils.showToast("数据获取失败");
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "roundListGet:onPmFailure:msg=" + msg);
                            if (isClick) {
                                XesToastUtils.showToast("数据获取失败");
                            }
                        }
                    });
        } else {
            XesToastUtils.showToast("分组信息获取失败!");
        }
    }


    /**
     * Reads a string setting for key from the room's plugin config module with id "119"; it
     * returns whatever the config utility returns for missing keys.
     */
    private String getPropertyValue(String key) {
        return LivePluginConfigUtil.getStringValue(mLiveRoomProvider.getModule("119"), key);
    }

    //刷新
    public void onModeChange(String mode) {
        // The mode argument is not used; the icon's visibility is read again from the room data
        // storage.
        eventShowPkIcon();
    }
}
