/*
 * Application subclass that forwards its create, attach and configuration calls to PYWSDKManager.
 * On create, it loads the msaoaidsec native library and asks MdidSdkHelper for device identifiers.
 * getDeviceIds first sets up the certificate read from assets, then sets a 5000 ms timeout, then
 * starts the SDK with this object as the listener. The OAID arrives through onSupport. That
 * happens either on the SDK callback or directly with an empty IdSupplierImpl when InitSdk returns
 * one of the listed error codes. It is kept in a static field that getOAID exposes.
 */
package com.zalnevex.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.zalnevex.manager.PYWSDKManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

    public class PYWPoxyApplication extends Application implements IIdentifierListener {
        /**
         * Null until onSupport first runs, so getOAID returns null before that.
         */
        private static String OAID;
        public static boolean hasP = false;
        private String TAG = "px";
        /**
         * Set only when InitCert succeeds; later calls then skip certificate loading, while a
         * failed init is tried again on the next call.
         */
        private boolean isCertInit = false;
        public boolean isSDKLogOn = true;

    @Override
    public void onCreate() {
        super.onCreate();

        PYWSDKManager.onAppCreate(this);

        //加载库
        System.loadLibrary("msaoaidsec");
        // Requests all three identifier kinds.
        getDeviceIds(this,true,true,true);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PYWSDKManager.onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PYWSDKManager.onAppConfigurationChanged(this,newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static String getOAID() {
        return OAID;
    }

    public static void setOAID(String OAID) {
        PYWPoxyApplication.OAID = OAID;
    }

    public void getDeviceIds(Context cxt,boolean isGetOAID,boolean isGetVAID,boolean isGetAAID) {
        if(!isCertInit){
            // 证书位于 assets 目录下，文件名为 包名 + ".cert.pem"
            String ASSET_FILE_NAME_CERT = getPackageName() + ".cert.pem";

            try{
                // Only Error subclasses are caught here; an Exception from InitCert would leave
                // getDeviceIds.
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            }catch (Error e){
                e.printStackTrace();
            }

            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }


        try{
            MdidSdkHelper.setGlobalTimeout(5000);
        }catch (Error e){
            e.printStackTrace();
        }

        // 初始化失败时以空的 IdSupplier 回调 onSupport
        int errCode = 0;
        try{
            errCode = MdidSdkHelper.InitSdk(cxt, true, isGetOAID, isGetVAID, isGetAAID, this);
        }catch (Error e){
            e.printStackTrace();
        }
        // Used only in the error branches; for any other return code, onSupport runs only if the
        // SDK calls it back.
        IdSupplierImpl ids = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(ids);
        }else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(ids);
        }else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(ids);
        }else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(ids);
        }else if(errCode == 1008615){
            Log.w(TAG,"sdk call error");
            onSupport(ids);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier leaves the stored OAID unchanged.
        if (idSupplier == null) return;
        idSupplier.isSupported();
        // Each call replaces the stored value with whatever this supplier returns, including the
        // empty fallback supplier.
        setOAID(idSupplier.getOAID());
    }

    //封装读取证书代码
    public String loadPemFromAssetFile(Context context, String assetFileName)
    {
        // Try-with-resources closes the reader and the asset stream on both the normal and the
        // error path.
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is)))
        {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while( (line = in.readLine()) != null)
            {
                builder.append(line);
                // Every line, the last included, ends with '\n', so lines "A" and "B" give
                // "A\nB\n".
                builder.append('\n');
            }
            return builder.toString();
        }
        catch (IOException  e)
        {
            // A missing or unreadable asset yields an empty string instead of an exception.
            return "";
        }
    }






}
