/*
 * Drives a statistics service reached only through reflection. c resolves two classes and their
 * methods into static fields, applies settings, starts the service with an id built from the app
 * id, and only then sets initialized. The event method a and the login report d call the cached
 * methods only once that flag is set, and b turns the service on or off from a per-app
 * ConfigProvider boolean. d also sends a StatReporter event whenever the open id is non-empty,
 * even if c never succeeded.
 */
package com.tencent.connect.a;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.network.StatReporter;
import com.tencent.open.utils.ConfigProvider;

import java.lang.reflect.Method;

public class a {
  /**
   * Set true only after every lookup and call in c has succeeded, so the Method fields used by a
   * and d are non-null once it is set.
   */
  private static boolean initialized = false;
  private static Class<?> configClass = null;
  private static Class<?> serviceClass = null;
  private static Method reportOpenIdMethod = null;
  private static Method trackEventMethod = null;
  private static Method e = null;
  private static Method setEnabledMethod = null;

  /**
   * Returns silently until c has succeeded, then calls b so the current config flag applies before
   * each event.
   */
  public static void a(Context ctx, QQToken qqtoken, String actionEId, String... extra) {
    if (!initialized) {
      return;
    }
    b(ctx, qqtoken);

    try {
      // Null-receiver semantics for static methods make the serviceClass argument irrelevant;
      // extra fills the String[] parameter looked up in c.
      trackEventMethod.invoke(serviceClass, ctx, actionEId, extra);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static boolean a(Context ctx, QQToken qqtoken) {
    return ConfigProvider.getInstance(ctx, qqtoken.getAppId()).getBoolean(decode(""));
  }

  /**
   * Exceptions are only printed; if called before c assigns setEnabledMethod, the resulting
   * NullPointerException is caught and printed.
   */
  public static void b(Context ctx, QQToken qqtoken) {
    try {
      if (a(ctx, qqtoken)) {
        setEnabledMethod.invoke(configClass, true);
      } else {
        setEnabledMethod.invoke(configClass, false);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // Looks up the reflected classes and methods, then applies the initial settings.
  public static void c(Context context, QQToken qqtoken) {
    String appkey = qqtoken.getAppId();
    String appId = decode("") + appkey;

    try {
      configClass = Class.forName(decode(""));
      serviceClass = Class.forName(decode(""));

      reportOpenIdMethod = serviceClass.getMethod(decode(""), Context.class, String.class);
      trackEventMethod = serviceClass.getMethod(decode(""), Context.class, String.class, String[].class);
      e = serviceClass.getMethod(decode(""), Context.class, int.class);

      // Must be assigned before the b call on the next line, which invokes it.
      setEnabledMethod = configClass.getMethod(decode(""), boolean.class);
      b(context, qqtoken);

      configClass.getMethod(decode(""), boolean.class).invoke(configClass, false);
      configClass.getMethod(decode(""), boolean.class).invoke(configClass, true);
      // 24 * 60 = 1440, passed as the int argument.
      configClass.getMethod(decode(""), int.class).invoke(configClass, 24 * 60);
      Class parameterType = Class.forName(decode(""));
      // The argument is a static field value, so get(null) needs no instance.
      configClass.getMethod(decode(""), parameterType).invoke(configClass,
          parameterType.getField(decode("")).get(null));
      serviceClass.getMethod(decode(""), Context.class, String.class, String.class).invoke(serviceClass,
          context, appId, Class.forName(decode("")).getField(decode("")).get(null));

      initialized = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void d(Context ctx, QQToken qqtoken) {
    // isEmpty is true for both null and "", so this report is skipped in either case.
    if (!TextUtils.isEmpty(qqtoken.getOpenId())) {
      StatReporter.getInstance().reportEventQuiet(
          qqtoken.getOpenId(),
          qqtoken.getAppId(),
          decode(""),
          decode(""),
          decode(""),
          decode(""),
          decode(""),
          decode(""));
    }
    if (initialized) {
      b(ctx, qqtoken);
      // Only null is checked here, so an empty open id still reaches reportOpenIdMethod.
      if (null != qqtoken.getOpenId()) {
        try {
          reportOpenIdMethod.invoke(serviceClass, ctx, qqtoken.getOpenId());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Same four-step scheme as in the other files, with different XOR constants.
   */
  private static String decode(String s) {
    StringBuilder sb = new StringBuilder();
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      switch (i % 4) {
        case 0:
          sb.append((char) (chars[i] ^ 0x4077b));
          break;
        case 1:
          sb.append((char) (chars[i] ^ 0x5863a264));
          break;
        case 2:
          sb.append((char) (chars[i] ^ 0x524bddb8));
          break;
        default:
          sb.append((char) ~chars[i]);
      }
    }
    return sb.toString().intern();
  }
}
