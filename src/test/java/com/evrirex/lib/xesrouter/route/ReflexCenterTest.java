/*
 * Checks ReflexCenter's lookups by class name: invoking a static method with given parameter types
 * and reading a static String field. It also checks that the result is null when the class, method
 * or field is not found, or when the result is not of the requested return type.
 */
package com.evrirex.lib.xesrouter.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReflexCenterTest {

    @Test
    public void reachesStaticMethodsAndFieldsByClassName() {
        // isNewModule on NoXrsModule returns true for /fusionlogin/changerole, and the result
        // comes back boxed as an Object.
        assertEquals(true, ReflexCenter.invokeMethodWithParams("com.evrirex.lib.xesrouter.route.module.NoXrsModule",
                "isNewModule", new Class[]{String.class}, new Object[]{"/fusionlogin/changerole"}));
        assertEquals("/evrirex/xesrouter", ReflexCenter.getStaticStringField("com.evrirex.lib.xesrouter.path.CommonRoute",
                "XES_PATH_REPLACE_SERVICE"));
    }

    @Test
    public void missingClassMethodOrWrongReturnTypeGivesNull() {
        assertNull(ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.modules.NoSuchEnter", "open"));
        // The parameter types must match the declared signature. Asking for isNewModule(Object)
        // finds no method and gives null.
        assertNull(ReflexCenter.invokeMethodWithParams("com.evrirex.lib.xesrouter.route.module.NoXrsModule",
                "isNewModule", new Class[]{Object.class}, new Object[]{"/x"}));
        // The trailing String.class is the expected return type. isNewModule returns a Boolean,
        // not a String, so the call gives null.
        assertNull(ReflexCenter.invokeMethodWithParams("com.evrirex.lib.xesrouter.route.module.NoXrsModule",
                "isNewModule", new Class[]{String.class}, new Object[]{"/x"}, String.class));
        assertNull(ReflexCenter.getStaticStringField("com.evrirex.lib.xesrouter.path.CommonRoute", "NO_SUCH_ROUTE"));
    }
}
