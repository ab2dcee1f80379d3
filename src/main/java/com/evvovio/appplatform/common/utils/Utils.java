/*
 * Static helpers shared by the screens. They build request URLs from the application's host, check
 * strings, build intents by class name, and parse colours. They also turn a failed request's
 * status and message into an error image and text.
 */
package com.evvovio.appplatform.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.evvovio.appplatform.application.BaseApplication;

/**
 * 公共工具
 */
public class Utils {

    /** 服务器地址加上接口路径 */
    public static String createServerUrl(String path) {
        return BaseApplication.getInstance().getmHostUrl() + path;
    }

    /** 字符串有内容时为 true（null 和 "" 为 false） */
    public static boolean isEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** 按类名打开页面；该类不是本应用的页面时，intent 的 component 为 null */
    public static Intent intentEPortal(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // If no activity of that class is installed, clearing the component leaves an intent that
        // names no target.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
            intent.setComponent(null);
        }
        return intent;
    }

    /** 颜色值，可不带 # */
    public static int getSimpleColor(String color) {
        // For example "ff0000" becomes "#ff0000". Color.parseColor throws IllegalArgumentException
        // for text it cannot parse.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /** 图片地址变化后重绘轮播图 */
    public static void refresh(ViewPager viewPager, int count) {
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /** 请求失败的图片：0 为无网络，其余为服务器异常 */
    public static int errorImg(int status) {
        return ResourceUtil.getDrawableId(BaseApplication.getInstance(), status == 0 ? "error_no_net" : "error_server");
    }

    /** 请求失败的说明：服务器给出的信息，没有时按状态码 */
    public static String error(int status, Context context, String message) {
        // A non-empty server message wins: status 404 with message "x" returns "x". With a null
        // message, status 0 gives the error_no_net text and 404 gives the error_server text
        // formatted with 404.
        if (isEmpty(message)) {
            return message;
        }
        if (status == 0) {
            return context.getString(ResourceUtil.getStringId(context, "error_no_net"));
        }
        return context.getString(ResourceUtil.getStringId(context, "error_server"), status);
    }
}
