/*
 * Shows the red-packet center for the user's current role. On view creation one request fetches
 * the activity state, balance, share link, rules and packet list. The user can then switch between
 * the packet list and a reward-detail list. A java.util.Timer ticks once a second off the main
 * thread, decrementing a seconds counter and posting the formatted remaining time to the UI
 * thread. pageType and the cached mDatas tie list taps to the packets shown, and a claimable
 * packet tapped on the list tab triggers a claim that, on success, reloads the list.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.adapter.RedDetailListAdatper;
import com.taldedor.sdk.adapter.RedpacketListAdatper;
import com.taldedor.sdk.entity.RoleInfo;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.RedDetailResponse;
import com.taldedor.sdk.model.RedpacketListModel;
import com.taldedor.sdk.model.RedpacketResponse;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.GetRedpacketTask;
import com.taldedor.sdk.protocol.RedDetailListTask;
import com.taldedor.sdk.protocol.RedpackCenterTask;
import com.taldedor.sdk.ui.dialog.NormalTipsDialog;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心->红包中心
 *
 */
public class UsercenterRedpackcenter extends UsercenterBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mRoleNameText;
    private TextView mRoleInfoText;
    private Button mShareBtn;
    private Button mRuleBtn;

    private TextView mLefttimeText;
    private TextView mLeftmoneyText;

    private TextView mLevlePackText;
    private TextView mRedDetailText;

    private View unerLine0;
    private View unerLine1;

    private ListView mList;

    /**
     * Seconds left in the activity, set from the server countdown and decremented by each timer
     * tick off the main thread.
     */
    private long leftTime;
    private Timer mTimer;

    private String shareUrl;

    /**
     * 1 means the detail tab is shown; because it starts at 0, tapping the list tab before any
     * switch does nothing.
     */
    private int pageType;//0代表是在列表页

    private String ruleTitle;
    private String ruleContent;

    /**
     * Role id cached from the current role; it stays null when no role is set, which blocks both
     * tab switches.
     */
    private String rolid;

    /**
     * Packets bound to the list tab, indexed by the same positions onItemClick receives; null when
     * the last list was empty.
     */
    private List<RedpacketListModel> mDatas;

    /**
     * Amount of the packet being claimed, parsed in onItemClick and handed to freshCash once the
     * claim succeeds.
     */
    private float money;

    public UsercenterRedpackcenter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
         return  inflater.inflate(ResIdManager.getLayoutId(getActivity(),"pywx_fragment_redpack_land"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        mRoleNameText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_account_name"));
        mRoleInfoText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_role"));
        mShareBtn = (Button)view.findViewById(ResIdManager.getId(getActivity(),"pyw_btn_share"));
        mRuleBtn = (Button)view.findViewById(ResIdManager.getId(getActivity(),"pyw_btn_rule"));

        mLefttimeText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_lefttime"));
        mLeftmoneyText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_money"));

        mLevlePackText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_level_pack"));
        mRedDetailText = (TextView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_tv_pack_detail"));
        unerLine0 = view.findViewById(ResIdManager.getId(getActivity(),"pyw_view_underline0"));
        unerLine1 = view.findViewById(ResIdManager.getId(getActivity(),"pyw_view_underline1"));

        mList = (ListView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_layout_list"));

        mShareBtn.setOnClickListener(this);
        mRuleBtn.setOnClickListener(this);
        mLevlePackText.setOnClickListener(this);
        mRedDetailText.setOnClickListener(this);
        mList.setOnItemClickListener(this);

        // Without a current role nothing is loaded and rolid stays null.
        RoleInfo roleInfo = UserManager.getInstance().getCurrentRole();
        if(roleInfo != null){
            mRoleNameText.setText(roleInfo.roleName);
            mRoleInfoText.setText(roleInfo.roleLevel+"级 "+roleInfo.sever);
            rolid = roleInfo.roleId;
            getData(roleInfo.roleId);
        }

    }

    /**
     * 获取数据
     * @param roleid
     */
    private void getData(String roleid){
        // The task fills the given response object and passes it to callback, which refreshes the
        // whole page from it.
        new RedpackCenterTask(new RedpacketResponse()){
            @Override
            public void callback(RedpacketResponse res) {
                freshUI(res);
            }
        }.request(roleid);
    }

    /**
     * 获取数据
     */
    private void getListData(){
        // Re-fetches the same center data but rebuilds only the list; its hideProgress ends the
        // spinner that onItemClick started once a claim succeeded.
        new RedpackCenterTask(new RedpacketResponse()){
            @Override
            public void callback(RedpacketResponse res) {
                hideProgress();
                freshList(res);
            }
        }.request(rolid);
    }

    private void freshList(RedpacketResponse res){
        // A null or empty list clears the rows, so no detail row stays under the list tab.
        if(res.list == null || res.list.size() ==0){
            mDatas = null;
            mList.setAdapter(null);
            return;
        }
        mDatas = res.list;
        mList.setAdapter(new RedpacketListAdatper(getActivity(),res.list));
    }

    /**
     * 刷新界面
     * @param res
     */
    private void freshUI(RedpacketResponse res){
        // Status 1 is the only case that starts the countdown; 0, 2 and every other value show a
        // fixed message instead.
        if( res.status == 0){
            mLefttimeText.setText("活动不存在");
        }else if(res.status == 1){
            leftTime = res.countdown;
            startTimer();
        } else if( res.status == 2){
            mLefttimeText.setText("活动未开启");
        }else {
            mLefttimeText.setText("活动已关闭");
        }

        // A null or empty balance is shown as zero.
        if(TextUtils.isEmpty(res.surplusMoney)){
            mLeftmoneyText.setText("￥0");
        }else{
            mLeftmoneyText.setText("￥"+res.surplusMoney);
        }
        shareUrl = res.shareGmaeLinks;
        ruleContent = res.content;
        ruleTitle = res.title;

        freshList(res);
    }

    /**
     * Any running timer is cancelled first, so repeated refreshes never leave two timers
     * decrementing leftTime.
     */
    private void startTimer(){
        destroyTimer();
        mTimer = new Timer();
        // A delay of 0 runs the first tick at once, so the first text shown is the server
        // countdown minus one.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                coundown();
            }
        },0, 1000);
    }

    /**
     * Splits leftTime into days, hours, minutes and seconds without zero padding: for example
     * 90061 gives 1 day, the remainder 3661 gives 1 hour, and the last 61 gives 1 minute and 1
     * second, shown as 1天 1:1:1. Once leftTime reaches zero the end message is shown on every
     * later tick, because the timer keeps running.
     */
    private void coundown() {
        leftTime--;
        if (leftTime > 0) {
            String t = String.format(Locale.getDefault(), "%d天 %d:%d:%d", leftTime / (3600 * 24),
                    (leftTime % (3600 * 24)) / 3600, (leftTime % (3600 * 24) % 3600) / 60, (leftTime % (3600 * 24) % 3600) % 60);
            freshTime(t);
        } else {
            freshTime("本次活动已结束");
        }
    }

    private void freshTime(final String t){

        // Runs on the Timer thread, so the text change is posted to the UI thread, where views may
        // be touched.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLefttimeText.setText(t);
            }
        });
    }

    private void destroyTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops ticks that would keep posting updates after the fragment is
        // destroyed.
        destroyTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
         if(mRuleBtn == v){
            showRuleDialog();
        }else if(mShareBtn == v){
            showShare();
        }else if(mLevlePackText == v){
            // Re-tapping the active tab, or tapping with no role, does nothing.
            if(pageType == 0 || rolid == null){
                return;
            }
            pageType = 0;
            // Bold text and the visible underline mark the active tab.
            mLevlePackText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mRedDetailText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            unerLine0.setVisibility(View.VISIBLE);
            unerLine1.setVisibility(View.INVISIBLE);

            getListData();
        }else if(v == mRedDetailText){
            if(pageType == 1 || rolid == null){
                return;
            }
            pageType = 1;
            mLevlePackText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRedDetailText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            unerLine0.setVisibility(View.INVISIBLE);
            unerLine1.setVisibility(View.VISIBLE);

            getDetailList();
        }
    }

    private void getReward(String id){
        // On success the list is reloaded to show the packet's new state, and its callback hides
        // the progress; on failure the progress is hidden here and the server message is shown.
        new GetRedpacketTask(new HttpResponse()){
            @Override
            public void callback(HttpResponse res) {
                if(res.isOk()){
                    getListData();
                    freshCash(money);
                }else{
                    hideProgress();
                    ToastUtil.showMsg(res.getErrorMsg());
                }
            }
        }.request(id);
    }

    /**
     * 获取明细
     */
    private void getDetailList(){
        new RedDetailListTask(new RedDetailResponse()){
            @Override
            public void callback(RedDetailResponse res) {
                hideProgress();
                freshDetaiList(res);
            }
        }.request(rolid);
    }

    /**
     * On an error response the previous adapter stays in place.
     */
    private void freshDetaiList(RedDetailResponse res){
        if(!res.isOk()){
            return;
        }
        mList.setAdapter(new RedDetailListAdatper(getActivity(),res.list));
    }

    /**
     * 分享
     */
    private void showShare(){
        // Nothing is copied until the center data has supplied a link.
        if(shareUrl == null){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个剪贴对象
        ClipData clip = ClipData.newPlainText("simple text", shareUrl);
        //把剪贴对象放到剪切板上
        clipboard.setPrimaryClip(clip);
        ToastUtil.showMsg("分享内容已复制");
    }
    /**
     * 规则对话框
     */
    private void showRuleDialog() {
        // The dialog opens only after both rule fields have arrived.
        if(ruleTitle == null || ruleContent == null){
            return;
        }
        NormalTipsDialog dialog = new NormalTipsDialog(getActivity());
        dialog.show(ruleTitle,ruleContent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //明细页的条目不对应红包列表
        if(pageType != 0){
            return;
        }
        // Guards against taps after mDatas was cleared or replaced by a shorter list.
        if(mDatas == null || mDatas.size()<=position){
            return;
        }

        RedpacketListModel  model = mDatas.get(position);
        // Only packets with status 1 can be claimed; other taps are ignored.
        if(model.status != 1 ){
            return;
        }
        showProgress();

        // The packet name is read as the claimed amount, so it is expected to be numeric text.
        money = Float.parseFloat(model.redpacketName);

        getReward(model.rewardId);
    }
}
