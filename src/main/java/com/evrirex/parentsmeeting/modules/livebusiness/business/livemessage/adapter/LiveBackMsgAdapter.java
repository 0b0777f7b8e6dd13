/*
 * Adapts playback chat messages to rows through CommonAdapter, which asks getItemView for a row
 * object that owns its TextView. updateViews picks the sender name color from nameColors by the
 * message's from value. It then builds a prefix with a teacher badge or with combo and title
 * badges, sets the row text color, and passes the result to EmojiLoader. Badge sizing and combo
 * lookup reuse static helpers on MsgAdapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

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

public class LiveBackMsgAdapter extends CommonAdapter<LiveBackMessageEntity> {
    private int msgTextSize;
    @ColorInt
    private int[] nameColors;

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    public LiveBackMsgAdapter(List<LiveBackMessageEntity> dataList, @ColorInt int[] nameColors) {
        super(dataList);
        this.nameColors = nameColors;
    }

    @Override
    public AdapterItemInterface<LiveBackMessageEntity> getItemView(Object type) {

        // Each call returns a new item object, so the teacher icon cached below belongs to that
        // object only.
        return new AdapterItemInterface<LiveBackMessageEntity>() {

            TextView tvMessageItem;
            private Drawable dwTeacherIcon;

            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_livemsg;
            }

            @Override
            public void initViews(View root) {
                tvMessageItem = root.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void bindListener() {

            }

            @Override
            public void updateViews(LiveBackMessageEntity msg, int position, Object object) {
                // getName is used as-is for every sender except from 0.
                String name = msg.getName();
                int nameColor;
                // 0：自己 1：老师 3：系统消息
                switch (msg.getFrom()) {
                    // Own messages always show "我" as the name, whatever getName returns.
                    case 0:
                        name = "我";
                        nameColor = LiveBackMsgAdapter.this.nameColors[msg.getFrom()];
                        break;
                    case 1:
                    case 2:
                    case 3:
                        nameColor = LiveBackMsgAdapter.this.nameColors[msg.getFrom()];
                        break;
                    // Any from value outside 0 to 3 uses the own-message color.
                    default:
                        nameColor = LiveBackMsgAdapter.this.nameColors[0];
                        break;
                }
                SpannableString prefixHandle;
                if (1 == msg.getFrom()) {
                    // The teacher prefix has no space after '#'. The badge replaces index 0 and
                    // the name color runs from 1 to name.length()+1.
                    prefixHandle = new SpannableString("#" + name + ": ");
                    if (null == dwTeacherIcon) {
                        // Loaded once per item object and resized to 20x12 dp on every bind.
                        dwTeacherIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_teacher_ps);
                    }
                    dwTeacherIcon.setBounds(0, 0, XesDensityUtils.dp2px(20), XesDensityUtils.dp2px(12));
                    ImageSpan imageSpan = new CenterAlignImageSpan(dwTeacherIcon);
                    prefixHandle.setSpan(imageSpan, 0, 1, 1);
                    prefixHandle.setSpan(new ForegroundColorSpan(nameColor), 1, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    int titleRes = -1;
                    if (msg.getNewTitleId() != null && !msg.getNewTitleId().equals("")) {
                        // A null or empty title id becomes -1, meaning no title badge.
                        titleRes = Integer.parseInt(msg.getNewTitleId());
                    }

                    int iconHeight = MsgAdapter.getIconHeightInfo(tvMessageItem.getContext());

                    Drawable newTitleDrawable =
                            titleRes != -1 ? NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), titleRes) : null;

                    AlignImageSpan  titleImgSpan = null;

                    if (newTitleDrawable != null) {
                        // Keeps the badge's aspect ratio at the target height; for example, 18 dp
                        // at density 3 is 54 px, so a 40x27 image gets ratio 2 and bounds 80x54.
                        float ratio = XesDensityUtils.dp2px(iconHeight) * 1.0f / (float) (newTitleDrawable.getIntrinsicHeight());
                        newTitleDrawable.setBounds(0, 0, (int) (newTitleDrawable.getIntrinsicWidth() * ratio), XesDensityUtils.dp2px(iconHeight));
                        titleImgSpan = new AlignImageSpan(newTitleDrawable);
                    }

                    // Unlike HalfBodyLiveMsgAdapter, the combo badge is looked up for every sender
                    // type except 1.
                    Drawable contiDrawable = MsgAdapter.getContiRightDrawable(tvMessageItem.getContext(), msg.getEvenNum());

                    int contiHeight = MsgAdapter.getIconHeightInfo(tvMessageItem.getContext());

                    if (contiDrawable != null) {
                        float ratio = XesDensityUtils.dp2px(contiHeight) * 1.0f / (float) (contiDrawable.getIntrinsicHeight());
                        contiDrawable.setBounds(0, 0, (int) (contiDrawable.getIntrinsicWidth() * ratio), XesDensityUtils.dp2px(contiHeight));

                        // With both badges the prefix is "# # name: ". The combo badge sits at
                        // index 0, the title badge at index 2, and the name color starts at index
                        // 4.
                        String tag = "# ";
                        if (newTitleDrawable != null) {
                            tag = "# # ";
                        }
                        prefixHandle = new SpannableString(tag + name + ": ");
                        ImageSpan imageSpan = new AlignImageSpan(contiDrawable);
                        prefixHandle.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (titleImgSpan != null) {
                            prefixHandle.setSpan(titleImgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        prefixHandle.setSpan(new ForegroundColorSpan(nameColor), tag.length(), tag.length() + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        if (titleImgSpan != null) {
                            prefixHandle = new SpannableString("# " + name + ": ");
                            prefixHandle.setSpan(titleImgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            prefixHandle.setSpan(new ForegroundColorSpan(nameColor), 2, 2 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // With no badges, the color covers the name and the colon after it.
                            prefixHandle = new SpannableString(name + ": ");
                            prefixHandle.setSpan(new ForegroundColorSpan(nameColor), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Adds one more name-color span over the first name.length()+1 characters on every
                // path. In the plain "name: " layout it matches the earlier span, while in badge
                // layouts it starts on the badge character.
                prefixHandle.setSpan(new ForegroundColorSpan(nameColor), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int color;
                // System messages (from 3) use an opaque text color, and all others use a partly
                // transparent white.
                if (3 == msg.getFrom()) {
                    color = 0xFFE49E42;
                    tvMessageItem.setTextColor(color);
                } else {
                    color = 0xB3FFFFFF;
                    tvMessageItem.setTextColor(color);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(prefixHandle);
                // The message text follows the prefix directly, with no separator.
                builder.append(msg.getText());
                EmojiLoader.with(tvMessageItem.getContext())
                        .load(builder)
                        .setUuid(msg.getUuid())
                        .into(tvMessageItem);

            }
        };
    }
}
