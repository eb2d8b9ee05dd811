// Stand-in for Xiaomi push SDK's obfuscated com.xiaomi.push.service.ah: a check on a message that
// au.a(Context, af) folds into its flags; it never holds here.
package com.xiaomi.push.service;

import android.content.Context;

import com.xiaomi.xmpush.thrift.af;

public class ah {

    public static boolean a(Context context, af info) {
        return false;
    }
}
