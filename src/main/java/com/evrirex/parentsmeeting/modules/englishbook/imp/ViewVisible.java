package com.evrirex.parentsmeeting.modules.englishbook.imp;

import android.view.View;

/**
 * A page that shows and hides its views in groups and shows toasts.
 */
public interface ViewVisible {
    void visible(View... views);

    void invisible(View... views);

    void gone(View... views);

    void showToast(String msg);
}
