/*
 * Fills a help-center grid with icon-and-name entries. Each tap first sends a click event tagged
 * with the entry key. A logged-out user is then sent to login. For a logged-in user, the
 * "resetPassword" key runs resetPwd and any other key opens the entry's link. resetPwd shows a
 * loading state, asks the account SDK for safety info, and routes to a reset-password, set-phone
 * or verify-identity module depending on the password and phone fields it gets back.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterItemEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

public class HelpCenterEntranceGridAdapter extends BaseAdapter {
    List<HelpCenterItemEntity> lstItem;
    Context mContext;

    public HelpCenterEntranceGridAdapter(Context context, List<HelpCenterItemEntity> lsts) {
        this.lstItem = lsts;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since there is no null check here.
        return lstItem.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entity; callers wanting the entity must read
        // lstItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // Standard convertView reuse: a new row caches its views in a Holder stored as the tag,
        // and recycled rows read it back.
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, so layout params from the root element of the item layout
            // are not applied.
            convertView = View.inflate(mContext, R.layout.item_help_center_entrance, null);
            holder.vRoot = convertView;
            holder.tvItemText = convertView.findViewById(R.id.tv_item_help_center_entrance_text);
            holder.ivIcon = convertView.findViewById(R.id.iv_item_help_center_entrance_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        setData(lstItem.get(i), holder, i);
        return convertView;
    }

    private void setData(final HelpCenterItemEntity entity, Holder holder, final int i) {
        holder.tvItemText.setText(entity.getName());
        holder.vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click event is sent before the login check, so it fires for logged-out users
                // as well.
                XrsBury.clickBury(
                    mContext.getResources().getString(R.string.click_05_29_016), entity.getKey());
                if (AppBll.getInstance().isAlreadyLogin()) {
                    if ("resetPassword".equals(entity.getKey())) {
                        resetPwd();
                    } else {
                        // The cast requires mContext to be an Activity; any other context throws
                        // here.
                        StartPath.start(((Activity) mContext), entity.getLink());
                    }
                } else {
                    LoginEnter.openLogin(mContext, false, null);
                }
                // Passes the clicked view to the analytics auto-track helper after the click is
                // handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The placeholder shows until the icon URL loads, including while a recycled row waits for
        // its new image.
        ImageLoader.with(mContext).load(entity.getImg()).placeHolder(R.drawable.bg_default_image).into(holder.ivIcon);
    }

    private void resetPwd() {
        final DataLoadEntity loadEntity = new DataLoadEntity(mContext);
        // Starts the loading indicator; both callbacks post webDataSuccess to end it, so it does
        // not stay up after a failure.
        BaseBll.postDataLoadEvent(loadEntity.beginLoading());
        // The SDK is initialised before the request, on every call.
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().getUserSafeInfo(new TalAccApiCallBack<TalAccResp.SafeInfoResp>() {
            @Override
            public void onSuccess(TalAccResp.SafeInfoResp data) {
                BaseBll.postDataLoadEvent(loadEntity.webDataSuccess());
                if (data != null) {
                    String stringPw = data.password;
                    String stringNum = data.phone;
                    // The branches are checked in order. A password field equal to "0" wins even
                    // when a phone is present. For example, password "0" with phone "138…" still
                    // opens reset-password with from=7.
                    if ("0".equals(stringPw)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 7);
                        EvriRexRouter.startModule(mContext, "/fusionlogin/resetpassword/xrsmodule", bundle);
                    } else if (TextUtils.isEmpty(stringNum) || "0".equals(stringNum)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 4);
                        EvriRexRouter.startModule(mContext, "/fusionlogin/setphonenumber", bundle);
                    } else {
                        // Otherwise the phone value is forwarded as hidePhone to verify-identity
                        // with from=5.
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 5);
                        bundle.putString("hidePhone", stringNum);
                        EvriRexRouter.startModule(mContext, "/fusionlogin/verifyIdentity", bundle);
                    }
                } else {
                    // A success callback carrying no data only shows a toast; no page opens.
                    XesToastUtils.showToast("数据异常，请稍后重试");
                }
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                super.onError(errorMsg);
                // webDataSuccess is reused on error just to dismiss the loading state, followed by
                // the SDK's error message.
                BaseBll.postDataLoadEvent(loadEntity.webDataSuccess());
                XesToastUtils.showToast(errorMsg.getMsg());
            }
        });
    }

    /**
     * Cached child views of one grid cell, stored on the cell's root as its tag.
     */
    class Holder {
        private TextView tvItemText;
        private ImageView ivIcon;
        private View vRoot;
    }
}
