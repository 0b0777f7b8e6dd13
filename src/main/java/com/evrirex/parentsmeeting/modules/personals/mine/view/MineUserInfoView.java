/*
 * Header block of a personal page that shows the user's avatar, name, area and grade, or a login
 * prompt when nobody is logged in. The constructor inflates the layout, attaches click handlers
 * and fills the data once; callers call initUserData again to refresh. The avatar, the name and a
 * dedicated click area all open the personal info screen through a login-aware,
 * double-click-guarded listener. An item entity stored through setInfoData supplies the URL that
 * intentToAchieve opens with grade and avatar appended.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.MineInfoActivity;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.CollectNumEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;
import com.evrirex.ui.widget.AvatarImageView;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 用户信息布局
 *
 */
public class MineUserInfoView extends LinearLayout {
    private ImageView mMyAchieveImg;
    private TextView mUserName;//用户昵称
    private View viewHide;//地区和年级都有时显示
    private View mViewIntent;//点击进入个人信息页
    private AvatarImageView mUserIcon;//用户头像
    private View mllUserInfoParent;//整个用户信息布局
    private TextView mFollowCount;//用户地区名字
    private TextView mMyLikeCount;//用户年级名字
    private OnClickHeaderListener onClickHeaderListener;
    private View userView;
    /**
     * Supplies the page URL for intentToAchieve; every initUserData call resets it to null, and
     * setInfoData replaces it.
     */
    private MineV2ItemEntity.ItemDataEntity achieveEntity;

    private Context mContext;


    public interface OnClickHeaderListener {
        void onClickHeader();
    }

    public MineUserInfoView(Context context) {
        this(context, null);
    }

    public MineUserInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineUserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
        // Order matters: views must be looked up before listeners are attached and before data is
        // written into them.
        initEvent();
        initUserData();
    }

    private void initViews() {
        userView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_user_info_view, this, true);
        mViewIntent = userView.findViewById(R.id.view_intent);
        mllUserInfoParent = userView.findViewById(R.id.ll_mine2_user_info);
        viewHide = userView.findViewById(R.id.view_hide);
        mUserIcon = userView.findViewById(R.id.sriv_mine2_user_img);
        mUserName = userView.findViewById(R.id.tv_mine2_user_name);

        // Fake bold draws the name heavier through the paint, without needing a bold typeface.
        mUserName.getPaint().setFakeBoldText(true);
        mFollowCount = userView.findViewById(R.id.tv_mine2_follow_text);
        mMyLikeCount = userView.findViewById(R.id.tv_mine2_like_text);
        mllUserInfoParent.setVisibility(VISIBLE);
    }


    /**
     * Three targets lead to the same screen, so a tap on the avatar, the name or the surrounding
     * area behaves alike.
     */
    private void initEvent() {
        mUserIcon.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                intentMyInfoActivity();
            }
        });

        mUserName.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                intentMyInfoActivity();
            }
        });

        mViewIntent.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                intentMyInfoActivity();
            }
        });
    }

    /**
     * 加载用户信息
     */
    public void initUserData() {
        // Logged-out users see the default avatar, a login prompt and no area, grade or divider.
        // In both branches the stored item entity is cleared afterwards.
        if (AppBll.getInstance().isAlreadyLogin()) {
            //已经登录,更新界面用户信息
            setUserInfo();
        } else {

            mUserIcon.setImageResource(R.drawable.personal_default_head_img);
            mUserName.setText("登录/注册");
            mMyLikeCount.setVisibility(View.GONE);
            viewHide.setVisibility(View.GONE);
            mFollowCount.setVisibility(View.GONE);
        }
        setAchieveEntity(null);
    }

    /**
     * 设置用户信息（地区，年级，头像，昵称）
     */
    public void setUserInfo() {
        // The displayed name falls back from real name to nickname to a fixed placeholder, so a
        // user with both empty sees "未设置昵称".
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String userName = myUserInfoEntity.getRealName();
        if (TextUtils.isEmpty(userName)) {
            userName = myUserInfoEntity.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = "未设置昵称";
            }
        }
        // Area and grade are only ever made visible here; when a value is empty, its label keeps
        // whatever visibility it already had.
        if (!TextUtils.isEmpty(myUserInfoEntity.getAreaName())) {
            mFollowCount.setVisibility(View.VISIBLE);
            mFollowCount.setText(myUserInfoEntity.getAreaName());
        }
        if (!TextUtils.isEmpty(myUserInfoEntity.getGradeName())) {
            // The divider appears only when both grade and area are non-empty; with a grade but no
            // area, the grade shows without the divider.
            if (!TextUtils.isEmpty(myUserInfoEntity.getAreaName())) {
                viewHide.setVisibility(View.VISIBLE);
            }
            mMyLikeCount.setVisibility(View.VISIBLE);
            mMyLikeCount.setText(myUserInfoEntity.getGradeName());
        }
        mUserName.setText(userName);
        String headImg = myUserInfoEntity.getHeadImg();

        // The default avatar is shown while loading and again if loading fails.
        ImageLoader.with(mContext).load(headImg).placeHolder(R.drawable.personal_default_head_img)
                .error(R.drawable.personal_default_head_img).into(mUserIcon);
    }

    /**
     * Only the item entity is kept, and it becomes the source for intentToAchieve.
     */
    public void setInfoData(MineV2ItemEntity.ItemDataEntity itemEntity, CollectNumEntity collectNumEntity) {
        setAchieveEntity(itemEntity);
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    private void setAchieveEntity(MineV2ItemEntity.ItemDataEntity achieveEntity) {
        this.achieveEntity = achieveEntity;
    }

    /**
     * Opens the personal info screen and reports the click.
     */
    private void intentMyInfoActivity() {
        Intent intent = new Intent();

        intent.setClass(mContext, MineInfoActivity.class);
        mContext.startActivity(intent);
        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_002));
    }

    /**
     * Does nothing without an entity or with an empty URL. Otherwise it appends the grade code and
     * the URL-encoded avatar address joined with '&', so they act as extra query parameters when
     * the URL already has '?'. For example, "page?id=5" with grade "3" becomes
     * "page?id=5&grade=3&avatar=...". It then logs the click and reports an event with enter_type
     * 1.
     */
    private void intentToAchieve() {
        if (achieveEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(achieveEntity.getUrl())) {
            return;
        }
        String url = achieveEntity.getUrl();
        String grade = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        String imgUrl = URLEncoder.encode(UserBll.getInstance().getMyUserInfoEntity().getHeadImg());
        BrowserActivity.openBrowser(mContext, url + "&grade=" + grade + "&avatar=" + imgUrl);
        BuryConstants.PersonalsLog.click_05_01_017();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("enter_type", "1");
        XrsBury.showBury4id("click_05_148_001", hashMap);
    }

}
