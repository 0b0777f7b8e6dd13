/*
 * Base for chat message rows: convert binds what every message row shares, then lets a subclass
 * fill the content bubble. It first sets the timestamp and avatars through initCommonPrivateCard.
 * It then picks the left or right bubble container by msgFrom, stores it in innerView and sets its
 * background by templateId. Last, it hooks an optional touch callback. Subclasses call
 * super.convert first and then read innerView, mMsgFrom and the stored entity, so that order is
 * required.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

public abstract class MsgCardItem implements RItemViewInterface<MsgItemEntity> {

    /**
     * Bubble container of the latest bind, assigned only when msgFrom is 1 or 2; subclasses treat
     * null as nothing to draw.
     */
    protected ViewGroup innerView = null;
    /**
     * 1 shows the left layout; any other value shows the right layout in initCommonPrivateCard.
     */
    protected int mMsgFrom;
    protected MsgItemEntity mMsgItemEntity;
    /**
     * Overwritten from the entity on every convert, so it holds the last bound row's source.
     */
    public String source = "";
    /**
     * Optional callback told when a finger first touches a bound row.
     */
    protected OnLayoutTouchListener mOnLayoutTouchListener;

    @Override
    public void convert(final ViewHolder holder, final MsgItemEntity mMsgItemEntity, final int position) {
        // These three fields are overwritten on each bind and describe only the most recently
        // bound row.
        mMsgFrom = mMsgItemEntity.getMsgFrom();
        this.mMsgItemEntity = mMsgItemEntity;
        source = mMsgItemEntity.getSource();
        initCommonPrivateCard(holder, mMsgItemEntity);

        int msgType = mMsgItemEntity.getTemplateId();

        // A received sticker (3) or picture (5) gets no background; any other template, such as
        // text (1), gets the white rounded shape.
        if (1 == mMsgFrom) {
            innerView = holder.getView(R.id.inner_left_view);
            if (msgType == 3 || msgType == 5) {
                innerView.setBackground(null);
            } else {
                innerView.setBackgroundResource(R.drawable.shape_corners_8dp_ffffff);
            }
        } else if (2 == mMsgFrom) {
            innerView = holder.getView(R.id.inner_right_view);
            if (msgType == 3 || msgType == 5) {
                innerView.setBackground(null);
            } else if (msgType == 4 || msgType == 6 || msgType == 8) {
                innerView.setBackgroundResource(R.drawable.shape_corners_8dp_ffffff);
            } else {
                innerView.setBackgroundResource(R.drawable.shape_corners_8dp_e02727_gradient);
            }
        }

        // The touch hook is installed only if a listener was set before this bind; the inner check
        // re-reads the field when the touch arrives.
        if (mOnLayoutTouchListener != null) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Fires once per gesture, on the first finger down only.
                    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mOnLayoutTouchListener != null) {
                            mOnLayoutTouchListener.onLayoutTouch();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the row's own touch handling
                    // still runs after the callback.
                    return false;
                }
            });
        }
    }

    /**
     * Call this before rows bind, or convert skips installing the touch hook.
     */
    public void setOnLayoutTouchListener(OnLayoutTouchListener onLayoutTouchListener) {
        mOnLayoutTouchListener = onLayoutTouchListener;
    }

    /**
     * Visibility of both sides is set on every call, so a reused row never keeps the other side
     * showing.
     */
    private void initCommonPrivateCard(ViewHolder holder, MsgItemEntity entity) {
        int msgFrom = entity.getMsgFrom();
        String time = entity.getTime();
        holder.setText(R.id.tv_msg_interaction_time, time);
        TextView timeTv = holder.getView(R.id.tv_msg_interaction_time);
        // The first row (position 0) gets 20dp above and below its time; every later row gets 0
        // above and 20dp below.
        timeTv.setPadding(0, holder.getAdapterPosition() == 0 ? XesDensityUtils.dp2px(20) : 0, 0, XesDensityUtils.dp2px(20));
        // An empty or null time hides the label entirely.
        holder.setVisible(R.id.tv_msg_interaction_time, !TextUtils.isEmpty(time));
        // Runs for every direction and returns at once when the entity has no sender info.
        initCommentUserHeader(holder, entity);

        if (1 == msgFrom) {
            holder.setVisible(R.id.ll_content_left, true);
            holder.setVisible(R.id.ll_content_right, false);
            initCommentUserHeader(holder, entity);
        } else {
            holder.setVisible(R.id.ll_content_left, false);
            holder.setVisible(R.id.ll_content_right, true);
            // The right avatar comes from the signed-in user, not from the entity.
            String rightCircleImgUrl = UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
            // Clearing the listener stops a reused row from keeping an earlier click handler on
            // the right avatar.
            holder.setOnClickListener(R.id.iv_msg_interaction_head_right_img, null);
            ImageLoader.with(holder.itemView.getContext()).load(rightCircleImgUrl)
                    .placeHolder(R.drawable.personal_default_head_img)
                    .error(R.drawable.personal_default_head_img)
                    .into((ImageView) holder.getView(R.id.iv_msg_interaction_head_right_img));
        }
    }

    /**
     * The avatar uses a default image, chosen by userType, both while loading and on failure.
     * Tapping it either finishes the current screen or opens jumpUrl.
     */
    protected void initCommentUserHeader(ViewHolder holder, MsgItemEntity mMsgItemEntity) {
        MsgUserInfo fromUserInfo = mMsgItemEntity.getFromUserInfo();
        if (fromUserInfo == null) {
            return;
        }

        int userType = fromUserInfo.getUserType();
        String avatar = fromUserInfo.getAvatar();
        String jumpUrl = fromUserInfo.getJumpUrl();
        int usrDefaultRes = MsgBusinessUtils.getUserDefaultRes(userType);
        ImageLoader.with(holder.itemView.getContext()).load(avatar).placeHolder(usrDefaultRes).error(usrDefaultRes).into((ImageView) holder.getView(R.id.iv_msg_head_img));
        // The listener captures this bind's entity and jumpUrl, not the field values at click
        // time.
        holder.setOnClickListener(R.id.iv_msg_head_img, new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                List<Activity> listActivity = BaseApplication.getInstance().getListActivity();
                Activity preActivity = null;
                boolean isFromCreatorDetail = false;
                // Checks the second-to-last activity in the application's list; with fewer than
                // two entries, isFromCreatorDetail stays false.
                if (listActivity != null && listActivity.size() >= 2) {
                    preActivity = listActivity.get(listActivity.size() - 2);
                    if (preActivity != null && preActivity.getClass().getSimpleName().contains("CreatorDetailNewActivity")
                            && !preActivity.isDestroyed() && !preActivity.isFinishing()) {
                        isFromCreatorDetail = true;
                    }
                }
                // Example: original 4 with a live matching activity finishes this screen; original
                // 3 falls through to jumpUrl.
                if (4 == mMsgItemEntity.getOriginal() && isFromCreatorDetail) {//如果是跳转过来，直接返回
                    // Requires the row's context to be an Activity, or the cast fails.
                    Activity activity = (Activity) holder.itemView.getContext();
                    activity.finish();
                } else {
                    // An empty or null jumpUrl makes the tap do nothing and records no click.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        BuryUtil.click(R.string.click_05_129_001);
                        StartPath.start((Activity) holder.itemView.getContext(), jumpUrl);
                    }
                }
            }
        });
    }

    public interface OnLayoutTouchListener {
        void onLayoutTouch();
    }
}
