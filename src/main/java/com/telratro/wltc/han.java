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
            Class localClass = Class.forName(className);
            Class[] arrayOfClass = new Class[2];
            try{
                arrayOfClass[0] = Class.forName(decode(""));
            } catch (ClassNotFoundException classNotFoundException) {
                throw new NoClassDefFoundError(classNotFoundException.getMessage());
            }
            try{
                arrayOfClass[1] = Class.forName(decode(""));
            } catch (ClassNotFoundException classNotFoundException) {
                throw new NoClassDefFoundError(classNotFoundException.getMessage());
            }
            Method localMethod = localClass.getMethod(decode(""), arrayOfClass);
            Object obj = localClass.newInstance();
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = activity;
            arrayOfObject[1] = methodName;
            localMethod.invoke(obj, arrayOfObject);
        } catch (Exception localException) {
        }
    }
    public static void diaoyon(Activity p1)
    {
        反射(p1,decode(""),decode(""));
    }
}
