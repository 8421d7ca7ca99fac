/*
 * Shows a seven-day sign-in strip and a list of streak tasks, and unlocks their rewards behind
 * rewarded ads. At start, loadSignData requests the streak, and loadTaskList requests the tasks.
 * bindSignDays then builds the day cells and the top button, and sets signedToday and
 * signAdPosition. The top button and the task rows both go through showAdThenAction, which plays
 * an ad and, once the ad rewards, either reports the sign-in (submitAdReward) or claims a task
 * (requestWithdraw). Closing the sign-in reward popup reloads with isSign true, which scrolls to
 * the first claimable task and shows a guide; removing that guide plays the task's ad.
 */
package com.garriro.leguoguo.ui.home;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.meis.base.mei.utils.Eyes;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.advert.AdCallback;
import com.garriro.leguoguo.advert.AdManager;
import com.garriro.leguoguo.base.BaseActivity1;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.bean.JumpJson;
import com.garriro.leguoguo.bean.Sign2TaskData;
import com.garriro.leguoguo.bean.Sign2TaskInfo;
import com.garriro.leguoguo.bean.SignDay2Data;
import com.garriro.leguoguo.bean.SignDay2Info;
import com.garriro.leguoguo.bean.WithdrawData;
import com.garriro.leguoguo.ui.popup.HomeRewardPopup;
import com.garriro.leguoguo.ui.popup.Sign2RulePopup;
import com.garriro.leguoguo.ui.popup.Sign2TaskRewardPopup;
import com.garriro.leguoguo.ui.popup.WithdrawFlowPopup;
import com.garriro.leguoguo.ui.popup.PopupShowCallback;
import com.garriro.leguoguo.ui.popup.DialogListener;
import com.garriro.leguoguo.utils.ToastUtil;
import com.garriro.leguoguo.utils.PopupUtil;
import com.garriro.leguoguo.widget.GuideTipView;

import java.util.ArrayList;
import java.util.List;

public class Sign2TaskActivity extends BaseActivity1 implements View.OnClickListener{

    private ImageView imgBack;
    private ImageView imgRule;
    private TextView tvTopReward;
    private TextView tvTopTitle;
    private TextView tvTopHint;
    private RecyclerView rvTopDay;
    private Sign2DayAdapter mDayAdapter;
    private RecyclerView rvTask;
    private Sign2TaskAdapter mTaskAdapter;
    private HomeRewardPopup homeRewardPopup = null;
    private  LoadingPopupView loadingPopup;
    /**
     * Set by bindSignDays from the server status. While it is true, the top button's non-task path
     * returns before any ad is requested.
     */
    private boolean signedToday = false;
    /**
     * Ad slot for the sign-in reward. bindSignDays replaces the literal with the server's
     * ad_position_id, and submitAdReward also sends this slot to the server.
     */
    private String signAdPosition = "94";

    /**
     * Ad slot for task claims. It is replaced by the list's advert_position each time a non-empty
     * task list arrives.
     */
    private String taskAdPosition = "202";

    /**
     * Captured in the guide's onShowed so that onGuideNext can remove the guide. It is null until
     * a guide has been shown.
     */
    private Controller controller = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign2_task;
    }

    @Override
    protected void initViews() {
        imgBack =  findViewById(R.id.img_back);
        imgRule = findViewById(R.id.img_rule);
        tvTopReward = findViewById(R.id.tv_top_reward);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvTopHint = findViewById(R.id.tv_top_hint);
        rvTopDay = findViewById(R.id.rv_top_day);
        rvTask = findViewById(R.id.rv_task);

        // Seven columns, so the seven cells that bindSignDays builds fill exactly one row.
        rvTopDay.setLayoutManager(new GridLayoutManager(mContext,7));
        mDayAdapter = new Sign2DayAdapter(new ArrayList<>());
        rvTopDay.setAdapter(mDayAdapter);
        rvTask.setLayoutManager(new LinearLayoutManager(mContext));
        // Both adapters start empty and only receive rows through setNewData in the load
        // callbacks.
        mTaskAdapter = new Sign2TaskAdapter(new ArrayList<>());
        rvTask.setAdapter(mTaskAdapter);
        // Taps on task row buttons arrive here, except on rows with is_reward 1. Each carries the
        // row's status, the days still missing, its index and its text.
        mTaskAdapter.setSignStatusListener((status,remainingDays,taskIndex,text )->{
            showRewardPopup(status,remainingDays,taskIndex,text);
        });

        imgBack.setOnClickListener(this);
        imgRule.setOnClickListener(this);
        tvTopReward.setOnClickListener(this);



        // The first load passes isSign false, so no guide is shown on entry.
        loadSignData(false);

    }

    /**
     * The status 2 check is passed as the popup's boolean flag; 2 is also the value for which the
     * task adapter paints a red button. Confirming plays the task ad and then claims taskIndex.
     * Cancelling does nothing.
     */
    private void showRewardPopup(int status,int remainingDays,String taskIndex,String text) {
        Sign2TaskRewardPopup rewardPopup = new Sign2TaskRewardPopup(mContext,remainingDays,status == 2,text);
        rewardPopup.setPopupListener(new DialogListener() {
            @Override
            public void onConfirm() {
                showAdThenAction(true,taskIndex);
            }
            @Override
            public void onCancel() {

            }
        });
        PopupUtil.show(mContext,rewardPopup,true);


    }

    @Override
    public void onClick(View v) {
        // Returns early when FastClickUtil reports a rapid repeat tap, so a double tap cannot
        // start two ads or open two popups.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.img_back:{
                finish();
            }break;
            case R.id.img_rule:{
                Sign2RulePopup rulePopup = new Sign2RulePopup(mContext);
                PopupUtil.show(mContext,rulePopup,true);
            }break;
            case R.id.tv_top_reward:{
                // An empty task index is fine here: the non-task path never reads it.
                showAdThenAction(false,"");
            }break;
            default:{

            }break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Eyes.translucentStatusBar(Sign2TaskActivity.this, true,false);
    }

    private void loadSignData(boolean isSign){
        // A missing body or a failure shows a toast and closes the screen. loadTaskList is called
        // right after this request is issued rather than from its callback, so the two results may
        // arrive in either order.
        ApiClient.getInstance().getSignDay2Data(true,new com.vise.xsnow.http.callback.ACallback<BaseData<SignDay2Data>>() {
            @Override
            public void onSuccess(BaseData<SignDay2Data> data) {
                if(data != null && data.getData() != null){
                    bindSignDays(data.getData());
                }else{
                    ToastUtil.show(mContext, "获取数据出错");
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(mContext,msg);
                finish();
            }
        });

        loadTaskList(isSign);

    }

    private void loadTaskList(boolean isSign){
        ApiClient.getInstance().getSign2TaskList(new com.vise.xsnow.http.callback.ACallback<BaseData<Sign2TaskData>>() {
            @Override
            public void onSuccess(BaseData<Sign2TaskData> data) {
                // A missing or empty list leaves the current rows and the current taskAdPosition
                // unchanged.
                if(data != null && data.getData() != null && data.getData().getList() != null){
                    if(data.getData().getList().size() > 0){
                        taskAdPosition = data.getData().getAdvert_position();
                        mTaskAdapter.setNewData(data.getData().getList());
                        // Only the path after a sign-in reward (isSign true) looks for a guide
                        // target. It takes the first row with is_reward 2, and the return stops
                        // the loop there.
                        if(isSign){
                            List<Sign2TaskInfo> list = data.getData().getList();
                            for (int i = 0; i < list.size(); i++){
                                if(list.get(i).getIs_reward() == 2){
                                    postGuide(list.get(i).getIndex(),i);
                                    return;
                                }
                            }
                        }
                    }

                }
            }

            // A failed task list load is ignored, so the rows keep their last data.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void bindSignDays(SignDay2Data data){

        // Any exception while binding is swallowed, for example a null qiandao_status. The views
        // are then left partly updated.
        try {
             // Stores the streak count in AppConfig so it can be read outside this screen.
             AppConfig.getInstance().setContinuousQiandao(data.getContinuous_qiandao());
             // weeksBefore is the number of full weeks before the selected day. For example, 10 days
             // gives weeksBefore = 1 and cells for days 8 to 14; 7 days signed today gives
             // weeksBefore = 0, days 1 to 7.
             int weeksBefore = (data.getQiandao_status().getStatus() == 1 ? data.getContinuous_qiandao() - 1 : data.getContinuous_qiandao()) / 7;
             List<SignDay2Info> dayList = new ArrayList<>();
            for (int i = 1; i < 8; i++) {
                SignDay2Info info = new SignDay2Info();
                info.setDay(weeksBefore *7 + i);
                dayList.add(info);
            }
            mDayAdapter.setNewData(dayList);
            // Picks the cell to mark. If signed today (status 1), it is the day just signed: 10
            // gives 3 - 1 = 2, which is day 10. With a remainder of 0 it is the last cell.
            // Otherwise dayInWeek is the next day to sign: 10 gives cell 3, day 11.
            int dayInWeek = data.getContinuous_qiandao()  % 7;
            int selectPosition = dayInWeek;

            if(data.getQiandao_status().getStatus() == 1){
                if(dayInWeek == 0){
                    selectPosition = 6;
                }else{
                    selectPosition = dayInWeek - 1;
                }
            }
            // Passes the streak count along with the cell index. Both are used by Sign2DayAdapter.
            mDayAdapter.setSelectPosition(selectPosition, data.getContinuous_qiandao());

            // From now on, sign-in ads use the server's slot instead of the default.
            signAdPosition = data.getAd_position_id();

            try{

                // The red span starts at index 5, right after the five characters before the
                // number, and covers as many characters as the number has digits. For example, 12
                // colours indices 5 to 7 (end exclusive).
                SpannableString spannableString = new SpannableString(String.format("已连续签到%d天，继续努力~", data.getContinuous_qiandao()));
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F91D22"));
                spannableString.setSpan(span, 5, (""+data.getContinuous_qiandao()).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTopHint.setText(spannableString);
            }catch (Exception e){
                // If building the span throws, the same text is shown without colour.
                tvTopHint.setText(String.format("已连续签到%d天，继续努力~", data.getContinuous_qiandao()));
            }

            tvTopReward.setText(data.getQiandao_status().getButton_text());
            // Status 0 means not signed today: the button is red and the sign-in ad is allowed.
            // Any other status counts as signed and greys the button out.
            if(data.getQiandao_status().getStatus() == 0){
                tvTopReward.setBackgroundResource(R.mipmap.image_red_btn);
                signedToday = false;
            }else{
                signedToday = true;
                tvTopReward.setBackgroundResource(R.mipmap.image_grey_btn);
            }
        }catch (Exception e){

        }

    }

    private void showAdThenAction(boolean isTask,String  taskIndex) {
        // Sign-in ads play only while today is unsigned. Task ads are never gated here.
        if(signedToday && !isTask) return;
        // Only onRewarded has any effect. The show, close and error callbacks are empty, so an ad
        // that fails or is closed early leaves the screen as it was.
        AdManager.getInstance().showRewardAd(mContext,"",isTask ? taskAdPosition : signAdPosition,new AdCallback() {
            @Override
            public void onRewarded(String code, String uuid) {
                // The loading popup appears before the server call. Each success or failure
                // callback of that call dismisses it.
                showLoading();
                if(isTask){
                    //任务奖励
                    requestWithdraw(taskIndex);
                }else{
                    //上传数据触发激励
                    submitAdReward(code,uuid);
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdError() {

            }
        });
    }

    private void submitAdReward(String adSource, String adTask) {
        // Reports the rewarded ad's code and uuid together with the sign slot. On success the sign
        // data reloads at once with isSign false. The reward popup and the balance event follow
        // only when code is 200 and data is present. The reload with isSign true, which can start
        // the guide, waits until that popup is dismissed.
        ApiClient.getInstance().postAdReward(adSource, adTask, signAdPosition, new ApiCallback<BaseData<HomeBubbleReward>>() {
            @Override
            public void onSuccess(BaseData<HomeBubbleReward> data) {
                dismissLoading();
                loadSignData(false);
                if(data != null && data.getCode() == 200 && data.getData() != null){
                    showHomeRewardPopup(data.getData().getPoint(), data.getData().getCoin(), data.getData().getSaving_pot_point());
                    // Posts a JumpJson carrying "balance" on the default EventBus, for subscribers
                    // outside this screen.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new JumpJson("balance"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Both error paths only dismiss the loading popup beyond what the super
                // implementations do.
                super.onError(code, msg);
                dismissLoading();
            }

            @Override
            public void onFailed(BaseData<HomeBubbleReward> data) {
                dismissLoading();
                super.onFailed(data);
            }
        });
    }

    private void requestWithdraw(String taskIndex){
        // showAdThenAction has already shown the loading popup. Because it is a single reused
        // instance, this second show targets the same popup.
        showLoading();
        // A claim succeeds only when status is true and code is 200. The fee then goes into a
        // WithdrawFlowPopup and the list reloads without a guide. Otherwise the server message is
        // shown, or a generic toast when there is no message.
        ApiClient.getInstance().sign2TaskWithdraw(taskIndex,new com.vise.xsnow.http.callback.ACallback<BaseData<WithdrawData>>() {
            @Override
            public void onSuccess(BaseData<WithdrawData> data) {
                dismissLoading();
                if(data != null && data.isStatus() && data.getCode() == 200){
                    WithdrawFlowPopup flowPopup = new WithdrawFlowPopup(Sign2TaskActivity.this,data.getData().getFee() + "");
                    // canDismiss false means the popup ignores outside taps and the back key. The
                    // empty callback runs when the popup is shown and does nothing.
                    showCenterPopup(flowPopup, false, () -> {

                    });
                    loadTaskList(false);
                }else if(data != null && !TextUtils.isEmpty(data.getMessage())){
                    ToastUtil.show(mContext,data.getMessage());
                }else{
                    ToastUtil.show(mContext,"提现失败，请重试!");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoading();
                ToastUtil.show(mContext,"提现失败，请重试!");
            }
        });
    }

    /**
     * Builds an XPopup around popupView. Its only active hook forwards onShow to popupShowCallBack
     * when one is given; canDismiss controls both outside-tap and back-key dismissal.
     */
    private void showCenterPopup(CenterPopupView popupView, boolean canDismiss, PopupShowCallback popupShowCallBack) {
        new XPopup.Builder(Sign2TaskActivity.this)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow() {
                        if (popupShowCallBack != null) {
                            popupShowCallBack.show();
                        }
                    }

                    @Override
                    public void beforeShow() {

                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }

                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .dismissOnTouchOutside(canDismiss)
                .dismissOnBackPressed(canDismiss)
                .asCustom(popupView)
                .show();
    }

    /**
     * Keeps at most one reward popup: a visible previous one is dismissed and dropped before a new
     * one is built. The new popup cannot be closed by the back key or an outside tap. Its
     * dismissal reloads with isSign true, which may start the task guide.
     */
    private void showHomeRewardPopup(String point,String coin,String saving_pot_point){
        try{
            if(homeRewardPopup != null && homeRewardPopup.isShow()) {
                homeRewardPopup.dismiss();
                homeRewardPopup = null;
            }
            // The constructor receives coin before point, the reverse of this method's parameter
            // order.
            homeRewardPopup = new HomeRewardPopup(mContext,coin,point,saving_pot_point,0,true);
            new XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            loadSignData(true);
                        }

                        @Override
                        public boolean onBackPressed() {
                            return false;
                        }

                        @Override
                        public void beforeShow() {

                        }

                        @Override
                        public void onCreated() {

                        }


                    }).asCustom(homeRewardPopup).show();
        }catch (Exception e){

        }
    }

    /**
     * Creates one loading popup the first time it is needed and reuses it. Any exception from
     * showing it is swallowed.
     */
    private void showLoading() {
        try{
            if (loadingPopup == null) {
                loadingPopup = new XPopup.Builder(mContext)
                        .asLoading();
            }
            loadingPopup.show();
        }catch (Exception e){

        }
    }

    private void dismissLoading() {
        try{
            if (loadingPopup != null && loadingPopup.isShow()) {
                loadingPopup.dismiss();
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        // The reward popup gets its own onDestroy call. The loading popup is dismissed after
        // super.onDestroy.
        if(homeRewardPopup != null) {
            homeRewardPopup.onDestroy();
        }
        super.onDestroy();
        dismissLoading();
    }

    private void postGuide(String taskIndex,int position){
        // The row is scrolled into view, and the guide is posted so it runs after rvTask has laid it
        // out; otherwise findViewByPosition can return null.
        rvTask.scrollToPosition(position);
        rvTask.post(()->{
            showGuide(position,taskIndex);
        });
    }


    /**
     * Highlights the row's button twice: once with a click handler that removes the guide, once
     * with the tip. The tip sits below the first two rows and above later ones. The second
     * listener callback plays the task ad for taskIndex.
     */
    private void showGuide(int position,String taskIndex){

        // A tap on the first highlight calls onGuideNext, which removes the guide through the
        // saved controller and so triggers onRemoved.
        HighlightOptions highlightOptions = new HighlightOptions.Builder()
                .setOnClickListener(view -> onGuideNext(view))
                .build();

        // alwaysShow(true) makes NewbieGuide show the guide every time, instead of once per label.
        NewbieGuide.with(mContext) // UI页面
                .setLabel("sign_task_guide") // 引导页标识
                .alwaysShow(true)
                .addGuidePage(GuidePage.newInstance() // 添加高亮的view
                        .addHighLightWithOptions(rvTask.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_button), HighLight.Shape.ROUND_RECTANGLE,999,0,highlightOptions)
                        .addHighLight(rvTask.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_button), HighLight.Shape.ROUND_RECTANGLE,999,0,position < 2 ?  new GuideTipView(R.layout.guide_sign_task_up, Gravity.BOTTOM) : new GuideTipView(R.layout.guide_sign_task_down, Gravity.TOP)))//tips布局
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // Saved so that onGuideNext can remove this guide.
                        Sign2TaskActivity.this.controller = controller;

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        showAdThenAction(true,taskIndex);
                    }
                })
                .show(); // 显示引导页
    }

    /**
     * Does nothing before any guide has been shown, because controller is still null then.
     */
    private void onGuideNext(View view) {
        if (controller != null) {
            controller.remove();
        }
    }


}
