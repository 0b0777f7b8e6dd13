/*
 * Binds one tool entry in the personal page. Display is handed to the shared setMineNode helper.
 * Clicks are routed by typeId: 7 opens the balance screen, 8 opens the study-card web page, and
 * anything else goes to clickMineTools. Both special types send to login when the user is logged
 * out, and they log a click event either way. After binding, an optional update listener receives
 * the row's parent view and entity.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.pzcenterentity.StudyCardRemoteConfigInfo;
import com.evrirex.common.business.pzcenterentity.XWXStudyCardRemoteConfigInfo;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.MineBalanceActivity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

/**
 * DESC 工具类Item
 */
public class MineNodeItemViewHolder extends AbsMineViewHolder<MineToolEntity> {

    private View rlParentView;
    ImageView nodeIcon;
    TextView nodeName;
    TextView nodeSubName;
    DigitPointGroup functionDigitPointView;
    View nodeRedTip;

    public MineNodeItemViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
        rlParentView = itemView.findViewById(R.id.rl_mine_node_parent);
        nodeIcon = itemView.findViewById(R.id.iv_mine_node_icon);
        nodeRedTip = itemView.findViewById(R.id.v_mine_node_dot_tip);
        nodeName = itemView.findViewById(R.id.tv_mine_node_name);
        nodeSubName = itemView.findViewById(R.id.tv_mine_node_subname);
        functionDigitPointView = itemView.findViewById(R.id.functionDigitPointView);
    }

    @Override
    public void onBindData(int position, final MineToolEntity mineToolEntity) {
        // One helper fills the icon, the red dot, the digit badge, the name and the subname from
        // the entity.
        setMineNode(mineToolEntity, nodeIcon, nodeRedTip, functionDigitPointView, nodeName, nodeSubName);
        // The listener is reassigned on each bind and captures this bind's entity.
        itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Login state is read at click time, not at bind time, so logging in after the row
                // was drawn takes effect immediately.
                boolean isLogined = AppBll.getInstance().isAlreadyLogin();
                int typeId = mineToolEntity.getTypeId();
                if (typeId == 7) {// 我的余额
                    if (isLogined) {
                        // The red point is cleared only on the logged-in path, just before the
                        // balance screen opens.
                        DigitRedPointMsgManager.getInstance().cancel(true, mineToolEntity.getRedPoint());
                        Intent intent = new Intent();
                        intent.setClass(mContext, MineBalanceActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        intentToLogin();
                    }
                    // The click event is logged whether the user was sent to the balance screen or
                    // to login.
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_007));
                } else if (typeId == 8) { // 学习卡
                    if (isLogined) {
                        // The page URL comes from remote configuration. A missing config or an
                        // empty URL falls back to the built-in address.
                        StudyCardRemoteConfigInfo card2Info = PzcenterBll.getInstance().getObjectConfigure("XWXStudyCardRemoteConfigInfo", XWXStudyCardRemoteConfigInfo.class);
                        String url = "";
                        if (card2Info != null) {
                            url = card2Info.getH5_url_1();
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = "https://learn.example/touchlearncard/?app_blid=30#/CardList";
                        }
                        OtherModuleEnter.startBrowser(mContext, url);
                        // Here the red point is cleared after the browser starts, and again only
                        // when the user is logged in.
                        DigitRedPointMsgManager.getInstance().cancel(true, mineToolEntity.getRedPoint());
                    } else {
                        intentToLogin();
                    }
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_008));
                } else {
                    // Every other typeId, including unknown ones, is handled by the shared
                    // clickMineTools.
                    clickMineTools(mineToolEntity);
                }
            }
        });
        // The listener is optional, and it receives the parent view, that view's id and the entity
        // after the click handler is in place.
        if (onUpdateMineListener != null) {
            onUpdateMineListener.onMineToolView(rlParentView, rlParentView.getId(), mineToolEntity);
        }
    }

}
