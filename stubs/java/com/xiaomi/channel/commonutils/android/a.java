// Stand-in for Xiaomi push SDK's obfuscated com.xiaomi.channel.commonutils.android.a: the
// notification setting of a package, as au.a(Context, af) reads it. Unknown here.
package com.xiaomi.channel.commonutils.android;

import android.content.Context;

public class a {

    private static final a UNKNOWN = new a(0);

    private final int value;

    private a(int value) {
        this.value = value;
    }

    public static a c(Context context, String packageName) {
        return UNKNOWN;
    }

    public int a() {
        return value;
    }
}
