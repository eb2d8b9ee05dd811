// Stand-in for Xiaomi push SDK's obfuscated com.xiaomi.channel.commonutils.c.g: two device checks
// that au.a(Context, af) folds into its flags; neither holds here.
package com.xiaomi.channel.commonutils.c;

import android.content.Context;

public class g {

    public static boolean a(Context context) {
        return false;
    }

    public static boolean b(Context context) {
        return false;
    }
}
