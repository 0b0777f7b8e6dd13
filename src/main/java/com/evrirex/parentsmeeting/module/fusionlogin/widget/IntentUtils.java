package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaListActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;

/**
 * Pages opened from the login flow: the city list (the choice comes back in "cityResult") and
 * the help center.
 */
public class IntentUtils {

    public static void intentToProvinceList(Activity activity, int requestCode, CityEntity locationCity) {
        Intent intent = new Intent(activity, AreaListActivity.class);
        intent.putExtra("locationCity", locationCity);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void intentToHelpCenter(Context context) {
        EvriRexRouter.startModule(context, "/personal/CustomerServiceCenter/xrsmodule");
    }
}
