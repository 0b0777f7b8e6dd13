/*
 * Binds one creator row per list item: name, introduction, a rounded avatar and a follow button
 * whose state and creator id come from the item. The constructor flag only decides whether that
 * button may cancel an existing follow. Clicks on the follow button and on the whole row each fire
 * a separate FollowLog call, and a row tap also opens the item's jump schema through TemplateUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.model.FollowModelBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowLog;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

public class FollowItemAdapter extends BaseQuickAdapter<FollowModelBean.ListBean, BaseViewHolder> {
    /**
     * Fixed at construction and read on every bind; it changes nothing but the allow-cancel
     * setting of the follow button.
     */
    boolean isFollow = false;

    public FollowItemAdapter(int layoutResId, boolean isFollow) {
        super(layoutResId);
        this.isFollow = isFollow;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FollowModelBean.ListBean listBean) {
        CircleImageView iv_item_follow_icon = holder.getView(R.id.iv_item_follow_icon);
        TextView tv_item_follow_name = holder.getView(R.id.tv_item_follow_name);
        TextView tv_item_follow_des = holder.getView(R.id.tv_item_follow_des);
        FollowButton bt_item_follow = holder.getView(R.id.bt_item_follow);
        View tv_follow_living_line = holder.getView(R.id.tv_follow_living_line);
        TextView tv_follow_living_tag = holder.getView(R.id.tv_follow_living_tag);

        // convert runs on every bind, including holders reused for a different item, so the
        // provider, follow state and listeners are applied again each time from the current bean.
        bt_item_follow.registerFollowProvider(new FollowProvider());
        tv_item_follow_name.setText(listBean.getCreatorName());
        tv_item_follow_des.setText(listBean.getCreatorIntroduction());

        // The "3" is passed through unchanged; the followed flag and creator id are taken fresh
        // from the bean on each bind.
        bt_item_follow.setFollowed(listBean.isFollowed(), listBean.getCreatorId(), "3");
        bt_item_follow.setConfirmCancelFollow(true);
        // Both branches come down to passing isFollow itself to setAllowCancelFollow.
        if (isFollow){
            bt_item_follow.setAllowCancelFollow(true);
        }else {
            bt_item_follow.setAllowCancelFollow(false);

        }
        bt_item_follow.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String creatorId, boolean isFollowed) {
                // Chooses one of two log calls by the isFollowed value the button hands to the
                // listener.
                if (isFollowed){
                    FollowLog.click_05_94_001();
                }else {
                    FollowLog.click_05_94_002();
                }
            }
        });
        // A null avatar becomes an empty path before loading, and the same drawable serves as
        // placeholder and error image, so a missing avatar shows that background.
        ImageLoader.with(mContext)
                .load(listBean.getCreatorAvatar()==null?"":listBean.getCreatorAvatar())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(4)
                .placeHolder(R.drawable.contentcenter_follow_head_bg)
                .error(R.drawable.contentcenter_follow_head_bg)
                .into(iv_item_follow_icon);

        // The jump casts mContext to Activity, so this adapter must be used with an Activity
        // context or the tap throws ClassCastException; the JumpMsgBean carries only the item's
        // schema.
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                JumpMsgBean jumpMsgBean = new JumpMsgBean();
                jumpMsgBean.setJumpUrl(listBean.getJumpSchema());
                TemplateUtil.jumpScheme((Activity) mContext, jumpMsgBean);
                FollowLog.click_05_94_003();
            }
        });
        // Nothing in this adapter shows the live line or tag, and every bind resets both to GONE.
        tv_follow_living_line.setVisibility(View.GONE);
        tv_follow_living_tag.setVisibility(View.GONE);
    }
}
