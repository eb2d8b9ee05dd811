package com.dravivan.sdklib.yueyunsdk.common;

/**
 * 模块任务处理接口，由分发器按mid调用
 */
public interface TaskProcess {

    /**
     * 处理一个收到的数据包
     */
    void dataProcess(int mid, int cid, int fiid, int tiid, long msgId, byte[] header,
                     long timestamp, int status, int bodyLen, byte[] body);

    /**
     * 网络或登录状态通知
     */
    void notifyStatus(int status);
}
