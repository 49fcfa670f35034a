/*
 * Scans the device's installed applications on a background thread and reports through one
 * callback whether any of them matches one of three package names kept only in encrypted form.
 * startCheck starts a thread that runs checkAppNames, which passes each package name to check and
 * stops at the first non-zero result. The listener is called at most once per scan, with either
 * (false, 1 to 3) or (true, 0), and it runs on that worker thread, not the UI thread.
 */
package com.taldedor.sdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ApkChecker {

    private Activity mAc;
    private onResultListener mLis;
    private DesUtils desUtils;

    public ApkChecker(Activity activity, onResultListener listener) {
        this.mAc = activity;
        this.mLis = listener;
        // Each check call decrypts its three stored names with this one instance, so every
        // comparison in a scan uses the same key.
        desUtils = new DesUtils("h");
    }

    /**
     * Returns at once and the result arrives later on the new thread, so an onResult that touches
     * views must post back to the main thread itself.
     */
    public void startCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkAppNames();
            }
        }).start();
    }

    private void checkAppNames() {
        final PackageManager packageManager = mAc.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but whose data was
        // kept, so those count as matches too.
        List<ApplicationInfo> packageInfos = packageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);//获取所有应用程序

        for (ApplicationInfo packageInfo : packageInfos) {
            int result = check(packageInfo.packageName);
            // The first match wins: if the second entry is met before any other, the listener gets
            // (false, 2) and the remaining packages are not examined.
            if (result > 0) {
                if (mLis != null) {
                    mLis.onResult(false, result);
                }
                return;
            }
        }
        // Reached only when no package matched, including when the list is empty.
        if (mLis != null) {
            mLis.onResult(true, 0);
        }
    }

    /**
     * @param pkgname 包名
     * @return 0表示未匹配，否则为匹配到的条目序号(1-3)
     */
    private int check(String pkgname) {
        int result = 0;
        // Each of the three names is decrypted again on every call, and they are compared in order
        // 1 to 3. A decryption failure is caught and logged, leaving result at 0, so an error
        // reads as no match instead of ending the scan.
        try {
            if (desUtils.decrypt("4e876f748a961f30f82c0c78535a5d25aeb54996b56d2f57").equals(pkgname)) {
                result = 1;
            } else if (desUtils.decrypt("dea7fd0d9e8d2c6cd649a623a10f9141").equals(pkgname)) {
                result = 2;
            } else if (desUtils.decrypt("75f540d9c325950c5523cda90f4219fc672299b8689934f0").equals(pkgname)) {
                result = 3;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * isSuccess is true only together with type 0; when it is false, type is the number of the
     * matched entry.
     */
    public interface onResultListener {
        void onResult(boolean isSuccess, int type);
    }
}
