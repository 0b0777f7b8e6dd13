/*
 * Turns one chat message entity into styled text for one list row. bindData uses the message type
 * to choose the visible view (tvMsg or tvSysMsg), the text colour and the builder for the name
 * prefix, which may be an icon, a tip, or a name with an optional image and fan light badge. It
 * then may prepend a lecturer badge, appends the @-list and the text, adds an energy image for
 * type 10, and passes the result to EmojiLoader for the visible view. The system icon and the icon
 * size persist in fields between binds, so results depend on what this holder bound before.
 * Several helpers render an inflated layout into a bitmap and use it as an image span.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.LightsConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HalfMsgHolder extends RecyclerView.ViewHolder {
    /**
     * Public so the adapter can set the index tag and the expand listener on it directly.
     */
    public ExpandableTextView tvMsg;
    private TextView tvSysMsg;
    private int[] nameColors;
    private int[] msgColors;
    private Map<Integer, Integer> mIcons;
    /**
     * 消息图标高度（dp）
     */
    private int iconHeight;

    /**
     * Cached icon; dwSystemIconType records which type it was loaded for, with -1 meaning none
     * loaded yet.
     */
    private Drawable dwSystemIcon;
    private int dwSystemIconType = -1;
    /**
     * Pixel size of the system icon; set only when a type 1, 3 or 4 message is bound and kept
     * across later binds, so it stays 0 until then.
     */
    int iconwidth = 0;
    int iconheight = 0;
    /**
     * Full width from the adapter; tvMsg is given this minus 16dp.
     */
    private int textViewWidth;

    public HalfMsgHolder(@NonNull View itemView, int[] nameColors, int[] msgColors, Map<Integer, Integer> icons) {
        super(itemView);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.mIcons = icons;
        tvMsg = itemView.findViewById(R.id.tv_live_business_halfbody_msg);
        tvSysMsg = itemView.findViewById(R.id.tv_live_business_halfbody_sys_msg);
    }

    public void bindData(LiveMsgEntity entity) {

        /*昵称*/
        String senderName;
        int msgColor;
        senderName = entity.getSenderName();
        // Type 0 uses colour index 0; types 1, 3 and 4 go to tvSysMsg with index 1; type 10 picks
        // index 0 or 1 by isSelf; all others use index 1 in tvMsg.
        switch (entity.getType()) {
            case 0:
                msgColor = msgColors[0];
                // INVISIBLE rather than GONE keeps the hidden view's layout space, so both row
                // variants occupy the same area.
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
            case 4:
                iconwidth = XesDensityUtils.dp2px(32);
                iconheight = XesDensityUtils.dp2px(14);
                msgColor = msgColors[1];
                tvSysMsg.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.INVISIBLE);
                break;
            case 10:
                msgColor = entity.isSelf() ? msgColors[0] : msgColors[1];
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
            default:
                msgColor = msgColors[1];
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
        }

        // Both views are cleared and recoloured because a recycled holder may still show the
        // previous message in either one.
        tvSysMsg.setTextColor(msgColor);
        tvSysMsg.setText("");
        tvMsg.setTextColor(msgColor);
        tvMsg.setText("");
        SpannableStringBuilder builder;
        // Type 3 gets only the icon prefix, with no sender name.
        if (entity.getType() == 3) {
            //带图标的教师提问
            builder = buildSysName();

        } else if ((entity.getType() == 1) || (entity.getType() == 4)) {
            //带图标的教研员
            builder = buildTeacherName(senderName, entity.getType());
        } else if (10 == entity.getType()) {//提示*只看我，只有自己可见
            builder = buildTipGroup(senderName, msgColor);
        } else {
            // Must be set before buildMineAndClassName, which scales images to this height.
            iconHeight = (entity.getEventHeight());
            builder = buildMineAndClassName(entity.getType(), senderName, msgColor, entity.isGroupMsg(), entity.getEvenImagePath(), entity.getTitleId(), entity);
        }

        // All three conditions must hold; the badge is inserted at index 0, so it precedes
        // whatever prefix was built above.
        boolean mustWatch = LecturerBll.getInstance().getIsOpen() && !LiveDataStorageManager.getInstance().isPlayback() && entity.getMwhdhz() == 1;
        if (mustWatch) {
            //老师标签
            SpannableStringBuilder lecturerBuilder = createMwBadgeSpan();
            if (lecturerBuilder != null) {
                // 合并老师标签
                builder.insert(0, lecturerBuilder);
            }
        }
        SpannableString atList = null;
        // The @-list is coloured over its full length and placed after a space, between the prefix
        // and the message text.
        if (!TextUtils.isEmpty(entity.getAtList())) {
            atList = new SpannableString(entity.getAtList());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FDE39B"));
            atList.setSpan(colorSpan, 0, entity.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (atList != null) {
            builder.append(" ").append(atList).append(entity.getText());
        } else {
            builder.append(entity.getText());
        }

        /*拼接能量石*/
        if (10 == entity.getType()) {
            // The energy image goes after the message text, only for type 10.
            builder.append(createEnergySpan(itemView.getContext(), entity.getEnergy()));
        }
        // The visibility set in the switch decides which view receives the text; only one of the
        // two is visible.
        if (tvSysMsg.getVisibility() == View.VISIBLE) {
            EmojiLoader.with(tvSysMsg.getContext())
                    .load(builder)
                    .setUuid(entity.getUuid())
                    .into(tvSysMsg);
        }
        // Worked example: textViewWidth 600px at density 2 gives 600 − 32 = 568px passed to the
        // loader.
        int textWidth = XesDensityUtils.dp2px(16);
        int tvWidth = textViewWidth - textWidth;
        if (tvMsg.getVisibility() == View.VISIBLE) {
            EmojiLoader.with(tvMsg.getContext())
                    .load(builder)
                    .setUuid(entity.getUuid())
                    .setTextviewWidth(tvWidth)
                    .setExpandState(entity.getExpandState())
                    .setMoreColor(msgColor)
                    .into(tvMsg);
        }

    }

    /**
     * 教师提问
     */
    private SpannableStringBuilder buildSysName() {
        // The icon is loaded on first use and then reused while this holder binds the same type.
        if (dwSystemIcon == null || dwSystemIconType != 3) {
            // If the map lacks key 3, the previously cached icon, if any, is kept and used.
            if (mIcons != null && mIcons.containsKey(3)) {
                dwSystemIcon = tvSysMsg.getResources().getDrawable(mIcons.get(3), null);
                dwSystemIconType = 3;
            }
        }

        Drawable drawable = dwSystemIcon;
        String fmt = "# ";
        SpannableStringBuilder builder = new SpannableStringBuilder(fmt);
        // Uses the size fields set by bindData for types 1, 3 and 4, which always run before this
        // method.
        drawable.setBounds(0, 0, iconwidth, iconheight);

        // The image span covers the "#" at index 0; the trailing space separates the icon from the
        // text that follows.
        builder.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);

        tvSysMsg.setBackgroundResource(R.drawable.shape_livebusiness_livemsg_bg);
        return builder;
    }

    private SpannableStringBuilder buildTeacherName(String senderName, int type) {

        // The cache is reloaded when the type changes, e.g. binding type 1 then type 4 reloads,
        // while type 1 twice reuses the drawable.
        if (dwSystemIcon == null || dwSystemIconType != type) {
            if (mIcons != null && mIcons.containsKey(type)) {
                Drawable dwSystemIcon = tvSysMsg.getResources().getDrawable(mIcons.get(type), null);
                this.dwSystemIcon = dwSystemIcon;
                dwSystemIconType = type;
            }
        }

        Drawable drawable = dwSystemIcon;
        String fmt = "# ";
        SpannableStringBuilder builder = new SpannableStringBuilder(fmt);
        // With an empty name, the prefix is just the icon and a space, with no colon.
        if (!TextUtils.isEmpty(senderName)) {
            builder.append(senderName).append(":");
        }
        drawable.setBounds(0, 0, iconwidth, iconheight);

        builder.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);

        tvSysMsg.setBackgroundResource(R.drawable.shape_livebusiness_livemsg_bg);
        return builder;
    }

    /**
     * type=0 显示“我”，其他类型显示发送者昵称
     */
    @SuppressLint("CheckResult")
    private SpannableStringBuilder buildMineAndClassName(int type, String senderName, int color, boolean isGroupMsg, String imagePath, String titleId, LiveMsgEntity entity) {
        boolean fansIconOpen = LightsBll.getInstance().getIsOpen();
        boolean canShow;
        Drawable mDrawable = null;
        String showName;
        String fmt;
        // Type 0 shows a fixed label for the user's own messages in place of the sender name.
        if (type == 0) {
            showName = "我";
        } else {
            showName = senderName;
        }
        SpannableStringBuilder builder = null;
        canShow = type == 0 || 2 == type;
        // A file image is loaded only for types 0 and 2, and never during playback.
        if (canShow && !XesStringUtils.isEmpty(imagePath) && !LiveDataStorageManager.getInstance().isPlayback()) {
            mDrawable = ImageBitmapUtils.getDrawableFromFile(tvMsg.getContext(), imagePath);
        }

        // A title drawable replaces any file image whenever titleId is set and is not "-1" or "0";
        // it must parse as an int.
        if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1") && !TextUtils.equals(titleId, "0")) {
            mDrawable = NewTitleUtil.getTitleDrawable(tvMsg.getContext(), Integer.parseInt(titleId));
        }

        // Four layouts result: badge + image + name, image + name, badge + name, or name only.
        if (mDrawable != null) {
            if (fansIconOpen) {
                XesLog.i("粉丝灯牌功能开启,isOpen:" + fansIconOpen);
                boolean lightsOpen = type == 0 || 2 == type;

                XesLog.i("粉丝灯牌功能开启,canShowLights:" + lightsOpen + "--lightboardLevel:" + entity.getLightboardLevel());
                // The badge requires type 0 or 2, a level other than -1 or 0, and a non-empty
                // badge name.
                if (lightsOpen && entity.getLightboardLevel() != -1 && entity.getLightboardLevel() != 0 && !TextUtils.isEmpty(entity.getLightboardName())) {
                    //有粉丝灯牌的弹幕展示
                    int toDp = XesDensityUtils.dp2px(iconHeight);
                    int bitmapPixHeight = mDrawable.getIntrinsicHeight();
                    float scalePix = toDp * 1f / bitmapPixHeight;//弹幕测量的高度转为px等于真实bitmap的高度多少倍
                    //缩放图片后的宽度与弹幕高度
                    int needBitmapWidthPix = (int) (mDrawable.getIntrinsicWidth() * scalePix);
                    int needBitmapHeightDP = XesDensityUtils.dp2px(iconHeight);
                    mDrawable.setBounds(0, 0, needBitmapWidthPix, needBitmapHeightDP);

                    // Index 0 holds the badge, index 2 the image, and from index 4 the name, whose
                    // colour span stops before the colon.
                    fmt = "# # " + showName + ": ";
                    builder = new SpannableStringBuilder(fmt);
                    try {
                        builder.setSpan(createLightsSpan(itemView.getContext(), type, entity.getLightboardLevel(), entity.getLightboardName(), entity.getText().toString()), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new AlignImageSpan(mDrawable), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(color), 4, 4 + showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //老用户头像占位
                    int mDrawableToWidth = XesDensityUtils.dp2px(iconHeight);
                    int bitmapPixHeight = mDrawable.getIntrinsicHeight();
                    float scalePix = mDrawableToWidth * 1f / bitmapPixHeight;//弹幕测量的高度转为px等于真实bitmap的高度多少倍

                    //缩放图片后的宽度与弹幕高度
                    int needBitmapWidthPix = (int) (mDrawable.getIntrinsicWidth() * scalePix);
                    int needBitmapHeightDP = XesDensityUtils.dp2px(iconHeight);
                    mDrawable.setBounds(0, 0, needBitmapWidthPix, needBitmapHeightDP);
                    fmt = "# " + showName + ": ";
                    builder = new SpannableStringBuilder(fmt);
                    builder.setSpan(new AlignImageSpan(mDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(color), 2, 2 + showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {//粉丝灯牌功能关闭

                XesLog.i("粉丝灯牌功能关闭,isOpen:" + fansIconOpen);
                //老用户头像占位
                int mDrawableToWidth = XesDensityUtils.dp2px(iconHeight);
                int bitmapPixHeight = mDrawable.getIntrinsicHeight();
                float scalePix = mDrawableToWidth * 1f / bitmapPixHeight;//弹幕测量的高度转为px等于真实bitmap的高度多少倍

                //缩放图片后的宽度与弹幕高度
                int needBitmapWidthPix = (int) (mDrawable.getIntrinsicWidth() * scalePix);
                int needBitmapHeightDP = XesDensityUtils.dp2px(iconHeight);
                mDrawable.setBounds(0, 0, needBitmapWidthPix, needBitmapHeightDP);
                fmt = "# " + showName + ": ";
                builder = new SpannableStringBuilder(fmt);
                builder.setSpan(new AlignImageSpan(mDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(color), 2, 2 + showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }


        } else {
            if (fansIconOpen) {
                XesLog.i("粉丝灯牌功能开启,isOpen:" + fansIconOpen);
                boolean lightsOpen = type == 0 || 2 == type;
                XesLog.i("粉丝灯牌功能开启,canShowLights:" + lightsOpen + "--lightboardLevel:" + entity.getLightboardLevel());
                if (lightsOpen && entity.getLightboardLevel() != -1 && entity.getLightboardLevel() != 0 && !TextUtils.isEmpty(entity.getLightboardName())) {
                    try {
                        // The badge is built before the builder, so if it throws, the plain
                        // name prefix is used instead.
                        AlignImageSpan alignImageSpan = createLightsSpan(itemView.getContext(), type, entity.getLightboardLevel(), entity.getLightboardName(), entity.getText().toString());
                        fmt = "# " + showName + ": ";
                        builder = new SpannableStringBuilder(fmt);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        builder.setSpan(alignImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(colorSpan, 2, 2 + showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (builder == null) {
                            // Fallback colours the name and the colon, e.g. "Amy: " → span 0..4.
                            builder = new SpannableStringBuilder(showName + ": ");
                            builder.setSpan(new ForegroundColorSpan(color), 0, showName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    //不展示粉丝灯牌
                    fmt = showName + ": ";
                    builder = new SpannableStringBuilder(fmt);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // Here the colour span covers the colon as well, unlike the image branches,
                    // which stop at the name.
                    builder.setSpan(colorSpan, 0, showName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {//粉丝灯牌功能关闭
                XesLog.i("粉丝灯牌功能关闭,isOpen:" + fansIconOpen);
                fmt = showName + ": ";
                builder = new SpannableStringBuilder(fmt);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                builder.setSpan(colorSpan, 0, showName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Group messages get a different row background; this applies to every prefix layout built
        // above.
        tvMsg.setBackgroundResource(isGroupMsg ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
        return builder;
    }

    /**
     * 提示**只看我（只有自己可见）
     */
    private SpannableStringBuilder buildTipGroup(String senderName, int color) {
        SpannableStringBuilder builder;

        // The name and the trailing space are coloured together, with no colon.
        String fmt = senderName + " ";

        builder = new SpannableStringBuilder(fmt);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, 0, senderName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /***
     * 拼接能量石
     */
    public SpannableString createEnergySpan(Context context, String energy) {
        SpannableString span;
        ImageSpan imageSpan;
        // The view is never attached to a window, so it is measured and laid out at exactly
        // 70×21dp before it is drawn into the bitmap.
        int width = XesDensityUtils.dp2px(70);
        int height = XesDensityUtils.dp2px(21);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LinearLayout parent = (LinearLayout) View.inflate(context, R.layout.layout_group1v6_message_energy, null);
        TextView itemEnergyTv = parent.findViewById(R.id.tv_group1v6_message_energy);
        itemEnergyTv.setText(energy + "个");
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);

        Canvas canvas = new Canvas(bmp);
        parent.draw(canvas);
        // The "#" is replaced on screen by the rendered bitmap.
        span = new SpannableString("#");
        imageSpan = new ImageSpan(context, bmp);
        span.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * 粉丝灯牌
     */
    public AlignImageSpan createLightsSpan(Context mContext, int liveType, int lightboardLevel, String lightboardName, String text) throws FileNotFoundException {
        XesLog.i("lightboardLevel：" + lightboardLevel + "--lightboardName:" + lightboardName + "--text:" + text);
        //展示弹幕图片
        ConstraintLayout parent = (ConstraintLayout) View.inflate(mContext, R.layout.layout_lights_info, null);
        TextView tvContent = parent.findViewById(R.id.tv_content);
        ConstraintLayout cslContent = parent.findViewById(R.id.csl_content);
        ImageView ivIcon = parent.findViewById(R.id.iv_icon);
        String lightboardIconPath = "";
        List<LightsConfig> lightConfig = LightsBll.getInstance().getLightsConfigAndPath();
        Bitmap bitmap;
        // The icon and name are filled in only for types 0 and 2; for other types, the inflated
        // layout is drawn as it is.
        if (liveType == 0 || 2 == liveType) {
            //根据等级获取斓牌的路径
            for (int i = 0; i < lightConfig.size(); i++) {
                if (lightboardLevel == lightConfig.get(i).getLightboardLevel()) {
                    lightboardIconPath = lightConfig.get(i).getIconPath();
                }
            }
            XesLog.i("lightboardIconPath:" + lightboardIconPath);
            if (!TextUtils.isEmpty(lightboardIconPath)) {
                // A missing file throws FileNotFoundException to the caller; both callers catch it
                // and fall back.
                FileInputStream fis = new FileInputStream(lightboardIconPath);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ivIcon.setImageBitmap(bitmap);
            } else {
                //使用默认的图标
                if (lightboardLevel == 1) {
                    ivIcon.setImageResource(R.drawable.lights_one);
                } else if (lightboardLevel == 2) {
                    ivIcon.setImageResource(R.drawable.lights_two);
                } else if (lightboardLevel == 3) {
                    ivIcon.setImageResource(R.drawable.lights_three);
                }
            }
            String lightboardNameStr = "";
            //未获取到粉丝灯牌名称时，根据等级获取斓牌名称
            if (TextUtils.isEmpty(lightboardName)) {
                for (int i = 0; i < lightConfig.size(); i++) {
                    if (lightboardLevel == lightConfig.get(i).getLightboardLevel()) {
                        lightboardNameStr = lightConfig.get(i).getLightboardName();
                    }
                }
                tvContent.setText(lightboardNameStr);
            } else {
                tvContent.setText(lightboardName);
            }
        }

        // The icon height is in dp; 0 means unset and becomes 22dp.
        int dpH = LightsBll.getInstance().getIconHeight();
        if (dpH == 0) {
            dpH = 22;
        }
        int dpIcon00 = XesDensityUtils.dp2px(dpH);
        int dpIcon01 = XesDensityUtils.dp2px(2);
        // The bitmap height is the icon height plus 2dp, e.g. 22dp at density 2 → 44 + 4 = 48px.
        int heightContent = dpIcon00 + dpIcon01;
        int widthContent = XesDensityUtils.dp2px(100);

        //重新计算获取灯牌边框的宽高
        int finalH = dpH - 4;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(finalH));
        params.topToTop = R.id.rfl_icon;
        params.bottomToBottom = R.id.rfl_icon;
        params.leftToRight = R.id.view1;
        cslContent.setLayoutParams(params);
        // The left padding lets the text clear the half of the icon that overlaps the frame.
        tvContent.setPadding(XesDensityUtils.dp2px(dpH) / 2 + XesDensityUtils.dp2px(2), 0, XesDensityUtils.dp2px(5), 0);
        // This first pass, at a fixed 100dp width, only measures the text width.
        parent.measure(View.MeasureSpec.makeMeasureSpec(widthContent, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heightContent, View.MeasureSpec.EXACTLY));
        int lightsWidth = 0;
        int textContentW = tvContent.getMeasuredWidth();//文字宽度

        // An empty text measures 0, so a fixed 70dp width is used instead.
        if (textContentW == 0) {
            lightsWidth = XesDensityUtils.dp2px(70);
        } else {
            //灯牌总体宽度：灯牌文字宽度+灯牌高度一半+1dp
            lightsWidth = textContentW + (heightContent / 2) + XesDensityUtils.dp2px(1);
        }
        int parentWidth = lightsWidth;
        Bitmap bmp = Bitmap.createBitmap(parentWidth, heightContent, Bitmap.Config.ARGB_8888);
        // A second measure at the final width is needed before layout and draw, or the content
        // would keep the 100dp layout.
        parent.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heightContent, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, parentWidth, heightContent);
        Canvas canvas = new Canvas(bmp);
        parent.draw(canvas);
        BitmapDrawable mDrawable = new BitmapDrawable(bmp);
        // The bounds match the bitmap, so the span takes exactly the rendered size.
        mDrawable.setBounds(0, 0, parentWidth, heightContent);
        return new AlignImageSpan(mDrawable);
    }

    /**
     * The adapter calls this on every bind before bindData, which reads it.
     */
    public void setTextviewWidth(int textviewWidth) {
        this.textViewWidth = textviewWidth;
    }

    /**
     * Returns "# " with the lecturer drawable at 16×17dp, or null when there is no drawable;
     * bindData then adds no badge.
     */
    public SpannableStringBuilder createMwBadgeSpan() {
        Drawable drawable = LecturerBll.getInstance().getLecturerDrawable(tvSysMsg.getContext());
        if (drawable != null) {
            drawable.setBounds(0, 0, XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(17));
            SpannableStringBuilder builder = new SpannableStringBuilder("# ");
            builder.setSpan(new AlignImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }
        return null;
    }

}
