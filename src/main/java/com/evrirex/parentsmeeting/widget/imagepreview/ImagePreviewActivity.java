/*
 * Shows a swipeable gallery of the images in an ImageGalleryEntity passed through the launching
 * Intent, along with the poster's avatar, name and comment text. onCreate must read the extras
 * first, because the share flag chooses between a light status bar and a full-screen, title-less
 * window, and that window feature has to be requested before setContentView. initGallery then sets
 * up the ViewPager adapter, the "n/total" counter, the close button, the expandable comment and
 * the share bar. Page selections keep the counter in step with the pager. The static start helpers
 * build the Intent, and share() passes a ShareEntity to ShareFragment with this activity as the
 * result listener.
 */
package com.evrirex.parentsmeeting.widget.imagepreview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.BounceBackViewPager;

/**
 * <pre>
 *     desc   : 图片切换预览界面
 * </pre>
 */
@Route(path = "/common/imagepreview")
public class ImagePreviewActivity extends XrsBaseFragmentActivity implements XesShareListener {

    /**
     * Label shown on tvExpandHide while the comment is collapsed; initListener compares the
     * current text with it to decide which way to toggle.
     */
    private static final String EXPAND_TEXT = "展开";
    private static final String HIDE_TEXT = "收起";

    /**
     * Intent extra keys, read by getIntentData and written by the startImagePreviewActivity
     * helpers.
     */
    public static final String KEY_ENTITY = "KEY_ENTITY";
    public static final String KEY_SHOW_COUNT = "KEY_SHOW_COUNT";
    public static final String KEY_SHOW_SHARE = "KEY_SHOW_SHARE";

    private TextView tvCount;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvExpandHide;
    private ImageView ivClose;
    private ImageView ivAvatar;
    private ImageView ivShare;
    private BounceBackViewPager vpContent;
    private View rootActionShareBar;

    private Logger logger = LoggerFactory.getLogger(ImagePreviewActivity.class.getSimpleName());

    private ImageGalleryEntity entity;

    /**
     * Handed to ImagePreviewAdapter so a page can close the gallery; the isFinishing check keeps a
     * repeated call from finishing the activity a second time.
     */
    private ImagePreviewListener listener = new ImagePreviewListener() {
        @Override
        public void onFinishClick() {
            if (!isFinishing()) ImagePreviewActivity.this.finish();
        }
    };

    /**
     * Defaults used when the launching Intent carries no matching extra.
     */
    private boolean showCount = true;
    private boolean showShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: showShare picks the window style below, and initGallery needs entity.
        getIntentData();
        overridePendingTransition(R.anim.anim_image_preview_enter, R.anim.anim_image_preview_empty);
        if (showShare) {
            XesBarUtils.setLightStatusBar(this, true);
        } else {
            // requestWindowFeature only works before any content is set, so this branch has to
            // stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_common_image_preview);
        vpContent = (BounceBackViewPager) findViewById(R.id.vp_image_gallery_content);
        tvCount = (TextView) findViewById(R.id.tv_count);
        ivClose = (ImageView) findViewById(R.id.iv_image_gallery_close);
        ivAvatar = (ImageView) findViewById(R.id.iv_preview_user_avatar);
        tvName = (TextView) findViewById(R.id.tv_preview_user_name);
        tvContent = (TextView) findViewById(R.id.tv_preview_comment);
        tvExpandHide = (TextView) findViewById(R.id.tv_preview_content_expand_hide);
        // mTitleBar is a field of the base activity; initGallery sets its title from the entity.
        mTitleBar = new AppTitleBar(this);
        rootActionShareBar = findViewById(R.id.rl_materials_explore_share_title_root);
        ivShare = findViewById(R.id.materials_explore_share_iv_common);
        initGallery();
    }

    @Override
    protected void initView() {

    }

    /**
     * Called once from onCreate, after all views are found. A null entity (missing extra) logs a
     * warning and finishes at once, which is why the code after the if-else dereferences entity
     * without a null check.
     */
    private void initGallery() {
        if (null == entity) {
            logger.w("ImageGalleryEntity is null!");
            finish();
            return;
        } else {
            // With the counter on, it starts at the entity's current position; for example,
            // position 2 with 5 images reads "3/5".
            if (showCount) //是否展示数量
                setTvCount(entity.getCurrentPosition());
            else {
                tvCount.setVisibility(View.GONE);
            }
            // Keeps two pages on each side of the current one alive in the pager.
            vpContent.setOffscreenPageLimit(2);
            vpContent.setAdapter(new ImagePreviewAdapter(entity, listener,this));
            // Updates tvCount on later swipes through onPageSelected.
            vpContent.addOnPageChangeListener(onPageChangeListener);
            setImagePosition();
            ImageLoader.with(mContext).load(entity.getAvatarUrl()).error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square).rectRoundCorner(18)
                    .into(ivAvatar);
            tvName.setText(entity.getNickName());
            tvContent.setText(entity.getCommentContent());
        }
        // Posted so it runs after tvContent has been laid out, because getLayout() returns null
        // before that. When the comment spans more than one line and its last line is ellipsized,
        // the text was cut off, so the toggle is shown and its click handler is attached.
        // Otherwise no handler is set.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvContent != null && tvContent.getLayout() != null) {
                    if (tvContent.getLayout().getLineCount() > 1) {
                        if (tvContent.getLayout().getEllipsisCount(tvContent.getLayout().getLineCount() - 1) > 0) {
                            tvExpandHide.setText(EXPAND_TEXT);
                            tvExpandHide.setVisibility(View.VISIBLE);
                            initListener();
                        }
                    }
                }
            }
        });
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        // Plain image galleries hide the close button and all of the comment views, which leaves
        // only the pager, the counter and the share bar.
        if (entity.getType() == ImageGalleryEntity.TYPE_IMAGE) {
            ivClose.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvExpandHide.setVisibility(View.GONE);
        }
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                share();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleBar.setTitle(entity.getTitleName());
        if (showShare) {
            rootActionShareBar.setVisibility(View.VISIBLE);
        } else {
            rootActionShareBar.setVisibility(View.GONE);
        }
    }

    /**
     * Missing flags fall back to showing the counter and hiding the share bar. entity stays null
     * if KEY_ENTITY is absent, and initGallery handles that by finishing.
     */
    private void getIntentData() {
        entity = getIntent().getParcelableExtra(KEY_ENTITY);
        showCount = getIntent().getBooleanExtra("KEY_SHOW_COUNT", true);
        showShare = getIntent().getBooleanExtra(KEY_SHOW_SHARE, false);
    }

    /**
     * Attached only when the comment was found truncated. Each click flips between unlimited lines
     * with HIDE_TEXT and an up arrow, and two lines with EXPAND_TEXT and a down arrow. The current
     * label decides the direction.
     */
    private void initListener() {
        tvExpandHide.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (EXPAND_TEXT.equals(tvExpandHide.getText())) {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvExpandHide.setText(HIDE_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_up, 0);
                } else {
                    tvContent.setMaxLines(2);
                    tvExpandHide.setText(EXPAND_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_down, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Jumps only to an index inside the image list; for example, with 3 images a position of 3 is
     * ignored and the pager keeps its initial page.
     */
    private void setImagePosition() {
        if (entity.getCurrentPosition() < getImgTotal()) {
            vpContent.setCurrentItem(entity.getCurrentPosition());
        }
    }

    @SuppressLint("DefaultLocale")
    private void setTvCount(int position) {
        // Turns the zero-based page index into a one-based label; for example, index 0 of 4 images
        // gives "1/4".
        tvCount.setText(String.format("%d/%d", position + 1, getImgTotal()));
    }

    /**
     * Counts the normal-size image URLs; a null entity or a null list counts as 0.
     */
    private int getImgTotal() {
        if (null == entity || null == entity.getNormalImgUrls()) return 0;
        return entity.getNormalImgUrls().size();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setTvCount(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * Clean-up runs only when the activity is really going away, not when it is merely covered by
     * another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            listener = null;
            vpContent.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * The exit animation is set right after super.finish() so it replaces the default transition.
     * The close button, the adapter listener and the null-entity case all go through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_image_preview_empty, R.anim.anim_image_preview_exit);
    }

    /**
     * Sends no flags, so getIntentData's defaults apply: the counter is shown and the share bar is
     * hidden.
     */
    public static void startImagePreviewActivity(Context context, ImageGalleryEntity entity) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        context.startActivity(intent);
    }

    public static void startImagePreviewActivity(Context context, ImageGalleryEntity entity, boolean showCount) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_SHOW_COUNT, showCount);
        context.startActivity(intent);
    }

    /**
     * The only helper that sets KEY_SHOW_SHARE, so it is the only one that can show the share bar
     * and the light status bar.
     */
    public static void startImagePreviewActivity(Context context, ImageGalleryEntity entity, boolean showCount, boolean showShare) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_SHOW_COUNT, showCount);
        intent.putExtra(KEY_SHOW_SHARE, showShare);
        context.startActivity(intent);
    }

    /**
     * Builds the share payload from the entity's title, share URL and local image path, with
     * SDKInfo.appName in the description and the tip. The agent key is "datumDownload" followed by
     * the title. Results come back to the XesShareListener methods below.
     */
    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(entity.getTitleName());
        shareEntity.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("datumDownload" + entity.getTitleName());
        shareEntity.setUrl(entity.getShareUrl());
        shareEntity.setImageLocalPath(entity.getLocalPath());
        shareEntity.setShareScene(287);
        shareEntity.setShareType(1);
        ShareFragment.openXesShare(this, shareEntity,
                AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), this);
    }

    /**
     * Share outcomes are ignored; nothing on screen changes after sharing.
     */
    @Override
    public void onSuccess(int type) {

    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onFailed(int type) {

    }
}
