/*
 * Shows a full-width popup, 240dp tall, with a single wheel over a caller-supplied list, for
 * choosing a course difficulty or version. The constructor inflates the content, styles the wheel,
 * feeds it dataList and wires the two buttons. The wheel's selection callback keeps
 * selectedPosition current, and confirm reads it. Both buttons log an event keyed by type and
 * courseId. Confirm then dismisses and reports the position, tagged by the class of the first list
 * element rather than by type.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.modules.studycenter.widget.wheelview.ArrayWheelAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class CoursePickerPopupwindow<T> extends PopupWindow implements View.OnClickListener, WheelView.OnWheelItemSelectedListener {

    /**
     * The type passed in picks which tracking event each button logs. It does not decide the type
     * reported to the listener.
     */
    public static final int DATA_TYPE_DIFFICULTY = 0;
    public static final int DATA_TYPE_VERSION = 1;
    private Context mContext;
    private View contentView;
    private WheelView coursePicker;
    private TextView tvCancel;
    private TextView tvSure;
    private List<T> dataList = new ArrayList<>();
    private OnSelectedListener mListener;
    /**
     * Starts at 0 and changes only through onItemSelected, so confirming without any wheel
     * movement reports index 0.
     */
    private int selectedPosition;
    private String courseId;
    private int type;

    public CoursePickerPopupwindow(Context context, List<T> dataList, OnSelectedListener listener, String courseId, int type) {
        this.mContext = context;
        this.dataList = dataList;
        this.mListener = listener;
        this.courseId = courseId;
        this.type = type;
        contentView = View.inflate(context, R.layout.studycenter_popup_coursepicker, null);
        initView();
        initData();
        initListener();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(XesDensityUtils.dp2px(240));
        setContentView(contentView);
        // Focusable so the popup receives key events, which lets the back key dismiss it.
        setFocusable(true);

    }

    private void initView() {
        coursePicker = (WheelView) contentView.findViewById(R.id.wv_coursepicker_studycenter);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_coursepicker_studycenter);
        tvSure = (TextView) contentView.findViewById(R.id.tv_sure_coursepicker_studycenter);
    }

    private void initData() {
        coursePicker.setSkin(WheelView.Skin.HOLO);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext);
        coursePicker.setWheelAdapter(adapter);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = Color.GRAY;
        style.selectedTextZoom = 1.0F;
        style.holoBorderWidth = XesDensityUtils.dp2px(1);
        style.holoBorderColor = Color.parseColor("#d8d8d8");
        coursePicker.setStyle(style);
        coursePicker.setWheelSize(4);
        coursePicker.setWheelData(dataList);
        coursePicker.setOnWheelItemSelectedListener(this);

    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private ArrayList<String> createArrays() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i < 21; i++) {
            list.add("难度" + i);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_coursepicker_studycenter) {

                if (type == DATA_TYPE_DIFFICULTY) {
                    XrsBury.clickBury(UIUtil.getString(R.string.me_click_05_23_004), courseId);
                } else {
                    XrsBury.clickBury(UIUtil.getString(R.string.me_click_05_23_007), courseId);
                }
                dismiss();
        } else if (id == R.id.tv_sure_coursepicker_studycenter) {
                if (type == DATA_TYPE_DIFFICULTY) {
                    // In difficulty mode, the selected element is cast to DifficultyBean, so the
                    // list must hold that type.
                    XrsBury.clickBury(UIUtil.getString(R.string.me_click_05_23_005), courseId, ((AdjustAimCourseEntity.DifficultyBean)dataList.get(selectedPosition)).difficultyId);
                } else {
                    XrsBury.clickBury(UIUtil.getString(R.string.me_click_05_23_008), courseId);
                }
                if (mListener != null) {
                    // Reading element 0 requires a non-empty list. If the elements are neither
                    // DifficultyBean nor VersionBean, the listener is not called and the popup
                    // stays open.
                    if(dataList.get(0) instanceof AdjustAimCourseEntity.DifficultyBean) {
                        dismiss();
                        mListener.onSelected(selectedPosition,DATA_TYPE_DIFFICULTY);
                    } else if(dataList.get(0) instanceof AdjustAimCourseEntity.VersionBean) {
                        dismiss();
                        mListener.onSelected(selectedPosition,DATA_TYPE_VERSION);
                    }
                }
        }
    }

    @Override
    public void onItemSelected(int position, Object item) {
        // Keeps only the index; the item is read from dataList at confirm time.
        selectedPosition = position;
    }

    /**
     * Receives the index into the caller's list together with DATA_TYPE_DIFFICULTY or
     * DATA_TYPE_VERSION.
     */
    public interface OnSelectedListener {
        void onSelected(int position, int type);
    }
}
