// Stand-in for the Xiaomi push SDK's obfuscated copy of libthrift's binary protocol factory
// (org.apache.thrift.protocol.a.a), over the real libthrift TBinaryProtocol.Factory.
package org.apache.thrift.protocol.a;

import org.apache.thrift.protocol.TBinaryProtocol;

public class a extends TBinaryProtocol.Factory {
}
