/*
 * Polls a server to confirm a payment order, then reports the returned amount to a second
 * endpoint. doUpload starts one Timer per order whose MyTask posts the game id, package id, order
 * id, account and device id every 30 seconds. When a response has code 1, the task forwards a
 * nonzero amount through uploadToClient and cancels its timer; otherwise it stops itself after the
 * fifth attempt. The singleton keeps the timers in a list so destory can cancel them. The
 * isUpload_7 variants decide eligibility from the last two digits of the numeric user name.
 */
package com.taldedor.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.SDKControler;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PkgId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoUpload {

    private static ToutiaoUpload instance;
    private String url = "https://api.example/advJinReTouTiao2/chkorder";
    private List<Timer> timers = new ArrayList<>();

    private ToutiaoUpload() {

    }

    public static ToutiaoUpload getInstance() {
        if (instance == null)
            instance = new ToutiaoUpload();
        return instance;
    }

    public void doUpload(String orderid) {

        Timer mTimer = new Timer();
//计时器列表未初始化
        if (timers == null)
            timers = new ArrayList<>();
        timers.add(mTimer);
        // The first check runs 30 seconds after this call and then repeats every 30 seconds; each
        // order has its own Timer, so several orders can be polled at the same time.
        mTimer.schedule(new MyTask(mTimer, orderid), 30 * 1000, 30 * 1000);

    }

    public void destory() {
        if (timers == null && timers.size() == 0)
            return;
        // Cancelled timers remain in the list; calling cancel again on a Timer has no further
        // effect.
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
    }

    public boolean isUpload() {
        return true;
    }

    /***
     *     服务端id尾数为00-14的用户充值时上传订单
     */
    public boolean isUpload_7() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        // Removes every 'p' and parses the rest, e.g. "p1205" gives 1205, and 1205 % 100 = 5,
        // which is below 15; a name with any other non-digit character makes parseInt throw.
        String temp = user.getUserName().replace("p", "");
        if (Integer.parseInt(temp) % 100< 15) {
            if (Integer.parseInt(temp) % 100< 15)
                return true;
        }
        return false;
    }

    /**
     * 服务端id尾数不在10个随机数中的用户充值时上传订单（仅限游戏id 11841）
     *
     * @return
     */
    public boolean isUpload_7_1() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String temp = user.getUserName().replace("p", "");
        int t = Integer.parseInt(temp) % 100;
        if (InitManager.getInstance().getGameId().equals("11841")) {//游戏id 11841 在这里专项处理
            // Ten new values are drawn on each call, so for game 11841 the same user can get
            // different results from one call to the next.
            int[] ints = random_array();//生成随机数
            if (!isRepeat(ints, t)) {//是否重复,不重复返回值 false
                return true;
            }
        }

        return false;
    }


    /**
     * 生成随机数
     *
     * @return
     */
    public int[] random_array() {
        Random ran = new Random();
        // 随机生成10个 小于100 的数字,且不能重复
        int numbers[] = new int[10];
        int i = 0;
        // 记录当前存到什么位置
        while (i < numbers.length) {
            // A draw that is already in the array is discarded and drawn again, so i only advances
            // when a new value is stored.
            int num = ran.nextInt(100);
            // 获取一个随机数
            if (isRepeat(numbers, num) == false) {
                // 查看数组中是否有相同的数字（有就重新取数字）
                numbers[i] = num;
                i++;
            }
        }
        // Sorting does not affect isRepeat, which scans every element.
        Arrays.sort(numbers);
        return numbers;
    }

    /**
     * @param ary 随机生成大于或等于零，并且小于 100 的数字数组
     * @param num 随机数
     * @return boolean
     */
    public static boolean isRepeat(int[] ary, int num) {
        for (int j : ary) {
            if (j == num) {
                return true;
            }
        }
        return false;
    }

    private class MyTask extends TimerTask {

        /**
         * Counts how many times run has executed for this order.
         */
        private int sum;
        private Timer mTimer;
        private String orderid;

        public MyTask(Timer timer, String orderid) {

            this.mTimer = timer;
            this.orderid = orderid;
            sum = 0;
        }

        @Override
        public void run() {
            sum += 1;
            check();
            // The check runs before this test, so the timer stops after the fifth request if no
            // code-1 reply has ended it earlier.
            if (sum > 4) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }
        }

        private void check() {
            Map<String, String> map = new HashMap<>();
            String promo1 = SDKControler.getSDKConfig().getPromo();
            String promo2 = PkgId.getInstance().getCode();
            // The package code from PkgId takes priority; the configured promo is used only when
            // that code is empty.
            String promo = TextUtils.isEmpty(promo2) ? promo1 : promo2;
            SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
            String account = user.getUserName();
            map.put("gameid", InitManager.getInstance().getGameId());
            map.put("pkgid", TextUtils.isEmpty(promo) ? "" : promo);
            map.put("orderid", orderid);
            map.put("gameaccount", account);
            map.put("imei", AppUtil.getImei(SDKControler.getContext()));

            String res = HttpUtils.post(url, map);
            try {
                JSONObject json = new JSONObject(res);
                Log.d("px", "check res:" + json.toString());
                // Only code 1 ends polling early; a different code, or a JSONException from an
                // unparseable reply, leaves the timer running until the attempt limit.
                if (json.optInt("code") == 1) {

                    int amt = json.optJSONObject("data").optInt("amt");
                    // Positive and negative amounts are both reported; zero is not, although the
                    // timer is still cancelled below.
                    if (amt > 0) {
                        uploadToClient(orderid, amt);
                    } else if (amt < 0) {
                        uploadToClient(orderid, amt);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        // Clearing the field makes the later cancel in run skip, since this timer
                        // has already been stopped.
                        mTimer = null;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * 上报客户端参数
     *
     */
    private void uploadToClient(String id, int amt) {
        // Sends to a different endpoint from the polling URL, with the same promo fallback, but as
        // a JSON body instead of form fields.
        String url = "https://api.example/ApiToutiao/activateLog";
        JSONObject jsonObject = new JSONObject();
        try {
            String promo1 = SDKControler.getSDKConfig().getPromo();
            String promo2 = PkgId.getInstance().getCode();
            String promo = TextUtils.isEmpty(promo2) ? promo1 : promo2;

            jsonObject.put("gameid", InitManager.getInstance().getGameId());
            jsonObject.put("packageid", TextUtils.isEmpty(promo) ? "" : promo);
            jsonObject.put("imei", AppUtil.getImei(SDKControler.getContext()));
            jsonObject.put("orderid", id);
            SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
            String account = user.getUserName();
            jsonObject.put("gameaccount", account);
            jsonObject.put("uploadToClient_pay", amt);//充值金额 单位为分
            HttpUtils.doJsonPost(url, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
