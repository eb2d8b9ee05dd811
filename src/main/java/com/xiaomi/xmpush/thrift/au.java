/*
 * Static helpers for Thrift messages and packed flag values. One method adds status bits into a
 * short, another packs three booleans into the low three bits, and the other two turn a Thrift
 * object into bytes and fill one back from bytes using the given protocol factories.
 */
package com.xiaomi.xmpush.thrift;

import android.content.Context;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

public class au
{

    public au()
    {
    }

    public static short a(Context context, af info)
    {
        // Starts from the value returned by the call chain on context and info.f, then adds 4 when
        // g.b(context) is true.
        int flags = 0 + com.xiaomi.channel.commonutils.android.a.c(context, info.f).a()
                + (com.xiaomi.channel.commonutils.c.g.b(context) ? 4 : 0);
        // Adds 8 when g.a(context) is true and 16 when ah.a(context, info) is true.
        return (short)((com.xiaomi.channel.commonutils.c.g.a(context) ? 8 : 0) + flags
                + (com.xiaomi.push.service.ah.a(context, info) ? 16 : 0));
    }

    /**
     * Puts highFlag in bit 2, midFlag in bit 1 and lowFlag in bit 0; for (true, false, true) flags
     * goes 1, shifts to 2, stays 2, shifts to 4, then becomes 5.
     */
    public static short a(boolean highFlag, boolean midFlag, boolean lowFlag)
    {
        short flags = 0;
        if(highFlag)
            flags = 1;
        flags = (short)((flags | 0) << 1);
        if(midFlag)
            flags = (short)(flags | 1);
        flags = (short)(flags << 1);
        if(lowFlag)
            flags = (short)(flags | 1);
        return flags;
    }

    public static <T extends TBase<T, ?>> byte[] a(T message)
    {
        // Returns null both for a null message and when serialization throws, after logging the
        // exception.
        byte bytes[] = null;
        if(message != null)
        {
            try
            {
                bytes = (new TSerializer(new org.apache.thrift.protocol.a.a())).serialize(message);
            }
            catch(TException e)
            {
                com.xiaomi.channel.commonutils.b.c.a("convertThriftObjectToBytes catch TException.", e);
            }
        }
        return bytes;
    }

    public static <T extends TBase<T, ?>> void a(T message, byte bytes[])
        throws TException
    {
        // Null bytes throw; otherwise the message passed in is filled in place.
        if(bytes == null)
        {
            throw new TException("the message byte is empty.");
        } else
        {
            (new TDeserializer(new org.apache.thrift.protocol.k.a(true, true, bytes.length))).deserialize(message, bytes);
            return;
        }
    }
}
