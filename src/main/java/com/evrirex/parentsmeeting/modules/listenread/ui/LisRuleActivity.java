/*
 * A screen with no behaviour of its own: all four base hooks do nothing or return null, and no
 * layout is set here.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.framework.UIData;

public class LisRuleActivity extends XrsBaseFragmentActivity{
    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }
}
