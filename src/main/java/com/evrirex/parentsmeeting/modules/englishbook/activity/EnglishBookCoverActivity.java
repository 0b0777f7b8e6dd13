/*
 * Shows a picture-book cover with its audio before the reading screen. The static startActivity
 * decides whether the cover is needed or goes straight to a reading activity. Once cover playback
 * completes, the activity forwards its own extras to the reading screen. initBundle is invoked
 * from getContentView, and initView, initData and initListener all depend on the fields it sets.
 * needInflateView gates all view, presenter and EventBus work. The presenter is paused and resumed
 * with the activity, onDestroy stops and releases the shared audio player, and an EventBus
 * subscriber copies updated page data into the held book entity.
 */
package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractBaseActivity;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookCoverContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.imp.ViewVisible;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EnglishBookCoverPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnglishBookCoverActivity extends AbstractBaseActivity implements EnglishBookCoverContract.View, View.OnClickListener, ViewVisible {


    private FrameLayout flRoot;
    private ImageView ivBack;
    private ImageView ivEnglishVbook;
    private ImageView ivEnglishHbook;
    private FrameLayout flVBook;
    private FrameLayout flHBook;
    /**
     * Cleared on back press so that a later playback completion does not open the reading screen.
     */
    private boolean isNext = true;
    /**
     * Becomes true only when the intent has extras; while false, views, presenter, listeners and
     * EventBus registration are all skipped.
     */
    private boolean needInflateView = false;
    private EnglishBookCoverContract.Presenter mPresenter;
    private String mCoverVoiceUrl;
    private Bundle intentExtras;
    /**
     * 1 selects englishbook_home_detail_bg and the V cover views, and 2 selects the horizontal
     * background and the H views; any other value gets the horizontal background and no cover
     * image.
     */
    private int orientation;
    /**
     * Values 1, 2 and 3 select which continue page initData initializes; 3 also makes
     * startActivity skip the cover and always open EnglishReadBookActivity.
     */
    private int bookState;
    private EnglishBookListEntity mEnglishBookListEntity;
    private boolean oritentionChanged = false;
    private String coverImage;
    /**
     * Set when catalogId is above 40 (41 gives true, 40 gives false); it forces the V cover views
     * whatever the orientation.
     */
    private boolean isNiuJin = false;

    @Override
    public int getContentView() {
        // Reading extras here ensures the layout, orientation and URLs are known before the view
        // setup methods use them.
        initBundle();
        return R.layout.activity_english_book_cover;
    }

    @Override
    public void initView() {
        // Without extras nothing is looked up, so these fields stay null and initListener and
        // fillData must not touch them.
        if (needInflateView) {
            // Registration happens under the same flag as unregistration in onDestroy, which keeps
            // the two paired.
            EventBus.getDefault().register(this);
            flRoot = (FrameLayout) findViewById(R.id.fl_root_cover_englishbook);
            ivBack = (ImageView) findViewById(R.id.iv_back_cover_englishbook);

            int bgId = orientation == 1 ? R.drawable.englishbook_home_detail_bg : R.drawable.englishbook_home_detail_bg_horizontal;
            flRoot.setBackgroundResource(bgId);
            ivEnglishVbook = (ImageView) findViewById(R.id.iv_item_detail_v_list_englishbook);
            ivEnglishHbook = (ImageView) findViewById(R.id.iv_item_detail_h_list_englishbook);
            flVBook = (FrameLayout) findViewById(R.id.fl_cover_v_englishbook);
            flHBook = (FrameLayout) findViewById(R.id.fl_cover_h_englishbook);
        }


    }

    @Override
    public void initData() {
        if (needInflateView) {
            mPresenter = new EnglishBookCoverPresenter(this);
            // With no cover audio URL, neither the audio nor the cover image is loaded and only
            // the background shows.
            if (!TextUtils.isEmpty(mCoverVoiceUrl)) {
                fillData();
            }
        }
        // 未记录过的续读页初始化为第0页
        if (mEnglishBookListEntity != null) {
            if (bookState == 1) {
                if (mEnglishBookListEntity.listenContinuePage == -1) {
                    mEnglishBookListEntity.listenContinuePage = 0;
                    EnglishBookDao.getInstance().saveEnglishBook(mEnglishBookListEntity);
                }
            } else if (bookState == 2) {
                if (mEnglishBookListEntity.evaluteContinuePage == -1) {
                    mEnglishBookListEntity.evaluteContinuePage = 0;
                    EnglishBookDao.getInstance().saveEnglishBook(mEnglishBookListEntity);
                }
            } else if (bookState == 3) {
                if (mEnglishBookListEntity.answerContinuePage == -1) {
                    mEnglishBookListEntity.answerContinuePage = 0;
                    EnglishBookDao.getInstance().saveEnglishBook(mEnglishBookListEntity);
                }
            }
        }

    }

    @Override
    public void initListener() {
        if (needInflateView) {
            ivBack.setOnClickListener(this);
        }
    }

    private void fillData() {
        // Playback starts before the image loads; completion comes back through onPlayCompleted,
        // which moves on to reading.
        mPresenter.play(this, mCoverVoiceUrl);
        if (isNiuJin) {
            ImageLoader.with(this).load(coverImage).into(ivEnglishVbook);
            gone(flHBook, ivEnglishHbook);
            visible(flVBook, ivEnglishVbook);
        } else {
            // An orientation other than 1 or 2 still plays the audio but leaves both cover
            // containers as they are.
            switch (orientation) {
                case 1:
                    ImageLoader.with(this).load(coverImage).into(ivEnglishVbook, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable resource) {

                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    gone(flHBook, ivEnglishHbook);
                    visible(flVBook, ivEnglishVbook);

                    break;
                case 2:
                    ImageLoader.with(this)
                            .load(coverImage)
                            .into(ivEnglishHbook, new SingleConfig.BitmapListener() {
                                @Override
                                public void onSuccess(Drawable resource) {
                                }

                                @Override
                                public void onFail() {
                                }
                            });

                    gone(flVBook, ivEnglishVbook);
                    visible(flHBook, ivEnglishHbook);
                    break;

                default:
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookEntity(EnglishBookListEntity mEnglishBookListEntity) {
        // Only the page count and page list are copied; every other field of the held entity keeps
        // its value.
        this.mEnglishBookListEntity.setBookPages(mEnglishBookListEntity.getBookPages());
        this.mEnglishBookListEntity.setEnglishBookPagesEntityList(mEnglishBookListEntity.getEnglishBookPagesEntityList());

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (needInflateView) {
            mPresenter.pause(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needInflateView) {
            // The player is fetched with the application context so that the shared instance is
            // stopped and released when the cover closes.
            AudioPlayerManager.get(ContextManager.getApplication()).stop();
            AudioPlayerManager.get(ContextManager.getApplication()).release();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needInflateView) {
            mPresenter.resume(this);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super.onBackPressed, so onPlayCompleted sees it and does not
        // launch the reading screen.
        isNext = false;
    }


    public static void startActivity(Context context, Bundle bundle) {
        // A missing bookState reads as 0.
        int bookState = bundle.getInt("bookState");
        EnglishBookListEntity entity = (EnglishBookListEntity) bundle.getSerializable("bookEntity");
        // Without a book entity nothing is started.
        if (entity == null) {
            return;
        }
        // Page data is parsed only when absent, and the parsed entity is put back into the bundle
        // so the next screen receives it.
        if (entity.getEnglishBookPagesEntityList() == null || entity.getEnglishBookPagesEntityList().size() == 0) {
            entity = BookParserUtil.initEnglishBookPageData(entity);
            bundle.putSerializable("bookEntity", entity);
        }
        // Cover info is fetched only when the voice URL is empty; the following check reads the
        // URL again after that update.
        if (TextUtils.isEmpty(entity.getCoverVoiceUrl())) {
            //获取封面的信息
            BookParserUtil.updateCoverInfo(entity);
        }
        //没有封面音频或处于答题状态时直接进入读书页
        if (TextUtils.isEmpty(entity.getCoverVoiceUrl()) || bookState == 3) {
            // Example: orientation 2 with bookState 3 still opens EnglishReadBookActivity, because
            // answering always uses that screen.
            bundle.putBoolean("canScroll", false);
            if (entity.getOrientation() == 2 && bookState != 3) {
                EnglishLandscapeActivity.startActivity(context, bundle);
            } else {
                EnglishReadBookActivity.startActivity(context, bundle);
            }
        } else {
            // The bundle, including any parsed entity, becomes this activity's extras and is read
            // back in initBundle.
            Intent intent = new Intent(context, EnglishBookCoverActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onPlayCompleted(String playUrl) {

        // Ignores completions for other URLs and any completion after back was pressed.
        if (!mCoverVoiceUrl.equals(playUrl) || !isNext) {
            return;
        }
        // These flags are written into this activity's own extras bundle, which is then forwarded
        // to the reading activity.
        intentExtras.putBoolean("canScroll", false);
        //让readActivity不保存oritentionChanged状态
        intentExtras.putBoolean("oritentionChanged",false);
        if (mEnglishBookListEntity != null && mEnglishBookListEntity.getOrientation() == 2 && bookState != 3) {
            EnglishLandscapeActivity.startActivity(this, intentExtras);
        } else {
            EnglishReadBookActivity.startActivity(this, intentExtras);
        }
        // The cover finishes 100 ms after the reading activity is launched, so it leaves the back
        // stack after the next screen starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EnglishBookCoverActivity.this.finish();
            }
        }, 100);

    }

    /**
     * 初始化页面的Bundler信息
     */
    private void initBundle() {
        // With no extras the method returns and needInflateView stays false.
        intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            return;
        }
        if (savedInstanceState != null) {
            // The flag restored from a previous instance is read before the entity, although the
            // block below sets it to true either way.
            oritentionChanged = savedInstanceState.getBoolean("oritentionChanged", false);
        }
        mEnglishBookListEntity = (EnglishBookListEntity) getIntent().getSerializableExtra("bookEntity");
        orientation = mEnglishBookListEntity.getOrientation();
        needInflateView = true;
        // Whether restored or not, the flag ends up true here, and that is the value
        // onSaveInstanceState stores.
        if (!oritentionChanged) {
            oritentionChanged = true;
        }
        if (!needInflateView) {
            return;
        }
        coverImage = mEnglishBookListEntity.getCorverImage();
        mCoverVoiceUrl = mEnglishBookListEntity.getCoverVoiceUrl();


        // A missing bookState reads as 0, which matches none of the continue-page cases in
        // initData.
        bookState = intentExtras.getInt("bookState");


        if (mEnglishBookListEntity != null){
            isNiuJin = (mEnglishBookListEntity.getCatalogId() > 40) ? true : false;
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back view is handled, but the Sensors click tracking runs for every click.
        if (v.getId() == R.id.iv_back_cover_englishbook) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A crash-report breadcrumb is logged before the framework saves its state.
        XrsCrashReport.d("englishbooktoolarge","EnglishBookCoverActivity onsaveinstance");
        super.onSaveInstanceState(outState);
        outState.putBoolean("oritentionChanged", oritentionChanged);
    }

    /**
     * Each helper applies one visibility to every view passed in; fillData hides the unused pair
     * before showing the used pair.
     */
    @Override
    public void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void invisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Messages passed here are discarded, so nothing is shown to the user.
     */
    @Override
    public void showToast(String s) {

    }
}
