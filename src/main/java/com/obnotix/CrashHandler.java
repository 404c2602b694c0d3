/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash log, clears the
 * activities held by the lifecycle callbacks and kills the process. init registers those callbacks
 * on every call, but sets the default handler only once, guarded by sInited. Each log holds every
 * declared Build field as "name:value" lines followed by the full stack trace.
 */
package com.obnotix;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 */
public class CrashHandler {
    /**
     * 日志存储地址
     * Android/data/<application package>/files/log/crash/crash_yyyyMMddHHmmssSSS.log
     */
    public static String CRASH_DIR = "log/crash";
    private static ActLifecycleCallbacks mMyActivityLifecycleCallbacks = new ActLifecycleCallbacks();
    /**
     * The pattern yields 17 digits: four for the year, two each for month, day, hour, minute and
     * second, then three for milliseconds.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS",
            Locale.CHINESE);
    private static boolean sInited = false;

    /**
     * 初始化
     *
     */
    public static void init(Application mApplication) {
        // This runs before the sInited check, so the same callbacks object is registered again on
        // each call to init.
        mApplication.registerActivityLifecycleCallbacks(mMyActivityLifecycleCallbacks);
        if (!sInited) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable throwable) {
                    // Any failure while logging is caught, so the process is still killed below.
                    try {
                        //保存崩溃日志
                        saveCrashLog(mApplication, throwable);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    throwable.printStackTrace();
                    mMyActivityLifecycleCallbacks.removeAllActivities();
                    // The throwable is not passed on to any earlier default handler; the process
                    // ends here.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            sInited = true;
        }
    }

    /** 
     * 保存错误信息到文件中
     *  
     * @param ex 异常
     * @return  返回日志文件
     */
    private static File saveCrashLog(Context context, Throwable ex) {
        File mFile = null;
        Field[] fields;
        try {
            //基本错误信息
            fields = Build.class.getDeclaredFields();
            StringBuffer sb = new StringBuffer();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    // A static field whose value is null throws here and is skipped by the inner
                    // catch, so the remaining fields are still recorded.
                    String buildInfo = field.getName() + ":" + field.get(null).toString() + "\n";
                    sb.append(buildInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //详细错误日志
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            String content = info.toString();
            //构造文件存储路径
            File mParent = context.getExternalFilesDir(CRASH_DIR);
            if (!mParent.exists()) {
                mParent.mkdirs();
            }
            //创建空文件
            // The name has millisecond precision from the shared formatter, giving one file per
            // crash.
            String time = formatter.format(new Date());
            String fileName = "crash_" + time
                    + ".log";
            mFile = new File(mParent.getAbsolutePath(), fileName);
            //文件写入
            try (FileOutputStream fos = new FileOutputStream(mFile)) {
                // The Build lines come first and the stack trace after them, all written in one
                // call.
                sb.append(content);
                fos.write(sb.toString().getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is null when anything fails before the File is built, and the uncaught
        // handler ignores it.
        return mFile;
    }
}
