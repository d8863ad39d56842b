package com.tencent.connect.a;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.network.StatReporter;
import com.tencent.open.utils.ConfigProvider;

import java.lang.reflect.Method;

public class a {
  private static boolean g = false;
  private static Class<?> a = null;
  private static Class<?> b = null;
  private static Method c = null;
  private static Method d_3 = null;
  private static Method e = null;
  private static Method f_2 = null;

  public static void a(Context ctx, QQToken qqtoken, String actionEId, String... extra) {
    if (!g) {
      return;
    }
    b(ctx, qqtoken);

    try {
      d_3.invoke(b, ctx, actionEId, extra);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static boolean a(Context ctx, QQToken qqtoken) {
    return ConfigProvider.getInstance(ctx, qqtoken.getAppId()).getBoolean(decode(""));
  }

  public static void b(Context ctx, QQToken qqtoken) {
    try {
      if (a(ctx, qqtoken)) {
        f_2.invoke(a, true);
      } else {
        f_2.invoke(a, false);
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
      a = Class.forName(decode(""));
      b = Class.forName(decode(""));

      c = b.getMethod(decode(""), Context.class, String.class);
      d_3 = b.getMethod(decode(""), Context.class, String.class, String[].class);
      e = b.getMethod(decode(""), Context.class, int.class);

      f_2 = a.getMethod(decode(""), boolean.class);
      b(context, qqtoken);

      a.getMethod(decode(""), boolean.class).invoke(a, false);
      a.getMethod(decode(""), boolean.class).invoke(a, true);
      a.getMethod(decode(""), int.class).invoke(a, 24 * 60);
      Class parameterType = Class.forName(decode(""));
      a.getMethod(decode(""), parameterType).invoke(a,
          parameterType.getField(decode("")).get(null));
      b.getMethod(decode(""), Context.class, String.class, String.class).invoke(b,
          context, appId, Class.forName(decode("")).getField(decode("")).get(null));

      g = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void d(Context ctx, QQToken qqtoken) {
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
    if (g) {
      b(ctx, qqtoken);
      if (null != qqtoken.getOpenId()) {
        try {
          c.invoke(b, ctx, qqtoken.getOpenId());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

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
