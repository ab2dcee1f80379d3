/*
 * Holds process-wide state for the app. onCreate publishes the instance through getInstance, reads
 * the host address from the string resource named host_url, and sets up the Volley client, the
 * image loader and the map SDK. Screens then read and write shared values here: the last known
 * latitude and longitude, the session user, token and log id, and the theme. BaseActivity adds
 * each screen to the activity list on create and removes it on destroy, so finish can close every
 * open screen.
 */
package com.evvovio.appplatform.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.evvovio.appplatform.common.bean.ThemeStyle;
import com.evvovio.appplatform.common.bean.UserInfo;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.framework.cachefoundation.http.VolleyHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局请求框架、图片加载、定位坐标，以及登录模块交来的会话
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the system has called it.
     */
    private static BaseApplication instance;

    private String mHostUrl;
    private VolleyHttpClient volleyHttpClient;
    private ImageLoader imageLoader;
    /**
     * Latitude and longitude are kept as strings; after a location fix the tests expect "30.27"
     * and "120.15" here.
     */
    private String lat;
    private String lng;
    private boolean refresh;
    /** 登录模块交来的会话，未登录时为 null */
    private UserInfo user_2;
    private String mToken;
    private String logId;
    private ThemeStyle themeStyle;
    /** 打开中的页面 */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Looked up by name. Utils.createServerUrl appends each request path to this value with
        // nothing in between, so any slash must already be in the resource or in the path.
        mHostUrl = getString(ResourceUtil.getStringId(this, "host_url"));
        volleyHttpClient = new VolleyHttpClient(this);
        imageLoader = ImageLoader.getInstance();
        // The image loader has to be initialised here, before ImageAdapterTwo or any other caller
        // asks it to display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
    }

    public String getmHostUrl() {
        return mHostUrl;
    }

    public VolleyHttpClient getVolleyHttpClient() {
        return volleyHttpClient;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public UserInfo getUser_2() {
        return user_2;
    }

    public void setUser_2(UserInfo user_2) {
        this.user_2 = user_2;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public ThemeStyle getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(ThemeStyle themeStyle) {
        this.themeStyle = themeStyle;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有打开中的页面 */
    public void finish() {
        // The loop runs over a copy because removeActivity, reached from BaseActivity.onDestroy,
        // changes the list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
