/*
 * Turns one LiveMsgEntity into a single styled line of chat text. bindData picks a name color by
 * message type and builds a sender prefix: teacher, system, notice, group tip, or a user name with
 * an optional badge image. It puts an optional assistant badge and a fan-light badge before the
 * prefix. After it come any @-mention text, the message text and, for group tips, an energy badge.
 * Badges made from layouts are inflated offscreen, measured, laid out and drawn into bitmaps, then
 * wrapped in image spans. EmojiLoader takes the finished text with the width and expand state and
 * renders it into the ExpandableTextView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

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
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RoundBackgroundColorSpan;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Row holder for ThreeMsgAdapter. The icon map and color arrays are shared with the adapter, while
 * the two cached icon drawables are loaded once per holder and reused across binds.
 */
public class ThreeMsgHolder extends RecyclerView.ViewHolder{
    public ExpandableTextView tvMessageItem;

    private int[] nameColors;
    private int[] msgColors;
    /**
     * Maps type keys to drawable resource ids: key 1 is read for the teacher icon and key 3 for
     * the system icon. When the map is null, those prefixes fall back to plain text.
     */
    private Map<Integer, Integer> mIcon;
    /**
     * Loaded lazily from mIcon and then kept, so later binds skip the lookup.
     */
    private Drawable dwTeacherIcon;
    private Drawable dwSystemIcon;
    /**
     * 老师类型的颜色
     */
    private int COLOR_TEACHER_TYPE = -3052760;
    private int textViewWidth;
    /**
     * Badge height in dp, copied from the entity in bindData just before buildMineAndClassName
     * scales the badge image to it.
     */
    private int iconHeight;

    public ThreeMsgHolder(@NonNull View itemView, int[] nameColors,
            int[] msgColors,
            Map<Integer, Integer> drawableIcons) {
        super(itemView);

        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.mIcon = drawableIcons;
        tvMessageItem = itemView.findViewById(R.id.live_business_tv_live_msg);
    }

    /**
     * Builds the line in a fixed order: assistant badge, light badge, sender prefix, optional
     * space and @-mentions, message text, then the energy badge for type 10. The holder is
     * recycled, so the text color is set on every call.
     */
    public void bindData(LiveMsgEntity msgEntity){
        SpannableString mMinName;
        SpannableString mAtName;
        String mName = msgEntity.getSenderName();
        int mNameColor;
        // Type 4 shares the teacher color with type 1. Type 10 switches color on whether the
        // sender is self. Unknown types use index 0. Example: type 9 gives nameColors[3].
        switch (msgEntity.getType()) {
            case 0:
                mNameColor = nameColors[0];
                break;
            case 1:
                mNameColor = nameColors[1];
                break;
            case 2:
                mNameColor = nameColors[2];
                break;
            case 3:
                mNameColor = nameColors[3];
                break;
            case 4:
                mNameColor = nameColors[1];
                break;
            case 8:
                //开课成功，下课通知
                mNameColor = nameColors[2];
                break;
            case 9:
                //开课成功，下课通知
                mNameColor = nameColors[3];
                break;
            case 10:
                //小组提醒
                if(msgEntity.isSelf()){
                    mNameColor = nameColors[0];
                }else{
                    mNameColor = nameColors[1];
                }
                break;
            default:
                mNameColor = nameColors[0];
        }
        // The final branch covers types 0 and 2 and any other type not matched above; only type 0
        // has its name replaced.
        if (1 == msgEntity.getType() || 4 == msgEntity.getType()) {
            //老师消息
            mMinName = buildTeacherName(mName, mNameColor);
        } else if (3 == msgEntity.getType()) {
            //系统消息
            mMinName = buildSystemName(mName, mNameColor);
        } else if (8 == msgEntity.getType()) {
            //打开下课通知
            mMinName = buildSystemNotice(mName, mNameColor);
        } else if(9 == msgEntity.getType()) {
            //开课成功通知
            mMinName = buildSystemNoticeMine(mName, mNameColor);
        }else if(10 == msgEntity.getType()){
            //小组提醒
            mMinName = buildTipGroup(mName, mNameColor);
        } else {
            //个人消息
            if (msgEntity.getType() == 0){
                //我
                mName = "我";
            }
            // Must be assigned before buildMineAndClassName, which reads this field to size the
            // badge.
            iconHeight = msgEntity.getEventHeight();
            String msgEntityEvenImagePath = msgEntity.getEvenImagePath();
            mMinName = buildMineAndClassName(msgEntity.getType(), mName, mNameColor,
                    msgEntityEvenImagePath,msgEntity.getTitleId());
        }
        if (!TextUtils.isEmpty(msgEntity.getAtList())) {
            //@同学
            mAtName = new SpannableString(msgEntity.getAtList());
            // The color span covers the whole @-list; a space is inserted before it when the line
            // is assembled.
            mAtName.setSpan(new ForegroundColorSpan(Color.parseColor("#2D86FF")), 0,
                    msgEntity.getAtList().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            mAtName = null;
        }
        int msgColor;
        // Index 0 of msgColors is for type 3, index 1 for the sender's own messages (type 0), and
        // index 2 for every other type.
        if (3 == msgEntity.getType()) {
            //系统消息时，内容为另外一颜色
            msgColor = msgColors[0];
            tvMessageItem.setTextColor(msgColor);
        } else if (msgEntity.getType() == 0){
            msgColor = msgColors[1];
            tvMessageItem.setTextColor(msgColor);
        } else {
            msgColor = msgColors[2];
            tvMessageItem.setTextColor(msgColor);
        }
        // The assistant badge needs the lecturer feature to be open and the session to be live,
        // not playback.
        boolean isMw = LecturerBll.getInstance().getIsOpen() && !LiveDataStorageManager.getInstance()
                .isPlayback();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        //明问助手（不算灯牌）
        if (isMw && msgEntity.getMwhdhz() == 1) {
            SpannableString spannableStringObj = createMwBadgeSpan();
            // createMwBadgeSpan returns null when no lecturer drawable is available, and then
            // nothing is added.
            if (spannableStringObj != null) {
                stringBuilder.append(spannableStringObj);
            }
        }

        //灯牌
        boolean isOpen = LightsBll.getInstance().getIsOpen();
        if (isOpen) {
            XesLog.i("粉丝灯牌功能开启,isOpen:" + isOpen);
            boolean canShowLights = false;
            // Light badges apply only to types 0 and 2. Levels -1 and 0 mean no badge, and an
            // empty badge name also suppresses it.
            if (msgEntity.getType() == 0 || 2 == msgEntity.getType()){
                canShowLights = true;
            }
            XesLog.i("粉丝灯牌功能开启,canShowLights:" + canShowLights + "--lightboardLevel:" +
                    msgEntity.getLightboardLevel());
            if (canShowLights && msgEntity.getLightboardLevel() != -1
                    && msgEntity.getLightboardLevel() != 0) {
                if (!TextUtils.isEmpty(msgEntity.getLightboardName())){
                    //获得灯牌
                    try {
                        // If the configured icon file cannot be opened, the exception is caught
                        // and the row is built without the light badge.
                        SpannableString spannableStringObj = createLightsSpan(
                                tvMessageItem.getContext(),
                                msgEntity.getType(),
                                msgEntity.getLightboardLevel(),
                                msgEntity.getLightboardName(),
                                msgEntity.getText().toString());
                        stringBuilder.append(spannableStringObj);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            XesLog.i("粉丝灯牌功能关闭,isOpen:" + isOpen);
        }
        if (mAtName == null) {
            // Without an @-list the prefix runs straight into the text. With one, a single space
            // separates the prefix from the mentions.
            stringBuilder.append(mMinName).append(msgEntity.getText());
        } else {
            stringBuilder.append(mMinName).append(" ").append(mAtName).append(msgEntity.getText());
        }
        if (10 == msgEntity.getType()) {
            // The energy badge comes after the text, so it is the last element of the line.
            SpannableString spannableString = createEnergySpan(tvMessageItem.getContext(), msgEntity.getEnergy());
            stringBuilder.append(spannableString);
        }
        // The name color is also passed as the color for the expand control, and the saved expand
        // state restores the row's expanded or shrunk form.
        EmojiLoader.with(tvMessageItem.getContext()).load(stringBuilder).setUuid(msgEntity.getUuid())
                .setTextviewWidth(textViewWidth)
                .setExpandState(msgEntity.getExpandState())
                .setMoreColor(mNameColor)
                .into(tvMessageItem);
    }


    /**
     * 构建教师名称
     */
    private SpannableString buildTeacherName(String mName, int mNameColor) {
        String show = "【老师】";
        if (mIcon != null) {
            if (dwTeacherIcon == null && mIcon
                    .containsKey(1)) {
                dwTeacherIcon = tvMessageItem.getResources()
                        .getDrawable(mIcon.get(1), null);
            }
            // With an icon map, the label becomes a one-character placeholder that the image span
            // covers, followed by a space before the name.
            show = "# ";
        }
        // Example with the map and name "Li": the text is "# Li: ", and the name span runs from 2
        // to 5, coloring "Li:".
        SpannableString spannableString = new SpannableString(show + mName + ": ");
        if (dwTeacherIcon != null) {
            // The drawable is cached and shared, so its 32x14 dp bounds are set on each call
            // before it is wrapped.
            dwTeacherIcon.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
            spannableString.setSpan(new CenterAlignImageSpan(dwTeacherIcon), 0, 1,
                    1);
        } else {
            // When no icon drawable is loaded, the leading label is tinted with COLOR_TEACHER_TYPE
            // instead.
            spannableString.setSpan(new ForegroundColorSpan(COLOR_TEACHER_TYPE), 0, show.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(mNameColor), show.length(),
                show.length() + mName.length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建系统消息名称
     */
    private SpannableString buildSystemName(String mName, int mNameColor) {
        SpannableString spannableString;
        String show = mName + ": ";
        if (mIcon != null) {
            if (dwSystemIcon == null && mIcon.containsKey(3)) {
                dwSystemIcon = tvMessageItem.getResources()
                        .getDrawable(mIcon.get(3), null);
            }
            // With an icon map, the name is dropped and only the placeholder remains. Without one,
            // the name and colon are shown in the name color.
            show = "# ";
        }

        spannableString = new SpannableString(show);
        if (dwSystemIcon != null) {
            dwSystemIcon.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
            spannableString.setSpan(new CenterAlignImageSpan(dwSystemIcon), 0, 1,
                    1);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(mNameColor), 0, show.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Colors the whole name with no separator, so the message text follows it directly.
     */
    private SpannableString buildSystemNotice(String mName, int mNameColor) {
        SpannableString spannableString;
        String show = mName;
        spannableString = new SpannableString(show);
        spannableString.setSpan(new ForegroundColorSpan(mNameColor), 0, show.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    private SpannableString buildSystemNoticeMine(String mName, int mNameColor) {
        SpannableString spannableString;
        String show = mName;
        spannableString = new SpannableString(show);
        // Puts a RoundBackgroundColorSpan built from the name color behind the name. The second
        // span shrinks the text to 80 percent, and both spans cover the full string.
        RoundBackgroundColorSpan colorSpan = new RoundBackgroundColorSpan(mNameColor, mNameColor, 20);
        colorSpan.setPaddingRight(5);
        spannableString.setSpan(colorSpan, 0, show.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, show.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildMineAndClassName(int messageType, String mName, int mNameColor, String evenImagePath, String titleId) {
        SpannableString spannableString;
        Drawable drawableFromFile = null;
        // A file badge is loaded only for types 0 and 2, with a non-empty path, outside playback.
        if ((messageType == 0 || 2 == messageType) && !XesStringUtils.isEmpty(evenImagePath) && !LiveDataStorageManager.getInstance().isPlayback()) {
            drawableFromFile = ImageBitmapUtils.getDrawableFromFile(tvMessageItem.getContext(), evenImagePath);
        }
        // When a title id resolves to a drawable, that drawable replaces the file badge; if it
        // resolves to null, the file badge stays.
        if(!TextUtils.isEmpty(titleId)
                //titleId为-1或0时，需要兼容显示
                && !TextUtils.equals(titleId,"-1")
                && !TextUtils.equals(titleId,"0")){
            // titleId must be numeric here, because Integer.parseInt throws on anything else.
            Drawable drawable = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), Integer.parseInt(titleId));
            if(drawable != null){
                drawableFromFile = drawable;
            }
        }
        String show;
        if (drawableFromFile != null) {

            //获取原始宽高
            int width = drawableFromFile.getIntrinsicWidth();
            int height = drawableFromFile.getIntrinsicHeight();
            // Scales to the target height and keeps the aspect ratio. Example: a 60x20 px image
            // with dp2px(iconHeight) of 40 gives sx = 2, so the bounds are 120x40.
            float sx = ((float) XesDensityUtils.dp2px(iconHeight)) * 1.0f / height;
            drawableFromFile.setBounds(0, 0, (int)(width * sx), XesDensityUtils.dp2px(iconHeight));
            show = "# " + mName + ": ";
            spannableString = new SpannableString(show);
            AlignImageSpan alignImageSpan = new AlignImageSpan(drawableFromFile);
            spannableString.setSpan(alignImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // For "Li" the text is "# Li: ", and 2 to 4 colors only the name, leaving the colon in
            // the text color.
            spannableString.setSpan(new ForegroundColorSpan(mNameColor), 2, mName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            show = mName + ": ";
            spannableString = new SpannableString(show);
            // Without a badge, 0 to length+1 colors the name and its colon: "Li:" in "Li: ".
            spannableString.setSpan(new ForegroundColorSpan(mNameColor), 0, mName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private SpannableString buildTipGroup(String mName, int mNameColor) {
        SpannableString spannableString;
        // A trailing space, not a colon, separates the tip name from its text.
        String show = mName + " ";
        spannableString = new SpannableString(show);
        spannableString.setSpan(new ForegroundColorSpan(mNameColor), 0, show.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Renders a fixed 70x21 dp layout into a bitmap offscreen. It measures with EXACTLY specs,
     * lays out at the origin, then draws. Without the measure and layout steps the view would have
     * no size to draw into.
     */
    public SpannableString createEnergySpan(Context context, String energy) {
        int width = XesDensityUtils.dp2px(70F);
        int height = XesDensityUtils.dp2px(21F);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LinearLayout llRoot = (LinearLayout) View.inflate(context, R.layout.layout_group1v6_message_energy, null);
        TextView textView = llRoot.findViewById(R.id.tv_group1v6_message_energy);
        textView.setText(energy + "个");
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        llRoot.measure(widthMeasureSpec, heightMeasureSpec);
        llRoot.layout(0, 0, width, height);
        llRoot.draw(new Canvas(bitmap));
        // The single "#" is the character the ImageSpan draws over.
        SpannableString spannableString = new SpannableString("#");
        spannableString.setSpan(new ImageSpan(context, bitmap), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    String correctStr;

    public void setContinuousRight(String continuousRight) {
        this.correctStr = continuousRight;
    }


    /**
     * Draws the fan-light badge, an icon beside a name, into a bitmap whose width follows the
     * measured text. The FileNotFoundException comes from opening the configured icon path.
     */
    public SpannableString createLightsSpan(Context context, int messageType, int lightboardLevel, String lightboardName, String saySomething) throws FileNotFoundException {
        XesLog.i("lightboardLevel：" + lightboardLevel + "--lightboardName:" +
                lightboardName + "--text:" + saySomething);
        String lightboardIconPath = "";
        ConstraintLayout llRoot = (ConstraintLayout) View.inflate(context, R.layout.layout_lights_info, null);
        TextView tvLightsContent = llRoot.findViewById(R.id.tv_content);
        ConstraintLayout cslContent = llRoot.findViewById(R.id.csl_content);
        ImageView ivIcon = llRoot.findViewById(R.id.iv_icon);
        List<LightsConfig> lightsConfigAndPath = LightsBll.getInstance().getLightsConfigAndPath();
        // For other types the layout is drawn without changing its icon or text.
        if (messageType == 0 || 2 == messageType){
            // If several configs share the level, the last match wins.
            for (int i = 0; i < lightsConfigAndPath.size(); i++){
                if (lightboardLevel == lightsConfigAndPath.get(i).getLightboardLevel()){
                    lightboardIconPath = lightsConfigAndPath.get(i).getIconPath();
                }
            }
            XesLog.i("lightboardIconPath:" + lightboardIconPath);
            // A configured icon file comes first. Otherwise levels 1 to 3 use bundled drawables,
            // and other levels keep the layout's default.
            if (!TextUtils.isEmpty(lightboardIconPath)){
                FileInputStream fis = new FileInputStream(lightboardIconPath);
                // The stream is closed in finally even if decoding throws.
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    ivIcon.setImageBitmap(bitmap);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (lightboardLevel == 1){
                    ivIcon.setImageResource(R.drawable.lights_one);
                } else if (lightboardLevel == 2){
                    ivIcon.setImageResource(R.drawable.lights_two);
                } else if (lightboardLevel == 3){
                    ivIcon.setImageResource(R.drawable.lights_three);
                }
            }
            // An empty name is filled from the config for this level; bindData only calls this
            // with a non-empty name.
            if (TextUtils.isEmpty(lightboardName)){
                // 获取等级配置文字
                for (int i = 0; i < lightsConfigAndPath.size(); i++){
                    if (lightboardLevel == lightsConfigAndPath.get(i).getLightboardLevel()){
                        lightboardName = lightsConfigAndPath.get(i).getLightboardName();
                    }
                }
                tvLightsContent.setText(lightboardName);
            } else {
                tvLightsContent.setText(lightboardName);
            }
        }

        //获取灯牌图标高度，默认22dp
        int iconHeight = LightsBll.getInstance().getIconHeight();
        // A zero height from LightsBll is treated as unset, and 22 dp is used instead.
        if (iconHeight == 0){
            iconHeight = 22;
        }
        //控件高度大于内容或者图标，防止显示不全
        int height = XesDensityUtils.dp2px(iconHeight) + XesDensityUtils.dp2px(2);
        int width = XesDensityUtils.dp2px(100);

        //设置内容区域的布局参数
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(iconHeight-4));
        params.topToTop = R.id.rfl_icon;
        params.bottomToBottom = R.id.rfl_icon;
        params.leftToRight = R.id.view1;
        cslContent.setLayoutParams(params);
        tvLightsContent.setPadding(XesDensityUtils.dp2px(iconHeight)/2+XesDensityUtils.dp2px(2), 0, XesDensityUtils.dp2px(5), 0);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // This first pass at a 100 dp width only serves to learn the text's measured width.
        llRoot.measure(widthMeasureSpec, heightMeasureSpec);
        //实际宽度为文字宽度加半个图标宽度
        int realWidth = llRoot.findViewById(R.id.tv_content).getMeasuredWidth() == 0 ? XesDensityUtils.dp2px(70) :
                llRoot.findViewById(R.id.tv_content).getMeasuredWidth() + height / 2 + XesDensityUtils.dp2px(1);
        Bitmap bitmap = Bitmap.createBitmap(realWidth, height, Bitmap.Config.ARGB_8888);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // The layout is measured again at the final width so that layout and draw fill the bitmap
        // exactly.
        llRoot.measure(widthMeasureSpec, heightMeasureSpec);
        llRoot.layout(0, 0, realWidth, height);
        llRoot.draw(new Canvas(bitmap));
        // The "#" carries the image, and the trailing space separates the badge from the text that
        // follows.
        SpannableString spannableString = new SpannableString("# ");
        BitmapDrawable d = new BitmapDrawable(bitmap);
        // Bounds equal the bitmap size, so the span draws it without rescaling.
        d.setBounds(0, 0, realWidth, height);
        spannableString.setSpan(new AlignImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Read by the next bindData and passed to EmojiLoader; the adapter sets it before each bind.
     */
    public void setTextviewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /**
     * Returns null when the lecturer drawable is missing. Otherwise it returns a 16x17 dp image
     * over a "#" placeholder followed by a space.
     */
    public SpannableString createMwBadgeSpan() {
        Drawable drawable = null;
        drawable = LecturerBll.getInstance().getLecturerDrawable(tvMessageItem.getContext());
        if (drawable != null) {
            drawable.setBounds(0, 0, XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(17));
            SpannableString spannableString = new SpannableString("# ");
            spannableString.setSpan(new AlignImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }
}
