/*
 * Builds the styled rows of a live chat list from LiveMessageEntity items. getItemView supplies an
 * item whose updateViews composes one SpannableStringBuilder per message: a colored name prefix,
 * an optional at-list, the message text and, for type 10, an energy badge image. Name and text
 * colors come from the two arrays passed to the constructor, indexed by message type. Title and
 * right-label icons are scaled to the height from getIconHeightInfo and drawn over '#' placeholder
 * characters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * Des: 聊天消息适配器
 */
public class PsMsgAdapter extends CommonAdapter<LiveMessageEntity> {



    /**
     * Indexed by message type: types 0 to 3 read their own slot, so at least four entries are
     * needed; type 10 reads slot 0 or 1, and every other type reads slot 1.
     */
    private int[] nameColors;
    /**
     * 聊天消息字体颜色
     */
    private int[] msgColors;

    /**
     * Used by type 1 rows only, on characters 0 to 5 of the prefix.
     */
    private int COLOR_TEACHER_TYPE = 0xffd16b28;


    private int msgTextSize;


    /**
     * msgColors needs three entries: slot 0 for types 3, 8 and 9, slot 1 for type 0 and slot 2 for
     * every other type.
     */
    public PsMsgAdapter(List<LiveMessageEntity> liveMessageEntityList, int[] nameColors, int[] msgColors) {
        super(liveMessageEntityList);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    @Override
    public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {
        return new AdapterItemInterface<LiveMessageEntity>() {
            TextView tvMessageItem = null;

            private Drawable dwSystemIcon;
            private Drawable dwTeacherIcon;

            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_ps_livemsg;
            }

            @Override
            public void initViews(View view) {
                // Kept so that each bind can reuse the TextView and reach a Context through it.
                tvMessageItem = view.findViewById(R.id.live_business_tv_live_msg);

            }

            @Override
            public void bindListener() {

            }

            @Override
            public void updateViews(LiveMessageEntity t, int position, Object type) {
                String userName = t.getSender();
                //用户名颜色
                int nameColor;
                // Type 10 takes slot 0 for the user's own messages and slot 1 otherwise. Example:
                // type 2 gives nameColors[2], and type 7 gives nameColors[1].
                switch (t.getType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        nameColor = nameColors[t.getType()];
                        break;
                    case 10:
                        nameColor = t.isSelf() ? nameColors[0] : nameColors[1];
                        break;
                    default:
                        nameColor = nameColors[1];
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString content;
                // Type 1 gets the literal four-character label 【老师】. For the name "Li" the text is
                // "【老师】Li: ": the teacher color covers 0 to 5 and the name color covers 4 to 7,
                // which is "Li:".
                if (1 == t.getType()) {
                    content = new SpannableString("【老师】" + userName + ": ");
                    content.setSpan(new ForegroundColorSpan(COLOR_TEACHER_TYPE), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(nameColor),
                            4,
                            userName.length() + 4 + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (3 == t.getType()) {
                    // Type 3 shows no icons, and its name color runs through the colon at
                    // userName.length().
                    content = new SpannableString(userName + ": ");
                    content.setSpan(new ForegroundColorSpan(nameColor),
                            0,
                            userName.length() + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Only types 0 and 2 can carry the right label, while every type reaching this
                    // branch can carry a title icon.
                    boolean isStudentSpecial = false;
                    if (t.getType() == 0 || 2 == t.getType()) {
                        isStudentSpecial = true;
                    }
                    // -1 means no title. A non-empty id goes through Integer.parseInt, so it has
                    // to be numeric text here.
                    int titleId = -1;
                    if (t.getTitleId() != null && !t.getTitleId().equals("")) {
                        titleId = Integer.parseInt(t.getTitleId());
                    }
                    //设置头衔的icon高度信息
                    int heightForTitle = getIconHeightInfo(tvMessageItem.getContext());
                    Drawable drawableForTitle = titleId != -1 ? NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), titleId) : null;
                    AlignImageSpan spanForTitle = null;
                    if (drawableForTitle != null) {
                        spanForTitle = new AlignImageSpan(drawableForTitle);
                        // Keeps the aspect ratio while fixing the height. Example: 18 dp at a
                        // density giving 36 px, with an intrinsic height of 72 and width of 100,
                        // gives rate 0.5 and bounds of 50 by 36.
                        float rate = XesDensityUtils.dp2px(heightForTitle) * 1.0f / drawableForTitle.getIntrinsicHeight();
                        drawableForTitle.setBounds(0, 0, (int) (drawableForTitle.getIntrinsicWidth() * rate), XesDensityUtils.dp2px(heightForTitle));
                    }

                    int heightForContiRight = 0;
                    Drawable drawableForContiRight = null;
                    //一起上状态底标
                    if (isStudentSpecial) {
                        // This returns null when getEvenNum() is empty, is not an integer or is
                        // below 1; the row then uses the title-only or plain layout below.
                        drawableForContiRight = getContiRightDrawable(tvMessageItem.getContext(), t.getEvenNum());
                        //设置底标的icon高度信息
                        heightForContiRight = getIconHeightInfo(tvMessageItem.getContext());
                    }
                    AlignImageSpan spanForEvenNum = null;
                    if (drawableForContiRight != null) {
                        spanForEvenNum = new AlignImageSpan(drawableForContiRight);
                        float rate = XesDensityUtils.dp2px(heightForContiRight) * 1.0f / drawableForContiRight.getIntrinsicHeight();
                        drawableForContiRight.setBounds(0, 0, (int) (drawableForContiRight.getIntrinsicWidth() * rate), XesDensityUtils.dp2px(heightForContiRight));

                        // Each '#' is replaced by an image span: the right label sits on index 0
                        // and, when present, the title on index 2. The name therefore starts at 2
                        // or 4. Type 10 ends the name with a space instead of ': '.
                        String prefix = drawableForTitle != null ? "# # " : "# ";
                        if (10 == t.getType()) {
                            content = new SpannableString(prefix + userName + " ");
                        } else {
                            content = new SpannableString(prefix + userName + ": ");
                        }
                        content.setSpan(spanForEvenNum, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (spanForTitle != null) {
                            content.setSpan(spanForTitle, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Here the name color stops at the end of the name, so the separator keeps
                        // the view's text color.
                        content.setSpan(new ForegroundColorSpan(nameColor),
                                prefix.length(),
                                userName.length() + prefix.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without the right label, a title gives "# name: " with the icon on index
                        // 0 and the name colored from 2. Without a title, the text is just "name:
                        // ", colored through the colon.
                        if (spanForTitle != null) {
                            if (10 == t.getType()) {
                                content = new SpannableString("# " + userName + " ");
                            } else {
                                content = new SpannableString("# " + userName + ": ");
                            }
                            content.setSpan(spanForTitle, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            content.setSpan(new ForegroundColorSpan(nameColor),
                                    2,
                                    userName.length() + 2,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            if (10 == t.getType()) {
                                content = new SpannableString(userName + " ");
                            } else {
                                content = new SpannableString(userName + ": ");
                            }
                            content.setSpan(new ForegroundColorSpan(nameColor),
                                    0,
                                    userName.length() + 1,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                ssb.append(content);

                // The at-list follows the name prefix directly and takes its color from the
                // resource COLOR_MSG_TYPE_PS_AT_LIST.
                if (!TextUtils.isEmpty(t.getAtList())) {
                    SpannableString atTitle = new SpannableString(t.getAtList());
                    atTitle.setSpan(new ForegroundColorSpan(tvMessageItem.getContext().getResources().getColor(R.color.COLOR_MSG_TYPE_PS_AT_LIST)),
                            0,
                            t.getAtList().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(atTitle);
                }

                // The view's text color applies to parts without a ForegroundColorSpan, chiefly
                // the message text appended next.
                if (3 == t.getType() ||
                        8 == t.getType() || 9 == t.getType()) {
                    tvMessageItem.setTextColor(msgColors[0]);
                } else {
                    if (t.getType() == 0) {
                        tvMessageItem.setTextColor(msgColors[1]);//普通消息字体颜色
                    } else {
                        tvMessageItem.setTextColor(msgColors[2]);
                    }
                }
                ssb.append(t.getText());
                if (10 == t.getType()) {
                    ssb.append(createEnergySpan(tvMessageItem.getContext(), t.getEnergy()));
                }
                // The text is not set on the view directly; EmojiLoader receives the builder and
                // the message uuid and targets tvMessageItem.
                EmojiLoader.with(tvMessageItem.getContext()).load(ssb).setUuid(t.getUuid()).into(tvMessageItem);
            }
        };
    }

    /**
     * Draws the energy layout offscreen into a new 70 by 21 dp bitmap on every call, with the
     * energy value followed by 个. It returns a one-character string whose '#' is replaced by that
     * bitmap. measure and layout must run before draw, or the inflated view has no size and draws
     * nothing.
     */
    public SpannableString createEnergySpan(Context context, String energy) {
        int designWidth = XesDensityUtils.dp2px(70);
        int designHeight = XesDensityUtils.dp2px(21);
        Bitmap bitmap = Bitmap.createBitmap(designWidth, designHeight, Bitmap.Config.ARGB_8888);
        LinearLayout flEnergy = (LinearLayout) View.inflate(context, R.layout.layout_group1v6_message_energy, null);
        TextView tv = (TextView) flEnergy.findViewById(R.id.tv_group1v6_message_energy);
        tv.setText(energy + "个");
        int w = View.MeasureSpec.makeMeasureSpec(designWidth, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(designHeight, View.MeasureSpec.EXACTLY);
        flEnergy.measure(w, h);
        flEnergy.layout(0, 0, designWidth, designHeight);
        Canvas canvas = new Canvas(bitmap);
        flEnergy.draw(canvas);//将"要转化的View"绘图到canvas上
        //建立ImageSpan
        SpannableString ssb = new SpannableString("#");
        ImageSpan span = new ImageSpan(context, bitmap);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将Bitmap位图取代字符#
        return ssb;
    }

    /**
     * A null context or an empty str gives null. Text that is not an integer is logged and left as
     * 0, and any value below 1 also gives null. Example: "3" asks AchieveLabelUtil for the label
     * of 3, while "abc" and "0" both return null.
     */
    static Drawable getContiRightDrawable(Context context, String str) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (value < 1) {
            //未一起上
            return null;
        }
        return AchieveLabelUtil.getPsRightLabelDrawable(context, value);
    }

    /**
     * Height in dp, shared by the title and right-label icons; without a Context it falls back to
     * 18, which callers convert to pixels with dp2px.
     */
    static int getIconHeightInfo(Context context) {
        if (context != null) {
            return AchieveLabelUtil.getIconHeightInfo(context);
        } else {
            return 18;
        }
    }

}
