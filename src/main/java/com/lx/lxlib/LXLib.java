/*
 * Wraps the native I_LX_SDK library in one eagerly built singleton. The private constructor loads
 * the library, and the public methods turn Java values (strings, doubles, ReqParam fields) into
 * the ints and byte arrays the native calls take. Outgoing messages go through asynRequest and
 * asynRevokeRequest. Results and connection changes reach the static NotifyCallBack and
 * NotifyNetConnectState, which pass them to the ProtocolManager singleton. The remaining static
 * helpers read and write preferences and device details through PrefsHelper.
 */
package com.lx.lxlib;

import com.dravivan.sdklib.core.common.PrefsHelper;
import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

public class LXLib {

    /**
     * Built in the static initializer, so the first use of LXLib loads the native library, and a
     * load failure stops the class from initializing.
     */
    private static LXLib instance;
    static {
        instance = new LXLib();
    }
    private LXLib(){
        System.loadLibrary("I_LX_SDK");
    }

    public static LXLib getInstance(){
        return instance;
    }

    private native int Create();
    /**
     * Returns the native status unchanged; nothing in Java checks that create runs before the
     * other calls or before release.
     */
    public int create(){
       return Create();
    }

    public int release(){
        return Release();
    }
    private native int Release();

    private native int EnDecode(byte pIn[],int nType);
    /**
     * A native result of 0 means success; the hex string is then built from pIn itself, so the
     * native call works on the caller's array in place and the caller sees the changed bytes.
     */
    public String enDecode(byte pIn[],int nType){
        if(EnDecode(pIn,nType)!=0){
            return null;
        }else {
            return PrefsHelper.bytesToHex(pIn,new StringBuilder());
        }
    }

    /**
     * Hands back the same array object that was passed in, now holding the native output, or null
     * on a nonzero status.
     */
    public  byte[] enDecodeBytes(byte pIn[], int nType){
        if(EnDecode(pIn,nType)!=0){
            return null;
        }else {
            return pIn;
        }
    }

    private native int InitSDK(byte[] configPath);
    /**
     * configPath must not be null, since getBytes would throw; it is encoded in the platform
     * default charset with no terminator added.
     */
    public int initLib(String configPath){
        YLog.d(configPath);
        return InitSDK(configPath.getBytes());
    }

    private native void SetNetState(int state);
    public void setNetState(int state){
        SetNetState(state);
    }

    private native void SetLocation(byte locations[]);
    /**
     * Sends the coordinates as text joined by a comma, using Double's string form: for example
     * 31.2 and 121.5 become "31.2,121.5".
     */
    public void setLocation(double x,double y){
        String locationStr = x+","+y;
        SetLocation(locationStr.getBytes());
    }

    private native int SendMsgRequest(int mid, int cid, int fromIId, int toIId, byte[] data,byte[] extraData);
    private native boolean SendRevokeMsgRequest(byte[] extraData,byte[] data,int mid,int cid,int mkeyId,int lastMid);
    private native boolean SendMsgAck(byte[] extraData, byte[] data, int mid, int cid, int fromIId, int toIId);

    @DebugLog
    public int asynRequest(ReqParam param){
        // An ack type of 255 sends a new message and records its id; any other value sends an
        // acknowledgement that reuses the extraData already stored on param.
        if(param.getAckType() == 255){
            // The native call fills this buffer. parseMsgId reads bytes 8 to 17, so it must hold
            // at least 18 bytes.
            byte[] extra = new byte[24];
            int ret = SendMsgRequest(param.getMid(),param.getCid(),param.getFromIId(),param.getToIId(),param.getData(),extra);
            param.setMsgId(parseMsgId(extra));
            param.setExtraData(extra);
            return ret;
        }else{
            // Unlike the request path, which returns the native int, this path returns 1 when the
            // native call reports true and 0 otherwise.
            return SendMsgAck(param.getExtraData(),param.getData(),param.getMid(),param.getCid(),param.getFromIId(),param.getToIId())?1:0;
        }
    }

    public int asynRevokeRequest(ReqParam param){
        // Reduces the native boolean to 1 or 0 so that callers get the same kind of result as
        // asynRequest.
        return SendRevokeMsgRequest(param.getExtraData(),param.getData(),param.getMid(),param.getCid(),param.getFromIId(),param.getToIId())?1:0;
    }

    //mid 消息大类
    //cid 消息小类             都是4个字节，直接传递的
    //reason 错误码
    //pData  回应的数据
    //nDataLen  数据的字节长度
    public static void NotifyCallBack (int fd,int mid, int cid, int reason, byte[] extraData, byte[] pData, int nDataLen,int fromIId,int toIId,long timeStamp)
    {
        // Takes the id from the same byte layout that asynRequest's buffer uses.
        long msgId = parseMsgId(extraData);
        // Null data paired with a length of -1 is treated as an empty payload, so ProtocolManager
        // receives 0 rather than -1.
        if(pData == null && nDataLen == -1){
            nDataLen = 0;
        }
        YLog.d("mid=:"+mid
                +" cid:"+cid
                +" errCode:"+reason
                +" msgId:"+msgId
                +" data:"+(pData==null?"null":new String(pData))
                +" len:"+nDataLen
                +" timestamp:"+ timeStamp);
        ProtocolManager.getInstance().onReceive(fromIId, toIId, msgId, extraData, timeStamp, pData, nDataLen, reason, mid, cid);
    }

    /**
     * Reads 10 bytes from offset 8 as a hex string in the default charset. For example,
     * "00000001A2" gives 0x1A2 = 418. Bytes that are not hex make Long.parseLong throw
     * NumberFormatException, and an array shorter than 18 bytes makes the String constructor
     * throw.
     */
    private static long parseMsgId(byte[] pData){
        String midStr = new String(pData,8,10);
        YLog.d("zhou","mid=0x"+" msgId:"+midStr);
        long msgId = Long.parseLong(midStr,16);
        return msgId;
    }

    /**
     * Passes the state code to ProtocolManager unchanged.
     */
    private static void NotifyNetConnectState(int state){
        ProtocolManager.getInstance().onConnectStatusChanged(state);
    }

    /**
     * These static accessors hand each key and default straight to PrefsHelper and add no caching
     * or checks of their own.
     */
    private static boolean getBoolForKey (java.lang.String key,boolean defaultValue)
    {
        return PrefsHelper.getBoolean2(key, defaultValue);
    }

    private static void setBoolForKey (java.lang.String key,boolean value)
    {
        PrefsHelper.setBoolean(key,value);
    }

    private static int getIntegerForKey(java.lang.String key, int defaultValue){
        return PrefsHelper.getInt2(key,defaultValue);
    }

    private static void setIntegerForKey(java.lang.String key, int value){
        PrefsHelper.setInt(key, value);
    }

    private static double getDoubleForKey(java.lang.String key, double defaultValue){
        return PrefsHelper.getDouble(key, defaultValue);
    }

    private static void setDoubleForKey(java.lang.String key, double value){
        PrefsHelper.setDouble(key, value);
    }

    private static java.lang.String getStringForKey(java.lang.String key, java.lang.String defaultValue){
        return PrefsHelper.getString(key, defaultValue);
    }

    private static void setStringForKey(java.lang.String key, java.lang.String value){
        PrefsHelper.setString(key, value);
    }

    private static float getFloatForKey(java.lang.String key, float defaultValue){
        return PrefsHelper.getFloat2(key,defaultValue);
    }

    private static void setFloatForKey(java.lang.String key, float value){
        PrefsHelper.setFloat(key, value);
    }

    private static void removeForkey(java.lang.String key){
        PrefsHelper.removeKey(key);
    }

    /**
     * The device-detail getters return whatever PrefsHelper reports, unchanged.
     */
    private static String getLocalIp(){
        return PrefsHelper.getLocalIp();
    }

    private static String getPhoneType(){
        return PrefsHelper.getModel();
    }

    private static int getNetworkType(){
        return PrefsHelper.getNetworkType();
    }

    private static String getSimCardNumber(){
        return PrefsHelper.getSimCardNumber();
    }

    private static String getDeviceNumber(){
        return PrefsHelper.getDeviceId();
    }

    private static String getMacAddress(){
        return PrefsHelper.getMacAddress();
    }
}
