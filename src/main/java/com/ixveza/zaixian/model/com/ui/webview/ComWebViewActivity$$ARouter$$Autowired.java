package com.ixveza.zaixian.model.com.ui.webview;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the activity's routed fields from its launch Intent. ARouter calls inject with the
 * activity as target, so the cast only works for ComWebViewActivity.
 */
public class ComWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ComWebViewActivity substitute = (ComWebViewActivity)target;
    // If the Intent has no extras bundle, each string field keeps its current value. Otherwise
    // getString falls back to that value when the key is absent. Of all the fields, only a null
    // url is logged.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    if (null == substitute.url) {
      Log.e("ARouter::", "The field 'url' is null, in class '" + ComWebViewActivity.class.getName() + "!");
    }
    substitute.rightText = substitute.getIntent().getExtras() == null ? substitute.rightText : substitute.getIntent().getExtras().getString("rightText", substitute.rightText);
    substitute.rightUrl = substitute.getIntent().getExtras() == null ? substitute.rightUrl : substitute.getIntent().getExtras().getString("rightUrl", substitute.rightUrl);
    substitute.rightColorHex = substitute.getIntent().getExtras() == null ? substitute.rightColorHex : substitute.getIntent().getExtras().getString("rightColorHex", substitute.rightColorHex);
    // Reads the flag straight from the Intent, so a missing key keeps the field's default of true.
    substitute.isAllowBack = substitute.getIntent().getBooleanExtra("isAllowBack", substitute.isAllowBack);
  }
}
