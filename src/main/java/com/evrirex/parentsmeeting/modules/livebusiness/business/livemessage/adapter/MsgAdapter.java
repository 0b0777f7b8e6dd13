/*
 * Builds each LiveMessageEntity row of a CommonAdapter list into one spannable line and passes it
 * through EmojiLoader into a single TextView. The line is a type-dependent sender part, an
 * optional at-list, then the message text. getItemView returns the same item definition whatever
 * type it is given. Its updateViews picks the name color, sender decoration and text color from
 * the message type, using the color arrays supplied to the constructor. For types other than 1, 3,
 * 8 and 9, it can add a title image, and types 0 and 2 can add a count label from the static
 * helpers.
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
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.RoundBackgroundColorSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 信息适配器
 */

public class MsgAdapter extends CommonAdapter<LiveMessageEntity> {
    private int msgTextSize;
    /**
     * Types 0 to 3 index this array directly, so it needs at least four entries.
     */
    private int[] nameColors;
    /**
     * Index 0 is for type 3, index 1 for type 0 and index 2 for every other type, so it needs at
     * least three entries.
     */
    private int[] msgColors;

    /**
     * Loaded on the first type 3 bind, then shared by every row of this adapter.
     */
    private Drawable dwSystemIcon;
    /**
     * Used for EmojiLoader instead of the item view's context.
     */
    private Context context;

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    public MsgAdapter(List<LiveMessageEntity> l, int[] nameColor, int[] msgColor, Context context) {
        super(l);
        this.context = context;
        this.nameColors = nameColor;
        this.msgColors = msgColor;
    }

    @Override
    public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {
        return new AdapterItemInterface<LiveMessageEntity>() {
            TextView tvMessageItem;
            // Cached per item view rather than per adapter, so it is loaded once for each item
            // view that shows a type 1 row.
            private Drawable dwTeacherIcon;

            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_livemsg;
            }

            @Override
            public void initViews(View convertView) {
                tvMessageItem = convertView.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void updateViews(LiveMessageEntity data, int position, Object objTag) {
                String sender = data.getSender();

                SpannableString senderSS;
                int color;
                // Types 0 to 3 use their own index, 8 and 9 reuse index 2, and any other type
                // falls back to index 0. For example, type 9 gets nameColors[2] and type 5 gets
                // nameColors[0].
                if (data.getType() == 0 || data.getType() == 1 || data.getType() == 2
                        || data.getType() == 3) {
                    color = nameColors[data.getType()];
                } else if (data.getType() == 8 || data.getType() == 9) {
                    color = nameColors[2];
                } else {
                    color = nameColors[0];
                }

                if (1 == data.getType()) {
                    // There is no space after '#': the icon covers index 0 and the name starts at
                    // 1. "Li" gives "#Li: " (length 5), and span 1..5 colors the name, colon and
                    // trailing space.
                    String prefix = "#" + sender + ": ";
                    senderSS = new SpannableString(prefix);
                    if (dwTeacherIcon == null) {

                        dwTeacherIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_teacher_ps);
                    }
                    Drawable dw = dwTeacherIcon;
                    dw.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
                    senderSS.setSpan(new CenterAlignImageSpan(dw), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    senderSS.setSpan(new ForegroundColorSpan(color), 1, sender.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (3 == data.getType()) {
                    // Type 3 shows only the icon, with no name.
                    senderSS = new SpannableString("# ");
                    if (dwSystemIcon == null) {
                        dwSystemIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_system_ps);
                    }
                    Drawable dw = dwSystemIcon;
                    dw.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
                    senderSS.setSpan(new CenterAlignImageSpan(dw), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (8 == data.getType()) {

                    // Both branches color the whole name with no colon, so the text follows it
                    // directly.
                    if (!TextUtils.isEmpty(data.getHeadUrl())) {
                        senderSS = new SpannableString(sender);
                        senderSS.setSpan(new ForegroundColorSpan(color), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        senderSS = new SpannableString(sender);
                        senderSS.setSpan(new ForegroundColorSpan(color), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else if (9 == data.getType()) {
                    senderSS = new SpannableString(sender);

                    // Type 9 draws the name on a rounded background span with extra right padding,
                    // at 80% size, with no colon.
                    RoundBackgroundColorSpan roundBackgroundColorSpan = new RoundBackgroundColorSpan(Color.parseColor("#EB002A"), Color.parseColor("#EB002A"), 20);
                    roundBackgroundColorSpan.setPaddingRight(5);
                    senderSS.setSpan(roundBackgroundColorSpan, 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    senderSS.setSpan(new RelativeSizeSpan(0.8f), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Only types 0 and 2 may get the count label. Any type reaching here may get a
                    // title image, and a non-numeric title id throws in parseInt.
                    boolean showContiLabel = false;
                    if (data.getType() == 0) {
                        showContiLabel = true;
                    } else if (2 == data.getType()) {
                        showContiLabel = true;
                    }
                    int titleId = -1;
                    if (data.getTitleId() != null && !data.getTitleId().equals("")) {
                        titleId = Integer.parseInt(data.getTitleId());
                    }
                    final int labelHeight = getIconHeightInfo(tvMessageItem.getContext());
                    Drawable spDrawable = null;
                    AlignImageSpan imageSpan = null;
                    if (titleId != -1) {
                        int tempResId = titleId;
                        spDrawable = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), tempResId);
                    }
                    // Keeps the aspect ratio at the label height. 18 dp at 2x density is 36 px, so
                    // a 96x48 image gets bounds 72x36.
                    if (spDrawable != null) {
                        float scale = XesDensityUtils.dp2px(labelHeight) * 1.0f / spDrawable.getIntrinsicHeight();
                        spDrawable.setBounds(0, 0, (int) (spDrawable.getIntrinsicWidth() * scale), XesDensityUtils.dp2px(labelHeight));
                        imageSpan = new AlignImageSpan(spDrawable);
                    }

                    Drawable iconDrawable = null;
                    final int iconHeight;
                    if (showContiLabel) {
                        iconDrawable = getContiRightDrawable(tvMessageItem.getContext(), data.getEvenNum());
                        iconHeight = getIconHeightInfo(tvMessageItem.getContext());
                    } else {
                        // When no label is wanted, iconDrawable stays null and this height is
                        // never used.
                        iconHeight = 0;
                    }
                    if (iconDrawable != null) {
                        float scale = XesDensityUtils.dp2px(iconHeight) * 1.0f / iconDrawable.getIntrinsicHeight();
                        iconDrawable.setBounds(0, 0, (int) (iconDrawable.getIntrinsicWidth() * scale), XesDensityUtils.dp2px(iconHeight));


                        // With both images, the label sits at index 0, the title at index 2 and
                        // the name from index 4. "Amy" gives "# # Amy: " with the name color over
                        // 4..7.
                        String prefix = "# ";
                        if (spDrawable != null) {
                            prefix = "# # ";
                        }
                        senderSS = new SpannableString(prefix + sender + ": ");
                        AlignImageSpan imageSpan2 = new AlignImageSpan(iconDrawable);
                        senderSS.setSpan(imageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (imageSpan != null) {
                            senderSS.setSpan(imageSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        senderSS.setSpan(new ForegroundColorSpan(color), prefix.length(), sender.length() + prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        if (spDrawable != null) {
                            // The title image alone sits at index 0, and the name starts at 2.
                            senderSS = new SpannableString("# " + sender + ": ");
                            senderSS.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            senderSS.setSpan(new ForegroundColorSpan(color), 2, sender.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // Without images, the span 0..len+1 colors the name plus its colon.
                            senderSS = new SpannableString(sender + ": ");
                            senderSS.setSpan(new ForegroundColorSpan(color), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        }
                    }
                    senderSS.setSpan(new ForegroundColorSpan(color), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                SpannableString atStr = null;
                // Any at-list is colored over its whole length and inserted after a space before
                // the text.
                if (!TextUtils.isEmpty(data.getAtList())) {
                    atStr = new SpannableString(data.getAtList());
                    atStr.setSpan(new ForegroundColorSpan(Color.parseColor("#2D86FF")), 0, data.getAtList().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Type 3 uses msgColors[0], type 0 uses msgColors[1], and all others use
                // msgColors[2]. The color is set on every bind so a recycled view is overwritten.
                if (3 == data.getType()) {
                    tvMessageItem.setTextColor(msgColors[0]);
                } else if (data.getType() == 0) {
                    tvMessageItem.setTextColor(msgColors[1]);
                } else {
                    tvMessageItem.setTextColor(msgColors[2]);
                }
                SpannableStringBuilder term = new SpannableStringBuilder();
                if (atStr == null) {
                    term.append(senderSS).append(data.getText());
                } else {
                    term.append(senderSS).append(" ").append(atStr).append(data.getText());
                }
                // Uses the adapter's stored context and passes the message uuid.
                EmojiLoader.with(context).load(term).setUuid(data.getUuid()).into(tvMessageItem);
            }

            @Override
            public void bindListener() {

            }
        };
    }

    /**
     * 根据eventNum获取右侧图标
     */
    static Drawable getContiRightDrawable(Context context, String eventNum) {
        // Only a count that parses to 1 or more yields a drawable, here from
        // AchieveLabelUtil.getRightLabel. A null context, empty text, non-numeric text (num stays
        // 0) or a value below 1 returns null.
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
        return AchieveLabelUtil.getRightLabel(context, num);
    }



    /**
     * Returns a height in dp that callers convert with dp2px, with 18 as the fallback. At density
     * 3, 18 dp becomes 54 px.
     */
    static int getIconHeightInfo(Context context) {
        if (context == null) {
            return 18;
        }
        return AchieveLabelUtil.getIconHeightInfo(context);
    }

}
