/*
 * Holds app-wide settings and defaults as mutable public static fields: a version label and build
 * stamp, the delay before exiting the process, log storage and log-page options, crash capture,
 * renderer and transport choices, recording commands, the photo capture mode and whether the video
 * stream is fetched by default. None of them is final and nothing checks that the flags fit
 * together, so any code can change them at runtime for every reader.
 */
package com.valdelix.baselibrary.model;

import app.photo.PhotoRenderer;

import log.LogSaveType;

public class ConfigureInfo {

    public static String VERSION_NAME = "1.9.8.1";
    public static long BUILD_DATE = 2408241829L;
    /**
     * These have no initializer, so they stay null until other code assigns them.
     */
    public static String EXIF_MAKE;
    public static String EXIF_MODEL;

    /**
     * 退出App进程的延迟时间
     */
    public static int exitAppDelayed = 30000;

    /**
     * 日志保存类型
     */
    public static LogSaveType LOG_SAVE_TYPE = LogSaveType.DAY;

    /**
     * 是否显示删除所有日志文件
     */
    public static boolean LOG_SHOW_DELETE_ALL = true;

    /**
     * 是否显示日志页面密码
     */
    public static boolean LOG_SHOW_PASSWORD = false;

    /**
     * 是否开启全局崩溃日志捕获
     */
    public static boolean CAUGHT_EXCEPTION = true;

    /**
     * 是否切换不同类型图传的渲染器
     */
    public static boolean ORIGINAL_FILTER = true;

    /**
     * 分屏的时候，先拉进画面
     */
    public static boolean SUB_CAMERA_SCALE = true;

    /**
     * 网络传输使用管道传输命令
     */
    public static boolean NETWORK_TRANSPORT_CONTROL = true;

    /**
     * USB传输控制命令
     */
    public static boolean USB_TRANSPORT = false;

    /**
     * 是否使用搜索WIFI方式搜索设备
     */
    public static boolean WIFI_SCAN = false;

    /**
     * 启动录像
     */
    public static boolean RECORD_CMD_START = true;

    /**
     * 关闭录像请求
     */
    public static boolean RECORD_CMD_STOP = true;

    /**
     * 拍照存储方式
     */
    public static PhotoRenderer.CaptureMode IMAGE_SAVE_TYPE = PhotoRenderer.CaptureMode.LOCAL_REMOTE_ORIGINAL;

    /**
     * 默认是否获取图传流
     */
    public static boolean GET_VIDEO_STREAM = true;

}
