/*
 * Holds one constant: the endpoint that collects exception reports.
 */
package com.zalnevex.hyrbird.game;

public class ErrolUploadUtils {
    public static final String URL_ERROR_COLLECTION = "https://collect.example/Sdk/sdkGameCrashDataCollect";   //异常信息收集接口
}
