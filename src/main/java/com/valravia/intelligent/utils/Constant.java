/*
 * Holds shared constants: refresh intervals, activity request codes, a broadcast action, file
 * suffixes, audio capture settings, and directory paths under the external storage root. Two
 * helpers create a directory on demand.
 */
package com.valravia.intelligent.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常用常量类，刷新时间什么的常量
 */
public class Constant {
    /**
     * Unlike its neighbours this field is not final, so code can reassign the picture file name at
     * runtime.
     */
    public static String MYAPP_TACK_PICTURE = "MYAPP_TACK_PICTURE.png";
    public static final int DEVICE_STUTAS_REFRESH_INTERVAL = 5000;
    public static final int DEVICE_STUTAS_REFRESH_INTERVAL_TEN = 10000;

    public static class Path {
        public static final String pathSrc = "/com.valravia.intelligent";
        /**
         * Evaluated once, when the Path class is first initialized. Every path below is this root
         * plus pathSrc plus a subfolder, for example root + "/com.valravia.intelligent/EXCEPTION".
         */
        public static final String RootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();// 表征sdcard
        public static final String DEFAULT_DATA_BASEPATH = RootPath
                + pathSrc;
        public static final String DEFAULT_DATA_DBPATH = DEFAULT_DATA_BASEPATH
                + "/DB";
        public static final String DEFAULT_DATA_CACHEPATH = DEFAULT_DATA_BASEPATH
                + "/CACHE";
        public static final String DEFAULT_DATE_APK = DEFAULT_DATA_BASEPATH
                + "/APK";
        public static final String DEFAULT_DATE_EXCEPTION = DEFAULT_DATA_BASEPATH
                + "/EXCEPTION";
        public static final String DEFAULT_DATE_KEYCACHE = DEFAULT_DATA_BASEPATH
                + "/KEYCACHE";
        public static final String DEFAULT_DATE_VIDEO = DEFAULT_DATA_BASEPATH
                + "/VIDEO";
        public static final String DEFAULT_DATE_IMAGE = DEFAULT_DATA_BASEPATH
                + "/IMAGE";
        public static final String DEFAULT_DATE_IFLYTEK = DEFAULT_DATA_BASEPATH
                + "/IFLYTEK";
        public static final String DEFAULT_DATA_MIXING_RECORD = DEFAULT_DATA_BASEPATH
                + "/RECORD";
        public static final String DEFAULT_PHOTO_IMAGE = DEFAULT_DATA_BASEPATH
                + "/PHOTO";
    }

    public static class RequestCode {
        /**
         * Each request code has a distinct value so a result callback can tell the requests apart.
         */
        public static final int PHOTO_ALBUM_CODE = 4369;
        public static final int CAMERA_CODE = 4370;
        public static final int CAMERA_CROP_CODE = 4371;
        public static final int CHOOSE_RECEIVER = 4373;
        public static final int CHOOSE_SYS_IMAGE = 4374;
    }

    public static class HandlerCode {
        public static final int CHANGE_TITLE_TAB = 1;
    }

    public static class BroadCastAction {
        public static final String ACTION_1 = "com.valravia.inteligent.broadcast.action_1";
    }

    /**
     * 文件后缀名
     */
    public static final String WAVE_SUFFIX = ".wav";
    public static final String AMR_SUFFIX = ".amr";
    /**
     * 用于讯飞录音采集到的文件后缀名
     */
    public static final String RAW_SUFFIX = ".raw";

    /**
     * 检查路径是否存在，不存在的话就创建
     *
     * @param path
     * @return
     */
    public static boolean createPath(String path) {
        // Returns true only when the directory was created by this call. It returns false both
        // when the path already existed and when mkdirs failed, so false does not mean the path is
        // missing.
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 检查路径是否存在，不存在的话就创建，返回path
     *
     * @param stringPath path的引用参数
     * @return
     */
    public static String getPath(String stringPath) {
        // The creation result is ignored and the same string is returned, so a caller cannot tell
        // whether the directory really exists.
        createPath(stringPath);
        String stringTempPath = stringPath;
        return stringTempPath;
    }

    public static class AudioKit {

        // 音频采样率（用于流音频采集器...etc）
        public static final int SAMPLE_RATE = 16000;
        public static final int CHANNELS = 1;
        public static final int SAMPLE_FMT = 16;
    }
}
