/*
 * Renders one saved postal address as a list row and forwards taps on its edit control to the
 * activity's callback. initViews looks up the row's widgets, bindListener attaches the edit click
 * handler, and updateViews fills the widgets for the current AddressEntity. Both later steps
 * dereference the widgets, so initViews has to run first. The entity is kept in a field so the
 * click handler reports whichever address was last bound, which matters when the row view is
 * reused for another item.
 */
package com.evrirex.parentsmeeting.address.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.activity.AddressManagerActivity;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class AddressManageritem implements AdapterItemInterface<AddressEntity> {
    private Context mContext;
    private TextView tvAddressDetail;
    private TextView tvName;
    TextView tvEdit;
    ImageView ivSelectedAddress;
    /**
     * Receives the action code and the bound entity when the edit control is tapped; set once in
     * the constructor.
     */
    AddressManagerActivity.OnDefaultItemSelectImpl onDefaultItemSelect;
    /**
     * Last entity passed to updateViews; the click handler reads it at tap time rather than
     * capturing it when the listener is created.
     */
    AddressEntity mEntity;
    int position;
    private TextView tvIsSelect;

    public AddressManageritem(Context context, AddressManagerActivity.OnDefaultItemSelectImpl onDefaultItemSelectImpl) {
        this.mContext = context;
        this.onDefaultItemSelect = onDefaultItemSelectImpl;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_address_manager;
    }

    @Override
    public void initViews(View convertView) {
        tvAddressDetail = convertView.findViewById(R.id.tv_item_address_manager_addressdetail);
        tvName = convertView.findViewById(R.id.tv_item_address_manager_name);
        tvEdit = convertView.findViewById(R.id.tv_item_address_manager_edit);
        ivSelectedAddress = convertView.findViewById(R.id.iv_item_address_select);
    }

    @Override
    public void bindListener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports the click to two analytics services, each keyed by a string resource,
                // before delegating to the callback.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_03_003));
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.personal_1303002));
                // 2: edit the address
                onDefaultItemSelect.onSelect(2,mEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void updateViews(AddressEntity entity, int position, Object item) {
        this.mEntity = entity;
        this.position = position;
        // Name and phone are joined by three spaces, so name "A" and phone "123" display as "A
        // 123".
        tvName.setText(entity.getName()+"   "+entity.getPhone());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (entity.getIsDefault()){
            // Only the default address gets a badge, a drawable built from the label text and two
            // color resources, placed ahead of the address text.
            Drawable drawable = BusinessUtils.createDrawable("默认",mContext.getResources().getColor(R.color.COLOR_FFFFEEEE),mContext.getResources().getColor(R.color.COLOR_F13232));
            VericalImageSpan span = new VericalImageSpan(drawable);
            SpannableString  spannableString=  new SpannableString("xk ");
            // The image span covers indices 0 to 2, replacing the two placeholder characters with
            // the badge; the trailing space lies outside the span and separates the badge from the
            // address that follows.
            spannableString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        // The four address parts are concatenated directly, with no separator, after any badge.
        spannableStringBuilder.append(entity.getProvinceName()+entity.getCityName()+entity.getTownName()+entity.getAddressDetail());
        tvAddressDetail.setText(spannableStringBuilder);
        // Visibility is set in both branches so a reused row does not keep the check mark of the
        // item it showed before.
        if (entity.isSelected()){
            ivSelectedAddress.setVisibility(View.VISIBLE);
        }else{
            ivSelectedAddress.setVisibility(View.GONE);
        }
    }

}
