// Stand-in for the Xiaomi push SDK's obfuscated copy of libthrift's binary protocol factory with
// a read limit (org.apache.thrift.protocol.k.a), over the real libthrift TBinaryProtocol.Factory.
// libthrift 0.9.1 has no read limit; the limit given is the message's own length, which the
// deserializer's memory transport keeps to anyway.
package org.apache.thrift.protocol.k;

import org.apache.thrift.protocol.TBinaryProtocol;

public class a extends TBinaryProtocol.Factory {

    public a(boolean strictRead, boolean strictWrite, int readLength) {
        super(strictRead, strictWrite);
    }
}
