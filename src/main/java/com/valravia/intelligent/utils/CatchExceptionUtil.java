/*
 * Installs a process-wide uncaught-exception handler. On a crash it shows a toast from a helper
 * thread and waits about two seconds. It then appends a report to log.txt in the exception
 * directory, holding the time, app version, device model, every Build field and the stack trace.
 * Last, it hands the exception to the handler that was in place before, or kills the process if
 * none was. catchException must run early, because the singleton keeps the first Context and the
 * earlier default handler.
 */
package com.valravia.intelligent.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.valravia.intelligent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 程序异常捕获处理类
 * <p>
 * 捕获Listener
 * {@link CatchExceptionHandler#uncaughtException(Thread, Throwable)}
 * 实现了UncaughtExceptionHandler接口，当有未捕获的Exception的时候，程序会自动回调uncaughtException方法.
 *
 * 使用说明:
 *
 *         在Application或是MainActivity的OnCreate方法中初始化
 *         {@link CatchExceptionUtil} Util类
 */
public class CatchExceptionUtil {
    /**
     * 初始化化捕获异常并创建日志
     *
     * @param context 上下文
     */
    public static void catchException(Context context) {
        // This replaces the process-wide default handler; any handler set earlier is kept and
        // called after the log is written.
        Thread.setDefaultUncaughtExceptionHandler(CatchExceptionHandler
                .getInstance(context));
    }

    /**
     * A single shared instance is kept in static fields, so later calls to getInstance reuse the
     * first one.
     */
    private static class CatchExceptionHandler implements
            Thread.UncaughtExceptionHandler {
        private static CatchExceptionHandler mHandler;
        private static Context mContext;
        private Thread.UncaughtExceptionHandler mDefaultHandler;

        /**
         * Synchronized so two concurrent first calls cannot create two handlers. Only the first
         * call stores its Context; the context passed on later calls is ignored.
         */
        public static synchronized CatchExceptionHandler getInstance(Context cxt) {
            if (mHandler == null) {
                mHandler = new CatchExceptionHandler();
                // getInstance runs as the argument of setDefaultUncaughtExceptionHandler, so this
                // still captures the handler that was in place before the replacement.
                mHandler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                mContext = cxt;
            }
            return mHandler;
        }

        @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
        public void uncaughtException(Thread thread, final Throwable e) {

            // The crashing thread may be the main thread, so the toast is shown from a new thread.
            // Looper.loop never returns, so that thread stays alive to display it.
            new Thread() {
                public void run() {
                    Looper.prepare(); //Toast没有在非UI线程Show出来,所以需要手动执行Looper.prepare();
                    AndroidUtil.showToast(mContext, R.string.app_exception);
                    Looper.loop();
                }
            }.start();

            try {
                // The pause gives the toast time to appear before the process is handed off or
                // killed; an interrupt only shortens the wait.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
            }

            try {
                String errorInfo = getErrorInfo(e);
                StringBuffer sb = new StringBuffer();
                sb.append("\n");
                Date dt = new Date();
                CharSequence s = DateFormat.format("yyyy-MM-dd kk:mm:ss", dt);
                sb.append(s).append("\n");
                sb.append(getVersionInfo()).append("\n");
                sb.append("MODEL=" + android.os.Build.MODEL).append("\n");
                sb.append(getMobileInfo()).append("\n");
                sb.append(errorInfo).append("\n");
                // Skips the first line of the trace (the exception's own line) and drops its last
                // character before scanning for app frames.
                String errorFromMyApp = errorInfo.substring(errorInfo.indexOf("\n"), errorInfo.length() - 1);
                String appError = "";
                int index = 0;
                StringBuffer stringBuffer = new StringBuffer();
                // 提取堆栈中属于本应用包名的行
                while (appError != null) {
                    // Each pass looks for the package name from index onward and takes the text up
                    // to the next newline. index then moves to that newline, so the next search
                    // starts past it. The loop ends once no further occurrence is found.
                    int start = errorFromMyApp.indexOf(mContext.getPackageName(), index);
                    if (start != -1) {
                        index = errorFromMyApp.indexOf("\n", start);
                        if (index == -1) {
                            index = errorFromMyApp.length();
                        }
                        appError = errorFromMyApp.substring(start, index);
                        if (!TextUtils.isEmpty(appError)) {
                            stringBuffer.append(appError);
                            stringBuffer.append("\n");
                        }
                    } else {
                        appError = null;
                    }
                }
                File catchExDirPath = new File(Constant.Path.DEFAULT_DATE_EXCEPTION);
                if (!catchExDirPath.exists()) {
                    catchExDirPath.mkdirs();
                }
                File catchExFilePath = new File(Constant.Path.DEFAULT_DATE_EXCEPTION
                        + "/" + "log.txt");
                if (!catchExFilePath.exists()) {
                    catchExFilePath.createNewFile();
                }
                // Opening in append mode lets reports from successive crashes pile up in the same
                // file.
                FileOutputStream fos = new FileOutputStream(catchExFilePath, true);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }

                // The wrapper thrown here is caught just below, which prints the crash's stack
                // trace. Any failure while building or writing the report lands in the same catch.
                throw new Exception(e);
            } catch (Exception e1) {
                // 自定义异常捕获失败。
                e1.printStackTrace();
            }
            // Chaining to the earlier handler keeps the platform's normal crash handling after the
            // log is written.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        /**
         * 获取APP崩溃异常报告
         *
         * @param ex
         * @return
         */
        private String getErrorInfo(Throwable ex) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // printStackTrace writes the full trace, including any chained causes, into the string
            // buffer.
            ex.printStackTrace(printWriter);

            printWriter.close();

            String errorinfo = writer.toString();
            return errorinfo;
        }

        /**
         * 获取手机硬件信息
         *
         * @return
         */
        private String getMobileInfo() {
            StringBuffer sb = new StringBuffer();
            try {
                // All declared fields of Build are static, so get(null) reads them, and
                // setAccessible reaches the non-public ones. An exception ends the loop but keeps
                // the lines gathered so far.
                Field[] fields = Build.class.getDeclaredFields();
                for (Field field : fields) {

                    field.setAccessible(true);
                    sb.append(field.getName() + "=" + String.valueOf(field.get(null)));
                    sb.append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }

        /**
         * 获取软件版本信息
         *
         * @return
         */
        private String getVersionInfo() {
            // A failed package lookup prints its trace and returns the fixed fallback text.
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0);
                return pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "版本号未知";
        }
    }

}
