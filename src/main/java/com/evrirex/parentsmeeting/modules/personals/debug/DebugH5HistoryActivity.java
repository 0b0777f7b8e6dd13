/*
 * Debug screen that opens typed or scanned links. Web addresses are recorded in a history list and
 * opened in the Browser module, while app-scheme links go to JumpBll without being recorded. The
 * history is a newest-first list of DebugUrlEntity capped at MAX_HISTORY. After every change it is
 * serialized to JSON with one shared Gson and saved under SP_H5_DEBUG_HISTORY_URLS.
 * SlideDelRecyclerAdapter shows that list and reports row taps and delete taps back by position.
 * Two more buttons write 0 or 1 to a flag in shared data and then close the screen.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.qrcode.ScannerActivity;
import com.evrirex.ui.widget.AppTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DebugH5HistoryActivity extends XesBaseActivity {

    /**
     * Upper bound on saved history entries; once it is exceeded, the oldest entries at the tail
     * are dropped.
     */
    private static final int MAX_HISTORY = 50;
    public static final String SP_H5_DEBUG_HISTORY_URLS = "sp_h5_debug_history_urls";

    private static Gson gson;

    static {
        if (gson == null) {
            // With HTML escaping off, characters such as <, >, & and = in stored URLs are written
            // literally in the JSON instead of as unicode escapes.
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
    }

    /**
     * The adapter gets this list when it is constructed, but loadHistoryUrl may replace it with a
     * freshly parsed list, which is why initData hands the list to the adapter again.
     */
    private List<DebugUrlEntity> mUrlList = new ArrayList<>();
    private EditText mUrlInputEditText;
    private TextView mQRCode;
    private TextView mJumpBtn;
    private SlideDelRecyclerView slideDelRecycler;
    private SlideDelRecyclerAdapter slideDelRecyclerAdapter;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DebugH5HistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_h5);
        initView();
        initData();
    }


    private void initView() {
        mTitleBar = new AppTitleBar(this, "调试页面");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
        mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
            @Override
            public void onRightClick() {
                delAllHistoryUrl();
            }
        });
        mTitleBar.setBtnRightText("清除所有");
        mTitleBar.setBtnRightTextSize(14);

        mUrlInputEditText = findViewById(R.id.et_url_input);
        mUrlInputEditText.addTextChangedListener(urlTextWatcher);
        mQRCode = (TextView) findViewById(R.id.bt_jump_code);

        mJumpBtn = (TextView) findViewById(R.id.bt_jump);
        mJumpBtn.setText("跳转");
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty field is ignored with no message; the click is still reported to
                // tracking on both paths.
                if (TextUtils.isEmpty(mUrlInputEditText.getText().toString())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                jump(mUrlInputEditText.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                goScanner();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        slideDelRecycler = (SlideDelRecyclerView) findViewById(R.id.slide_del_recycler);
        slideDelRecycler.setHasFixedSize(true);
        slideDelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        slideDelRecycler.addItemDecoration(dividerItem);
        slideDelRecyclerAdapter = new SlideDelRecyclerAdapter(this, mUrlList);
        slideDelRecycler.setAdapter(slideDelRecyclerAdapter);
        slideDelRecyclerAdapter.setDeleteClickListener(new SlideDelRecyclerAdapter.OnCustomClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                delHistoryUrl(position);
                slideDelRecyclerAdapter.notifyDataSetChanged();
                slideDelRecycler.closeMenu();
            }

            @Override
            public void onItemClick(View view, int position) {
                // Positions come from view tags set at bind time, so they are checked against the
                // current list size before use.
                if (position < mUrlList.size()) {
                    goToWebViewPage(mUrlList.get(position).url);
                    slideDelRecycler.closeMenu();
                }
            }
        });

        findViewById(R.id.bt_open_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Writes 0 under xes_home_advance_fist_page_show, and the close button below
                // writes 1 under the same key; either way the screen finishes right after.
                mShareDataManager.put("xes_home_advance_fist_page_show", 0, 2);
                XesToastUtils.showToast("设置成功");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.bt_close_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mShareDataManager.put("xes_home_advance_fist_page_show", 1, 2);
                XesToastUtils.showToast("设置成功");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void jump(String url) {
        if (TextUtils.isEmpty(url)) {
            XesToastUtils.showToast("Url不能为空");
            return;
        }
        if (!(url.startsWith("https://") || url.startsWith("http://") || AppSchemeInfo.isAppScheme(url))) {
            mUrlInputEditText.setText("");
            XesToastUtils.showToast("请以 http:// 、https:// 、xeswangxiao:// 开头");
            return;
        }
        // App-scheme links are routed to JumpBll and return early, so they never enter the
        // history.
        if (AppSchemeInfo.isAppScheme(url)) {
            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(Uri.parse(url));
            return;
        }
        //跳转web
        addHistoryUrl(url.trim());
        // The trimmed URL is both recorded and opened, so history entries carry no surrounding
        // whitespace.
        goToWebViewPage(url.trim());
    }

    /**
     * Request code for the scanner launch; its result comes back through onActivityResult.
     */
    private final int RESULT_REQUEST_CODE = 0x01;

    private void goScanner() {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("is_enable_scan_from_pic", false);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void initData() {
        loadHistoryUrl();
        slideDelRecyclerAdapter.setNewData(mUrlList);
    }

    private void loadHistoryUrl() {
        // Reads the saved JSON; if nothing is stored, the list stays the empty ArrayList created
        // with the field.
        String urlHistoryJson = mShareDataManager.getString(SP_H5_DEBUG_HISTORY_URLS, "", 2);
        if (!TextUtils.isEmpty(urlHistoryJson)) {
            // Replaces mUrlList with the parsed list rather than filling the existing one.
            mUrlList = gson.fromJson(urlHistoryJson, new TypeToken<List<DebugUrlEntity>>() {
            }.getType());
        }
    }

    private void addHistoryUrl(String url) {
        DebugUrlEntity urlEntity = new DebugUrlEntity();
        urlEntity.url = url;
        Date date = new Date(System.currentTimeMillis());
        urlEntity.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
        // New entries go to index 0, which keeps the list newest-first, and the same URL added
        // twice appears twice. With 50 entries, adding one gives 51, and dealListData then removes
        // the last and oldest entry to return to 50.
        mUrlList.add(0, urlEntity);
        if (mUrlList.size() > MAX_HISTORY) {
            dealListData();
        }
        slideDelRecyclerAdapter.notifyDataSetChanged();
        // The whole list is saved after every addition, so the history survives leaving the
        // screen.
        mShareDataManager.put(SP_H5_DEBUG_HISTORY_URLS, gson.toJson(mUrlList), 2, false);
    }

    private void delHistoryUrl(int position) {
        // Out-of-range positions are ignored, but the list is still saved; the caller refreshes
        // the adapter and closes the slide menu.
        if (position < mUrlList.size()) {
            mUrlList.remove(position);
        }
        mShareDataManager.put(SP_H5_DEBUG_HISTORY_URLS, gson.toJson(mUrlList), 2, false);
    }

    private void delAllHistoryUrl() {
        mUrlList.clear();
        mShareDataManager.put(SP_H5_DEBUG_HISTORY_URLS, gson.toJson(mUrlList), 2, false);
        // clear empties the same list object the adapter holds, and setNewData then redraws the
        // adapter with it.
        slideDelRecyclerAdapter.setNewData(mUrlList);
    }

    private void goToWebViewPage(String url) {
        XesToastUtils.showToast("访问链接：" + url);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);//跳转到调试h5
        EvriRexRouter.startModule(this, "/module/Browser", bundle);
    }

    private void dealListData() {
        // Removes from the tail until the size is at most MAX_HISTORY, so it also handles a list
        // that is over the limit by more than one.
        while (mUrlList.size() > MAX_HISTORY) {
            mUrlList.remove(mUrlList.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent shows a recognition error, and nothing is opened.
        if (data == null) {
            XesToastUtils.showToast("识别错误");
            return;
        }
        String result = data.getStringExtra("result_content");
        // The scanned text goes through the same checks as typed input, so a null or empty result
        // ends in the empty-URL toast.
        jump(result);
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    /**
     * Registered on the input field in initView; all three callbacks are empty, so editing the
     * text triggers no action.
     */
    TextWatcher urlTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
