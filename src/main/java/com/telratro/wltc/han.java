/*
 * Loads a class by name, creates an instance with its no-argument constructor and calls one of its
 * public two-parameter methods, passing an Activity and a method-name string. The two parameter
 * types and the method name come from decode. diaoyon is a fixed-target entry point that passes
 * decoded class and method names to 反射.
 */
package com.telratro.wltc;

import android.app.Activity;

import java.lang.reflect.Method;

public class han {
    private static String decode(String s) {
        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    sb.append((char) (chars[i] ^ 0x53a00));
                    break;
                case 1:
                    sb.append((char) (chars[i] ^ 0x59fb75aa));
                    break;
                case 2:
                    sb.append((char) (chars[i] ^ 0x14dcec0d));
                    break;
                default:
                    sb.append((char) ~chars[i]);
            }
        }
        return sb.toString().intern();
    }
    public static void 反射(final Activity activity,final String className, final String methodName) {
        try {
            Class targetClass = Class.forName(className);
            Class[] parameterTypes = new Class[2];
            try{
                // NoClassDefFoundError is an Error, not an Exception, so it escapes the catch
                // below and reaches the caller.
                parameterTypes[0] = Class.forName(decode(""));
            } catch (ClassNotFoundException classNotFoundException) {
                throw new NoClassDefFoundError(classNotFoundException.getMessage());
            }
            try{
                parameterTypes[1] = Class.forName(decode(""));
            } catch (ClassNotFoundException classNotFoundException) {
                throw new NoClassDefFoundError(classNotFoundException.getMessage());
            }
            Method method = targetClass.getMethod(decode(""), parameterTypes);
            // Needs an accessible no-argument constructor; the method runs on this fresh instance.
            Object target = targetClass.newInstance();
            Object[] arguments = new Object[2];
            arguments[0] = activity;
            arguments[1] = methodName;
            // The argument order must match parameterTypes: the Activity first, then the name
            // string.
            method.invoke(target, arguments);
        } catch (Exception e) {
        }
    }
    public static void diaoyon(Activity activity)
    {
        反射(activity,decode(""),decode(""));
    }
}
