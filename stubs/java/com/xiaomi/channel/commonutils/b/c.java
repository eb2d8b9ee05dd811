// Stand-in for Xiaomi push SDK's obfuscated logger com.xiaomi.channel.commonutils.b.c.
package com.xiaomi.channel.commonutils.b;

import android.util.Log;

public class c {

    public static void a(String message, Throwable t) {
        Log.e("MiPush", message, t);
    }
}
