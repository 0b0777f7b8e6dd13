/*
 * Shows a class-group chat as a RecyclerView list. Each row has an avatar, a nickname that may
 * carry a drawn label badge, and either emoji-parsed text or an image. Messages live in one list
 * that addMessageEntity appends to or inserts into, and each call refreshes every row. Image
 * messages (local type 1004) get their view resized once the picture loads, and the size is
 * written back into the message. Tapping any image then uses those sizes to build a gallery of all
 * image messages and opens a preview screen through ARouter at the tapped one.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.util.ImageBusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupIMAdapter extends RecyclerView.Adapter<ClassGroupIMAdapter.ImViewHolder> {

    /**
     * Used to inflate rows, load images and parse emoji.
     */
    private Context mContext;
    // 消息实体集合
    private List<ClassGroupMessageEntity> mMessageEntities;

    public ClassGroupIMAdapter(Context context) {
        mContext = context;
        mMessageEntities = new ArrayList<>();
    }

    /**
     * Null messages are ignored. A single append still refreshes all rows through
     * notifyDataSetChanged.
     */
    public void addMessageEntity(ClassGroupMessageEntity messageEntity) {
        if (mMessageEntities == null) {
            mMessageEntities = new ArrayList<>();
        }
        if (messageEntity == null) {
            return;
        }
        mMessageEntities.add(messageEntity);
        notifyDataSetChanged();
    }

    // 在指定位置插入数据
    public void addMessageEntity(int index, List<ClassGroupMessageEntity> messageEntities) {
        // The index must lie between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException. Index 0 puts the whole batch, in its own order, before all
        // existing messages.
        if (mMessageEntities == null) {
            mMessageEntities = new ArrayList<>();
        }
        if (messageEntities == null) {
            return;
        }
        mMessageEntities.addAll(index, messageEntities);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, so changes made through it show only after the caller
     * notifies the adapter.
     */
    public List<ClassGroupMessageEntity> getMessageEntities() {
        return mMessageEntities;
    }

    @Override
    public ClassGroupIMAdapter.ImViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext)
                .inflate(R.layout.item_class_group_im, parent, false);
        return new ImViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ImViewHolder imViewHolder, int position) {
        final ClassGroupMessageEntity messageEntity = mMessageEntities.get(position);
        if (messageEntity != null) {
            // Content is set before the nickname and avatar, and only when the entity is non-null.
            setMessageContent(imViewHolder, messageEntity);// 信息
            String username = messageEntity.getName();
            if (TextUtils.isEmpty(username)) {
                imViewHolder.tvNickName.setText("");
            } else {
                String subTitle = "";
                // 设置label着色
                int localType = messageEntity.getLocalType();
                // Types 1001 and 1004 get the same label text and 1002 a different one. Any other
                // type gets no label and shows the plain name.
                switch (localType) {
                    case 1001:
                        subTitle = "班主任";
                        break;
                    case 1002:
                        subTitle = "系统";
                        break;
                    case 1004:
                        subTitle = "班主任";
                        break;
                }
                SpannableString spannableString;
                if (!TextUtils.isEmpty(subTitle)) {
                    DrawUtil.DrawProperty property = DrawUtil.createDrawProperty();
                    property.setLabelText(subTitle);
                    property.setLabelBackgroundColor(Color.parseColor("#FFFFFF"));
                    property.setLabelTextColor(Color.parseColor("#E02727"));
                    property.setLabelStrokeColor(Color.parseColor("#E02727"));
                    property.setLabelCornerRadius(XesDensityUtils.dp2px(14));
                    property.setLabelTextSize(8);
                    property.setLabelTextHeight(12);
                    property.setLabelTextWidth(12);
                    Drawable drawable = DrawUtil.createDrawable(property);
                    VericalImageSpan verticalImageSpan = new VericalImageSpan(drawable);
                    // Two characters are appended and covered by the image span, so the badge is
                    // drawn after the name with a space before it. For "Tom", the text is "Tom go"
                    // (length 6) and the span covers indices 4 to 6.
                    spannableString = new SpannableString(username + " go");
                    spannableString.setSpan(verticalImageSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableString(username);
                }
                imViewHolder.tvNickName.setText(spannableString);
                String headImgPath = messageEntity.getPath();
                // 处理头像为空时显示默认图
                if (TextUtils.isEmpty(headImgPath)) {
                    imViewHolder.titleImg.setImageResource(R.drawable.ic_app_evrirex_desktop);
                } else {
                    ImageLoader.with(mContext)
                            .load(headImgPath)
                            .placeHolder(R.drawable.personal_default_head_img)
                            .error(R.drawable.personal_default_head_img)
                            .into(imViewHolder.titleImg);
                }
            }

        }
    }

    // 设置消息内容 并做相应处理
    private void setMessageContent(ImViewHolder imViewHolder,
                                   final ClassGroupMessageEntity messageEntity) {
        // 隐藏掉要展示的控件 然后根据条件一一显示
        imViewHolder.tvContent.setVisibility(View.GONE);
        // Both content views are hidden first because rows are reused, so a row that last showed
        // an image does not keep it for a text message.
        imViewHolder.civImage.setVisibility(View.GONE);
        // 处理异常
        if (messageEntity == null) {
            return;
        }
        // 图片
        if (messageEntity.getLocalType() == 1004) {
            imViewHolder.civImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext)
                    .load(messageEntity.getUrl())
                    .into(imViewHolder.civImage, new SingleConfig.BitmapListener() {

                        @Override
                        public void onSuccess(Drawable resource) {
                            // GIF results give their first frame and bitmap drawables their
                            // bitmap. Any other drawable type leaves bitmap null, so the view size
                            // stays unchanged.
                            Bitmap bitmap = null;
                            try {
                                if (resource instanceof GifDrawable) {
                                    bitmap = ((GifDrawable) resource).getFirstFrame();
                                } else if (resource instanceof BitmapDrawable) {
                                    bitmap = ((BitmapDrawable) resource).getBitmap();
                                }
                                if (bitmap != null && bitmap.getWidth() > 0) {
                                    // 重新计算图片大小
                                    int min = XesDensityUtils.dp2px(50);
                                    int max = XesDensityUtils.dp2px(150);
                                    // Sizes already stored in the message take priority over the
                                    // decoded bitmap's. Zero or negative values are replaced by
                                    // the bitmap's and written back, so onClickPreEvent can later
                                    // build preview URLs from them.
                                    int bitmapWith = messageEntity.getWidth();
                                    int bitmapHeight = messageEntity.getHeight();
                                    if (bitmapWith <= 0) {
                                        bitmapWith = bitmap.getWidth();
                                    }
                                    if (bitmapHeight <= 0) {
                                        bitmapHeight = bitmap.getHeight();
                                    }
                                    messageEntity.setWidth(bitmapWith);
                                    messageEntity.setHeight(bitmapHeight);
                                    int cutWidth = bitmapWith;
                                    int cutHeight = bitmapHeight;
                                    // Only the width is clamped to the 50–150 dp range, and the
                                    // height is scaled by the same factor to keep the aspect
                                    // ratio. For example, with a 450 px maximum, a 600×400 image
                                    // gives scale 0.75 and a 450×300 view. The height is never
                                    // clamped on its own.
                                    if (bitmapWith < min) {
                                        cutWidth = min;
                                        float scale = cutWidth * 1.0f / bitmapWith;
                                        cutHeight = (int) (cutHeight * scale);
                                    } else if (bitmapWith > max) {
                                        cutWidth = max;
                                        float scale = cutWidth * 1.0f / bitmapWith;
                                        cutHeight = (int) (cutHeight * scale);
                                    }
                                    ViewGroup.LayoutParams layoutParams = imViewHolder.civImage.getLayoutParams();
                                    layoutParams.width = cutWidth;
                                    layoutParams.height = cutHeight;
                                    imViewHolder.civImage.setLayoutParams(layoutParams);
                                }
                            } catch (Exception e) {
                                // Any error while measuring or resizing is reported through
                                // XrsCrashReport instead of escaping the load callback.
                                XrsCrashReport.postCatchedException(e);
                            }
                        }

                        @Override
                        public void onFail() {
                            // A failed load hides the image view. The next bind of an image
                            // message makes it visible again.
                            imViewHolder.civImage.setVisibility(View.GONE);
                        }
                    });
            // The id is captured at bind time so the click listener refers to this row's message.
            final long currentMsgId = messageEntity.getMsgId();
            imViewHolder.civImage.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    onClickPreEvent(currentMsgId);
                }
            });
        } else {// 文字
            String msg = messageEntity.getMsg();
            float textSize = imViewHolder.tvContent.getTextSize();
            // Emoji images are sized to 1.2 times the view's text size in pixels, truncated. For
            // example, 30 px text gives 36 px emoji.
            SpannableStringBuilder spannedContent = LiveMessageEmojiParser.convertToHtml(msg, mContext, (int) (textSize * 1.2));
            imViewHolder.tvContent.setVisibility(View.VISIBLE);
            imViewHolder.tvContent.setText(spannedContent);
        }
    }

    @Override
    public int getItemCount() {
        return mMessageEntities == null ? 0 : mMessageEntities.size();
    }

    public void onClickPreEvent(long currentMsgId) {
        // With no messages, nothing opens.
        if (mMessageEntities == null || mMessageEntities.size() == 0) {
            return;
        }
        // 标记当前展示的图片位置
        int currentPosition = 0;
        List<String> normalUrlList = new ArrayList<>();
        List<String> originalUrlList = new ArrayList<>();
        for (int i = 0; i < mMessageEntities.size(); i++) {
            ClassGroupMessageEntity msgImageMessageEntity = mMessageEntities.get(i);
            if (msgImageMessageEntity == null || msgImageMessageEntity.getLocalType() != 1004) {
                continue;
            }
            // 计算图片的大小
            int width = msgImageMessageEntity.getWidth();
            int height = msgImageMessageEntity.getHeight();
            // PersonalsUtil.calculationSize turns the stored width and height into a two-element
            // size, and ImageBusinessUtils.getCloudUrl builds the sized URL from it. The two URL
            // lists stay index-aligned, with one entry per image message.
            int[] result = PersonalsUtil.calculationSize(width, height);
            String originalUrl = msgImageMessageEntity.getUrl();
            String normalUrl = ImageBusinessUtils.getCloudUrl(originalUrl, result[0], result[1]);
            normalUrlList.add(normalUrl);
            originalUrlList.add(originalUrl);
            if (currentMsgId == msgImageMessageEntity.getMsgId()) {// 当前选中的位置
                currentPosition = originalUrlList.size() - 1;
            }
        }
        ImageGalleryEntity imageEntity = new ImageGalleryEntity();
        imageEntity.setNormalImgUrls(normalUrlList);
        imageEntity.setOriginalImgUrls(originalUrlList);
        imageEntity.setCurrentPosition(currentPosition);
        // The count flag is set whenever at least one image was found, and the download flag is
        // always set.
        ARouter.getInstance().build("/contentcenter/pre_image")
                .withParcelable("KEY_ENTITY", imageEntity)
                .withBoolean("KEY_SHOW_COUNT", originalUrlList.size() > 0)
                .withBoolean("KEY_SHOW_DOWN", true)
                .navigation();
    }

    /**
     * Holds the four views of item_class_group_im, looked up once per created row.
     */
    public static class ImViewHolder extends RecyclerView.ViewHolder {
        // 头像
        public CircleImageView titleImg;
        // 昵称
        public TextView tvNickName;
        // 内容
        public TextView tvContent;
        // 图片
        public CornerImageView civImage;

        public ImViewHolder(View itemView) {
            super(itemView);
            titleImg = (CircleImageView) itemView.findViewById(R.id.civ_class_group_item_icon);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_class_group_item_nickname);
            tvContent = (TextView) itemView.findViewById(R.id.tv_class_group_item_content);
            civImage = (CornerImageView) itemView.findViewById(R.id.civ_class_group_item_image);
        }
    }
}
