/*
 * A single course card: a LinearLayoutCompat that inflates its layout into itself when it is
 * constructed, then fills its views from one item in onBindData. The caller sets the image height
 * with setImgLayout first, and then calls onBindData, which loads the cover image and logs large
 * remote downloads. onBindData also shows either the tag chips or the description, sets the
 * teacher label, the sale and original prices and the action text, and installs the click
 * listener. The click listener opens the item's jump link and reports a click event.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

public class SubjectNewSaleView extends LinearLayoutCompat {

    private ImageView iconIV = null;
    private TextView subTitleTV = null;
    private TagTextView titleTV = null;
    private TextView priceTV = null;
    private TextView originPriceTV = null;
    private TextView actionTV = null;
    private TextView teacherTV = null;

    private SingleLineFlowLayout flowLayout;

    private Context mContext;



    /**
     * Three image backgrounds that show behind the cover, chosen by card index modulo 3.
     */
    private final static int[] AVATAR_BG = {R.drawable.shape_corners_8dp_f1e7e7, R.drawable.shape_corners_8dp_d9e1ea,
            R.drawable.shape_corners_8dp_e9dfd8};

    /**
     * All constructors chain to the three-argument one, so every instance inflates its layout and
     * finds its child views.
     */
    public SubjectNewSaleView(@NonNull Context context) {
        this(context, null);
    }

    public SubjectNewSaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectNewSaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this view as the root attaches the layout's views directly into the card.
        View rootView = layoutInflater.inflate(R.layout.content_template_subject_card_new_sale, this);
        iconIV = rootView.findViewById(R.id.iv_icon);
        titleTV = rootView.findViewById(R.id.tv_title);
        subTitleTV = rootView.findViewById(R.id.tv_sub_title);
        priceTV = rootView.findViewById(R.id.tv_price);
        originPriceTV = rootView.findViewById(R.id.tv_origin_price);
        actionTV = rootView.findViewById(R.id.tv_action_text);
        teacherTV = rootView.findViewById(R.id.tv_teacher);
        flowLayout = rootView.findViewById(R.id.tv_sub_layout);
        // The title's tag style is set once here, so every later bind reuses the same tag size,
        // colour and background.
        titleTV.setTagTextSizePX((int) rootView.getResources().getDimension(R.dimen.xes_dp_value_13));
        titleTV.setTagTextColor(mContext.getColor(R.color.COLOR_FFFFFF));
        titleTV.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
        titleTV.setGravity(Gravity.NO_GRAVITY);
    }

    public void setImgLayout(boolean isNewSale) {
        if (iconIV == null) {
            return;
        }
        // The cast requires the image view's parent in the inflated layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iconIV.getLayoutParams();
        lp.height = XesDensityUtils.dp2px(isNewSale ? 94 : 104);
        iconIV.setLayoutParams(lp);
    }

    public void onBindData(int index, SubjectNewSaleCourseSectionEntity.ItemListBean itemEntity) {
        // Both itemEntity and its itemMsg must be non-null, since their fields are read right
        // away.
        SubjectNewSaleCourseSectionEntity.ItemListBean.ItemMsg itemMsg = itemEntity.getItemMsg();
        // index % 3 cycles the backgrounds; for example, index 4 uses the second background.
        iconIV.setBackgroundResource(AVATAR_BG[index % AVATAR_BG.length]);
        // 图片
        ImageLoader.with(mContext).load(itemMsg.getMainImg()).scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource dataSource) {
                        // Only network loads of 400000 or more bytes are logged; loads from a
                        // cache are not.
                        if (dataSource == DataSource.REMOTE && length >= 400000) {
                            if (itemMsg != null) {
                                UmsAgentManager.bigImgWarningLog("home_big_img", itemMsg.getMainImg(),
                                        length, mContext);
                            }
                        }
                    }
                })
                .into(iconIV);
        // 标题
        titleTV.setSingleTagAndContent(itemMsg.getSubject(), itemMsg.getTitle());
        // Tags
        if (XesEmptyUtils.isNotEmpty(itemMsg.getTags())) {
            flowLayout.setVisibility(View.VISIBLE);
            subTitleTV.setVisibility(GONE);
            flowLayout.setData(itemMsg.getTags(), false);
        } else {
            flowLayout.setVisibility(View.GONE);
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(itemMsg.getDesc());
        }
        // 老师
        if (TextUtils.isEmpty(itemMsg.getMainImgText())) {
            teacherTV.setVisibility(GONE);
        } else {
            teacherTV.setText(itemMsg.getMainImgText());
            teacherTV.setVisibility(View.VISIBLE);
        }
        // 价格
        if (!TextUtils.isEmpty(itemMsg.getOriPrice())) {
            originPriceTV.setVisibility(View.VISIBLE);
            originPriceTV.setText(itemMsg.getOriPrice());
        } else {
            originPriceTV.setVisibility(View.GONE);
        }
        // 中划线
        originPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        String salePrice = itemMsg.getSalePrice();
        // PriceUtil.setPrice receives the prefix, sale price and suffix together and fills priceTV
        // with them.
        PriceUtil.setPrice(priceTV, itemMsg.getPricePrefix(), salePrice, itemMsg.getPriceSuffix());
        // An empty or missing action text falls back to a fixed default label.
        if (TextUtils.isEmpty(itemMsg.getActionText())) {
            actionTV.setText("去报名");
        } else {
            actionTV.setText(itemMsg.getActionText());
        }
        // 设置点击
        setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The listener is set on this card itself. mContext must be an Activity for
                // this cast.
                TemplateUtil.jumpScheme((Activity) mContext, itemEntity.getJumpMsg());
                // A click event is reported only when the item has a click id; the jump always
                // happens.
                if (itemEntity.getClickId() != null) {
                    XrsBury.clickBury4id(itemEntity.getClickId(),
                            GSONUtil.GsonString(itemEntity.getClickParameter()));
                }
            }
        });
    }
}
