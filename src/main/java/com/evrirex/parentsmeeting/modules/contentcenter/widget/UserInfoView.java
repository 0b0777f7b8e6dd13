/*
 * Compound row showing an avatar next to a name, built by inflating a layout into this
 * LinearLayout at construction. Avatar size, text size, color and weight come from styled XML
 * attributes with defaults, and initData fills in the image through ImageLoader and sets the text.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.LiveEntity;

public class UserInfoView extends LinearLayout {

    private ImageView contentcenterAvatar;
    private TextView contentcenterName;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the row's layout and attaches it to this view before the children are looked
        // up.
        View view = LayoutInflater.from(context).inflate(R.layout.contentcenter_live_user, this);
        contentcenterAvatar = view.findViewById(R.id.iv_avatar);
        contentcenterName = view.findViewById(R.id.tv_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoView);
        // Attributes are read once, at construction. The defaults are a 20dp square avatar and
        // 10dp white text that is not bold.
        if (typedArray != null) {
            try {
                // Writing the params in place before the first layout pass is enough for the new
                // size to be used when the view is measured.
                contentcenterAvatar.getLayoutParams().width = typedArray.getDimensionPixelSize(R.styleable.UserInfoView_drawableWidth, XesDensityUtils.dp2px(20));
                contentcenterAvatar.getLayoutParams().height = typedArray.getDimensionPixelSize(R.styleable.UserInfoView_drawableHeight, XesDensityUtils.dp2px(20));
                // getDimensionPixelSize returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                contentcenterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.UserInfoView_textSize, XesDensityUtils.dp2px(10)));
                contentcenterName.setTextColor(typedArray.getColor(R.styleable.UserInfoView_textColor, Color.WHITE));
                // The isBlob attribute chooses between the bold and the regular default typeface.
                boolean isBold = typedArray.getBoolean(R.styleable.UserInfoView_isBlob, false);
                contentcenterName.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            } finally {
                // Recycled in finally, so the array is returned even if a read throws.
                typedArray.recycle();
            }
        }
    }

    @Deprecated
    public void initData(LiveEntity.ItemListBean.ItemMsg.AuthorMsg authorMsg) {
        ImageLoader.with(getContext()).load(authorMsg.getCreatorAvatar()).error(R.drawable.ic_default_head_square).into(contentcenterAvatar);
        contentcenterName.setText(XesStringUtils.handleText(authorMsg.getCreatorName(), 12));
    }

    public void initData(String name, String logo) {
        // Loads the logo as a center-cropped circle, with the same oval drawable shown while
        // loading and on error; the name is set as given.
        ImageLoader.with(getContext()).load(logo).scaleType(ImageView.ScaleType.CENTER_CROP).asCircle()
                .placeHolder(R.drawable.shape_oval_e0e1ef).error(R.drawable.shape_oval_e0e1ef).into(contentcenterAvatar);
        contentcenterName.setText(name);
    }

}
