/*
 * Shows a full-screen anti-addiction reminder whose text depends on the integer level passed under
 * TAG_AA_TYPE. It closes at once when the shared anti-addiction config turns the feature off, or
 * when the level is 0. The layout is picked by screen orientation, then the title and confirm
 * button are filled per level. One click handler only closes the screen; the other opens the
 * settings route and then closes. Every transition is forced to a fade, whatever animation a
 * caller asks for.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.common.util.BuryUtil;

@Route(path = "/contentcenter/antiAddiction/xrsmodule")
public class AntiAddictionActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; when the extra is missing, getIntExtra yields 0, which
     * closes the screen.
     */
    public static final String TAG_AA_TYPE = "ANTI_ADDICTION_TYPE";

    @Override
    public void setDefaultPadWindowBackgroud() {

    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the animations passed in and always uses the platform fade pair, so the explicit
        // fade arguments in the click handlers below change nothing.
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AntiAddictionManager.ConfigParams config = AntiAddictionManager.getInstance().getConfig();
        // When the config turns the feature off, the screen finishes before any layout is set, so
        // nothing is shown.
        if (!config.isSupportAntiAddi()) {
            finish();
            return;
        }

        if (XesScreenUtils.isLandscape()) {
            setContentView(R.layout.activity_main_anti_condiction_h);
        } else {
            setContentView(R.layout.activity_main_anti_condiction);
        }

        TextView tvTitle = findViewById(R.id.tv_tiltle);
        // Lets a long description scroll inside the title view instead of being cut off.
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        View tvToSettings = findViewById(R.id.tv_antiSettings);
        TextView tvConfirm = findViewById(R.id.tv_comfirm);

        if (getIntent() != null) {
            int type = getIntent().getIntExtra(TAG_AA_TYPE, 0);
            // Level 3 uses fixed text; levels 2 and 1 take their text from the config and record a
            // show event; 0 closes; any other value keeps the text the layout already has.
            switch (type) {
                case 3:
                    tvTitle.setText("好好睡一觉吧");
                    tvConfirm.setText("好的");
                    break;
                case 2:
                    tvTitle.setText(config.getLevel2Desc());
                    tvConfirm.setText("好的");

                    BuryUtil.show(R.string.show_12_03_032);
                    break;
                case 1:
                    tvTitle.setText(config.getLevel1Desc());
                    tvConfirm.setText("我知道了");

                    BuryUtil.show(R.string.show_12_03_030);
                    break;
                case 0:
                    // finish only schedules closing, so execution continues and the click
                    // listeners below are still attached.
                    finish();
                    break;
                default:
                    break;
            }
        }

        tvConfirm.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);

            }
        });

        tvToSettings.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Starts the settings route before finishing, so this reminder does not remain
                // underneath it.
                EvriRexRouter.startModule(AntiAddictionActivity.this, "/contentbase/antiAddiction/settings/xrsmodule");
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
