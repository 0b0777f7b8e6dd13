/*
 * Shows a side panel with both classes' contest scores, a per-round list and a rotating tip line.
 * setEvent builds the view lazily and fills the scores and list from a RankResult, while
 * addRoundListItem updates or appends one round by its number. showStatisticView puts a popup at
 * the end edge of the window that holds the bottom controller and starts a handler loop that
 * changes the tip every 3 seconds. Dismissing the popup removes the pending message, which ends
 * the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.PkStatisticListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EntityClassPkStatisticPager {

    private String TAG = "EntityClassPkStatisticPager";
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private BaseLiveMediaControllerBottom controllerBottom;
    private TextView tvOtherClassScore;
    private TextView tvMyClassScore;
    private TextView pkTip;
    private View mView;
    private ListView listView;
    private PkStatisticListAdapter pkStatisticListAdapter;
    private View markContainer;
    private PopupWindow mPopupWindowTip;
    private List<RoundListItem> roundListItems;
    private RankResult event;
    /**
     * Position of the tip on screen: initView picks a random start, and each handler tick
     * increases it before taking the remainder by the list size.
     */
    private int index = 0;

    public EntityClassPkStatisticPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, BaseLiveMediaControllerBottom baseLiveMediaControllerBottom, ArrayList<String> strings) {
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = getInfo;
        controllerBottom = baseLiveMediaControllerBottom;
        this.strings = strings;
        // If the bottom controller lacks this view, showStatisticView shows nothing.
        markContainer = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
        // Created on the constructor's thread. Each message posts the next one after 3000 ms, so
        // the loop runs until onDismiss removes message 1. Example with 3 tips and index 2:
        // ++index is 3 and 3 % 3 picks tip 0.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (strings.size() > 0) {
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    pkTip.setText(strings.get(++index % strings.size()));
                }
                return false;
            }
        });
    }

    /**
     * The event's round list becomes the field and is handed to the adapter, so later
     * addRoundListItem calls change that same list. A null event throws here.
     */
    public void setEvent(RankResult event) {
        this.event = event;
        roundListItems = event.getRoundListEntities();
        initView();
        tvOtherClassScore.setText(event.getRivalPkScore() + "");
        tvMyClassScore.setText(event.getPkScore() + "");
        pkStatisticListAdapter.setRoundListItems(roundListItems);
        pkStatisticListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_entityclasspk_statistic, null);
            tvOtherClassScore = mView.findViewById(R.id.tvOtherClassScore);
            tvMyClassScore = mView.findViewById(R.id.tvMyClassScore);
            pkTip = mView.findViewById(R.id.tv_livebusiness_pk_tip);
            if (strings.size() > 0) {
                index = new Random().nextInt(strings.size());
                pkTip.setText(strings.get(index));
            }
            listView = mView.findViewById(R.id.list);
            // When showStatisticView runs before setEvent, an empty list is made so the adapter
            // never gets null.
            if (roundListItems == null) {
                roundListItems = new ArrayList<>();
            }
            pkStatisticListAdapter = new PkStatisticListAdapter(mContext, roundListItems);
            listView.setAdapter(pkStatisticListAdapter);
        }
    }

    /**
     * Replaces the entry whose getNum matches and otherwise appends. It does nothing until
     * setEvent or initView has set the list, and the log shows the sizes before and after.
     */
    public void addRoundListItem(RoundListItem roundListItem) {
        if (roundListItems != null) {
            int size = roundListItems.size();
            boolean k = false;
            for (int i = 0; i < size; i++) {
                if (roundListItems.get(i).getNum() == roundListItem.getNum()) {
                    roundListItems.set(i, roundListItem);
                    k = true;
                    break;
                }
            }
            if (k == false) {
                roundListItems.add(roundListItem);
            }
            XesLog.dt(TAG, "addRoundListItem:size=" + size + "," + roundListItems.size());
            pkStatisticListAdapter.notifyDataSetChanged();
        }
    }

    public void showStatisticView() {
        if (mView == null) {
            initView();
        }
        // Built once, 260 dp wide and as tall as its parent; it is made focusable, and its dismiss
        // listener stops the tip loop.
        if (mPopupWindowTip == null) {
            mPopupWindowTip = new PopupWindow(mView, XesDensityUtils.dp2px(260),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
            mPopupWindowTip.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mHandler.removeMessages(1);
                }
            });
        }
        if (mPopupWindowTip != null && markContainer != null) {
            mPopupWindowTip.showAtLocation(markContainer.getRootView(), Gravity.END, 0, 0);
            // Every show posts a fresh message, so the tip changes again 3 seconds after each
            // show.
            if (strings.size() > 0) {
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    /**
     * Dismissing fires the listener set in showStatisticView, so this also stops the tip rotation.
     */
    public void hideStatisticView() {
        if (mPopupWindowTip != null) {
            mPopupWindowTip.dismiss();
        }
    }

    private LiveGetInfo mGetInfo;
    private Handler mHandler;
    private ArrayList<String> strings;
}
