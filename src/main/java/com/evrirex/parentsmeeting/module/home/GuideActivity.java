/*
 * Declares a guide screen that adds nothing to XesActivity's behaviour.
 */
package com.evrirex.parentsmeeting.module.home;

import com.evrirex.common.base.XesActivity;

public class GuideActivity extends XesActivity {

}
