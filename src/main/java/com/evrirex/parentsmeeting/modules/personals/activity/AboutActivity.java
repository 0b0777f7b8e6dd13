/*
 * About screen that shows the app version and a list of notice items. onCreate first fills the
 * list from a JSON string cached in shared data, if one exists. It then asks PersonalBll for fresh
 * items and shows them when they arrive. Both paths go through showIllegal, so the same adapter
 * and container are reused and the later list replaces the earlier one.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.AboutAdapter;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.AboutIllegalEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

/**
 * 关于：应用版本和警示条目；条目先显示上次缓存的，再用服务端返回的刷新
 */
public class AboutActivity extends XesActivity {
    private AboutAdapter aboutAdapter;
    private LinearLayout llIllegal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTitleBar = new AppTitleBar(this, "关于");
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
        TextView tvVersion = findViewById(R.id.tv_about_version);
        // The version name is shown with a leading "V".
        tvVersion.setText("V" + AppUtils.getAppVersionName(this));
        llIllegal = findViewById(R.id.ll_about_illegal);
        aboutAdapter = new AboutAdapter(this);
        // An empty or absent cache skips the first fill, leaving the list empty until the request
        // succeeds.
        String cache = ShareDataManager.getInstance().getString(PersonalsConfig.SP_ABOUT_ILLEGAL_JSON, "", 2);
        if (!TextUtils.isEmpty(cache)) {
            showIllegal(JsonUtil.jsonToList(cache, AboutIllegalEntity.class));
        }
        new PersonalBll(this).getAboutIllegal(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Only success is handled, so a failed request leaves the cached list on screen.
                // The first element is cast to the item list without a check.
                showIllegal((List<AboutIllegalEntity>) objData[0]);
            }
        });
    }

    private void showIllegal(List<AboutIllegalEntity> items) {
        aboutAdapter.setAboutIllegalEntities(items);
        aboutAdapter.setAboutAdapter(llIllegal);
    }
}
