/*
 * Builds its children in code: a TextView showing the dialing code, which opens the code list, and
 * a phone-type EditText. The parallel arrays CODE_NAMES and CODE_NUMBERS share an index, kept in
 * mCountry, and selectCountry swaps in the filter for that index. Each user text change passes
 * through applyFilter, which rewrites the text only when the filter formats it differently and
 * sets mFiltering so its own setText is skipped by the watcher. The valid flag lives in the filter
 * and is refreshed by each onFilter call; reportValid passes it to the page.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Phone number input with a country or region code in front of it. The code opens a list of the
 * supported codes; each code has its own filter that formats the number and tells whether it is
 * complete. getPhoneNumber returns the digits without the formatting spaces.
 */
public class PhoneInputEdit extends LinearLayout {
    /**
     * Parallel to CODE_NUMBERS by index; index 0 is the default that the constructor selects.
     */
    private static final String[] CODE_NAMES = {"CN", TWinputFilter.CODE_NAME};
    private static final String[] CODE_NUMBERS = {"86", TWinputFilter.CODE_NUMBER};

    private final TextView mPrefixView;
    private final EditText mEditText;
    private PhoneInputFilter mFilter;
    private int mCountry;
    /**
     * True only while applyFilter writes back its own result, so the watcher skips that change.
     */
    private boolean mFiltering;
    private PhoneInputValidCallback mValidCallback;
    private PopuShowCallback mPopuShowCallback;
    private EtFocusChangeCallback mEtFocusChangeCallback;

    public PhoneInputEdit(Context context) {
        this(context, null);
    }

    public PhoneInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrefixView = new TextView(context);
        mPrefixView.setPadding(0, 0, 24, 0);
        addView(mPrefixView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditText.setHint("请输入手机号");
        mEditText.setBackground(null);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Runs before the text watcher is added, so no valid callback fires for the default code.
        selectCountry(0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the nested change caused by applyFilter's own setText; without this, each
                // edit would be filtered and reported twice.
                if (mFiltering) {
                    return;
                }
                applyFilter();
                // Reports after filtering, because onFilter is what updates the filter's valid
                // flag.
                reportValid();
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mEtFocusChangeCallback != null) {
                    mEtFocusChangeCallback.onFocusChange(hasFocus);
                }
            }
        });
        mPrefixView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountries();
            }
        });
    }

    private void showCountries() {
        // A new popup is built on each tap, listing "+86" and then the other code, in array order.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        String[] items = new String[CODE_NUMBERS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = "+" + CODE_NUMBERS[i];
        }
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(mPrefixView);
        // position equals the array index because the items were built in the same order.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selectCountry(position);
            // Reports here because the same digits can be valid under one code and not under
            // another.
            reportValid();
            popup.dismiss();
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopuShowCallback != null) {
                    mPopuShowCallback.onShow(false);
                }
            }
        });
        popup.show();
        // Tells the page the list is open; the dismiss listener reports false when it closes,
        // including after a pick.
        if (mPopuShowCallback != null) {
            mPopuShowCallback.onShow(true);
        }
    }

    private void selectCountry(int index) {
        mCountry = index;
        // Any name other than TWinputFilter.CODE_NAME gets the mainland filter.
        mFilter = TWinputFilter.CODE_NAME.equals(CODE_NAMES[index]) ? new TWinputFilter() : new CNInputFilter();
        mPrefixView.setText("+" + CODE_NUMBERS[index]);
        // A new filter starts with its valid flag false; this onFilter call sets the flag from the
        // current text.
        applyFilter();
    }

    private void applyFilter() {
        String text = mEditText.getText().toString();
        String filtered = mFilter.onFilter(text);
        // Writes back only on a change, so the cursor stays where the user put it when nothing was
        // reformatted.
        if (!filtered.equals(text)) {
            mFiltering = true;
            mEditText.setText(filtered);
            // Puts the cursor at the end after reformatting: typing the fourth digit of "1380"
            // turns it into "138 0" with the cursor after the 0.
            mEditText.setSelection(filtered.length());
            mFiltering = false;
        }
    }

    /**
     * Tells the page whether the number is complete: after the user's edit or pick of a code, not
     * when a page sets the code while it builds its views.
     */
    private void reportValid() {
        if (mValidCallback != null) {
            mValidCallback.onValid(mFilter.isValid());
        }
    }

    /**
     * The digits typed, without spaces.
     */
    public String getPhoneNumber() {
        // Strips the display spaces, e.g. "138 0013 8000" gives "13800138000".
        return mEditText.getText().toString().replace(" ", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        // Null becomes empty. The watcher then filters the text and reports validity, since
        // mFiltering is false here.
        mEditText.setText(phoneNumber == null ? "" : phoneNumber);
    }

    /**
     * The region name of the selected code, such as "CN".
     */
    public String getPhonePrefix() {
        // Comes from the filter, so it follows the last selectCountry.
        return mFilter.getPhonePrefix();
    }

    /**
     * The dialing code of the selected region, such as "86".
     */
    public String getPhoneCode() {
        // mCountry indexes the same arrays the filter was chosen from.
        return CODE_NUMBERS[mCountry];
    }

    /**
     * Selects the region by its dialing code; an unknown code is ignored.
     */
    public void setCountriesCode(String code) {
        for (int i = 0; i < CODE_NUMBERS.length; i++) {
            if (TextUtils.equals(CODE_NUMBERS[i], code)) {
                // Selecting here calls applyFilter but not reportValid, so the page hears about
                // validity only on the next edit or pick.
                selectCountry(i);
                return;
            }
        }
    }

    public boolean isValid() {
        // Reflects the last onFilter call of the current filter.
        return mFilter.isValid();
    }

    public void setValidCallback(PhoneInputValidCallback callback) {
        mValidCallback = callback;
    }

    public void setPopuShowCallback(PopuShowCallback callback) {
        mPopuShowCallback = callback;
    }

    public void setEtFocusChangeCallback(EtFocusChangeCallback callback) {
        mEtFocusChangeCallback = callback;
    }

    public interface PhoneInputValidCallback {
        void onValid(boolean isValid);
    }

    public interface PopuShowCallback {
        void onShow(boolean isShow);
    }

    public interface EtFocusChangeCallback {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Mainland numbers: 11 digits starting with 1, shown as "138 0013 8000".
     */
    private static class CNInputFilter implements PhoneInputFilter {
        /**
         * Space positions in the digit string. They are applied from last to first, so an earlier
         * insert cannot shift a later one: "13800138000" gets a space at 7, then at 3.
         */
        private static final int[] index = {3, 7};
        private boolean isValid;

        @Override
        public String onFilter(String text) {
            // Non-digits, including the spaces this filter adds, are stripped first, so formatted
            // text filters back to itself.
            String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
            // Input longer than 11 digits, such as a paste, is cut to the first 11.
            if (digits.length() > 11) {
                digits = digits.substring(0, 11);
            }
            StringBuilder str = new StringBuilder(digits);
            for (int i = index.length - 1; i >= 0; i--) {
                // A space is added only when a digit follows the position: "138" stays as is, and
                // "1380" becomes "138 0".
                if (digits.length() > index[i]) {
                    str.insert(index[i], ' ');
                }
            }
            // Caches the result so isValid() can answer without the text.
            isValid = isValid(str.toString());
            return str.toString();
        }

        @Override
        public boolean isValid() {
            return isValid;
        }

        @Override
        public boolean isValid(String text) {
            String digits = text == null ? "" : text.replace(" ", "");
            // "138 0013 8000" passes; a number starting with 2, or one with only 10 digits, fails.
            return digits.length() == 11 && digits.charAt(0) == '1';
        }

        @Override
        public String getPhonePrefix() {
            return "CN";
        }
    }
}
