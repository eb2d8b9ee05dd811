/*
 * Prints debug, error and protocol messages to logcat with a header naming the calling source
 * line, and copies most of them into daily text files under the app's external files folder.
 * Messages longer than 2048 characters are split, and each piece takes the same path. File writes
 * are queued on one background thread, which opens the day's file for the category, appends the
 * entry and closes the file. init must run first, because the file lookup needs the stored
 * Context. Without it the queued task throws IllegalStateException inside the executor, where
 * submit keeps it in a Future nobody reads.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志打印类
 */
public class YLog {

    /**
     * Category prefixes written at the start of each file entry; the exception prefix also adds a
     * blank line after its entry.
     */
    private static final String FILTER_EXCEPTION = "Exception.";

    private static final String FILTER_PROTOCOL = "Protocol.";

    private static final String FILTER_DEBUG = "Debug.";

    /**
     * Set by init and read by getLogsDir and getLogFile; null until init runs.
     */
    private static Context mContext;

    private static String logsDir;

    /**
     * Read once when the class loads, then shown in every header.
     */
    private static String mVersion = YueyunConfigs.getVersion();

    /**
     * A single worker runs file writes one at a time, in submission order, so entries from
     * different threads never interleave inside a file.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);


    public static final String FMT_YMD_HMSS = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Daily file names and deleteLog's check for today's .log file both use this pattern, so
     * changing it changes which files are kept.
     */
    public static final String FMT_YMD = "yyyy-MM-dd";

    private static final String TAG = YLog.class.getSimpleName();

    private static final String LOGS_DIR = "logs";
    /**
     * Longest piece sent to logcat at once; longer messages are cut into pieces of this size.
     */
    private static final int ONE_LOG_CAT_BUFFLENGTH = 2048;

    public static void d() {
        YLog.d(TAG, "");
    }

    public static void d(String msg) {
        YLog.d(TAG, msg);
    }

    private static void createLogsDir() {
        // Computes <external files dir>/logs/ and creates it with any parents. If no external
        // files dir exists, the failure is reported through e, whose queued file write then finds
        // no path and is skipped.
        logsDir = getLogsDir();
        if (TextUtils.isEmpty(logsDir)) {
            YLog.e("logsDir is invalid!");
        } else {
            File file = new File(logsDir);
            if (!file.exists()) {
                file.mkdirs();
                Log.d("LOG", "logs dir is created");
            }
        }
    }

    /**
     * isRecord only matters for messages of 2048 characters or fewer. The pieces of a longer
     * message go through d(TAG, msg), which always records them.
     */
    public static void d(String TAG, String msg, boolean isRecord) {
        if (isShowLog()) {
            if (msg != null && msg.length() > ONE_LOG_CAT_BUFFLENGTH) {
                int length = msg.length();
                // Number of pieces, rounded up. Example: 5000 characters gives 2 + 1 = 3 pieces
                // covering 0–2048, 2048–4096 and 4096–5000. Every piece is at most 2048 long, so
                // the recursive call takes the direct branch.
                int count = length / ONE_LOG_CAT_BUFFLENGTH + (length % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
                for (int i = 0; i < count - 1; i++) {
                    d(TAG, msg.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                }
                d(TAG, msg.substring((count - 1) * ONE_LOG_CAT_BUFFLENGTH, length));
            } else {
                // A null msg also lands here and is printed as the text null.
                Log.d(TAG, addLogHead(false) + msg);
                if (isRecord) {
                    recordDebugLog(TAG, msg);
                }
            }
        }
    }

    public static void d(String TAG, String msg) {
        if (isShowLog()) {
            if (msg != null && msg.length() > ONE_LOG_CAT_BUFFLENGTH) {
                int length = msg.length();
                int count = length / ONE_LOG_CAT_BUFFLENGTH + (length % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
                for (int i = 0; i < count - 1; i++) {
                    d(TAG, msg.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                }
                d(TAG, msg.substring((count - 1) * ONE_LOG_CAT_BUFFLENGTH, length));
            } else {
                Log.d(TAG, addLogHead(false) + msg);
                // Writes both logcat and the debug file; the file write happens later on the
                // writer thread.
                recordDebugLog(TAG, msg);
            }
        }
    }

    public static void d(String msg, boolean isRecord) {
        // isRecord is not read here; the message is always recorded through d(TAG, msg).
        d(TAG, msg);
    }

    public static void d(String msg, String... args) {
        // Appends a space and then the args joined by '-'. For example, d("load", "a", "b") logs
        // "load a-b", and no args logs "load ".
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        for (int i = 0; i < args.length; i++) {
            sb.append(args[i]);
            if (i < args.length - 1)
                sb.append("-");
        }
        d(TAG, msg + sb.toString());
    }

    public static void d(boolean showTag, String msg) {
        if (showTag)
            d(TAG, msg);
    }


    public static void dAsync(final String s) {
        // Hands the call to ThreadPoolManager as a Runnable. The header is therefore built on that
        // thread and names this Runnable, not the original caller.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YLog.d(TAG, s);
            }
        });
    }

    public static void dCaller(String msg) {
        YLog.dCaller(TAG, msg);
    }

    public static void dCaller(String TAG, String msg) {
        // Splits like d, but the header is taken one frame further up, naming the caller of the
        // method that logged. Split pieces go through d and so lose that extra frame.
        if (isShowLog()) {

            if (msg != null && msg.length() > ONE_LOG_CAT_BUFFLENGTH) {
                int length = msg.length();
                int count = length / ONE_LOG_CAT_BUFFLENGTH + (length % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
                for (int i = 0; i < count - 1; i++) {
                    d(TAG, msg.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                }
                d(TAG, msg.substring((count - 1) * ONE_LOG_CAT_BUFFLENGTH, length));
            } else {
                Log.d(TAG, addLogHead(true) + "<-- caller | " + msg);
                recordDebugLog(TAG, msg);
            }
        }
    }

    /**
     * 删除非当天的.log日志及所有.txt日志
     */
    public static void deleteLog() {
        // Keeps only today's <date>.log file and deletes every other .log file and every .txt
        // file. That includes the daily debug, exception and protocol files this class writes,
        // today's among them.
        String logsDir = getLogsDir();
        if (TextUtils.isEmpty(logsDir))
            return;

        File rootDir = new File(logsDir);
        File[] files = rootDir.listFiles();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".log")) {
                String now = format(FMT_YMD);
                if (!fileName.equals(now + ".log")) {
                    file.delete();
                }
            } else if (fileName.endsWith(".txt")) {
                file.delete();
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        // Splits like d; each piece is printed with Log.e and recorded in the exception file.
        if (isShowLog()) {
            if (msg != null && msg.length() > ONE_LOG_CAT_BUFFLENGTH) {
                int length = msg.length();
                int count = length / ONE_LOG_CAT_BUFFLENGTH + (length % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
                for (int i = 0; i < count - 1; i++) {
                    e(TAG, msg.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                }
                e(TAG, msg.substring((count - 1) * ONE_LOG_CAT_BUFFLENGTH, length));
            } else {
                Log.e(TAG, addLogHead(false) + msg);
                recordExceptionLog(TAG, msg);
            }
        }
    }

    public static void e(String TAG, Throwable error) {
        if (error != null) {
            // Only the message is logged, not the stack trace. A Throwable with no message logs
            // the text null, and a null Throwable is ignored.
            String msg = error.getMessage();
            if (isShowLog()) {
                if (msg != null && msg.length() > ONE_LOG_CAT_BUFFLENGTH) {
                    int length = msg.length();
                    int count = length / ONE_LOG_CAT_BUFFLENGTH + (length % ONE_LOG_CAT_BUFFLENGTH > 0 ? 1 : 0);
                    for (int i = 0; i < count - 1; i++) {
                        e(TAG, msg.substring(i * ONE_LOG_CAT_BUFFLENGTH, (i + 1) * ONE_LOG_CAT_BUFFLENGTH));
                    }
                    e(TAG, msg.substring((count - 1) * ONE_LOG_CAT_BUFFLENGTH, length));
                } else {
                    Log.e(TAG, addLogHead(false) + msg);
                    recordExceptionLog(TAG, msg);
                }
            }
        }
    }

    public static void e(Throwable error) {
        e(TAG, error);
        // Prints the full stack trace to standard error after the message is logged.
        error.printStackTrace();
    }

    /**
     * 得到异常详细
     */
    public static String exceptionDetail(Throwable pe) {
        // Builds the throwable's toString, its localized message and its frames, one per line. It
        // then adds the frames of each nested cause in turn, without the causes' own header lines.
        StringBuilder descBuf = new StringBuilder();
        descBuf.append(pe.toString() + "\n");
        descBuf.append(pe.getLocalizedMessage() + "\n");
        StackTraceElement[] stacks = pe.getStackTrace();

        for (StackTraceElement stack : stacks) {
            descBuf.append(stack.toString() + "\n");
        }
        Throwable cause = pe.getCause();
        while (cause != null) {
            StackTraceElement[] stacks2 = cause.getStackTrace();

            for (StackTraceElement stack2 : stacks2) {
                descBuf.append(stack2.toString() + "\n");
            }
            cause = cause.getCause();
        }
        return descBuf.toString();
    }

    public static String format(String pattern) {
        // Makes a new SimpleDateFormat on each call; DateUtil.currentTime() is read as epoch
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(DateUtil.currentTime()));
    }

    private static File getLogFile(String logFileName) {
        File logFile = null;
        if (!TextUtils.isEmpty(logFileName)) {
            // Requires init. If storage is unmounted or no log folder path exists, null is
            // returned and the writer skips the entry.
            if (mContext == null) {
                throw new IllegalStateException("YLog is not init");
            }
            if (!YFileUtils.isStorageAvailable()) {
                Log.e("Log", "storage is not available!");
                return logFile;
            }

            String logPath = getLogPath(logFileName);
            if (logPath == null) {
                Log.e("Log", "getLogPath failed!");
                return logFile;
            }

            logFile = new File(logPath);
            try {
                // createNewFile does nothing for an existing file. If it throws, the File is still
                // returned, and the writer's open then fails and is caught there.
                logFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "logFileName= " + logFileName, e);
                return logFile;
            }
        }

        return logFile;
    }

    public static String getLogPath(String logFileName) {
        String logsDir = getLogsDir();
        if (TextUtils.isEmpty(logsDir))
            return null;
        // logsDir already ends with a separator, so the name is appended directly.
        return logsDir + logFileName;
    }

    private static String getLogsDir() {
        String result = null;
        // Dereferences mContext, so init must have run. A null external files dir gives null,
        // which turns file logging off.
        File file = mContext.getExternalFilesDir(null);
        if (file != null) {
            StringBuilder path = new StringBuilder();
            path.append(file.getAbsolutePath())
                    .append(File.separator).append(LOGS_DIR).append(File.separator);
            result = path.toString();
        }
        return result;

    }

    public static void protocolLog(String msg) {
        if (isShowLog()) {
            // Not split into pieces, unlike d and e. It prints under the fixed logcat tag
            // protocolLog, while the file entry uses the class tag.
            Log.d("protocolLog", addLogHead(false) + msg);
            recordProtocolLog(TAG, msg);
        }
    }

    /**
     * 记录Debug日志信息
     */
    public static void recordDebugLog(String TAG, String msg) {
        // The file name combines the current day, the category and DeviceHelper.getModel(), so
        // each day and category gets its own .txt file.
        YLog.writeLogToSDCard(format(FMT_YMD) + "-debug-" + DeviceHelper.getModel() + ".txt", TAG, msg, FILTER_DEBUG);
    }

    /**
     * 记录异常日志信息
     */
    public static void recordExceptionLog(String TAG, String msg) {
        YLog.writeLogToSDCard(format(FMT_YMD) + "-exception-" + DeviceHelper.getModel() + ".txt", TAG, msg,
                FILTER_EXCEPTION);
    }

    /**
     * 记录协议日志信息
     */
    public static void recordProtocolLog(String TAG, String msg) {
        YLog.writeLogToSDCard(format(FMT_YMD) + "-protocol-" + DeviceHelper.getModel() + ".txt", TAG, msg,
                FILTER_PROTOCOL);
    }


    private static boolean isShowLog() {
        // Always true, so every print and record call goes ahead.
        return true;
    }

    private static String addLogHead(boolean includeCaller) {
        int idx = 0;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        boolean pop = false;
        for (int i = 0; i < sts.length; i++) {
            //遇到第一个不是YLog的类即停止
            //如果不到这里 说明在方法栈中父类调用子类的log方法
            if (pop && !YLog.class.getName().equals(sts[i].getClassName())) {
                if (includeCaller)
                    idx = i + 1;
                else
                    idx = i;
                break;
            }
            if ("addLogHead".equals(sts[i].getMethodName())) {
                pop = true;
            }
        }

        StackTraceElement ste = sts[idx];
        return "[YueyunSdk-" + YLog.mVersion + "|th:" + Thread.currentThread().getId()
                + "|" + ste.getFileName() + ":" + ste.getLineNumber() + " " + ste.getMethodName() + "] ";
    }

    public static void init(Context context) {
        // Stores the Context for later path lookups and creates the logs folder. It must run
        // before any call that records to a file.
        YLog.mContext = context;
        YLog.createLogsDir();
    }

    /**
     * 写入日志文件
     *
     * @param fileName Log文件名称
     * @param TAG      Log标签
     * @param logText  Log信息
     * @param filter   Log类别前缀
     */
    public static void writeLogToSDCard(final String fileName, final String TAG,
                                        final String logText, final String filter) {
        // Returns at once. The worker opens the file in append mode for each entry and closes it
        // afterwards, so one failed entry does not affect later ones.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                File logFile = getLogFile(fileName);
                FileOutputStream fos = null;

                if (logFile == null) { // 日志记录生成失败，不再记录日志信息
                    return;
                }

                try {
                    fos = new FileOutputStream(logFile, true);
                    // Entry format: [<filter><TAG> <time with ms>] <header><text>, then a space
                    // and a newline. The header is built on the worker thread, so it names this
                    // Runnable rather than the original caller.
                    String string = String.format(Locale.getDefault(), "[%s%s %s] %s \n", filter, TAG,
                            YLog.format(FMT_YMD_HMSS), addLogHead(false) + logText);
                    // getBytes uses the platform default charset.
                    fos.write(string.getBytes());

                    if (filter.equals(FILTER_EXCEPTION)) {
                        fos.write("\n".getBytes());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        });

    }
}
