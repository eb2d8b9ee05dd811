/*
 * Encodes and decodes big-endian integers of 2, 4 and 8 bytes at a given offset in a byte array,
 * most significant byte first. A value written at an offset reads back unchanged through the
 * matching read at that same offset. No bounds check is made, so the array needs offset plus the
 * value's width in bytes, or ArrayIndexOutOfBoundsException is thrown.
 */
package com.dravivan.sdklib.bytes;

public class ByteUtils
{

    public static void writeInt(int v, byte[] data, int offset)
    {
        // Example: 0x01020304 is stored as the bytes 01 02 03 04.
        data[offset + 0] = (byte)(v >>> 24);
        data[offset + 1] = (byte)(v >>> 16);
        data[offset + 2] = (byte)(v >>> 8);
        data[offset + 3] = (byte)(v >>> 0);
    }

    public static void writeShort(short v, byte[] data, int offset)
    {
        // The short is widened to int with sign extension before the shift, but the byte cast
        // keeps only bits 8 to 15, so a short holding 0x8001 still writes 80 01.
        data[offset + 0] = (byte)(v >>> 8);
        data[offset + 1] = (byte)(v >>> 0);
    }

    public static short readShort(byte[] data, int offset)
    {
        // The high byte is masked with 255 so bit 15 is kept: bytes 0xFF 0xFF
        // read as -1.
        return (short)(((data[offset + 0] & 255L) << 8)
                | data[offset + 1] & 255L);
    }

    public static int readUnsignedShort(byte[] data, int offset)
    {
        // Results range from 0 to 65535.
        return readShort(data, offset) & 65535;
    }

    public static int readInt(byte[] data, int offset)
    {
        // The first byte is left unmasked because the shift by 24 pushes its sign-extension bits
        // out; the other three bytes are masked so that a negative byte cannot set higher bits.
        return data[offset + 0] << 24 | (data[offset + 1] & 255) << 16
                | (data[offset + 2] & 255) << 8
                | (data[offset + 3] & 255) << 0;
    }

    public static void writeLong(long v, byte[] data, int offset)
    {
        data[offset + 0] = (byte)(v >>> 56);  
        data[offset + 1] = (byte)(v >>> 48);  
        data[offset + 2] = (byte)(v >>> 40);  
        data[offset + 3] = (byte)(v >>> 32);  
        data[offset + 4] = (byte)(v >>> 24);  
        data[offset + 5] = (byte)(v >>> 16);  
        data[offset + 6] = (byte)(v >>> 8);  
        data[offset + 7] = (byte)(v >>> 0);  
    }
    
    public static long readLong(byte[] data, int offset)
    {
        return ((long)(data[offset + 0] & 0xFF) << 56) |  
                ((long)(data[offset + 1] & 0xFF) << 48) |  
                ((long)(data[offset + 2] & 0xFF) << 40) |  
                ((long)(data[offset + 3] & 0xFF) << 32) |  
                ((long)(data[offset + 4] & 0xFF) << 24) |  
                ((long)(data[offset + 5] & 0xFF) << 16) |  
                ((long)(data[offset + 6] & 0xFF) << 8)  |  
                ((long)(data[offset + 7] & 0xFF) << 0);  
    }
}
