/*
 * Subclass of LiveBaseBll that adds no behaviour. Its two constructors pass their arguments
 * straight to the matching parent constructors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

public class LiveModule extends LiveBaseBll{

    public LiveModule(Activity context, String tag, int i) {
        super(context, tag, i);
    }

    public LiveModule(Activity context, LiveBll2 live) {
        super(context,live);
    }

}
