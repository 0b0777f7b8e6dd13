/*
 * Shows the activity_lis_answer_page1 layout inside the listen-read base activity and adds no data
 * loading or view logic of its own.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class LisAnswerPage1Activity extends LisReadBaseFragmentActivity {

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lis_answer_page1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    void createLoadEntity() {

    }
}
