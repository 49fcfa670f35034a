/*
 * Holds the endpoint addresses used by the SDK's network calls as string constants. Most are built
 * by joining one host constant to a service path, so changing BASE_HOST moves them together. The
 * exceptions are the crash-log endpoint, which has its own fixed host, and the privacy page, which
 * points to a bundled asset.
 */
package com.taldedor.sdk.net;

public class UrlManager {
    /**
     * Private, so callers reach the host only through the full URLs below. It has no trailing
     * slash, which is why every appended path starts with one.
     */
    private static final String BASE_HOST = "https://apisdk.sdkhost.example";
    /**
     * Ends in a slash, so constants built from it append a bare method name, as SIGNANDPAY and
     * GETAUTOPAYMEMBERSTATUS do.
     */
    public static final String REQUEST_URL = BASE_HOST + "/ApiAndroidForSdk/";
    public static final String URL_INIT = BASE_HOST + "/ApiAndroidForSdk/init";
    public static final String URL_CHECK_PHONE = BASE_HOST + "/ApiAndroidForSdk/accountBindCheckIsPassport";
    public static final String URL_GET_CODE = BASE_HOST + "/ApiAndroidForSdk/getSmsCode";
    public static final String URL_CHECK_CODE = BASE_HOST + "/ApiAndroidForSdk/checkSmsCode";
    public static final String URL_AUTH_NAME = BASE_HOST + "/ApiAndroidForSdk/identityCardVerify";
    public static final String URL_BIND_ALI = BASE_HOST + "/ApiAndroidForSdk/accountBindAlipayInfo";
    public static final String URL_SETNEWPWDANDLOGIN = BASE_HOST + "/ApiAndroidForSdk/resetPassportNewPwd";
    public static final String URL_SET_PWD = BASE_HOST + "/ApiAndroidForSdk/setSmsCodeNewPwd";
    public static final String URL_GET_ACCOUNTS= BASE_HOST + "/ApiAndroidForSdk/getAccountListByPassport";
    public static final String URL_BIND_ACCOUNT= BASE_HOST + "/ApiAndroidForSdk/accountBindToPassport";
    public static final String URL_ACCOUNT_REGISTER =  BASE_HOST + "/ApiAndroidForSdk/accountRegister";
    public static final String URL_ACCOUNT_FAST_REGISTER =  BASE_HOST + "/ApiAndroidForSdk/fastRegiste";
    public static final String URL_CREATE_ORDER = BASE_HOST + "/ApiAndroidForSdk/createOrder";
    public static final String URL_DEL_CACHE = BASE_HOST + "/ApiAndroidForSdk/deleteCache";
    /**
     * Shares the host but uses a different path prefix from the neighbouring endpoints.
     */
    public static final String URL_DATA_COLLECT = BASE_HOST + "/GameInnerDataCollectApi/dataCollect";
    public static final String URL_GET_REWARD = BASE_HOST + "/ApiAndroidForSdk/getRedEnvelope";//获取游戏福利
    public static final String URL_USER_CENTER = BASE_HOST + "/ApiAndroidForSdk/userCenter";//个人中心
    public static final String URL_GET_CASH = BASE_HOST + "/ApiAndroidForSdk/takeRedEnvelope";//提现
    public static final String URL_RED_PACK = BASE_HOST + "/ApiAndroidForSdk/redEnvelopeCenter";//红包中心
    public static final String URL_RED_DETAIL = BASE_HOST + "/ApiAndroidForSdk/accountReceiveRedEnvelopeDetail";//申请详情
    public static final String URL_LOGIN_NOPWD =BASE_HOST + "/ApiAndroidForSdk/accountLoginNoPwd";//游客登录
    public static final String URL_CUSTOMSERVICE =BASE_HOST + "/ApiAndroidForSdk/customerService";//在线客服
    public static final String URL_PRIVACY =BASE_HOST + "/ApiAndroidForSdk/privacy";//隐私权政策的请求地址
    public static final String URL_MOBILEREGISTER  =BASE_HOST + "/ApiAndroidForSdk/mobileRegister";  //注册
    public static final String URL_LOGIN  =BASE_HOST + "/ApiAndroidForSdk/logon"; //登陆
    public static final  String URL_GET_GIFT_INFO = BASE_HOST + "/ApiAndroidForSdk/getGiftCodeInfo";//礼品码
    /**
     * Written as a whole literal rather than built from BASE_HOST, so changing the host constant
     * does not move it.
     */
    public static final String URL_ERROR_COLLECTION = "https://dt.sdkhost.example/Sdk/sdkGameCrashDataCollect";//错误日志收集
	/**
	 * Unlike the other constants this is not final, so code may reassign it at runtime. Its file
	 * scheme loads a page packaged with the app instead of a server address.
	 */
	public static String URL_PRICIE = "file:///android_asset/p.html";//隐私权政策的网址
    public static final String SIGNANDPAY = REQUEST_URL + "signAndPay"; //自动续费
	public static final String GETAUTOPAYMEMBERSTATUS = REQUEST_URL + "getAutopayMemberStatus";//获取自动扣款状态
}
