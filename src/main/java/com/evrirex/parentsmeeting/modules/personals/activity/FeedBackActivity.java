package com.evrirex.parentsmeeting.modules.personals.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * 意见反馈：问题场景（FeedBackTypeActivity 选出组和子场景）、反馈内容和联系电话，提交到 StuFeedback/save
 */
public class FeedBackActivity extends XesActivity {

    private static final int REQUEST_TYPE = 1;

    TextView tvType;
    EditText etContent;
    EditText etPhone;
    PersonalBll mPersonalBll;
    int selectGroup;
    int selectChild;
    String groupName = "";
    String childName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mTitleBar = new AppTitleBar(this, "意见反馈");
        mPersonalBll = new PersonalBll(mContext);
        tvType = findViewById(R.id.tv_feedback_type);
        etContent = findViewById(R.id.et_feedback_content);
        etPhone = findViewById(R.id.et_feedback_phone);
        etPhone.setText(UserBll.getInstance().getMyUserInfoEntity().getMobile());
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackTypeActivity.openFeedBackType(FeedBackActivity.this, selectGroup, selectChild, REQUEST_TYPE);
            }
        });
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // PersonalHttpManager.feedback takes phone, type id, type name, label id, pictures, content
        // in this order.
        mPersonalBll.feedBack(etPhone.getText().toString(), selectGroup, groupName + "-" + childName, selectChild,
                null, etContent.getText().toString(), new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            selectGroup = data.getIntExtra("selectGroup", 0);
            groupName = data.getStringExtra("groupName");
            selectChild = data.getIntExtra("selectChild", 0);
            childName = data.getStringExtra("childName");
            tvType.setText(groupName + "-" + childName);
        }
    }

    public static void openFeedBack(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
}
