/*
 * Shows a list of choices in a dialog and reports the one that is tapped. The constructors inflate
 * the list layout through one of the two initDialogLayout overloads, and that sets lvDialog.
 * initInfo then fills the list from string resource ids or from icon entities. A tap cancels the
 * dialog, passes the choice to the caller's listener and then passes the click to the analytics
 * helper. showDialog defaults to a cancelable dialog with no auto-hide.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.DialogItemWithIconEntity;

import java.util.ArrayList;
import java.util.List;

public class ChooseListAlertDialog extends MallCornerBaseAlertDialog {
    protected ListView lvDialog;
    /**
     * Read each time the adapter builds a row, not when initInfo runs, so setItemTextColor works
     * until the rows are created; the default is 0.
     */
    private int textColor;

    public interface OnChooseItemClickImpl {
        void onItemClick(int resID);
    }
    public interface OnChooseItemClickImplReturnObj {
        void onItemClick(DialogItemWithIconEntity dialogItemWithIconEntity, int position);
    }

    @Override
    protected View initDialogLayout(boolean isCornerDialog) {
        View vMain = mInflater.inflate(R.layout.dialog_choose_list_main, null);
        if (isCornerDialog) {
            vMain = mInflater.inflate(R.layout.dialog_choose_list_main_for_corner, null);
        }
        lvDialog = vMain.findViewById(R.id.lv_dialog_choose_list);
        return vMain;
    }

    public ChooseListAlertDialog(Context context, Application baseApplication, boolean isSystem) {
        super(context, baseApplication,  isSystem);
    }

    public ChooseListAlertDialog(Context context, Application baseApplication, boolean isSystem, boolean isCornerDialog) {
        super(context, baseApplication,  isSystem, isCornerDialog);
    }

    @Override
    protected View initDialogLayout(int isFillParent) {
        View vMain = mInflater.inflate(R.layout.dialog_choose_list_main, null);
        lvDialog = vMain.findViewById(R.id.lv_dialog_choose_list);
        return vMain;
    }

    /**
     * Zero ids are skipped, and lstResource stays parallel to lstTips so that a row position maps
     * back to its id. For example, ids (A, 0, B) give two rows, and tapping position 1 reports B.
     */
    public ChooseListAlertDialog initInfo(final OnChooseItemClickImpl onOKClickListener, int... lstMsgResID) {
        final List<String> lstTips = new ArrayList<String>();
        final List<Integer> lstResource = new ArrayList<Integer>();

        for (int i = 0; i < lstMsgResID.length; i++) {
            if (lstMsgResID[i] != 0) {
                lstTips.add(mContext.getString(lstMsgResID[i]));
                lstResource.add(lstMsgResID[i]);
            }
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(lstTips) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                return new ChooseDialogListItem(textColor);
            }
        };
        lvDialog.setAdapter(adapter);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cancelling comes before the callback, so the listener runs with this dialog
                // already closing and can open another one.
                mAlertDialog.cancel();
                onOKClickListener.onItemClick(lstResource.get(position));

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        return this;
    }


    /**
     * The given list is the adapter's data, and a tapped position indexes it directly, together
     * with that position.
     */
    public ChooseListAlertDialog initInfo(final OnChooseItemClickImplReturnObj onOKClickListener, final List<DialogItemWithIconEntity> lstTips) {
        CommonAdapter<DialogItemWithIconEntity> adapter = new CommonAdapter<DialogItemWithIconEntity>(lstTips) {
            @Override
            public AdapterItemInterface<DialogItemWithIconEntity> getItemView(Object type) {
                return new ChooseDialogListItemIconAndRightText();
            }
        };
        lvDialog.setAdapter(adapter);
        lvDialog.setCacheColorHint(0);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAlertDialog.cancel();
                onOKClickListener.onItemClick(lstTips.get(position), position);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        return this;
    }

    public ChooseListAlertDialog setItemTextColor(int textColor){
        this.textColor = textColor;
        return this;
    }

    @Override
    public void showDialog() {
        showDialog(true, false);
    }
}
