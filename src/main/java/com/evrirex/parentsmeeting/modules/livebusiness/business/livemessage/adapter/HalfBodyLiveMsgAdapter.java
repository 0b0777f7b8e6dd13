/*
 * Renders chat messages for the half-body live screen in reverse list order, so the newest entry
 * appears at position 0. Each row has two TextViews. System, main teacher and counselor messages
 * go into tvSysMsg behind a 32x14 dp badge. All other types go into tvMsg, with an optional combo
 * badge and title badge before a colored sender name. The three badge drawables are loaded on the
 * first onCreateViewHolder and shared by all rows, and each finished span text is handed to
 * EmojiLoader for display.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

/**
 * 直播横屏Msg RecyclView
 */
public class HalfBodyLiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list appear once the adapter is notified; a
     * null list counts as zero items.
     */
    private List<LiveMessageEntity> mData;

    /**
     * Shared badge drawables, filled lazily by initMsgIcon and reused by every bound row.
     */
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;
    private Drawable dwCounTeacherIcon;

    public HalfBodyLiveMsgAdapter(List<LiveMessageEntity> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Badges are loaded here because the parent is the first source of a Context; later calls
        // reuse the cached drawables.
        initMsgIcon(parent.getContext());
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_halfbody_msg, null));
    }

    private void initMsgIcon(Context context) {
        if (context != null) {
            // Each drawable is loaded at most once; a null context leaves them null, which sends
            // badge-type messages down the plain-text path in bindData.
            if (dwSysIcon == null) {
                dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_sys_msg);
            }
            if (dwTeacherIcon == null) {
                dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_mainteacher_msg);
            }
            if (dwCounTeacherIcon == null) {
                dwCounTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_counteacher_msg);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 倒序取数据，最新消息在前
        int index = mData.size() - 1 - position;
        ((MsgItemHolder) holder).bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private TextView tvMsg;
        private TextView tvSysMsg;

        public MsgItemHolder(View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.tv_live_halfbody_msg);
            tvSysMsg = itemView.findViewById(R.id.tv_live_halfbody_sys_msg);
        }

        public void bindData(LiveMessageEntity msg) {
            final String COLOR_NORMAL = "#ffffff";
            final String COLOR_HIGHLIGHT = "#FFDB5C";
            /**
             *  msg 类型：
             *  0： 我
             *  1： 主讲老师
             *  2： 他人
             *  3： 系统消息
             *  4： 辅导老师
             */
            String colorName;

            // Type 0 (own message) is drawn in the highlight color and every other type in white;
            // colorName is reused later for the sender-name span.
            if (0 != msg.getType()) { // 非自己
                colorName = COLOR_NORMAL;
                tvMsg.setTextColor(Color.parseColor(COLOR_NORMAL));
                tvSysMsg.setTextColor(Color.parseColor(COLOR_NORMAL));
            } else {
                colorName = COLOR_HIGHLIGHT;
                tvMsg.setTextColor(Color.parseColor(COLOR_HIGHLIGHT));
                tvSysMsg.setTextColor(Color.parseColor(COLOR_HIGHLIGHT));
            }

            // 老师 辅导老师 or 系统消息
            String iconName = null;
            int iconWidth = 0;
            int iconHHeight = 0;
            Drawable iconTeacherType = null;
            // Only types 3, 1 and 4 get a badge, and system messages carry no sender name.
            if (3 == msg.getType()) {// 系统消息
                iconTeacherType = dwSysIcon;
                iconWidth = XesDensityUtils.dp2px(32);
                iconHHeight = XesDensityUtils.dp2px(14);
            } else if (1 == msg.getType()) { // 主老师
                iconName = msg.getSender();
                iconTeacherType = dwTeacherIcon;
                iconWidth = XesDensityUtils.dp2px(32);
                iconHHeight = XesDensityUtils.dp2px(14);
            } else if (4 == msg.getType()) { // 辅导老师
                iconName = msg.getSender();
                iconTeacherType = dwCounTeacherIcon;
                iconWidth = XesDensityUtils.dp2px(32);
                iconHHeight = XesDensityUtils.dp2px(14);
            }

            // tvMsg is cleared and hidden so a recycled row does not show the previous message's
            // text.
            if (iconTeacherType != null) { // 老师或系统消息
                tvMsg.setText("");
                tvMsg.setVisibility(View.INVISIBLE);

                String tag = "# ";
                // 设置老师标识
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tag);//"# "
                // 老师名字
                if(!TextUtils.isEmpty(iconName)){
                    spanBuilder.append(iconName).append(":");
                }

                // Bounds are reset on every bind because the drawable is shared by all rows.
                iconTeacherType.setBounds(0, 0, iconWidth, iconHHeight);
                // The badge image replaces the '#' at index 0, and the following space separates
                // it from the name.
                spanBuilder.setSpan(new CenterAlignImageSpan(iconTeacherType), 0, 1, 1); // "# "
                tvSysMsg.setVisibility(View.VISIBLE);
                tvSysMsg.setBackgroundResource(msg.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);

                SpannableString atSpan = null;
                if (!TextUtils.isEmpty(msg.getAtList())) { //at人使用专用颜色
                    atSpan = new SpannableString(msg.getAtList());
                    // The span covers the whole at-list string, so it keeps its own color whatever
                    // the row text color is.
                    atSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, msg.getAtList().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (atSpan != null) {
                    spanBuilder.append(" ");
                    spanBuilder.append(atSpan);
                }
                // The message text follows the name and any at-list directly, with no separator
                // added.
                spanBuilder.append(msg.getText());
                EmojiLoader.with(tvSysMsg.getContext())
                        .load(spanBuilder)
                        .into(tvSysMsg);
            } else {
                String name = msg.getSender();
                // Only own messages and other users' messages can show a combo badge.
                boolean isContinue = (0 == msg.getType() || 2 == msg.getType()) ? true : false; // 是否显示连击次数值

                int titleRes = -1;
                // A null or empty title id becomes -1, meaning no title badge.
                if (msg.getTitleId() != null && !msg.getTitleId().equals("")) {
                    titleRes = Integer.parseInt(msg.getTitleId());
                }

                int iconHeight = getIconHeightInfo(tvMsg.getContext());
                Drawable newTitleDrawable =
                        titleRes != -1 ? NewTitleUtil.getTitleDrawable(tvMsg.getContext(), titleRes) : null;

                AlignImageSpan titleImgSpan = null;

                if (newTitleDrawable != null) {
                    // Scales the badge to the target height while keeping its aspect ratio; for
                    // example, 18 dp at density 2 is 36 px, so a 60x24 image gets ratio 1.5 and
                    // bounds 90x36.
                    float ratio = XesDensityUtils.dp2px(iconHeight) * 1.0f / (float) (newTitleDrawable.getIntrinsicHeight());
                    newTitleDrawable.setBounds(0, 0, (int) (newTitleDrawable.getIntrinsicWidth() * ratio), XesDensityUtils.dp2px(iconHeight));
                    titleImgSpan = new AlignImageSpan(newTitleDrawable);
                }

                int contiHeight = 0;
                Drawable contiDrawable = null;
                if (isContinue) {
                    // getEvenNum holds the combo count as text; getContiRightDrawable turns it
                    // into a badge or null.
                    contiDrawable = getContiRightDrawable(tvMsg.getContext(), msg.getEvenNum());
                    contiHeight = getIconHeightInfo(tvMsg.getContext());
                }

                SpannableString titleStr;
                // With both badges the prefix is "# # name: ". The combo badge sits at index 0,
                // the title badge at index 2, and the name color span starts at index 4.
                if (contiDrawable != null) {
                    float ratio = XesDensityUtils.dp2px(contiHeight) * 1.0f / (float) (contiDrawable.getIntrinsicHeight());
                    contiDrawable.setBounds(0, 0, (int) (contiDrawable.getIntrinsicWidth() * ratio), XesDensityUtils.dp2px(contiHeight));

                    String tag = "# ";
                    if (newTitleDrawable != null) {
                        tag = "# # ";
                    }
                    titleStr = new SpannableString(tag + name + ": ");
                    ImageSpan imageSpan = new AlignImageSpan(contiDrawable);
                    titleStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (titleImgSpan != null) {
                        titleStr.setSpan(titleImgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    titleStr.setSpan(new ForegroundColorSpan(Color.parseColor(colorName)), tag.length(), tag.length() + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (titleImgSpan != null) {
                        titleStr = new SpannableString("# " + name + ": ");
                        titleStr.setSpan(titleImgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleStr.setSpan(new ForegroundColorSpan(Color.parseColor(colorName)), 2, 2 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Type 10 drops the colon after the name; the color span covers the name
                        // plus the character after it.
                        if (10 == msg.getType()) {
                            titleStr = new SpannableString(name + " ");
                        } else {
                            titleStr = new SpannableString(name + ": ");
                        }
                        titleStr.setSpan(new ForegroundColorSpan(Color.parseColor(colorName)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // Mirror of the badge path: tvSysMsg is cleared and hidden so only tvMsg shows.
                tvSysMsg.setText("");
                tvSysMsg.setVisibility(View.INVISIBLE);

                // Group messages get a distinct background on both paths, so a recycled row always
                // overwrites its previous background.
                tvMsg.setBackgroundResource(msg.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                tvMsg.setVisibility(View.VISIBLE);
                SpannableString atSpan = null;
                if (!TextUtils.isEmpty(msg.getAtList())) { //at人使用专用颜色
                    atSpan = new SpannableString(msg.getAtList());
                    atSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, msg.getAtList().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                if (atSpan != null) {
                    // The at-list follows the prefix after one space and runs directly into the
                    // message text.
                    stringBuilder.append(titleStr).append(" ").append(atSpan).append(msg.getText());
                } else {
                    stringBuilder.append(titleStr).append(msg.getText());
                }
                // Type 10 rows end with an energy icon followed by the count from getEnergy.
                if (10 == msg.getType()) {
                    stringBuilder.append(createEnergySpan(tvMsg.getContext()));
                    stringBuilder.append(msg.getEnergy() + "个");
                }
                EmojiLoader.with(tvMsg.getContext())
                        .load(stringBuilder)
                        .setUuid(msg.getUuid())
                        .into(tvMsg);
            }
        }

    }

    /**
     * Returns a one-character "#" string whose character is replaced by the energy icon at its
     * intrinsic size.
     */
    public SpannableString createEnergySpan(Context context) {
        SpannableString energy = new SpannableString("#");
        Drawable d = context.getResources().getDrawable(R.drawable.ic_1v6_energy_30_40);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new AlignImageSpan(d);
        energy.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return energy;
    }

    /**
     * Returns null for a null context, empty text, unparseable text (the count stays 0) or a count
     * below 1. Otherwise it asks AchieveLabelUtil for the badge that matches the count.
     */
    private Drawable getContiRightDrawable(Context context, String eventNum) {
        if (context == null) {
            return null;
        }

        int eventCount = 0;
        if (TextUtils.isEmpty(eventNum)) {
            return null;
        }
        try {
            eventCount = Integer.parseInt(eventNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (eventCount < 1) {
            return null;
        }
        return AchieveLabelUtil.getPsRightLabelDrawable(context, eventCount);
    }

    /**
     * @param context
     * @return 连击Icon 高度：默认18dp
     */
    private int getIconHeightInfo(Context context) {
        // Callers treat the result as dp and convert it with dp2px; the value 18 is used only when
        // no context is available.
        if (context == null) {
            return 18;
        }
        return AchieveLabelUtil.getIconHeightInfo(context);
    }


    @Override
    public String toString() {
        // Reports the item count, which is 0 for a null list.
        return "HalfBodyLiveMsgAdapter:count=" + getItemCount();
    }

}
