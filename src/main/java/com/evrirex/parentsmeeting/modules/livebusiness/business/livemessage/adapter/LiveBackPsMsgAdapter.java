/*
 * Renders each playback chat message as one TextView line in the ps row layout: a styled sender
 * prefix followed by the message text. getItemView returns a row holder whose initViews finds the
 * TextView once. Each updateViews then picks a name colour by the from code, builds a prefix whose
 * '#' placeholders become image spans, colours the body and passes both to EmojiLoader. Icon
 * height and the streak icon come from PsMsgAdapter. Names are shown at full length, and the
 * teacher prefix puts a space between badge and name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

public class LiveBackPsMsgAdapter extends CommonAdapter<LiveBackMessageEntity> {
    /**
     * Name colours indexed directly by the from code, so four entries are needed for codes 0 to 3;
     * any other code uses index 0.
     */
    private int[] nameColors;
    /**
     * Body text colours: index 0 for from code 3, index 1 for code 0, index 2 for all other codes.
     */
    private int[] msgColors;

    private int msgTextSize;

    public void setMsgTextSize(int msgTextSize){
        this.msgTextSize = msgTextSize;
    }
    public LiveBackPsMsgAdapter(List<LiveBackMessageEntity> list, int[] nameColors, int[] msgColors) {
        super(list);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    @Override
    public AdapterItemInterface<LiveBackMessageEntity> getItemView(Object type) {
        // Badge drawables are cached per holder and loaded on first use; their bounds are set
        // again on every bind before wrapping them in a span.
        return new AdapterItemInterface<LiveBackMessageEntity>() {
            TextView tvMessageItem;
            private Drawable dwTeacherIcon;
            private Drawable dwSystemIcon;

            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_ps_livemsg;
            }

            @Override
            public void initViews(final View root) {
                tvMessageItem = (TextView) root.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void updateViews(LiveBackMessageEntity msgEntity, int pos, Object objTag) {
                String name = msgEntity.getName();
                int msgColor;
                // Codes 1 to 3 take their own colour slot; code 0 is the current user's own
                // message, shown as 我; unknown codes fall back to slot 0.
                switch (msgEntity.getFrom()) {
                    case 1:
                    case 2:
                    case 3:
                        msgColor = nameColors[msgEntity.getFrom()];
                        break;
                    case 0: // 本人发送的消息
                        name = "我";
                        msgColor = nameColors[msgEntity.getFrom()];
                        break;
                    default:
                        msgColor = nameColors[0];
                        break;
                }
                SpannableString messageSpan;
                // The '#' at index 0 is a placeholder that the teacher badge span covers.
                if (1 == msgEntity.getFrom()) {
                    messageSpan = new SpannableString("# " + name + ": ");
                    if (dwTeacherIcon == null) {
                        dwTeacherIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_teacher_ps);
                    }
                    Drawable dwIcon = dwTeacherIcon;
                    dwIcon.setBounds(0, 0, XesDensityUtils.dp2px(32f), XesDensityUtils.dp2px(14f));
                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(dwIcon);
                    messageSpan.setSpan(imageSpan, 0, 1, 1);
                    // In "# name: " the range 1 to name.length()+3 covers the space, the name and
                    // the colon; for "Tom" that is 1 to 6 of an 8-character prefix.
                    messageSpan.setSpan(new ForegroundColorSpan(msgColor), 1, name.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (3 == msgEntity.getFrom()) {
                    // System messages carry only the badge and a space, with no name and no colour
                    // span.
                    messageSpan = new SpannableString("# ");
                    if (dwSystemIcon == null) {
                        dwSystemIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_system_ps);
                    }

                    Drawable dwIcon = dwSystemIcon;
                    dwIcon.setBounds(0, 0, XesDensityUtils.dp2px(32f), XesDensityUtils.dp2px(14f));
                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(dwIcon);
                    messageSpan.setSpan(imageSpan, 0, 1, 1);
                } else {
                    // -1 is the no-title marker; a non-numeric, non-empty id throws
                    // NumberFormatException from parseInt.
                    int titleId = -1;
                    if (msgEntity.getNewTitleId() != null && !msgEntity.getNewTitleId().equals("")) {
                        titleId = Integer.parseInt(msgEntity.getNewTitleId());
                    }
                    int iconHeightInfo = PsMsgAdapter.getIconHeightInfo(tvMessageItem.getContext());
                    Drawable titleImage = null;
                    AlignImageSpan newTitleImage = null;

                    if (titleId != -1) {
                        titleImage = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), titleId);
                    }
                    if (titleImage != null) {
                        float titleSpan = (float) iconHeightInfo;
                        // The zoom factor makes the icon's height equal the target pixel height
                        // and scales the width by the same factor; an intrinsic 20x10 icon with a
                        // 20px target becomes 40x20.
                        float zoom = (float) XesDensityUtils.dp2px(titleSpan) * 1.0F / (float) titleImage.getIntrinsicHeight();
                        titleImage.setBounds(0, 0, (int) ((float) titleImage.getIntrinsicWidth() * zoom), XesDensityUtils.dp2px(titleSpan));
                        newTitleImage = new AlignImageSpan(titleImage);
                    }

                    // A streak icon for getEvenNum() selects the layout with the streak icon
                    // first; the title icon, if any, goes after it.
                    Drawable drawable = PsMsgAdapter.getContiRightDrawable(tvMessageItem.getContext(), msgEntity.getEvenNum());
                    int msgIconHeight2 = PsMsgAdapter.getIconHeightInfo(tvMessageItem.getContext());
                    if (drawable != null) {
                        float zoom = (float) XesDensityUtils.dp2px((float) msgIconHeight2) * 1.0F / (float) drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, (int) ((float) drawable.getIntrinsicWidth() * zoom), XesDensityUtils.dp2px((float) msgIconHeight2));
                        if (titleImage != null) {
                            // Two placeholders: index 0 for the streak icon and index 2 for the
                            // title icon.
                            messageSpan = new SpannableString("# # " + name + ": ");
                        } else {
                            messageSpan = new SpannableString("# " + name + ": ");
                        }

                        messageSpan.setSpan(new AlignImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (newTitleImage != null) {
                            messageSpan.setSpan(newTitleImage, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        ForegroundColorSpan span = new ForegroundColorSpan(msgColor);
                        // The range ends two characters before the end to leave ": " uncoloured;
                        // for "Ann" in "# Ann: " (length 7) it is 2 to 5.
                        messageSpan.setSpan(span, messageSpan.length() - name.length() - 2, messageSpan.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (titleImage != null) {
                        messageSpan = new SpannableString("# " + name + ": ");
                        messageSpan.setSpan(newTitleImage, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan span = new ForegroundColorSpan(msgColor);
                        // Title icon only: the colour spans just the name, from 2 to
                        // name.length()+2.
                        messageSpan.setSpan(span, 2, name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        messageSpan = new SpannableString(name + ": ");

                        ForegroundColorSpan span = new ForegroundColorSpan(msgColor);
                        // Plain prefix: the colour spans the name and the colon, from 0 to
                        // name.length()+1.
                        messageSpan.setSpan(span, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // This TextView colour applies to the message body appended next, since the prefix
                // already has its own colour spans.
                if (3 == msgEntity.getFrom()) {
                    tvMessageItem.setTextColor(msgColors[0]);
                } else if (msgEntity.getFrom() == 0) {
                    tvMessageItem.setTextColor(msgColors[1]);
                } else {
                    tvMessageItem.setTextColor(msgColors[2]);
                }

                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(messageSpan).append(msgEntity.getText());


                // EmojiLoader receives the combined text and the message uuid and puts the result
                // into the TextView.
                EmojiLoader.with(tvMessageItem.getContext()).load(sb).setUuid(msgEntity.getUuid()).into(tvMessageItem);
            }


            @Override
            public void bindListener() {
            }
        };
    }
}
