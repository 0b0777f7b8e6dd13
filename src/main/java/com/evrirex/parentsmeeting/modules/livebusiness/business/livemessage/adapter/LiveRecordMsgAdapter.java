/*
 * Renders LiveBackMessageEntity items as chat rows, newest entry first, and each row shows one of
 * two TextViews. onCreateViewHolder loads three icon drawables once, and every row then shares
 * them. onBindViewHolder maps the position back from the end of the list and calls
 * MsgItemHolder.bindData. Types 3, 1 and 4 with a loaded icon take the tvSysMsg path. All other
 * rows take the tvMsg path, which can add a title image and a count label built by
 * getContiRightDrawable and sized by getIconHeightInfo. Both paths pass the finished spannable
 * text through EmojiLoader into whichever TextView is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

public class LiveRecordMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all rows and set by initMsgIcon. bindData gives each of them 32x14 dp bounds
     * before use, so sharing one instance across rows keeps a single size.
     */
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;
    private Drawable dwCounTeacherIcon;

    /**
     * The adapter keeps the list reference it was given and reads it from the end.
     */
    List<LiveBackMessageEntity> data;

    private int[] nameColors;

    private int msgTextSize;

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    public LiveRecordMsgAdapter(List<LiveBackMessageEntity> data, int[] nameColors) {
        this.data = data;
        this.nameColors = nameColors;
    }

    /**
     * Each icon is loaded only while its field is still null, so repeated calls cost nothing after
     * the first. A null context leaves the fields null, and bindData then treats types 1, 3 and 4
     * like plain messages.
     */
    private void initMsgIcon(Context context) {
        if (context != null) {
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // bindData reads the icon fields directly and never loads them, so they must be ready
        // before any bind.
        initMsgIcon(parent.getContext());
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_halfbody_msg, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reverses the order so the last entity shows at position 0. With 5 items, position 0
        // binds index 4 and position 4 binds index 0.
        int pos = data.size() - 1 - position;//倒序显示
        ((MsgItemHolder) holder).bindData(data.get(pos));
    }

    /**
     * Returns null for a null context, empty text, non-numeric text (the parse fails and num stays
     * 0), or any value below 1. For example, "3" yields the label drawable for 3.
     */
    private Drawable getContiRightDrawable(Context context, String eventNum) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(eventNum)) {
            return null;
        }
        int num = 0;
        try {
            num = Integer.parseInt(eventNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (num < 1) {
            return null;
        }
        return AchieveLabelUtil.getPsRightLabelDrawable(context, num);
    }

    /**
     * Gives the label height in dp, used for both title and count images. 18 is the fallback when
     * there is no context.
     */
    private int getIconHeightInfo(Context context) {
        if (context == null) {
            return 18;
        }
        return AchieveLabelUtil.getIconHeightInfo(context);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }


    private class MsgItemHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg, tvSysMsg;

        public MsgItemHolder(@NonNull View itemView) {
            super(itemView);

            tvMsg = itemView.findViewById(R.id.tv_live_halfbody_msg);
            tvSysMsg = itemView.findViewById(R.id.tv_live_halfbody_sys_msg);
        }

        /**
         * Builds either the icon path into tvSysMsg or the name-and-label path into tvMsg, then
         * clears and hides the other view.
         */
        public void bindData(LiveBackMessageEntity msgEntity) {

            Drawable typeDrawable = null;
            int width = 0, height = 0;
            String sender = null;

            // The type string must parse as an integer, otherwise parseInt throws before any view
            // is touched.
            int type = Integer.parseInt(msgEntity.getType());
            // nameColor starts white, and type 0 switches it and both text colors to the highlight
            // value. The tvMsg name span reuses nameColor later. Both views get a color on every
            // bind because a recycled holder may keep the previous row's color.
            String nameColor = "#ffffff";
            if (type == 0) {
                nameColor = "#FFDB5C";
                tvMsg.setTextColor(Color.parseColor(nameColor));
                tvSysMsg.setTextColor(Color.parseColor(nameColor));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
                tvSysMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            // Only 1 and 4 also carry the sender name.
            if (3 == type) {
                typeDrawable = dwSysIcon;
                width = XesDensityUtils.dp2px(32);
                height = XesDensityUtils.dp2px(14);
            } else if (1 == type) {
                typeDrawable = dwTeacherIcon;
                sender = msgEntity.getSender();
                width = XesDensityUtils.dp2px(32);
                height = XesDensityUtils.dp2px(14);
            } else if (4 == type) {
                typeDrawable = dwCounTeacherIcon;
                sender = msgEntity.getSender();
                width = XesDensityUtils.dp2px(32);
                height = XesDensityUtils.dp2px(14);
            }
            SpannableString senderSS;
            if (typeDrawable != null) {
                // Clears and hides the unused view so a recycled row shows no stale text.
                // INVISIBLE still keeps its space in the layout.
                tvMsg.setText("");
                tvMsg.setVisibility(View.INVISIBLE);
                // The '#' at index 0 is replaced on screen by the icon span, and the space
                // separates it from the name. Sender "Li" gives "# Li:" followed by the at-list
                // and text.
                SpannableStringBuilder ssb = new SpannableStringBuilder("# ");
                if (!TextUtils.isEmpty(sender)) {
                    ssb.append(sender).append(":");
                }
                typeDrawable.setBounds(0, 0, width, height);
                ssb.setSpan(new CenterAlignImageSpan(typeDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSysMsg.setVisibility(View.VISIBLE);
                // The background is chosen by isGroupMsg on every bind so a recycled row's
                // background is overwritten.
                tvSysMsg.setBackgroundResource(msgEntity.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                SpannableString atStr = null;
                // Any at-list is colored over its whole length and appended after a space, ahead
                // of the message text.
                if (!TextUtils.isEmpty(msgEntity.getAtList())) {
                    atStr = new SpannableString(msgEntity.getAtList());
                    atStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, msgEntity.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (atStr != null) {
                    ssb.append(" ");
                    ssb.append(atStr);
                }
                ssb.append(msgEntity.getText());
                EmojiLoader.with(tvSysMsg.getContext()).load(ssb).into(tvSysMsg);
            } else {
                // On this path every row has a name: type 0 uses a fixed literal and the others
                // take getSender. A null sender would make the later sender.length() calls throw.
                if (type == 0) {
                    sender = "我";
                } else {
                    sender = msgEntity.getSender();
                }

                // Only types 0 and 2 may show the count label.
                boolean showContiLabel = false;
                if (type == 0) {
                    showContiLabel = true;
                } else if (2 == type) {
                    showContiLabel = true;
                }
                int titleId = -1;
                // A missing or empty id leaves -1, meaning no title image. A non-numeric id throws
                // in parseInt.
                if (msgEntity.getNewTitleId() != null && !msgEntity.getNewTitleId().equals("")) {
                    titleId = Integer.parseInt(msgEntity.getNewTitleId());
                }
                final int labelHeight = getIconHeightInfo(tvMsg.getContext());
                Drawable spDrawable = null;
                AlignImageSpan imageSpan = null;
                if (titleId != -1) {
                    int tempResId = titleId;
                    spDrawable = NewTitleUtil.getTitleDrawable(tvMsg.getContext(), tempResId);
                }
                // Scales the title to the label height and keeps its aspect ratio. With 18 dp at
                // 2x density (36 px) and an intrinsic 96x48 image, the ratio is 0.75 and the
                // bounds become 72x36.
                if (spDrawable != null) {
                    float scaleTitleRatio = XesDensityUtils.dp2px(labelHeight) * 1.0f / spDrawable.getIntrinsicHeight();
                    spDrawable.setBounds(0, 0, (int) (spDrawable.getIntrinsicWidth() * scaleTitleRatio), XesDensityUtils.dp2px(labelHeight));
                    imageSpan = new AlignImageSpan(spDrawable);
                }

                int contiHeight = 0;
                if (showContiLabel) {
                    // typeDrawable is always null when this branch runs, so it is reused to hold
                    // the count label.
                    typeDrawable = getContiRightDrawable(tvMsg.getContext(), msgEntity.getEvenNum());
                    contiHeight = getIconHeightInfo(tvMsg.getContext());
                }
                if (typeDrawable != null) {

                    float scale = XesDensityUtils.dp2px(contiHeight) * 1.0f / typeDrawable.getIntrinsicHeight();
                    typeDrawable.setBounds(0, 0, (int) (typeDrawable.getIntrinsicWidth() * scale), XesDensityUtils.dp2px(contiHeight));
                    // With both images, "# # " puts the count label at index 0 and the title at
                    // index 2, so the name starts at index 4. Sender "Amy" gives "# # Amy: " with
                    // the name color over 4..7. With only the label, the name starts at 2.
                    String prefix = "# ";
                    if (spDrawable != null) {
                        prefix = "# # ";
                    }
                    senderSS = new SpannableString(prefix + sender + ": ");
                    AlignImageSpan imageSpan2 = new AlignImageSpan(typeDrawable);
                    senderSS.setSpan(imageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (imageSpan != null) {
                        senderSS.setSpan(imageSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The color span covers the name only, not the colon.
                    senderSS.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), prefix.length(), sender.length() + prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (spDrawable != null) {
                        // The title image alone takes index 0, and the name starts at 2.
                        senderSS = new SpannableString("# " + sender + ": ");
                        senderSS.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        senderSS.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), 2, sender.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Type 10 ends the name with a space instead of ": ". The span 0..len+1
                        // colors the name plus that one following character.
                        if (10 == type) {
                            senderSS = new SpannableString(sender + " ");
                        } else {
                            senderSS = new SpannableString(sender + ": ");
                        }
                        senderSS.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                }
                // Mirrors the icon path: tvSysMsg is cleared and hidden, and tvMsg is shown with
                // the group or normal background.
                tvSysMsg.setText("");
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setBackgroundResource(msgEntity.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                tvMsg.setVisibility(View.VISIBLE);
                SpannableStringBuilder term = new SpannableStringBuilder();


                SpannableString atStr = null;
                if (!TextUtils.isEmpty(msgEntity.getAtList())) {
                    atStr = new SpannableString(msgEntity.getAtList());
                    atStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, msgEntity.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (atStr != null) {
                    // Order is sender part, then a space and the at-list if present, then the
                    // message text.
                    term.append(senderSS).append(" ").append(atStr).append(msgEntity.getText());
                } else {
                    term.append(senderSS).append(msgEntity.getText());
                }
                // Unlike the icon path, this path passes the entity uuid to EmojiLoader.
                EmojiLoader.with(tvMsg.getContext()).load(term).setUuid(msgEntity.getUuid()).into(tvMsg);
            }

        }

    }
}
