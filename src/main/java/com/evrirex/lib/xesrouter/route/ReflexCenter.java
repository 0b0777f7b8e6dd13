package com.evrirex.lib.xesrouter.route;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按类名反射调用其他模块的方法，模块之间不直接依赖
 */
public class ReflexCenter {
    private static final String TAG = "ReflexCenter";

    public static Object invokeMethod(String className, String methodName) {
        return invokeMethodWithParams(className, methodName, new Class[0], new Object[0]);
    }

    /**
     * A static method is called on the class, any other on a new instance made by the no-arg
     * constructor. Any failure, including one thrown by the method, is logged and gives null.
     */
    public static Object invokeMethodWithParams(String className, String methodName, Class<?>[] paramTypes, Object[] params) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
            return method.invoke(target, params);
        } catch (Exception e) {
            Log.e(TAG, "invokeMethodWithParams:" + className + "." + methodName + ",e=" + e);
            return null;
        }
    }

    /**
     * @return the result, or null when it is not of returnType
     */
    public static Object invokeMethodWithParams(String className, String methodName, Class<?>[] paramTypes, Object[] params, Class<?> returnType) {
        Object result = invokeMethodWithParams(className, methodName, paramTypes, params);
        return returnType.isInstance(result) ? result : null;
    }

    public static String getStaticStringField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getField(fieldName);
            return (String) field.get(null);
        } catch (Exception e) {
            Log.e(TAG, "getStaticStringField:" + className + "." + fieldName + ",e=" + e);
            return null;
        }
    }
}
