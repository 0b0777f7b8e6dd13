/*
 * Builds a settings screen whose title and rows depend on a setting-type int taken from the
 * launching intent; the rows come from ItemDataFactory and the clicks go to a listener from
 * ItemActionFactory. DataObservable is the shared channel: the factories receive it, the activity
 * pushes phone, password and role updates through it on every resume, and UIDataObserver turns its
 * notifications into RecyclerView refreshes. onCreate must set up the view before the data, and
 * onDestroy detaches every observer and drops the observable so that late callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.settings;

import android.content.Context;
import android.content.Intent;
import android.database.Observable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemActionFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemDataFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingCenterTextItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapLineItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextArrowItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextDescSwitchItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextRightTextArrowItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextRightTextItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextSwitchItem;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

@Route(path = "/personals/setting/xrsmodule")
public class SettingActivity extends XesActivity {
    /**
     * Read by UIDataObserver to refresh the adapter, so it must be set before any notification
     * fires.
     */
    private RecyclerView rvList;
    /**
     * One of SettingsConstants.SettingType; it drives the title, the row list, the action listener
     * and whether account info is fetched.
     */
    private int settingType;
    private DataObservable dataObservable;
    /**
     * Last role pushed to observers; it starts at 0, so the first refreshRoleInfo notifies unless
     * the user's role is also 0.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        // initView must run first because initData reads settingType and rvList, which it sets.
        initView();
        initData();
    }

    private void initView() {
        // Falls back to 1 (TYPE_SETTINGS_MAIN) when the extra is absent, which is the case for
        // activities launched through start().
        settingType = getIntent().getIntExtra(SettingsConstants.KEY_SETTING_TYPE, 1);
        initTitle();
        rvList = findViewById(R.id.rv_settings_list);
    }

    private void initTitle() {
        String titleStr = "设置";
        // Types with no case here, such as TYPE_SETTINGS_PRIVACY (5), keep the initial title.
        switch (settingType) {
            case SettingsConstants.SettingType.TYPE_SETTINGS_MAIN:
                titleStr = "设置";
                break;

            case SettingsConstants.SettingType.TYPE_SETTINGS_NET:
                titleStr = "网络设置";
                break;

            case SettingsConstants.SettingType.TYPE_SETTINGS_COMMON:
                titleStr = "通用设置";
                break;

            case SettingsConstants.SettingType.TYPE_SETTINGS_ACCOUNT:
                titleStr = "帐号与安全";
                break;
            default:
                break;

        }
        mTitleBar = new AppTitleBar(this, titleStr);
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
    }

    private void initData() {
        // The UI observer is registered before the observable reaches the factories, so any
        // notification they send already refreshes the list.
        dataObservable = new DataObservable();
        dataObservable.registerObserver(new UIDataObserver());
        boolean isPad = DeviceUtils.isTablet(this);
        List<ItemEntity> items = ItemDataFactory.getSettingsByType(settingType, dataObservable, isPad);
        OnItemActionClickListener actionListener = ItemActionFactory.getActionListenerBySettingType(this, settingType, dataObservable);
        RCommonAdapter<ItemEntity> adapter = new RCommonAdapter<>(this, items);
        // Each delegate below handles one row style; the gap and gap-line rows get no click
        // listener.
        adapter.isItemSingleBury(true);
        adapter.addItemViewDelegate(new RSettingLeftTextRightTextArrowItem().setOnItemActionClickListener(actionListener));
        adapter.addItemViewDelegate(new RSettingLeftTextRightTextItem().setOnItemActionClickListener(actionListener));
        adapter.addItemViewDelegate(new RSettingCenterTextItem().setOnItemActionClickListener(actionListener));
        adapter.addItemViewDelegate(new RSettingGapItem());
        adapter.addItemViewDelegate(new RSettingLeftTextSwitchItem().setOnItemActionClickListener(actionListener));
        adapter.addItemViewDelegate(new RSettingLeftTextArrowItem().setOnItemActionClickListener(actionListener));
        adapter.addItemViewDelegate(new RSettingGapLineItem());
        adapter.addItemViewDelegate(new RSettingLeftTextDescSwitchItem().setOnItemActionClickListener(actionListener));
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so changes made on screens opened from here show up when the
        // user returns.
        registerTalAccUser();
        refreshRoleInfo();
    }

    /**
     * 注册TalAcc用户信息
     */
    private void registerTalAccUser() {
        // Only the account and main screens fetch phone and password state; the others skip the
        // network call.
        if (settingType == SettingsConstants.SettingType.TYPE_SETTINGS_ACCOUNT
                || settingType == SettingsConstants.SettingType.TYPE_SETTINGS_MAIN) {
            LoginTalAccUtils.initTalAccSDK();
            TalAccApiFactory.getTalAccRequestApi().getUserSafeInfo(new TalAccApiCallBack<TalAccResp.SafeInfoResp>() {

                @Override
                public void onSuccess(TalAccResp.SafeInfoResp data) {
                    // An empty phone leaves phone null and phoneMode MODE_SET, with no phone
                    // notification; "0" is treated as an unbound phone.
                    if (data != null) {
                        String phone = null;
                        int phoneMode = SettingsConstants.Mode.MODE_SET;
                        if (!TextUtils.isEmpty(data.phone)) {
                            if (!"0".equals(data.phone)) {
                                phone = PersonalsUtil.removePhoneCode(data.phone);
                                phoneMode = SettingsConstants.Mode.MODE_MOD;
                                // The callback can arrive after onDestroy has set dataObservable
                                // to null, so each notification is guarded.
                                if (dataObservable != null) {
                                    dataObservable.notifyPhoneNumChanged("修改手机", phone, phoneMode);
                                    // UIDataObserver ignores the phone, password and role
                                    // callbacks, so the rows redraw only after notifyUIChanged.
                                    dataObservable.notifyUIChanged();
                                }
                            } else {
                                phoneMode = SettingsConstants.Mode.MODE_SET;
                                if (dataObservable != null) {
                                    dataObservable.notifyPhoneNumChanged("绑定手机", BaseApplication.getContext().getString(R.string.text_to_binding), phoneMode);
                                    dataObservable.notifyUIChanged();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(data.password)) {
                            // Password "1" yields the change-password title; the mode comes from
                            // the phone result. Example: phone "0" leaves phone null and phoneMode
                            // MODE_SET, so the password row gets MODE_NO_PHONE; a real number
                            // gives MODE_MOD together with the stripped phone.
                            if ("1".equals(data.password)) {
                                if (dataObservable != null) {
                                    dataObservable.notifyPwdChanged(BaseApplication.getContext().getString(R.string.text_change_pwd), phone, phoneMode == SettingsConstants.Mode.MODE_SET ? SettingsConstants.Mode.MODE_NO_PHONE : SettingsConstants.Mode.MODE_MOD);
                                    dataObservable.notifyUIChanged();
                                }
                            } else {
                                if (dataObservable != null) {
                                    // Any other non-empty password value gets the set-password
                                    // title and MODE_SET, with whatever phone was resolved above.
                                    dataObservable.notifyPwdChanged(BaseApplication.getContext().getString(R.string.text_setting_pwd), phone, SettingsConstants.Mode.MODE_SET);
                                    dataObservable.notifyUIChanged();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新角色
     */
    private void refreshRoleInfo() {
        int role = UserBll.getInstance().getMyUserInfoEntity().getRole();
        // Skips the notification when the role has not changed since the last resume.
        if (this.role == role) {
            return;
        }
        this.role = role;
        if (dataObservable != null) {
            // isParentRole picks one of two display names; the int role is only used for the
            // change check.
            String roleName = UserBll.getInstance().getMyUserInfoEntity().isParentRole() ? "家长" : "学员";
            dataObservable.notifyRoleChange(roleName);
            dataObservable.notifyUIChanged();
        }
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
        config.setEnableStatusBar(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataObservable != null) {
            // Drops every observer, including the UIDataObserver that holds the activity; nulling
            // the field makes pending callbacks skip their notifications.
            dataObservable.unregisterAll();
            dataObservable = null;
        }
    }

    /**
     * No setting-type extra is added, so the screen opens as TYPE_SETTINGS_MAIN.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each notify method calls the matching callback on every registered observer, in registration
     * order, using the mObservers list of android.database.Observable; registerObserver there
     * rejects null and duplicate observers.
     */
    public static class DataObservable extends Observable<AbsDataObserver> {
        /**
         * 数据改变
         *
         * @param position 位置
         */
        public void notifyDataChanged(int position, ItemEntity itemEntity) {
            for (AbsDataObserver observer : mObservers) {
                observer.onDataChanged(position, itemEntity);
            }
        }

        /**
         * 通知帐号信息修改
         *
         * @param phoneNum 号码
         * @param mode     见 SettingsConstants.Mode
         */
        public void notifyPhoneNumChanged(String title, String phoneNum, int mode) {
            for (AbsDataObserver observer : mObservers) {
                observer.onPhoneNumChanged(title, phoneNum, mode);
            }
        }

        /**
         * 更改密码
         *
         * @param phoneNum 号码
         * @param type     见 SettingsConstants.Mode
         */
        public void notifyPwdChanged(String title, String phoneNum, int type) {
            for (AbsDataObserver observer : mObservers) {
                observer.onPwdChanged(title, phoneNum, type);
            }
        }

        /**
         * 角色切换
         *
         * @param role 角色名称
         */
        public void notifyRoleChange(String role) {
            for (AbsDataObserver observer : mObservers) {
                observer.onRoleChange(role);
            }
        }

        public void notifyUIChanged() {
            for (AbsDataObserver observer : mObservers) {
                observer.onUIChanged();
            }
        }
    }

    /**
     * Callback contract for DataObservable; each callback matches one notify method.
     */
    public abstract static class AbsDataObserver {
        protected abstract void onDataChanged(int position, ItemEntity itemEntity);

        protected abstract void onPhoneNumChanged(String title, String phoneNum, int mode);

        protected abstract void onPwdChanged(String title, String phoneNum, int mode);

        public abstract void onRoleChange(String role);

        protected abstract void onUIChanged();
    }

    /**
     * Every callback is empty, so a subclass can override just the callbacks it needs.
     */
    public static class SettingDataObserver extends AbsDataObserver {

        @Override
        protected void onDataChanged(int position, ItemEntity itemEntity) {

        }

        @Override
        protected void onPhoneNumChanged(String title, String phoneNum, int mode) {

        }

        @Override
        protected void onPwdChanged(String title, String phoneNum, int mode) {

        }

        @Override
        public void onRoleChange(String role) {

        }

        @Override
        protected void onUIChanged() {

        }
    }

    /**
     * Non-static so it can reach rvList; it acts only on onDataChanged and onUIChanged.
     */
    class UIDataObserver extends AbsDataObserver {

        @Override
        protected void onDataChanged(int position, ItemEntity itemEntity) {
            // Both refresh paths check the list and adapter, so a notification that arrives before
            // setAdapter or after teardown does nothing.
            if (rvList != null && rvList.getAdapter() != null) {
                // Redraws only the row at position, which must be a valid adapter index.
                rvList.getAdapter().notifyItemChanged(position);
            }
        }

        @Override
        protected void onPhoneNumChanged(String title, String phoneNum, int mode) {

        }

        @Override
        protected void onPwdChanged(String title, String phoneNum, int mode) {

        }

        @Override
        public void onRoleChange(String role) {

        }

        @Override
        protected void onUIChanged() {
            if (rvList != null && rvList.getAdapter() != null) {
                // Rebinds every row, which is how the phone, password and role changes become
                // visible.
                rvList.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
