/*
 * Base for items in the role-play dialogue list: it keeps the bound message and draws the avatar
 * and up to three stars. Subclasses must call initStartView from initViews before updateViews
 * runs, because updateViews walks ivStars to hide them. The subclass then calls showSpeechStar
 * once a line has been read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 对话列表的item基类：当前消息、头像和朗读后的星级
 */
public abstract class RolePlayerItemThree implements AdapterItemInterface<RolePlayerEntity.RolePlayerMessage> {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected final Context mContext;
    protected final IRolePlayActionThree mRolePlayBll;
    protected RolePlayerEntity.RolePlayerMessage mEntity;
    /**
     * Holds the three star views in display order. The field stays null until initStartView runs.
     */
    private ImageView[] ivStars;

    public RolePlayerItemThree(Context context, IRolePlayActionThree rolePlayBll) {
        this.mContext = context;
        this.mRolePlayBll = rolePlayBll;
    }

    /**
     * 找到星级的三颗星
     */
    protected void initStartView(View view) {
        ivStars = new ImageView[]{view.findViewById(R.id.iv_live_roleplayer_message_star1),
                view.findViewById(R.id.iv_live_roleplayer_message_star2),
                view.findViewById(R.id.iv_live_roleplayer_message_star3)};
    }

    @Override
    public void updateViews(RolePlayerEntity.RolePlayerMessage entity, int position, Object objTag) {
        mEntity = entity;
        // Every star is hidden on each bind so a recycled view does not keep the stars from a
        // previous message.
        for (ImageView star : ivStars) {
            star.setVisibility(View.GONE);
        }
    }

    /**
     * 展示读完后的星级，自己的取测评等级，别人的取对方发来的星级
     */
    protected void showSpeechStar() {
        // Whether this line's role is the student's own decides which score field is shown.
        int stars = mEntity.getRolePlayer().isSelfRole() ? mEntity.getStars() : mEntity.getOtherStars();
        for (int i = 0; i < ivStars.length; i++) {
            // Stars before index stars are shown and the rest hidden: with stars = 2 the first two
            // are visible. A value of 0 or less hides all three, and anything above 3 shows all
            // three.
            ivStars[i].setVisibility(i < stars ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateUserHeadImage(ImageView ivHead, String headImg) {
        // An empty or null url sets the default head image directly; a url that fails to load
        // falls back to the same image through error().
        if (TextUtils.isEmpty(headImg)) {
            ivHead.setImageResource(R.drawable.live_roleplay_default_head_img);
        } else {
            ImageLoader.with(mContext).load(headImg).error(R.drawable.live_roleplay_default_head_img).into(ivHead);
        }
    }
}
