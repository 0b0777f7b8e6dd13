/*
 * Binds one DanmakuEntity into a danmaku item view for the barrage view. getView reuses a recycled
 * item through its tagged ViewHolder, fills the avatar, message, title, pendant, gift icon and
 * decorations, and hides or clears most parts the entity does not use, so leftovers from the
 * previous binding do not show. Local files are checked for existence and can be scaled to a fixed
 * height, while remote decoration URLs go straight to Glide. Custom backgrounds are sized after
 * layout by a posted task keyed by the holder's decorateUrl. handleText trims long messages by a
 * display-width count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Des: 弹幕的adapter类
 */
public class DanmuAdapter extends XAdapter<DanmakuEntity> {
    /**
     * Own messages get the MINE colour only outside many-people mode; all other messages get the
     * OTHER colour.
     */
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFFFB92C");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");
    /**
     * 13 is passed to TextView.setTextSize, which reads it in sp. BASE_SIZE is 6 dp in pixels and
     * serves as the unit for the left margins set in getView.
     */
    private float DANMU_TEXT_SIZE;
    private int BASE_SIZE;
    private Context mContext;
    /**
     * Overwritten on every getView call with the holder of the view being bound; it is only
     * meaningful within that call.
     */
    ViewHolder viewHolder = null;
    private boolean isManyPeopleVideo = false;

    public void setManyPeopleVideo(boolean isManyPeopleVideo) {
        this.isManyPeopleVideo = isManyPeopleVideo;
    }

    public DanmuAdapter(Context context) {
        mContext = context;
        DANMU_TEXT_SIZE = 13;
        BASE_SIZE = XesDensityUtils.dp2px(6);
    }

    @Override
    public View getView(DanmakuEntity entity, View view) {
        // A new item is inflated and its children are cached in a holder stored as the view's tag;
        // a recycled item reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_parent = view.findViewById(R.id.ll_parent);
            viewHolder.iv_head = view.findViewById(R.id.iv_head);
            viewHolder.iv_title = view.findViewById(R.id.iv_title);
            viewHolder.tv_name_msg = view.findViewById(R.id.tv_name_msg);
            viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
            viewHolder.tv_icon_num = view.findViewById(R.id.tv_icon_num);
            viewHolder.iv_pandent = view.findViewById(R.id.iv_pandent);
            viewHolder.iv_front_decorate = view.findViewById(R.id.iv_front_decorate);
            viewHolder.iv_decorate_bg = view.findViewById(R.id.iv_decorate_bg);
            viewHolder.iv_icon_tail = view.findViewById(R.id.iv_icon_tail);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ImageView ivHead = viewHolder.iv_head;
        viewHolder.iv_front_decorate.setVisibility(isManyPeopleVideo ? View.VISIBLE : View.GONE);
        // Without a local head file, the remote image is loaded with a circle crop. This happens
        // only when the context is an Activity that is neither finishing nor destroyed; otherwise
        // the view keeps whatever it showed before.
        if (TextUtils.isEmpty(entity.getHeadLocalPath())) {
            if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    !((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load(entity.getImgPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Removes the placeholder background once the image arrives; returning
                        // false lets Glide set the drawable itself.
                        ivHead.setBackgroundResource(0);
                        return false;
                    }
                }).into(viewHolder.iv_head);
            }
        } else {
            File file = new File(entity.getHeadLocalPath());
            if (file.exists()) {
                Glide.with(mContext).load(file).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ivHead.setBackgroundResource(0);
                        return false;
                    }
                }).into(viewHolder.iv_head);
            } else {
                // A missing local file clears any earlier request, so a recycled view does not
                // keep showing another user's head.
                Glide.with(mContext).clear(viewHolder.iv_head);
            }
        }

        int textColor = DANMU_TEXT_COLOR_OTHER;
        if (entity.isMine() && !isManyPeopleVideo) {
            textColor = DANMU_TEXT_COLOR_MINE;
        }
        // handleText shortens the message to a width of 80, or 50 when the message has no ASCII
        // letters.
        viewHolder.tv_name_msg.setText(handleText(entity.getMessage(), 80));
        viewHolder.tv_name_msg.setTextColor(textColor);
        viewHolder.tv_name_msg.setTextSize(DANMU_TEXT_SIZE);

        boolean hasPandent = false;
        if (TextUtils.isEmpty(entity.getPendantPath())) {
            viewHolder.iv_pandent.setVisibility(View.GONE);
        } else {
            hasPandent = loadFileToView(entity.getPendantPath(), viewHolder.iv_pandent);
        }
        boolean hasTitle = false;
        // A ready-made title drawable takes priority over a title path, and the view is widened to
        // the drawable's intrinsic width.
        if (entity.getTitleDraw() != null) {
            hasTitle = true;
            viewHolder.iv_title.setVisibility(View.VISIBLE);
            viewHolder.iv_title.setImageDrawable(entity.getTitleDraw());
            Drawable drawable = entity.getTitleDraw();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
            layoutParams.width = drawable.getIntrinsicWidth();
            viewHolder.iv_title.setLayoutParams(layoutParams);
        } else if (TextUtils.isEmpty(entity.getTitlePath())) {
            viewHolder.iv_title.setVisibility(View.GONE);
        } else {
            // A title from a file is drawn 32 dp high, with its width scaled from the image's
            // proportions.
            hasTitle = loadFileToView(entity.getTitlePath(), viewHolder.iv_title, XesDensityUtils.dp2px(32));
        }

        // With a pendant the title gets a 2 * BASE_SIZE (12 dp) gap, otherwise 6 dp. The message
        // gets 12 dp only when a pendant shows and no title sits between them, because the title
        // already carries the wide gap.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
        if (hasPandent) {
            layoutParams.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams.leftMargin = BASE_SIZE;
        }
        viewHolder.iv_title.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.tv_name_msg.getLayoutParams();
        if (hasPandent && !hasTitle) {
            layoutParams1.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams1.leftMargin = BASE_SIZE;
        }
        viewHolder.tv_name_msg.setLayoutParams(layoutParams1);

        int iconNum = entity.getIconNum();
        if (!TextUtils.isEmpty(entity.getIconPath())) {
            // The count appears only when the icon file loaded and the count is at least 1; for
            // example, 3 shows "x3" in the message colour and size.
            boolean loadFlag = loadFileToView(entity.getIconPath(), viewHolder.iv_icon, XesDensityUtils.dp2px(14));
            if (loadFlag) {
                if (iconNum >= 1) {
                    viewHolder.tv_icon_num.setVisibility(View.VISIBLE);
                    viewHolder.tv_icon_num.setText("x" + iconNum);
                    viewHolder.tv_icon_num.setTextColor(textColor);
                    viewHolder.tv_icon_num.setTextSize(DANMU_TEXT_SIZE);
                } else {
                    viewHolder.tv_icon_num.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_icon_num.setVisibility(View.GONE);
            }
        } else {
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_icon_num.setVisibility(View.GONE);
        }

        // Tail and head decorations are remote images shown only when the entity's barrage switch
        // is on; otherwise the tail is hidden and the head view is cleared. The head view's
        // visibility was already set from the many-people flag.
        if (!TextUtils.isEmpty(entity.getBarrageTailDecoration()) && entity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(entity.getBarrageTailDecoration()).into(viewHolder.iv_icon_tail);
            viewHolder.iv_icon_tail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_icon_tail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getBarrageHead()) && entity.isBarrageSwitchOn()) {
            Glide.with(mContext).load(entity.getBarrageHead()).into(viewHolder.iv_front_decorate);
        } else {
            Glide.with(mContext).clear(viewHolder.iv_front_decorate);
        }

        // Reset before a background is chosen, so a recycled item drops its old decoration and any
        // pending sizing task for it returns early.
        viewHolder.iv_decorate_bg.setVisibility(View.GONE);
        viewHolder.decorateUrl = null;
        if (entity.isMine()) {
            if (!TextUtils.isEmpty(entity.getSelfBarrageDecoration()) && entity.isBarrageSwitchOn()) {
                setBGSize(viewHolder, entity.getSelfBarrageDecoration());
            } else {
                // Without a usable decoration, the item falls back to a shape background chosen by
                // owner and many-people mode.
                int resId = isManyPeopleVideo ? R.drawable.live_business_shape_many_people_danmu_mine_bg :
                        R.drawable.live_business_shape_danmu_mine_bg;
                viewHolder.ll_parent.setBackgroundResource(resId);
            }
        } else {
            if (!TextUtils.isEmpty(entity.getOthersBarrageDecoration()) && entity.isBarrageSwitchOn()) {
                setBGSize(viewHolder, entity.getOthersBarrageDecoration());
            } else {
                int resId = isManyPeopleVideo ? R.drawable.live_business_shape_many_people_danmu_normal_bg : R.drawable.live_business_shape_danmu_normal_bg;
                viewHolder.ll_parent.setBackgroundResource(resId);
            }
        }

        return view;
    }

    /**
     * Stores the URL on the holder, then posts the work so the size is read after ll_parent has
     * been laid out; the decoration is then stretched to the parent's width and height. If the
     * holder was rebound before the task ran and now carries another URL or null, the task returns
     * without loading anything.
     */
    private void setBGSize(final ViewHolder viewHolder, final String decorateUrl) {
        viewHolder.decorateUrl = decorateUrl;
        viewHolder.ll_parent.post(new Runnable() {
            @Override
            public void run() {
                if (!decorateUrl.equals(viewHolder.decorateUrl)) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_decorate_bg.getLayoutParams();
                layoutParams.width = viewHolder.ll_parent.getWidth();
                layoutParams.height = viewHolder.ll_parent.getHeight();
                viewHolder.iv_decorate_bg.setLayoutParams(layoutParams);
                Glide.with(mContext).load(decorateUrl).into(viewHolder.iv_decorate_bg);
                viewHolder.iv_decorate_bg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int[] getViewTypeArray() {
        // Every item uses one view type, 0.
        return new int[]{0};
    }

    class ViewHolder {
        public LinearLayout ll_parent;
        public ImageView iv_head;
        public ImageView iv_title;
        public TextView tv_name_msg;
        public ImageView iv_icon;
        public TextView tv_icon_num;
        public ImageView iv_pandent;
        public ImageView iv_front_decorate;
        public ImageView iv_decorate_bg;
        public ImageView iv_icon_tail;
        public String decorateUrl;
    }

    @Override
    public int getSingleLineHeight() {
        // A fresh item is measured with 0 specs, which mean UNSPECIFIED with size 0, so the result
        // is the item's natural height with no content bound.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * 将本地文件加载到view中
     *
     * @param file
     * @param imageView
     */
    private boolean loadFileToView(String file, ImageView imageView) {
        // Shows the view and starts a Glide load when the file exists, and hides it otherwise; the
        // result tells getView whether the image takes up space.
        File imgFile = new File(file);
        if (imgFile.exists()) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgFile).into(imageView);
            return true;
        }
        imageView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Same as the two-argument version, but first sets the view width from getPicWidth so the
     * image keeps its proportions at the given height.
     */
    private boolean loadFileToView(String file, ImageView imageView, int heightPx) {
        File imgFile = new File(file);
        if (imgFile.exists()) {
            imageView.setVisibility(View.VISIBLE);
            int widthPx = getPicWidth(file, heightPx);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = widthPx;
            imageView.setLayoutParams(layoutParams);
            Glide.with(mContext).load(imgFile).into(imageView);
            return true;
        }
        imageView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Decodes only the image bounds and scales the width to the target height. For example, a
     * 60x20 image at a height of 42 px gives 60 * 42 / 20 = 126 px; integer division rounds down.
     */
    private int getPicWidth(String file, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return options.outWidth * height / options.outHeight;
    }


    /**
     * Counts display width: characters below 0x80 count 1 and all others count 2. sub records the
     * index where the total reaches the limit exactly, or reaches limit + 1 on a wide character.
     * If the total fits, the text is returned unchanged. Otherwise the text through sub is kept
     * and "..." is added, stepping back one character if the cut would end on a high surrogate.
     * Example: "1" plus 30 CJK characters with limit 50 gives totals 1, 3, 5, and so on; 51 is hit
     * at index 25, so 26 characters are kept.
     */
    public static String handleText(String hint, int subLength) {
        if (TextUtils.isEmpty(hint)) {
            return hint;
        }
        // Messages without ASCII letters get the tighter limit of 50, whatever subLength was
        // passed.
        if (!isContainsEnglish(hint)) {
            subLength = 50;
        }
        int sum = 0;
        int sub = 0;
        for (int i = 0; i < hint.length(); i++) {
            char charAt = hint.charAt(i);
            if (charAt < 0x80) {
                sum++;
            } else {
                sum += 2;
            }
            if (subLength == sum) {
                sub = i;
            } else if (charAt >= 0x80 && subLength + 1 == sum) {
                sub = i;
            }
        }
        if (sum <= subLength) {
            return hint;
        } else {
            sub += 1;
            if (Character.isHighSurrogate(hint.charAt(sub - 1))) {
                sub -= 1;
            }
            return hint.substring(0, sub) + "...";
        }
    }

    /**
     * Returns false for null or empty input; otherwise the whole message must match the pattern,
     * which requires at least one ASCII letter.
     */
    public static boolean isContainsEnglish(String msg) {
        boolean isEnglish = false;
        if (!TextUtils.isEmpty(msg)) {
            String regex = ".*[a-zA-Z]+.*";
            Matcher m = Pattern.compile(regex).matcher(msg);
            isEnglish = m.matches();
        }
        return isEnglish;
    }
}
