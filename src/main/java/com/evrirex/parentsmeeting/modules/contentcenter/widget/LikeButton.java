/*
 * Inflates a like button layout and handles clicks through OnUnDoubleClickListener using the
 * app-wide click delay. If the user is not logged in, the click opens the login screen instead of
 * changing the like display. The animated login entry is used when the button's context is an
 * Activity; any other context uses the plain login entry.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

public class LikeButton extends LinearLayout {
    TextView tvLike;
    ImageView ivLike;
    boolean isLike;


    private HomeHttpManager homeHttpManager;
    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context){
        homeHttpManager = new HomeHttpManager(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout
                .content_like_button, this);
        tvLike = findViewById(R.id.tv_like);
        ivLike = findViewById(R.id.iv_like);
        // inflate with a non-null parent attaches the layout and returns that parent, so this
        // listener sits on the whole button.
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()){
            @Override
            public void onUnDoubleClick(View v) {
                if (!AppBll.getInstance().isAlreadyLogin()) {
                    // The animated login entry takes an Activity; for any other context the plain
                    // entry is used.
                    if (context instanceof Activity) {
                        LoginEnter.openLoginWithDefAnim(((Activity) context), false, null);
                    } else {
                        LoginEnter.openLogin(context, false, null);
                    }
                    // Returning here leaves the like display unchanged for users who are not
                    // logged in.
                    return;
                }
                updateLikeStyle();
            }
        });
    }

    private void updateLikeStyle(){
    }

}
