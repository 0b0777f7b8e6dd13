/*
 * Feedback form where the user picks a problem type in FeedBackTypeActivity, types the content,
 * edits a phone number prefilled from the account and adds pictures from the album. Both pickers
 * answer through onActivityResult: the type picker stores the chosen group and child indexes and
 * names, and the album appends a picture path and thumbnail. Submit sends everything through
 * PersonalBll with a loading entity and closes the screen only on success.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.widget.AlbumActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：问题场景（FeedBackTypeActivity 选出组和子场景）、反馈内容、联系电话和相册选的图片，提交到 StuFeedback/save
 */
public class FeedBackActivity extends XesActivity {

    /**
     * Differs from the album's request code 1, so onActivityResult can tell the two answers apart.
     */
    private static final int REQUEST_TYPE = 2;
    /** AlbumActivity.openAlbumActivityForResult asks with request code 1 and answers with result code 1. */
    private static final int REQUEST_ALBUM = 1;

    TextView tvType;
    EditText etContent;
    EditText etPhone;
    LinearLayout llImages;
    /**
     * Paths in the order the pictures were added; entries are only ever appended, and the whole
     * list is sent on submit.
     */
    List<String> picPaths = new ArrayList<>();
    PersonalBll mPersonalBll;
    /**
     * Both indexes start at 0 and are passed to FeedBackTypeActivity each time it opens.
     */
    int selectGroup;
    int selectChild;
    /**
     * Both names start empty, so submitting before choosing a type sends indexes 0 and the name
     * "-".
     */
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
        // The phone number is prefilled with the account's mobile number, and the user can edit it
        // before submitting.
        etPhone.setText(UserBll.getInstance().getMyUserInfoEntity().getMobile());
        llImages = findViewById(R.id.ll_feedback_images);
        findViewById(R.id.tv_feedback_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.openAlbumActivityForResult(FeedBackActivity.this);
            }
        });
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

    /**
     * The type name sent is the group and child names joined by a hyphen, the same text shown in
     * tvType. Only success finishes the screen; on failure the form stays filled so the user can
     * send it again.
     */
    private void submit() {
        // PersonalHttpManager.feedback takes phone, type id, type name, label id, pictures, content
        // in this order.
        mPersonalBll.feedBack(etPhone.getText().toString(), selectGroup, groupName + "-" + childName, selectChild,
                picPaths, etContent.getText().toString(), new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Indexes default to 0 if the result lacks them, and the label is rebuilt from the two
        // names.
        if (requestCode == REQUEST_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            selectGroup = data.getIntExtra("selectGroup", 0);
            groupName = data.getStringExtra("groupName");
            selectChild = data.getIntExtra("selectChild", 0);
            childName = data.getStringExtra("childName");
            tvType.setText(groupName + "-" + childName);
        } else if (requestCode == REQUEST_ALBUM && resultCode == 1 && data != null && data.getStringExtra("imageUrl") != null) {
            // Reached only when the album answers with its own result code 1, not RESULT_OK, and
            // returns an "imageUrl".
            String path = data.getStringExtra("imageUrl");
            picPaths.add(path);
            ImageView image = new ImageView(mContext);
            // the picture goes before the add button, at the button's size
            llImages.addView(image, llImages.getChildCount() - 1, new LinearLayout.LayoutParams(findViewById(R.id.tv_feedback_add_image).getLayoutParams()));
            // Each pick adds a new ImageView and nothing removes one, so the row grows with every
            // picture.
            ImageLoader.with(mContext).load(path).into(image);
        }
    }

    /**
     * Starts the form without extras, so every field begins empty except the prefilled phone
     * number.
     */
    public static void openFeedBack(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
}
