/*
 * Binds the follow tab's reminder card using only the first entry of the item list. A card type of
 * 1 shows an empty-state image with grey title text and hides the login link. Any other value
 * shows the login link with dark text. Tapping the link opens login and sends a click event. Null
 * or empty data returns before any view is touched.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind.FollowRemindEntity;
import com.evrirex.common.util.BuryUtil;

public class RemindProvider extends BaseItemProvider<FollowRemindEntity, BaseViewHolder> {


    @Override
    public int viewType() {
        return 301;
    }

    @Override
    public int layout() {
        return R.layout.follow_template_remind;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, FollowRemindEntity data, int i) {
        if (data == null) {
            return;
        }
        if (XesEmptyUtils.isEmpty(data.getItemList())) {
            return;
        }

        ImageView ivEmpty = helper.getView(R.id.iv_follow_template_remind_empty);
        TextView contentTv = helper.getView(R.id.tv_title);
        TextView loginTv = helper.getView(R.id.tv_login);

        // Only the first entry is read. Any further entries in the list are ignored.
        FollowRemindEntity.ItemMsg itemMsg = data.getItemList().get(0).getItemMsg();
        contentTv.setText(itemMsg.getTitle());

        // Both branches set visibility, background and text colour, so a recycled row never keeps
        // the other card type's look.
        if (itemMsg.getCardType() == 1) {
            loginTv.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setBackgroundResource(R.drawable.bg_web_request_empty);
            contentTv.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else {
            loginTv.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
            ivEmpty.setBackground(null);
            contentTv.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        }

        // The listener is replaced on every bind and does the same thing whichever card type was
        // bound.
        loginTv.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // With an Activity context, login opens with the default transition. Any other
                // context uses the plain login call with the same arguments.
                if (mContext instanceof Activity) {
                    LoginEnter.openLoginWithDefAnim((Activity) mContext, false, null);
                } else {
                    LoginEnter.openLogin(mContext, false, null);
                }
                BuryUtil.click(R.string.click_12_02_004, "", "", "", XesGradeUtils.getSelectGradeId());

            }
        });
    }
}
