/*
 * Shows chat messages in a RecyclerView, reading the list back to front so the last element
 * appears at position 0. Each row is one TextView whose text is built from spans: an optional
 * level badge image, then a name part styled by the message type, then the message text. Text
 * colour and name styling both branch on the numeric type. Types 3, 1, 4 and 5 get a bold role tag
 * with a rounded background; 8, 0 and 11 each get their own name format; any other type gets a
 * coloured "name: " prefix.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.XesLevelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

/**
 * 分屏聊天信息
 */
public class VerticalLiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor and read in reverse by onBindViewHolder. getItemCount
     * reports 0 when it is null.
     */
    private List<LiveMsgEntity> mData;
    private Context context;

    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;

    public VerticalLiveMsgAdapter(List<LiveMsgEntity> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and icons come from the parent passed here, and initMsgIcon loads each icon
        // only once.
        context = parent.getContext();
        initMsgIcon(parent.getContext());
        // Inflated with no parent, so the layout's root layout_ attributes are not applied as
        // LayoutParams and RecyclerView fills in defaults.
        View view = View.inflate(parent.getContext(), R.layout.item_livebusiness_vertical_msg, null);
        return new MsgItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reverses the order. With 5 messages, position 0 binds index 4 and position 4 binds index
        // 0.
        int index = mData.size() - 1 - position;
        ((MsgItemHolder) holder).bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvMsg;

        public MsgItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvMsg = itemView.findViewById(R.id.tv_live_vertical_msg);
        }

        public void bindData(LiveMsgEntity msg) {
            SpannableString spannableName = null;
            Drawable dwLevel = null;
            // A resource id of 0 means this message has no level badge. dwLevel then stays null
            // and no image span is added.
            int levelOut = XesLevelUtil.getXesLevelResid(msg.getXesLevel());
            if (levelOut != 0) {
                dwLevel = ContextManager.getContext().getDrawable(levelOut);
            }
            String prefix = null;
            String senderNickName = msg.getSenderName();
            // Type 0 rows are light blue, type 11 rows pale yellow, and all others white. Name
            // spans below can override parts of this colour.
            if (msg.getType() == 0) {
                tvMsg.setTextColor(Color.parseColor("#8CE7FF"));
            } else if (11 == msg.getType()) {
                tvMsg.setTextColor(Color.parseColor("#FFFFE990"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            // Only these four types get a role tag. prefix stays null for the rest, which sends
            // them to the later branches.
            if (3 == msg.getType()) {
                prefix = "系统";
            } else if (1 == msg.getType()) {
                prefix = "主讲";
            } else if (4 == msg.getType()) {
                prefix = "班主任";
            } else if (5 == msg.getType()) {
                prefix = "管理";
            }
            if (null != prefix) {
                /*
                满足两类消息：
                    1.（系统消息）-  系统
                    2.（老师、班主任、管理员消息）-  老师昵称
                */
                String textPrefix = prefix + " ";
                // System messages (type 3) show only the tag, e.g. "系统 ", while the other three
                // types show "tag nickname: ".
                if (3 != msg.getType()) {
                    //系统消息不显示名称
                    textPrefix += senderNickName + ": ";
                }
                spannableName = new SpannableString(textPrefix);
                // The tag itself is 13dp, bold and on a rounded yellow background. The whole
                // prefix, nickname included, is coloured yellow.
                spannableName.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(13)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, textPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(Color.parseColor("#FFFFE990"), Color.parseColor("#FFFFE990"), XesDensityUtils.dp2px(19), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(1));
                spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableName.setSpan(roundBackgroundSpan, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (8 == msg.getType()) {
                // Type 8 shows only the coloured nickname, with no separator before the text.
                spannableName = new SpannableString(senderNickName);
                spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, senderNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else if (msg.getType() == 0) {//自由麦
                // No colour span is added, so the name takes the row's light blue text colour.
                spannableName = new SpannableString(senderNickName + ": ");
            } else if (11 == msg.getType()) {//私聊 自己
                // A hyphen instead of a colon separates the name from the text.
                spannableName = new SpannableString(senderNickName + "-");
            } else {
                spannableName = new SpannableString(senderNickName + ": ");
                // The colour span covers the nickname and its colon (length + 1), leaving the
                // trailing space and the text in the row colour.
                spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, senderNickName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvMsg.setVisibility(View.VISIBLE);
            SpannableStringBuilder allSpanBuilder = new SpannableStringBuilder();
            if (null != dwLevel) {
                // The value passed to CenterAlignImageSpan is 4dp before a role tag and 6dp before
                // a plain name.
                int dp4 = 0;
                if (null != prefix) {
                    dp4 = XesDensityUtils.dp2px(4);
                } else {
                    dp4 = XesDensityUtils.dp2px(6);
                }
                // The "#" is a placeholder character that the image span draws in place of.
                SpannableStringBuilder levelSpan = new SpannableStringBuilder("#");
                // Bounds are set to the intrinsic size because an image span draws the drawable
                // within its bounds.
                dwLevel.setBounds(0, 0, dwLevel.getIntrinsicWidth(), dwLevel.getIntrinsicHeight());
                levelSpan.setSpan(new CenterAlignImageSpan(dwLevel, 0, dp4), 0, "#".length(), 1);
                allSpanBuilder.append(levelSpan);
            }
            allSpanBuilder.append(spannableName).append(msg.getText());
            tvMsg.setText(allSpanBuilder);
        }

    }

    /**
     * A null context is ignored, and an icon that is already loaded is kept.
     */
    private void initMsgIcon(Context context) {
        if (null != context) {
            if (null == dwSysIcon) {
                dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_sys_msg);
            }
            if (null == dwTeacherIcon) {
                dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_mainteacher_msg);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation on the row when it leaves the window, so a recycled row does not
        // carry it into its next binding.
        holder.itemView.clearAnimation();
    }
}
