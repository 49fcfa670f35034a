/*
 * Static delegate that lets a game's own Application forward onCreate, attachBaseContext and
 * onConfigurationChanged to PYWSDKManager instead of extending PYWPoxyApplication. Its OAID stays
 * the empty string, as nothing in this class assigns it.
 */
package com.zalnevex.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zalnevex.manager.PYWSDKManager;

/**
 * 功能描述：游戏application代理类
 */
public class PywAppProxy {

    private static String OAID = "";

    public static void onCreate(Application app) {
        PYWSDKManager.onAppCreate(app);
    }

    public static void attachBaseContext(Application app, Context base) {
        PYWSDKManager.onAppAttachBaseContext(app, base);
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        PYWSDKManager.onAppConfigurationChanged(app,newConfig);
    }

    public static String getOAID(){
        return OAID;
    }


}
