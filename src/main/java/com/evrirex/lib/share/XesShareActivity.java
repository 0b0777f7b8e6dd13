/*
 * Shows a full-screen share panel. intentTo packs a ShareEntity and app IDs into an intent, and
 * initData reads them back and builds an XesShareBll that fills the grid with share targets. Each
 * grid click hands the chosen target and the entity to XesShareBll.share. For big-image shares,
 * loadImage fetches the picture first, caches a remote one as a JPEG and shows a preview or an
 * error view. Static fields carry state across instances: the listener, a click-mode flag, an
 * over-long image URL, and per-caller lifecycle callbacks that broadcast when the launching
 * activity is destroyed.
 */
package com.evrirex.lib.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesLoadImageListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XesShareActivity extends Activity {

    Logger logger = LoggerFactory.getLogger(XesShareActivity.class.getSimpleName());
    /**
     * Share targets shown in the grid. XesShareBll.setDefaultData fills this list, and the click
     * handler reads it by grid position, so list indices and grid positions must match.
     */
    List<XesShareEntity> lstXesShareEntity;
    /**
     * Read from the "shareEntity" extra. For big images whose URL is cached to disk, its local
     * image path is replaced with the saved file's path.
     */
    ShareEntity mShareEntity;
    ShareGridAdapter mAdapter;
    RelativeLayout rlClose;
    GridView mShareGridView;
    TextView tvCancel;
    TextView tvTitle;

    private ScrollView previewGroup;
    private View errorMainGroup;
    private ImageView previewImage;

    private NavigationBarHelper navigationBarHelper;

    XesShareBll xesShareBll;
    private DataLoadEntity dataLoadEntity;
    /**
     * Static, so it is shared by every instance. The five-argument intentTo sets it, and the
     * four-argument form never resets it. When true, a grid click shares without calling
     * umsShareAgent.
     */
    private static boolean isItemClickCallback;
    /**
     * Stored statically and handed to XesShareBll in initData. onDestroy clears it, so a later
     * launch has no listener unless this is called again.
     */
    public static void setCallBack(XesShareListener xesShareListener) {
        XesShareActivity.mXesShareListener = xesShareListener;
    }

    private static XesShareListener mXesShareListener;
    XesLoadImageListener loadImageListener = new XesLoadImageListener() {
        @Override
        public void onSuccess(Drawable drawable) {
            errorMainGroup.setVisibility(View.GONE);
            shareContentGroup.setVisibility(View.VISIBLE);
            if (mShareEntity.getIsNeedPreView() == 0) {
                previewGroup.setVisibility(View.GONE);
                rlClose.setVisibility(View.VISIBLE);
            } else {
                previewGroup.setVisibility(View.VISIBLE);
                previewImage.setImageDrawable(drawable);
                rlClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int status) {
            errorMainGroup.setVisibility(View.VISIBLE);
            shareContentGroup.setVisibility(View.GONE);
        }
    };
    private View shareContentGroup;
    /**
     * Given to XesShareBll and to Tencent.onActivityResultData. Each outcome shows a toast,
     * reports SHARE_SUCCESS, SHARE_ERROR or SHARE_CANCEL to XesShareBll and closes the panel.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast(XesShareActivity.this, "QQ分享成功");
            if(xesShareBll!=null){
                xesShareBll.onDestroy(XesShareConfig.SHARE_SUCCESS);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            XesToastUtils.showToast(XesShareActivity.this, "QQ分享失败");
            if(xesShareBll!=null){
                xesShareBll.onDestroy(XesShareConfig.SHARE_ERROR);
            }
            finish();
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast(XesShareActivity.this, "QQ分享取消");
            if(xesShareBll!=null){
                xesShareBll.onDestroy(XesShareConfig.SHARE_CANCEL);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window dim settings are applied before super.onCreate. requestWindowFeature must come
        // before setContentView, or Android throws.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.dimAmount = 0.4f; //0.0f(全透明，即不变暗) —1.0f（全黑暗）
        //应用背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //调整参数后再应用一下
        getWindow().setAttributes(layoutParams);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xes_share);
        navigationBarHelper = new NavigationBarHelper();
        navigationBarHelper.attachAndChangeColor(this, getColor(R.color.COLOR_F7F7F8));
        setSteep(this, false);
        // Stretches the window to the full display so the panel layout and its dimmed backdrop
        // cover the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initListener();
        // A static field does not survive process death, so the long URL saved in
        // onSaveInstanceState is put back here before initData reads it.
        if (savedInstanceState != null) {
            imgUrl = savedInstanceState.getString("imgUrl", imgUrl);
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After initData this holds the full URL, including one that intentTo moved out of the
        // bundle.
        if (mShareEntity != null) {
            outState.putString("imgUrl", mShareEntity.getImgUrl());
        }
    }

    /**
     * On API 21 and up, content is drawn behind a transparent status bar, with dark status icons
     * only when enable is true and the API is above 23. On 19 and 20 the status bar is made
     * translucent instead.
     */
    public void setSteep(Activity activity, boolean enable) {
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            //取消状态栏透明
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            int vis = 0;
            if (enable && Build.VERSION.SDK_INT > 23) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | //布局位于状态栏下方
                    vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  //全屏
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        mShareGridView = findViewById(R.id.gv_xes_share_content);
        rlClose = findViewById(R.id.rl_xes_share_top);
        tvCancel = findViewById(R.id.tv_xes_share_cancel);

        previewGroup = findViewById(R.id.sv_xes_share_img_preview_group);
        previewImage = findViewById(R.id.iv_xes_share_img_preview);
        shareContentGroup = findViewById(R.id.rl_xes_share_content_group);
        errorMainGroup = findViewById(R.id.rl_error_main_refresh);
        // Retry reloads the image. It does nothing when initData closed early without an entity.
        errorMainGroup.findViewById(R.id.btn_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareEntity == null) {
                    return;
                }
                loadImage();
            }
        });

        rlClose.setBackgroundResource(R.color.transparent);
        tvTitle = findViewById(R.id.tv_lib_share_title);
    }

    private void initListener() {

        // Releasing and nulling XesShareBll here makes any later grid click just close the panel.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (null != xesShareBll) {
                    xesShareBll.release();
                    xesShareBll = null;
                }
            }
        });

        mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null XesShareBll means the close area or back press already released it.
                if (null == xesShareBll) {
                    finish();
                    return;
                }

                // Both branches share the chosen target. Only this one skips umsShareAgent. QQ,
                // QZone, WeChat and Moments keep the panel open, and QQ results close it through
                // qqListener. Every other type finishes right away.
                if(isItemClickCallback){
                    xesShareBll.share(lstXesShareEntity.get(position), mShareEntity);
                    if(lstXesShareEntity.get(position).getType() == XesShareConfig.TYPE_QQ
                            || lstXesShareEntity.get(position).getType() == XesShareConfig.TYPE_QZONE
                            || XesShareConfig.TYPE_MOMENTS == lstXesShareEntity.get(position).getType()
                            || XesShareConfig.TYPE_WECHAT == lstXesShareEntity.get(position).getType()){

                    }else{
                        finish();
                    }

                }else{
                    xesShareBll.share(lstXesShareEntity.get(position), mShareEntity);
                    xesShareBll.umsShareAgent(lstXesShareEntity.get(position), mShareEntity);

                    //QQ、QQ空间、微信、朋友圈分享时此处不finish
                    if(lstXesShareEntity.get(position).getType() == XesShareConfig.TYPE_QQ
                            || lstXesShareEntity.get(position).getType() == XesShareConfig.TYPE_QZONE
                            || XesShareConfig.TYPE_MOMENTS == lstXesShareEntity.get(position).getType()
                            || XesShareConfig.TYPE_WECHAT == lstXesShareEntity.get(position).getType()){

                    }else{
                        finish();
                    }
                }

            }
        });

        // Cancel reports onCancel(0) straight to the listener instead of going through
        // XesShareBll.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mXesShareListener != null) {
                    mXesShareListener.onCancel(0);
                }
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mShareEntity = (ShareEntity) bundle.getParcelable("shareEntity");

        // Without the entity extra there is nothing to share, so the panel closes.
        if (mShareEntity == null) {
            finish();
            return;
        }

        // A blank URL means intentTo moved a URL longer than 200 characters into the static
        // imgUrl. It is copied back, then the static is cleared so a later launch cannot pick it
        // up.
        if (TextUtils.isEmpty(mShareEntity.getImgUrl())) {
            mShareEntity.setImgUrl(imgUrl);
        }
        imgUrl = null;

        String wxAppID = bundle.getString("wxAppID");
        String qqAppID = bundle.getString("qqAppID");

        int shareType = mShareEntity.getShareType();

        // The listener, list and QQ listener are set up before the adapter is built, because
        // setDefaultData fills lstXesShareEntity, which the adapter then shows.
        xesShareBll = new XesShareBll(this, wxAppID, qqAppID);
        xesShareBll.setXesShareListener(mXesShareListener);
        lstXesShareEntity = new ArrayList<>();
        xesShareBll.setDefaultData(mShareEntity, lstXesShareEntity);
        xesShareBll.setIUiListener(qqListener);
        mShareGridView.setNumColumns(5);
        tvTitle.setBackgroundResource(R.drawable.shape_corners_8dp_solid_ffffff);
        mShareGridView.setPadding(0, XesDensityUtils.dp2px(20), 0, 0);
        mShareGridView.setBackgroundColor(getResources().getColor(R.color.white));
        mAdapter = new ShareGridAdapter(this, lstXesShareEntity);
        mShareGridView.setAdapter(mAdapter);

        // Big-image shares hide the grid until the image loads. dataLoadEntity is created only
        // here, and loadImage relies on it.
        if (shareType == XesShareConfig.SHARE_BIGIMAGE) {
            //等待图片加载
            shareContentGroup.setVisibility(View.GONE);
            dataLoadEntity = new DataLoadEntity(R.id.rl_xes_share_content_group);
            loadImage();
        } else {
            previewGroup.setVisibility(View.GONE);
            shareContentGroup.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A remote URL takes precedence over a local path. If both are empty, the method toasts and
     * returns without touching any view.
     */
    private void loadImage() {
        final String finalImgPath;
        if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
            finalImgPath = mShareEntity.getImgUrl();
        } else if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
            finalImgPath = mShareEntity.getImageLocalPath();
        } else {
            finalImgPath = null;
        }

        if (TextUtils.isEmpty(finalImgPath)) {
            XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
            return;
        }
        // The name must match an ImageView.ScaleType constant, such as "CENTER_CROP". Any other
        // name throws, the exception is caught, and the layout's scale type is kept.
        if (!TextUtils.isEmpty(mShareEntity.getImageScaleType())) {
            try {
                previewImage.setScaleType(ImageView.ScaleType.valueOf(mShareEntity.getImageScaleType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows the loading style over the content group until one of the callbacks ends it.
        dataLoadEntity.beginLoading();
        DataLoadManager.newInstance().loadDataStyle(this, dataLoadEntity);
        ImageLoader.with(this).load(finalImgPath).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(final Drawable drawable) {
                // Only remote images are cached. A local path is already a file the share can use.
                if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
                    try {
                        File dir = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
                        // Without a save directory, loading ends and the error view is shown. The
                        // method returns before the content group appears.
                        if (dir == null) {
                            Map map = new HashMap<>();
                            map.put("default_key", "can not create save picture directory url " + finalImgPath);
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                            dataLoadEntity.webDataSuccess();
                            DataLoadManager.newInstance().loadDataStyle(XesShareActivity.this, dataLoadEntity);
                            errorMainGroup.setVisibility(View.VISIBLE);
                            shareContentGroup.setVisibility(View.GONE);
                            XesToastUtils.showToast(ContextManager.getContext(), "缓存分享图失败");
                            return;
                        } else {
                            // The file is named by the URL's hashCode, so a hash of -123 gives
                            // "-123.jpg". The same URL always maps to the same file and overwrites
                            // it.
                            File file = new File(dir, mShareEntity.getImgUrl().hashCode() + ".jpg");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // JPEG at quality 100. The finally block closes the stream even if
                            // compress throws.
                            try {
                                ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                            // If saving throws, the catch below only reports it. The preview still
                            // shows, and the entity's previous local path is kept.
                            mShareEntity.setImageLocalPath(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        Map map = new HashMap<>();
                        map.put("default_key", "save big pic fail url" + finalImgPath);
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                    }
                }
                // Ends the loading style and reveals the grid. isNeedPreView 0 shows the close
                // area instead of the preview.
                dataLoadEntity.webDataSuccess();
                DataLoadManager.newInstance().loadDataStyle(XesShareActivity.this, dataLoadEntity);
                errorMainGroup.setVisibility(View.GONE);
                shareContentGroup.setVisibility(View.VISIBLE);
                if (mShareEntity.getIsNeedPreView() == 0) {
                    previewGroup.setVisibility(View.GONE);
                    rlClose.setVisibility(View.VISIBLE);
                } else {
                    previewGroup.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                    //按原图宽高比计算预览高度
                    layoutParams.height = layoutParams.width * drawable.getIntrinsicHeight()
                            / drawable.getIntrinsicWidth();
                    previewImage.setLayoutParams(layoutParams);
                    previewImage.setImageDrawable(drawable);
                    rlClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // Reports the failed URL, ends loading and shows the error view, whose retry
                // button calls loadImage again.
                Map map = new HashMap<>();
                map.put("default_key", "load big image fail url=" + finalImgPath);
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                dataLoadEntity.webDataSuccess();
                XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
                DataLoadManager.newInstance().loadDataStyle(XesShareActivity.this, dataLoadEntity);
                errorMainGroup.setVisibility(View.VISIBLE);
                shareContentGroup.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Carries an image URL over 200 characters from intentTo to initData outside the intent
     * bundle.
     */
    private static String imgUrl;
    /**
     * One lifecycle callback per caller activity, keyed by its hashCode, so repeated launches from
     * the same activity register only once.
     */
    static SparseArray<Application.ActivityLifecycleCallbacks> sparseArray = new SparseArray<>();

    /**
     * 打开分享页
     *
     * @param context
     * @param shareEntity
     * @param wxAppID
     * @param qqAppID
     */
    public static void intentTo(final Context context, ShareEntity shareEntity, String wxAppID,
                                String qqAppID) {
        Intent intent = new Intent(context, XesShareActivity.class);
        Bundle bundle = new Bundle();
        // For example, a 300-character URL is stored here and the entity is sent with an empty
        // URL.
        if (shareEntity.getImgUrl() != null && shareEntity.getImgUrl().length() > 200) {
            imgUrl = shareEntity.getImgUrl();
            shareEntity.setImgUrl("");
        }
        bundle.putParcelable("shareEntity", shareEntity);
        if (!TextUtils.isEmpty(wxAppID)) {
            bundle.putString("wxAppID", wxAppID);
        }
        if (!TextUtils.isEmpty(qqAppID)) {
            bundle.putString("qqAppID", qqAppID);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The slide-in animation can only be applied when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom_short, 0);
        }

        Context con = context.getApplicationContext();

        // Watching the caller only works when it is an activity and the application context is an
        // Application. Otherwise no finish broadcast is ever sent.
        if (con instanceof Application && context instanceof Activity) {
            final Application application = (Application) con;
            final int contextHashCode = context.hashCode();
            Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = sparseArray.get(contextHashCode);
            if (activityLifecycleCallbacks == null) {
                activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Fires once for the launching activity. It broadcasts
                        // ACTION_ACTIVITY_FINISH, then drops its map entry and unregisters itself.
                        if (activity.hashCode() == contextHashCode) {
                            activity.sendBroadcast(new Intent(XesShareBll.ACTION_ACTIVITY_FINISH));
                            sparseArray.remove(contextHashCode);
                            application.unregisterActivityLifecycleCallbacks(this);
                        }

                    }
                };
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                sparseArray.put(contextHashCode, activityLifecycleCallbacks);
            }
        }
    }

    /**
     * The flag is set after startActivity. The last value set persists for later launches.
     */
    public static void intentTo(final Context context, ShareEntity shareEntity, String wxAppID,
                                String qqAppID, boolean isClose) {
        intentTo(context,shareEntity,wxAppID,qqAppID);
        isItemClickCallback = isClose;
    }

    /**
     * Same release as the close area, so a pending grid click cannot use a released XesShareBll.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != xesShareBll) {
            xesShareBll.release()   ;
            xesShareBll = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the navigation-bar helper attached in onCreate, then clears the static listener
        // so a finished panel cannot receive later reports.
        if (navigationBarHelper != null) {
            navigationBarHelper.detach();
        }
        super.onDestroy();
        if (null != mXesShareListener) {
            mXesShareListener = null;
        }
    }

    /**
     * Every close, including those from qqListener and the grid, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom_short);
    }


    /**
     * Shows the same list instance that XesShareBll filled, so positions match lstXesShareEntity.
     */
    private class ShareGridAdapter extends BaseAdapter {

        public List<XesShareEntity> getLstShare() {
            return lstShare;
        }

        public void setLstShare(List<XesShareEntity> lstShare) {
            this.lstShare = lstShare;
        }

        List<XesShareEntity> lstShare;

        public ShareGridAdapter(Context mContext, List<XesShareEntity> lstXesShareEntity) {
            this.lstShare = lstXesShareEntity;
        }

        @Override
        public int getCount() {
            return lstShare.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the entity. Callers read lstXesShareEntity
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows reuse the Holder stored in the view tag. Only title and icon are rebound,
         * and the icon is an entity resource id set as the background.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder = null;

            if (view == null) {
                holder = new Holder();
                view = View.inflate(XesShareActivity.this, R.layout.item_xes_share, null);

                holder.tvShareTitle = (TextView) view.findViewById(R.id.tv_item_share_title);
                holder.ivShareIcon = (LottieAnimationView) view.findViewById(R.id.iv_item_share_ic);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.tvShareTitle.setText(lstShare.get(i).getTitle());
            holder.ivShareIcon.setBackgroundResource(lstShare.get(i).getIcon());
            return view;
        }

        class Holder {
            private TextView tvShareTitle;
            private LottieAnimationView ivShareIcon;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards QQ SDK results to qqListener, which is how a QQ or QZone share reports its
        // outcome and closes the panel.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

}
