// Stand-in for Xiaomi push SDK's obfuscated message class com.xiaomi.xmpush.thrift.af, as read by
// au.a(Context, af): f is the target package name.
package com.xiaomi.xmpush.thrift;

public class af {

    public String f;
}
