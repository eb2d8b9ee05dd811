/*
 * Adapts a FileTransferParam to a Message2 that the Quota scheduler runs. bindParam copies host,
 * port, user id, file id, path, purpose and transfer type onto the message. updateStatus receives
 * raw status codes, turns each into a manager event and passes it to the TransferListener on a
 * single thread per handler, so events from one handler arrive in order. Progress is throttled,
 * and a zero total is sent as 1. getState supplies the network signal level, and getCipherKey
 * supplies the stored user key.
 */
package com.dravivan.sdklib.filetransfer;

import android.os.SystemClock;

import com.app.protocol.Message2;
import com.dravivan.sdklib.core.common.PrefsHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TransferTaskHandler extends Message2 {
    /**
     * updateStatus calls this without a null check, so setListener must run before the handler is
     * submitted.
     */
    private TransferListener listener;
    private FileTransferParam param;
    /**
     * Created on the first updateStatus and then reused, giving each handler one worker thread.
     */
    private ExecutorService executor;
    /**
     * Uptime of the last forwarded progress event; it starts at 0.
     */
    private long lastProgressTime;

    @Override
    public int getState() {
        int netTypeWithLevel = NetworkSignalMonitor.getInstance2().getSignalLevel();
        YLog.d(" netTypeWithLevel:" + netTypeWithLevel, true);
        return netTypeWithLevel;
    }

    /**
     * Codes 16, 17, 19 and unknown codes become -1000; 18 becomes -1006 and 20 becomes -1008. Code
     * 15 becomes success (0), 2 becomes progress (10009), 3 becomes 10010, and 1 can become 10006.
     * Code 0 is ignored.
     */
    @Override
    public void updateStatus(final int errorCode, final int currentSize, final int totalSize) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "FTransTaskHandler_sigleThreadPool" + r.hashCode());
                }
            });
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 2) {
                    YLog.d("==> errorCode:" + errorCode + " currentSize:" + currentSize + " totalSize:" + totalSize + "\n" + param.toString(), true);
                }
                // The manager divides by the total when computing a percentage, so 0 is sent as 1.
                int totalSizeTmp = totalSize == 0 ? 1 : totalSize;
                // Operation holds the transfer type set in bindParam.
                boolean isNeedCompare = getOperation() != 3;

                switch (errorCode) {
                    case 17:
                        // 连接失败，出错
                        YLog.e("ERR_CONN_FAILD " + param.toString());
                        listener.onTransferEvent(param, -1000,
                                currentSize, totalSizeTmp);
                        break;
                    case 19:
                        // 发送数据失败，出错
                        YLog.e("ERR_SEND_TIME " + param.toString());
                        listener.onTransferEvent(param, -1000,
                                currentSize, totalSizeTmp);
                        break;
                    case 18:
                        // 断开连接失败，出错
                        YLog.e("ERR_CLOSE_FAILD " + param.toString());
                        listener.onTransferEvent(param, -1006,
                                currentSize, totalSizeTmp);
                        break;
                    case 16:
                        // 初始化失败，出错
                        YLog.e("ERR_INIT_FAILD " + param.toString());
                        listener.onTransferEvent(param, -1000,
                                currentSize, totalSizeTmp);
                        break;
                    case 20:
                        // 文件未找到
                        YLog.e("ERR_FILE_NOT " + param.toString());
                        listener.onTransferEvent(param, -1008,
                                currentSize, totalSizeTmp);
                        break;
                    default:
                        // 文件传输异常
                        YLog.e("ERR_FILE_OTH " + param.toString());
                        listener.onTransferEvent(param, -1000,
                                currentSize, totalSizeTmp);
                        break;
                    case 0:
                        // 无需处理
                        break;
                    case 2:
                        // 传输进度
                        long curTime = SystemClock.uptimeMillis();
                        // At most one progress event per 800 ms: with the last one sent at 10000
                        // ms, updates up to 10800 ms are dropped and never sent later.
                        if (curTime - lastProgressTime > 800) {
                            YLog.d("==> errorCode:" + errorCode + " currentSize:" + currentSize + " totalSize:" + totalSize + "\n" + param.toString(), true);
                            listener.onTransferEvent(param, 10009,
                                    currentSize, totalSizeTmp);
                            lastProgressTime = curTime;
                        }
                        break;
                    case 15:
                        // 文件传输成功
                        listener.onTransferEvent(param, 0, currentSize, totalSizeTmp);
                        break;
                    case 1:
                        // 真实上传文件id变化，下载不比较
                        if (isNeedCompare) {
                            // The token starts as the param's file id. When it differs from the
                            // recorded real upload id, the new id is saved on the param before the
                            // listener is told, so the same id is reported once.
                            if (!TransferTaskHandler.this.getToken().equals(param.getRealUploadfileId())) {
                                YLog.d("notify setRealUploadfileId:" + TransferTaskHandler.this.getToken() + " initFileId:" + param.getFileId(), true);
                                param.setRealUploadfileId(TransferTaskHandler.this.getToken());
                                listener.onTransferEvent(param, 10006,
                                        currentSize, totalSizeTmp);
                            }
                        }
                        break;
                    case 3:
                        listener.onTransferEvent(param, 10010,
                                currentSize, totalSizeTmp);
                        break;
                }
            }
        });
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * Run this after the param's remote ip and port are set, since they are copied here.
     */
    public void bindParam(FileTransferParam param) {
        this.param = param;

        setHost(this.param.getRemoteIp());
        setPort(this.param.getPort());

        setUserId(this.param.getIid());
        setToken(this.param.getFileId());

        setFilePath(this.param.getFilePath());

        setCode(this.param.getFilePurpose());
        setOperation(this.param.getTransferType());
    }

    /**
     * Returns the bytes from PrefsHelper as they are.
     */
    @Override
    public byte[] getCipherKey() {
        byte[] userKeyBytes = PrefsHelper.getUserKeyBytes();
        YLog.d("getPubKey()", true);

        return userKeyBytes;
    }
}
