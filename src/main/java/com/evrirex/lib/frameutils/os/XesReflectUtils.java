package com.evrirex.lib.frameutils.os;

import java.lang.reflect.Method;

/**
 * Calls into a module that is reached only by class name.
 */
public class XesReflectUtils {

    /** The static method's result, or null when the class or method is missing or throws. */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
