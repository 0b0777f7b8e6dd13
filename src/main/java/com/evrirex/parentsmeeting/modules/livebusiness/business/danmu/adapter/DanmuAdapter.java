/*
 * Builds the row view for each barrage entry. It recycles views through a ViewHolder stored as the
 * view's tag, loads avatar and decoration images with Glide, and shortens the message by a width
 * count in which non-ASCII characters count double. Because views are reused, each bind sets the
 * state of every optional part so nothing carries over from the previous entry. Pattern 53 shows
 * the front decoration, keeps the viewer's own text white and uses other background shapes.
 * Decoration backgrounds are sized in a posted runnable once layout is known, guarded by a URL
 * kept per holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DanmuAdapter extends XAdapter<DanmakuEntity> {

    private Context mContext;
    private int mPattern;
    /**
     * Equals 6dp in pixels; the left margins are one or two of this unit.
     */
    private int BASE_SIZE;
    /**
     * Passed to setTextSize(float), which treats the value as scaled pixels.
     */
    private float DANMU_TEXT_SIZE;
    /**
     * The colour for the viewer's own messages; every other message uses the white below.
     */
    private int DANMU_TEXT_COLOR_MINE = Color.parseColor("#FFFFB92C");
    private int DANMU_TEXT_COLOR_OTHER = Color.parseColor("#FFFFFFFF");

    public DanmuAdapter(Context context, int pattern) {
        this.mPattern = pattern;
        this.mContext = context;
        DANMU_TEXT_SIZE = 13f;
        BASE_SIZE = XesDensityUtils.dp2px(6);
    }

    @Override
    public int[] getViewTypeArray() {
        // Only one view type, 0, so any recycled view fits any entry.
        return new int[]{0};
    }

    @Override
    public int getSingleLineHeight() {
        // Inflates a spare row and measures it with no constraints. No entry is bound, so this
        // gives the layout's natural height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_danmaku_item_view_layout, null);
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * 返回显示的View
     *
     * @param item       数据元
     */
    @Override
    public View getView(final DanmakuEntity item, View convertIn) {

        // Called with a recycled view or null, and returns the bound view. Every optional image
        // and text is set to shown or hidden here.
        ViewHolder viewHolder;
        View view = convertIn;

        // On first use, inflates the row and caches the child lookups in a ViewHolder tag;
        // recycled views read the holder back.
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
        // Visible only under pattern 53.
        viewHolder.iv_front_decorate.setVisibility(mPattern == 53 ? View.VISIBLE : View.GONE);
        // item 为想要展示的数据
        if (TextUtils.isEmpty(item.getHeadLocalPath())) {
            Glide.with(mContext)
                    .load(item.getImgPath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(viewHolder.iv_head);
        } else {
            File file = new File(item.getHeadLocalPath());
            if (file.exists())
                Glide.with(mContext).load(file).into(viewHolder.iv_head);
            else
                Glide.with(mContext).clear(viewHolder.iv_head);
        }

        int textColor = DANMU_TEXT_COLOR_OTHER;
        // The own-message colour applies only outside pattern 53.
        if (item.isMine() && mPattern != 53) {
            textColor = DANMU_TEXT_COLOR_MINE;
        }
        // handleText uses 80 as the limit for text that contains an English letter and 50 for
        // other text.
        viewHolder.tv_name_msg.setText(handleText(item.getMessage(), 80));
        viewHolder.tv_name_msg.setTextColor(textColor);
        viewHolder.tv_name_msg.setTextSize(DANMU_TEXT_SIZE);

        boolean hasPendant = false;
        boolean hasTitle = false;


        // hasPendant becomes true only if the pendant file exists.
        if (TextUtils.isEmpty(item.getPendantPath())) {
            viewHolder.iv_pandent.setVisibility(View.GONE);
        } else {
            hasPendant = loadFileToView(item.getPendantPath(), viewHolder.iv_pandent);
        }

        // A prepared drawable takes priority over the title path and sets the view width to its
        // intrinsic width.
        if (item.getTitleDraw() != null) {
            viewHolder.iv_title.setVisibility(View.VISIBLE);
            hasTitle = true;
            viewHolder.iv_title.setImageDrawable(item.getTitleDraw());
            Drawable d = item.getTitleDraw();
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
            layoutParams.width = d.getIntrinsicWidth();
            viewHolder.iv_title.setLayoutParams(layoutParams);
        } else if (TextUtils.isEmpty(item.getTitlePath())) {
            viewHolder.iv_title.setVisibility(View.GONE);
        } else {
            // A title loaded from a file is scaled to 32dp high and keeps its aspect ratio.
            hasTitle = loadFileToView(item.getTitlePath(), viewHolder.iv_title, XesDensityUtils.dp2px(32));
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) viewHolder.iv_title.getLayoutParams();
        // With a pendant, the title gets a 12dp left margin, otherwise 6dp. The message gets 12dp
        // only when a pendant is shown and no title is. Either way, the item after the pendant
        // sits twice the base size from it.
        if (hasPendant) {
            layoutParams.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams.leftMargin = BASE_SIZE;
        }
        viewHolder.iv_title.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams_msg =
                (LinearLayout.LayoutParams) viewHolder.tv_name_msg.getLayoutParams();
        if (hasPendant && !hasTitle) {
            layoutParams_msg.leftMargin = BASE_SIZE * 2;
        } else {
            layoutParams_msg.leftMargin = BASE_SIZE;
        }
        viewHolder.tv_name_msg.setLayoutParams(layoutParams_msg);

        int iconNum = item.getIconNum();
        if (TextUtils.isEmpty(item.getIconPath())) {
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_icon_num.setVisibility(View.GONE);
        } else {
            // Icons are scaled to 14dp high.
            boolean hasIcon = loadFileToView(item.getIconPath(), viewHolder.iv_icon, XesDensityUtils.dp2px(14));
            if (hasIcon) {
                // A count of at least 1 is shown as, for example, "x2" for 2, in the message's
                // colour and size. A zero count or a missing icon file hides the count.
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
        }

        // Tail and head decorations need both a URL and the barrage switch turned on.
        if (!TextUtils.isEmpty(item.getBarrageTailDecoration()) && item.isBarrageSwitchOn()) {
            Glide.with(mContext).load(item.getBarrageTailDecoration()).into(viewHolder.iv_icon_tail);
            viewHolder.iv_icon_tail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_icon_tail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getBarrageHead()) && item.isBarrageSwitchOn()) {
            Glide.with(mContext).load(item.getBarrageHead()).into(viewHolder.iv_front_decorate);
        } else {
            Glide.with(mContext).clear(viewHolder.iv_front_decorate);
        }

        // Resetting decorateUrl to null also stops a runnable posted during an earlier bind of
        // this holder from applying its image.
        viewHolder.iv_decorate_bg.setVisibility(View.GONE);
        viewHolder.decorateUrl = null;
        // When the switch is on, own and other entries use their decoration URL. Otherwise they
        // fall back to a shape drawable, with a separate variant for pattern 53.
        if (item.isMine()) {//是自己的弹幕
            if (!TextUtils.isEmpty(item.getSelfBarrageDecoration()) && item.isBarrageSwitchOn()) {
                String url = item.getSelfBarrageDecoration();
                setBGSize(viewHolder, url);
            } else {
                int bgid = R.drawable.live_business_shape_danmu_mine_bg;
                if (mPattern == 53) {
                    bgid = R.drawable.live_business_shape_many_people_danmu_mine_bg;
                }
                viewHolder.ll_parent.setBackgroundResource(bgid);
            }
        } else {
            if (!TextUtils.isEmpty(item.getOthersBarrageDecoration()) && item.isBarrageSwitchOn()) {
                String url = item.getOthersBarrageDecoration();
                setBGSize(viewHolder, url);
            } else {
                int bgid = R.drawable.live_business_shape_danmu_normal_bg;
                if (mPattern == 53) {
                    bgid = R.drawable.live_business_shape_many_people_danmu_normal_bg;
                }
                viewHolder.ll_parent.setBackgroundResource(bgid);
            }
        }

        return view;
    }

    private void setBGSize(final ViewHolder viewHolder, final String url) {
        viewHolder.decorateUrl = url;
        // Posted so that ll_parent has been laid out and its width and height are known when the
        // background is sized to match.
        viewHolder.ll_parent.post(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the holder was rebound to a different URL, or reset, after
                // this runnable was posted.
                if (!url.equals(viewHolder.decorateUrl)) {
                    return;
                }
                RelativeLayout.LayoutParams oParams =
                        (RelativeLayout.LayoutParams) viewHolder.iv_decorate_bg.getLayoutParams();
                oParams.width = viewHolder.ll_parent.getWidth();
                oParams.height = viewHolder.ll_parent.getHeight();
                viewHolder.iv_decorate_bg.setLayoutParams(oParams);
                Glide.with(mContext).load(url).into(viewHolder.iv_decorate_bg);
                viewHolder.iv_decorate_bg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cached child views of a row, plus the decoration URL that the latest bind asked for.
     */
    class ViewHolder {
        public ImageView iv_decorate_bg;
        public ImageView iv_icon_tail;
        public String decorateUrl;
        public ImageView iv_front_decorate;
        public LinearLayout ll_parent;
        public ImageView iv_head;
        public ImageView iv_title;
        public TextView tv_name_msg;
        public ImageView iv_icon;
        public ImageView iv_pandent;
        public TextView tv_icon_num;
    }

    /**
     * Shows the file at its layout width, or hides the view when the file is missing; the return
     * value says which happened.
     */
    private boolean loadFileToView(String path, ImageView iv) {
        File file = new File(path);
        if (file.exists()) {
            iv.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(file).into(iv);
            return true;
        }
        iv.setVisibility(View.GONE);
        return false;
    }

    /**
     * Sets the view width from the image's aspect ratio at the given height, then loads the file.
     */
    private boolean loadFileToView(String path, ImageView iv, int heightPx) {
        File file = new File(path);
        if (file.exists()) {
            iv.setVisibility(View.VISIBLE);
            int picWidth = getPicWidth(path, heightPx);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = picWidth;
            iv.setLayoutParams(layoutParams);
            Glide.with(mContext).load(file).into(iv);
            return true;
        }
        iv.setVisibility(View.GONE);
        return false;
    }

    private int getPicWidth(String path, int heightPx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int pxWidth = options.outWidth;
        int pxHeight = options.outHeight;

        // Integer maths keeps the aspect ratio: a 200×100 image at heightPx 84 gives 200*84/100 =
        // 168.
        int picWidth = pxWidth * heightPx / pxHeight;
        return picWidth;
    }


    public static String handleText(String text, int maxLength) {
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        boolean isMoreEnglish = isContainsEnglish(text);
        if (!isMoreEnglish) {
            maxLength = 50;
        }
        // index marks the last character kept when the text is cut.
        int index = 0;
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            // ASCII characters count 1 toward the width and all others count 2.
            if (character < 128) {
                length++;
            } else {
                length += 2;
            }
            // Records the cut point where the width reaches the limit exactly, or where a
            // double-width character pushes it one past the limit. Example with limit 50: 25 CJK
            // characters reach 50, so index is 24; a 26th character makes 52, and the first 25
            // characters plus "..." are returned.
            if (maxLength == length) {
                index = i;
            } else if (character >= 128 && (maxLength + 1 == length)) {
                index = i;
            }
        }
        // Text that fits within the limit is returned unchanged.
        if (length <= maxLength) {
            return text;
        } else {
            return text.substring(0, index + 1) + "...";
        }
    }

    /**
     * 只匹配EngLish字符，中文字符、数字、字符都返回false
     */
    public static boolean isContainsEnglish(String str) {
        boolean isContainsEnglish = false;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() needs the whole string to match, so the leading and trailing .* make any
        // single ASCII letter anywhere enough.
        String regEx = ".*[a-zA-Z]+.*";
        //编译正则表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        isContainsEnglish = m.matches();
        return isContainsEnglish;
    }
}
