/*
 * Builds and binds a home-feed card: the subclass layout is wrapped in a LinearLayout, the common
 * views are looked up, a long-press "unlike" overlay is managed, and a rounded cover image is
 * loaded. onCreateView inflates the layout from getLayoutID, stores the shared views and then
 * calls onViewCreated. onBindData either arms the long press or removes it. The overlay is
 * inflated from a ViewStub on first need and its listener is re-registered on every attach. The
 * cached image view and URL, with hasDoDetached, let a detach clear the image and the next attach
 * reload it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.util.ImageLoaderExtUtil;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.LowDeviceImageParse;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.utils.NormalItemListUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.widget.IUnlikeLayerHandler;
import com.evrirex.parentsmeeting.modules.contentcenter.home.widget.LeastUnlikeLayerController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UnlikeLayer;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UserInfoView;
import com.evrirex.common.util.BuryUtil;

import java.util.Map;

/**
 * @deprecated 卡片封装父类
 */
@Deprecated
public abstract class BaseCardController<T extends TemplateEntity> extends TemplateController<T> implements IUnlikeLayerHandler<T> {
    private static final String TAG = "BaseCardController";
    protected ConstraintLayout clContent;
    protected ImageView ivImg;
    protected TagTextView tvTitle;
    protected UnlikeLayer unlikeLayer;
    protected UserInfoView userInfoView;
    protected Space contentSizeSpace;
    public static final String SPLIT_STR = ",";
    /**
     * Sent with both the unlike and the recall requests so the server can tell ad cards from
     * content cards.
     */
    private boolean isAdCard;
    private String itemId;
    /**
     * 在{@link BaseCardController#onCreateView}方法中添加的
     */
    private LinearLayout wrapLayout = null;
    /**
     * Created lazily by getHttpManager from the wrapper's context, so it is only usable after
     * onCreateView has run.
     */
    private HomeHttpManager httpManager = null;
    /**
     * Last view and URL given to loadContentImg; onViewDetachedFromWindow clears this image and
     * onViewAttachedToWindow reloads it.
     */
    private ImageView mCacheImgView = null;
    private String mCacheImgUrl = null;
    // 默认的背景值
    @ColorInt
    private int defaultBg;
    //宿主加载的View detached的时候是否执行过了清除图片，是否有缓冲参数
    private boolean hasDoDetached = false;

    public BaseCardController(Context context) {
        super(context);
    }

    public void setItemId(String itemId, boolean isAdCard) {
        this.itemId = itemId;
        this.isAdCard = isAdCard;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Read here once and applied to the wrapper by initBackground when a background is
        // requested.
        defaultBg = context.getColor(R.color.HOME_CART_BG);
        wrapLayout = new LinearLayout(context);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        wrapLayout.setLayoutParams(layoutParams);
        // Inflating against wrapLayout without attaching gives the root view
        // LinearLayout.LayoutParams. initBackground casts clContent's params to that type, which
        // relies on cl_content being that root or some other child of a LinearLayout.
        View v = LayoutInflater.from(context).inflate(getLayoutID(), wrapLayout, false);
        wrapLayout.addView(v);
        // Any of these lookups yields null if the subclass layout lacks the id; tvTitle is
        // null-checked in onBindData, but clContent is used unchecked by the unlike and background
        // code.
        clContent = v.findViewById(R.id.cl_content);
        ivImg = v.findViewById(R.id.iv_img);
        tvTitle = v.findViewById(R.id.tv_title);
        userInfoView = v.findViewById(R.id.uiv_author);
        contentSizeSpace = v.findViewById(R.id.space_content);

        // Runs after the shared fields are assigned, so subclasses can use them in their hook.
        onViewCreated(v);
        // The wrapper is returned instead of the inflated view, so a color set on wrapLayout shows
        // through the margins around clContent.
        return wrapLayout;
    }

    @NonNull
    private HomeHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new HomeHttpManager(wrapLayout.getContext());
        }
        return httpManager;
    }

    @CallSuper
    @Override
    public void onBindData(View itemView, T listBean, int position) {
        // The default isSupportUnlike returns true; subclasses that return false get no long-press
        // handler on rebind.
        if (isSupportUnlike(listBean)) {
            initUnlike(listBean);
        } else {
            removeUnlike();
        }
        // For a span-1 item inside columns the title's left margin is 0; any other item gets
        // dp2px(8). The params object is changed in place.
        if (tvTitle != null) {
            ((ConstraintLayout.LayoutParams) tvTitle.getLayoutParams()).leftMargin =
                    NormalItemListUtils.isInColumns(listBean) && listBean.getSpanSize() == 1 ? 0 : XesDensityUtils.dp2px(8.0f);
        }
    }

    @Override
    public boolean isSupportUnlike(T listBean) {
        return true;
    }

    /**
     * 初始化外层背景色。
     *
     * @param hasBackgroundColor
     * @param position           column的位置。body:底部列表背景
     * @param style              1:横向，2：纵向，纵向不区分左右列
     */
    public void initBackground(boolean hasBackgroundColor, int position, int style) {
        // Margins depend on the style and on whether position is 1. With a background on a phone
        // (space 12), style 1 at position 1 gets left 12dp, right 3.5dp, top 4dp, and any other
        // position mirrors this. Two adjacent columns are therefore 7dp apart. Without a
        // background they are 4dp + 4dp = 8dp apart.
        if (hasBackgroundColor) {
            int space = XesDeviceInfoUtils.isTablet(clContent.getContext()) ? 18 : 12;
            // Style 2 stacks cards, so both sides get the same inset and the 8dp bottom margin
            // separates consecutive cards.
            if (style == 2) {
                LinearLayout.LayoutParams clContentParams = (LinearLayout.LayoutParams) clContent.getLayoutParams();
                clContentParams.leftMargin = XesDensityUtils.dp2px(space);
                clContentParams.rightMargin = XesDensityUtils.dp2px(space);
                clContentParams.topMargin = 0;
                clContentParams.bottomMargin = XesDensityUtils.dp2px(8);
            } else {
                int leftSpace = 0;
                int rightSpace = 0;
                if (position == 1) {
                    leftSpace = XesDensityUtils.dp2px(space);
                    rightSpace = XesDensityUtils.dp2px(3.5f);
                } else {
                    leftSpace = XesDensityUtils.dp2px(3.5f);
                    rightSpace = XesDensityUtils.dp2px(space);
                }
                int topSpace = XesDensityUtils.dp2px(4);
                LinearLayout.LayoutParams clContentParams = (LinearLayout.LayoutParams) clContent.getLayoutParams();
                clContentParams.leftMargin = leftSpace;
                clContentParams.rightMargin = rightSpace;
                clContentParams.topMargin = topSpace;
                clContentParams.bottomMargin = 0;
                clContent.setLayoutParams(clContentParams);
            }
            // Painting the wrapper makes the margin gaps show the default card background color.
            wrapLayout.setBackgroundColor(defaultBg);
        } else {
            LinearLayout.LayoutParams clContentParams = (LinearLayout.LayoutParams) clContent.getLayoutParams();
            // Clearing the background keeps a recycled wrapper from keeping a color set by an
            // earlier bind.
            wrapLayout.setBackground(null);
            if (style == 2) {
                clContentParams.leftMargin = 0;
                clContentParams.rightMargin = 0;
                clContentParams.bottomMargin = 0;
                clContentParams.topMargin = 0;
            } else {
                if (position == 1) {
                    clContentParams.leftMargin = 0;
                    clContentParams.rightMargin = XesDensityUtils.dp2px(4);
                } else {
                    clContentParams.leftMargin = XesDensityUtils.dp2px(4);
                    clContentParams.rightMargin = 0;
                }
                clContentParams.bottomMargin = XesDensityUtils.dp2px(8);
                clContentParams.topMargin = 0;
            }
        }
    }

    /**
     * 布局创建完成后回调
     */
    public abstract void onViewCreated(View view);

    /**
     * 布局
     */
    public abstract int getLayoutID();

    @Override
    public void onViewAttachedToWindow(T item, int spanCount, int orientation) {
        super.onViewAttachedToWindow(item, spanCount, orientation);
        // Re-registers the overlay listener that onViewDetachedFromWindow removed; this does
        // nothing while the overlay has not been inflated.
        addUnlikeListener(item, item.getCustomBean());
        // The reload runs only when a detach has cleared the image since the last load, and an
        // image view and a non-empty URL are cached.
        if (hasDoDetached && mCacheImgView != null && !TextUtils.isEmpty(mCacheImgUrl)) {
            loadContentImg(mCacheImgView, mCacheImgUrl);
        }
        hasDoDetached = false;
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (mCacheImgView != null) {
            // Frees the loaded image while the card is off-screen; the flag set below tells the
            // next attach to reload it.
            ImageLoaderExtUtil.clear(mContext, mCacheImgView);
        }
        if (unlikeLayer != null) {
            unlikeLayer.setOnUnlikeClickListener(null);
        }
        hasDoDetached = true;
    }

    /**
     * An unlike status above 1 shows the overlay with that status, inflating the stub if needed.
     * Otherwise an existing overlay is made INVISIBLE and reset to status 1; INVISIBLE keeps the
     * overlay's layout space.
     */
    private void initUnlike(T listBean) {
        if (listBean.getCustomBean().getUnlikeStatus() > 1) {
            if (unlikeLayer == null) {
                // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
                // unlikeLayer null check guards every inflate.
                ViewStub viewStub = clContent.findViewById(R.id.vs_unlike);
                unlikeLayer = (UnlikeLayer) viewStub.inflate();
            }
            unlikeLayer.setVisibility(View.VISIBLE);
            unlikeLayer.setStatus(listBean.getCustomBean().getUnlikeStatus());
        } else {
            if (unlikeLayer != null) {
                unlikeLayer.setVisibility(View.INVISIBLE);
                unlikeLayer.setStatus(1);
            }
        }

        // The view passed to the handler is clContent, so the stub is looked up inside the card.
        // The layer may be inflated here for the first time, after attach already tried to add its
        // listener, so the listener is added right away. Returning true consumes the long press,
        // so no click fires on release.
        clContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (unlikeLayer == null) {
                    ViewStub viewStub = view.findViewById(R.id.vs_unlike);
                    unlikeLayer = (UnlikeLayer) viewStub.inflate();
                    addUnlikeListener(listBean, listBean.getCustomBean());
                }
                // Registers this controller with LeastUnlikeLayerController before showing the
                // overlay with status 2.
                LeastUnlikeLayerController.putUnlikeLayer(BaseCardController.this);
                unlikeLayer.setStatus(2);
                unlikeLayer.setVisibility(View.VISIBLE);

                // The exposure event is sent only for NormalItemList items that carry public
                // parameters; the values come from keys in that map.
                if (listBean instanceof NormalItemList) {
                    NormalItemList item = (NormalItemList) listBean;
                    if (item != null && item.getPublicParameter() != null) {
                        String styleType = item.getItemMsg().getStyleType();
                        Map<String, Object> publicParameter = item.getPublicParameter();
                        String conType = (String) publicParameter.get("con_type");
                        String recommendWord = (String) publicParameter.get("recommend_word");
                        BuryUtil.show(R.string.show_08_08_007, item.getItemMsg().getItemId(), styleType, conType, recommendWord,
                                publicParameter.get("card_row"), publicParameter.get("card_colu"), publicParameter.get("hp_grade"));
                    }
                }

                return true;
            }
        });
    }

    /**
     * Only removes the long press; an overlay that is already inflated keeps its current
     * visibility.
     */
    private void removeUnlike() {
        clContent.setOnLongClickListener(null);
    }

    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getSetProviceId() {
        return UserBll.getInstance().getMyUserInfoEntity().getCityCode();
    }

    /**
     * Has no effect until the overlay exists. Tracking fields are filled only for NormalItemList.
     * Without public parameters, con_type, recommend word and style stay null, while row, column
     * and grade default to the empty string.
     */
    private void addUnlikeListener(T listBean, TemplateEntity.CustomBean customBean) {
        if (unlikeLayer != null) {
            String conType = null, recommendWord = null, styleType = null, itemId = null, feedBackUrl = null;
            if (listBean instanceof NormalItemList) {
                NormalItemList item = (NormalItemList) listBean;
                itemId = item.getItemMsg().getItemId();
                feedBackUrl = item.getItemMsg().getFeedBackUrl();
                if (item != null && item.getPublicParameter() != null) {
                    styleType = item.getItemMsg().getStyleType();
                    conType = (String) item.getPublicParameter().get("con_type");
                    recommendWord = (String) item.getPublicParameter().get("recommend_word");
                }
            }

            String cardRow = "";
            String cardColu = "";
            String hpGrade = "";
            if (listBean instanceof NormalItemList) {
                NormalItemList item = (NormalItemList) listBean;
                if (item.getPublicParameter() != null) {
                    Map<String, Object> publicParameter = item.getPublicParameter();
                    cardRow = (String) publicParameter.get("card_row");
                    cardColu = (String) publicParameter.get("card_colu");
                    hpGrade = (String) publicParameter.get("hp_grade");
                }
            }

            // Anonymous classes can capture only effectively final locals, so the values are
            // copied. The listener keeps the values from when it was registered, not from any
            // later rebind.
            final String finalFeedBackUrl = feedBackUrl;
            final String finalItemId = itemId;
            String finalConType = conType;
            String finalCardStyle = styleType;
            String finalRecommendWord = recommendWord;
            String cardRowValue = cardRow;
            String cardColuValue = cardColu;
            String hpGradeValue = hpGrade;
            unlikeLayer.setOnUnlikeClickListener(new UnlikeLayer.OnUnlikeClickListener() {
                @Override
                public void onUnlikeClick() {
                    // Status 3 is stored on the bean so that a later initUnlike, which shows the
                    // layer for any status above 1, restores it. The request is then sent with the
                    // selected province and grade and the recall flag false.
                    customBean.setUnlikeStatus(3);
                    getHttpManager().unlikeHomeContent(finalFeedBackUrl, XesProvinceUtils.getSelectProvinceId(), XesGradeUtils.getSelectGradeId(),
                            finalItemId, isAdCard, false, null);

                    BuryUtil.click(R.string.click_08_08_004, finalItemId, finalConType, finalCardStyle, finalRecommendWord, cardRowValue, cardColuValue, hpGradeValue);
                }

                @Override
                public void onCancleClick() {
                    // Cancel resets only the local status, so the next bind hides the overlay;
                    // unlike recall, no request is sent.
                    customBean.setUnlikeStatus(1);
                    BuryUtil.click(R.string.click_08_08_005, finalItemId, finalConType, finalCardStyle, finalRecommendWord, cardRowValue, cardColuValue, hpGradeValue);
                }

                @Override
                public void onRecallClick() {
                    // Recall resets the status to 1 and sends the same request with the recall
                    // flag true.
                    customBean.setUnlikeStatus(1);
                    getHttpManager().unlikeHomeContent(finalFeedBackUrl, XesProvinceUtils.getSelectProvinceId(), XesGradeUtils.getSelectGradeId(),
                            finalItemId, isAdCard, true, null);

                    BuryUtil.click(R.string.click_08_08_006, finalItemId, finalConType, finalCardStyle, finalRecommendWord, cardRowValue, cardColuValue, hpGradeValue);
                }
            });
        }
    }

    protected void loadContentImg(ImageView imageView, final String url) {
        // Storing the view and URL before loading lets the attach and detach handlers reload or
        // clear exactly this image later.
        hasDoDetached = false;
        mCacheImgView = imageView;
        mCacheImgUrl = url;
        // Checked against the original URL before loading, so onFail knows whether the first
        // attempt used the URL from parse2LowSizeUrl.
        final boolean isDownSizeImg = LowDeviceImageParse.getInstance().needDownSizeImg(url);
        SingleConfig.ConfigBuilder builder2 = ImageLoader.with(mContext).
                scaleType(ImageView.ScaleType.CENTER_CROP).
                rectRoundCorner(imageView.getResources().getInteger(R.integer.home_corner_8), RoundedCornersTransformation.CornerType.TOP).
                placeHolder(R.drawable.shape_corners_top8dp_e7e8eb).
                setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource dataSource) {
                        if (dataSource == DataSource.REMOTE) {
                            // Only network loads of 400000 bytes or more are logged. A 512000-byte
                            // remote image is reported, but the same bytes from any other data
                            // source are not.
                            if (length >= 400000) {
                                UmsAgentManager.bigImgWarningLog("home_big_img",
                                        url, length, mContext);
                            }
                        }
                    }
                }).
                error(R.drawable.shape_corners_top8dp_e7e8eb);
        builder2.load(LowDeviceImageParse.getInstance().
                parse2LowSizeUrl(url));
        // The retry in onFail uses the original URL and adds no listener, so a second failure ends
        // there.
        builder2.into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onFail() {
                if (isDownSizeImg) { //一开始进行了缩小处理，加载不出来，需要重新加载
                    //不响应fail的回调，导致死循环
                    builder2.load(url).into(imageView);
                }
            }

            @Override
            public void onSuccess(Drawable drawable) {

            }
        });
    }

    @Override
    public void setUnlikeLayerVisibility(int visibility) {
        if (unlikeLayer != null) {
            unlikeLayer.setVisibility(visibility);
        }
    }

    @Override
    public void hideUnlike() {
        setUnlikeLayerVisibility(View.GONE);
    }

    @Override
    public void hideUnliking() {
        if (unlikeLayer != null) {
            unlikeLayer.hideLayout(2);
        }
    }

    @Override
    public Rect getLayoutRect() {
        if (clContent != null) {
            Rect rect = new Rect();
            if (clContent.getGlobalVisibleRect(rect)) {
                return rect;
            }
        }
        return null;
    }
}
