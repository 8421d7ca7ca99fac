/*
 * Runs the home screen: it embeds a DP SDK short-video feed, shows a draggable reward bubble
 * driven by a countdown, and offers a bottom chest button and a bank entry, each leading to reward
 * popups and rewarded ads. initView binds the views, embeds the feed and observes HomeViewModel,
 * whose ConfigInfo, HomeConfig and TaskCenterInfo updates set the globals, the bubble switches and
 * the chest state. The countdown advances only while feed videos or ads play; when it ends it
 * shows a login prompt or a bubble popup. Confirming a popup plays an ad, requestBubbleReward asks
 * the server for the reward, and HomeRewardPopup shows it. Dismissing that popup starts a
 * handler-driven fly-in animation. The flags popupShowing, bubbleSuspended, bubbleEnabled and
 * redMode are shared by all these paths and decide whether the countdown may restart.
 */
package com.garriro.leguoguo.ui.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.meis.base.mei.base.BaseFragment;
import com.vise.xsnow.http.callback.ACallback;
import com.garriro.leguoguo.MainActivity;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.advert.AdCallback;
import com.garriro.leguoguo.advert.AdManager;
import com.garriro.leguoguo.advert.AdState;
import com.garriro.leguoguo.advert.DpManager;
import com.garriro.leguoguo.advert.popup.SuperDoubleManger;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.ConfigInfo;
import com.garriro.leguoguo.bean.DailyJson;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.bean.HomeConfig;
import com.garriro.leguoguo.bean.JumpJson;
import com.garriro.leguoguo.bean.TaskCenterInfo;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.manager.AdLimitManager;
import com.garriro.leguoguo.manager.ConfigManager;
import com.garriro.leguoguo.manager.PopupManager;
import com.garriro.leguoguo.ui.custom.CountDownView;
import com.garriro.leguoguo.ui.mine.LogUtil;
import com.garriro.leguoguo.ui.mine.LoginActivity;
import com.garriro.leguoguo.ui.popup.Buttle1Popup;
import com.garriro.leguoguo.ui.popup.DialogListener;
import com.garriro.leguoguo.ui.popup.HomeRewardPopup;
import com.garriro.leguoguo.ui.popup.LevelExchangePopup;
import com.garriro.leguoguo.ui.popup.LoginPopup;
import com.garriro.leguoguo.ui.popup.YbBankPopup;
import com.garriro.leguoguo.utils.AmountUtils;
import com.garriro.leguoguo.utils.AnimManager;
import com.garriro.leguoguo.utils.AppStateUtil;
import com.garriro.leguoguo.utils.CalendarUtil;
import com.garriro.leguoguo.utils.PopupUtil;
import com.garriro.leguoguo.utils.SuperBubbleUtil;
import com.garriro.leguoguo.utils.TimeUtil;
import com.garriro.leguoguo.utils.ToastUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home1Fragment 是首页框架页：
 * 1) 分红/金币双模式切换
 * 2) DP信息流承载
 * 3) 惊喜气泡与奖励领取
 * 4) 底部任务条(宝箱/元宝银行)入口
 */
public class Home1Fragment extends BaseFragment {
    /**
     * MSG_REFRESH reloads all view-model data. It is posted with a delay when the config is null
     * or the bubble is hidden. MSG_ANIM_TICK drives the reward fly-in animation.
     */
    private static final int MSG_REFRESH = 3;
    private static final int MSG_ANIM_TICK = 4;

    /** 动画序列总时长（毫秒） */
    private long maxAnimTime = 1000;
    /**
     * Elapsed time charged to the fly-in. Each tick adds 120 and reposts itself after 80 ms. With
     * maxAnimTime 1000, ticks at 0, 120, … 960 play animations (nine bursts), and the tick at 1080
     * ends the sequence.
     */
    private long animElapsed = 0;

    /**
     * Multiplier from HomeConfig, passed as the popup type for non-super double bubble rewards.
     */
    private int doubleTimes = 0;
    /**
     * Starts true. Each reward response updates it, and it decides whether the red image joins the
     * fly-in.
     */
    private boolean hasRedReward = true;
    /**
     * Set when the reward popup is dismissed, from whether its saving-pot value is non-empty and
     * not "0". It is read by the animation ticks.
     */
    private boolean hasSavingPotReward = false;

    /** 是否允许点击气泡 */
    private boolean isClickable = true;

    /**
     * Snaps the bubble to the nearest edge. While it runs, onDragTouch ignores all touches.
     */
    private ValueAnimator moveAnimator;

    /**
     * Raw screen coordinates of the previous touch event. Each move is measured from here, not
     * from the down point.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Stays null until the DP SDK has started and a widget has been created. onDestroy destroys
     * it.
     */
    private IDPWidget dpWidget;
    /**
     * Fragment from the DP widget. This class forwards resume, pause and hidden changes to it by
     * hand.
     */
    private Fragment dpFragment;

    //气泡重置倒计时时长(毫秒)
    private static long bubbleCountDownMs = 15000;
    /**
     * True only when HomeConfig has is_switch == 1 and status == 1. It gates every countdown
     * restart and onBubbleTimeUp.
     */
    private boolean bubbleEnabled = true;      //首页气泡开关
    /**
     * When set, the bubble may open the super-double flow, if SuperBubbleUtil also allows it.
     */
    private boolean superBubbleOpen = true;    //超级气泡开关
    /**
     * Cleared when the chest hits its limit, while its cooldown runs, or when the chest is hidden.
     */
    private boolean canClickBox = true;        //任务条是否可点
    /**
     * Reward multiplier for chest rewards, used as the HomeRewardPopup type when the reward is
     * neither super nor double.
     */
    private int boxDoubleTimes = 0;            //宝箱奖励倍数
    /**
     * Ad position used by the chest click. It keeps "48" until applyTaskCenter supplies one from
     * the server.
     */
    private String advertPosition = "48";      //宝箱广告位
    /**
     * At most one cooldown timer at a time. It is non-null only while counting, and onFinish
     * resets it to null so a later update can start a new one.
     */
    private CountDownTimer boxCountDown = null;

    /**
     * Set in bindViews from the account check and AmountUtils.isGoldMode. Gold mode hides the
     * bubble, swaps the withdraw button for level exchange and shows the Lv. text.
     */
    private boolean redMode = true;            //true=红包模式, false=金币模式
    /**
     * True while a bubble or chest popup is showing. Each countdown restart checks it, so the
     * timer cannot run under a popup.
     */
    private boolean popupShowing = false;      //气泡弹窗/奖励弹窗显示中
    /**
     * Set by suspendBubbleTimer, by ad confirms and by interstitial events. It is cleared only by
     * resumeBubbleTimer (when the bubble is enabled in red mode) or by setBubbleSuspended.
     */
    private boolean bubbleSuspended = false;   //气泡暂停(弹窗打开/后台)
    /**
     * One-shot request from outside. showPendingSignDialog consumes it after a bubble popup is
     * cancelled, after an ad closes, or 1.5 s after a reward popup is dismissed.
     */
    private boolean pendingSignDialog = false; //关闭弹窗后是否需要展示签到

    // 子控件
    private RelativeLayout containerLayout;

    /**
     * The bubble the user can drag. The touch listener clamps it inside containerLayout and snaps
     * it to the left or right edge.
     */
    private FrameLayout goldBubbleLayout;      //惊喜金币气泡
    /**
     * Visibility of this view gates onBubbleClick. applyHomeConfig shows and hides it along with
     * the bubble.
     */
    private ImageView rewardView;
    private CountDownView countDownView;
    /**
     * Stays visible while the DP SDK has not started. Tapping it retries showDpWidget.
     */
    private TextView errorVideoText;
    /**
     * Kept so loadTaskCenterInfo can push fresh bank data into a popup that is already open.
     */
    private YbBankPopup ybBankPopup;

    // 红包/金币奖励飞入动画
    private RelativeLayout animLayout;
    /**
     * The top* views are fly-in targets. The anim* views are the images that fly to them.
     */
    private ImageView topRedImage;
    private ImageView animRedImage;
    private ImageView topGoldImage;
    private ImageView animGoldImage;

    // 任务条
    private LinearLayout chestLayout;          //宝箱按钮
    /**
     * Shows either the server's button text or the formatted cooldown seconds, with a grey or
     * normal background.
     */
    private TextView boxText;
    private LinearLayout redHintLayout;
    private LinearLayout goldHintLayout;
    private LinearLayout redClickLayout;
    private LinearLayout goldClickLayout;
    private LinearLayout goldWithdrawLayout;   //金币提现
    private TextView redNeedText;
    private TextView redWithdrawMoneyText;
    private TextView goldNeedText;
    private TextView goldWithdrawMoneyText;
    private TextView withdrawMoneyText;

    private TextView redBalanceText;
    private TextView coinBalanceText;
    private TextView tomorrowText;
    /**
     * Shown only in gold mode. updateWalletInfo computes the level from the point balance.
     */
    private TextView goldLevelText;            //Lv.x
    private TextView redWithdrawText;          //首页任务条底部按钮
    private TextView goldWithdrawText;
    private TextView bankYbText;               //底部元宝银行数量
    /**
     * Hidden in gold mode or when the task-center request fails. A click opens the bank popup.
     */
    private RelativeLayout bankLayout;         //Home 底部栏银行

    /**
     * Scoped to this fragment. Its LiveData feeds the three apply* methods.
     */
    private HomeViewModel viewModel;
    /**
     * Latest bank data from loadTaskCenterInfo. showYbBankPopup does nothing while it is null.
     */
    private TaskCenterInfo bankInfo;
    /**
     * Built lazily and reused across requests.
     */
    private LoadingPopupView loadingPopup;
    /**
     * Shared by the bubble, chest and ad-offer popups. Each new one dismisses and replaces the
     * previous one.
     */
    private Buttle1Popup bubblePopup;
    /**
     * The reward popup now on screen. updateRewardPopup and refreshRewardPopup act on it only
     * while it is showing.
     */
    private HomeRewardPopup rewardPopup = null;

    private ImageView animGoldExtraImage;      //底部元宝飞入图
    /**
     * Endless bounce on the chest while a reward can be claimed.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Per fragment instance. The first logged-out timeout shows the login popup, and later ones
     * only show a toast.
     */
    private boolean loginPopupShown = false;

    /**
     * Bound to the looper of the thread that constructs the fragment. Both message types touch
     * views, so they rely on that being the UI thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    //重新拉取配置
                    viewModel.loadData();
                    break;
                }
                case MSG_ANIM_TICK: {
                    // Until the budget is spent, each tick makes the layer visible and fires one
                    // burst per eligible image.
                    if (animElapsed < maxAnimTime) {
                        animElapsed += 120L;
                        animLayout.setVisibility(View.VISIBLE);

                        if (hasRedReward) {
                            animRedImage.setVisibility(View.VISIBLE);
                            playSmallAnim(animRedImage, topRedImage, R.mipmap.ic_home_top_red);
                        } else {
                            animRedImage.setVisibility(View.GONE);
                        }

                        // The bank fly-in needs both a saving-pot reward and the global bankOpen
                        // flag, which loadTaskCenterInfo sets.
                        if (hasSavingPotReward && ShuaApplication.bankOpen) {
                            animGoldExtraImage.setVisibility(View.VISIBLE);
                            playSmallAnim(animGoldExtraImage, bankYbText, R.mipmap.ic_home_top_gold);
                        } else {
                            animGoldExtraImage.setVisibility(View.GONE);
                        }
                        // The gold image flies on every tick, whatever the flags say.
                        playSmallAnim(animGoldImage, topGoldImage, R.mipmap.ic_home_top_gold);
                        handler.sendEmptyMessageDelayed(MSG_ANIM_TICK, 80);
                    } else {
                        // Once the budget is spent, the layer is hidden and the counter reset so
                        // the next reward replays the whole sequence. A "balance" JumpJson is then
                        // posted for other subscribers.
                        animLayout.setVisibility(View.GONE);
                        animElapsed = 0;
                        EventBus.getDefault().post(new JumpJson("balance"));
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * 初始化页面数据/控件/监听。
     */
    @Override
    protected void initView() {
        // New-day detection: compare the stored last-open date with today's formatted date; on a
        // change, store today and raise the new-day flag.
        Date now = new Date();
        if (!AppConfig.getInstance().getLastOpenDate().equals(TimeUtil.formatDate(now))) {
            AppConfig.getInstance().setLastOpenDate(TimeUtil.formatDate(now));
            AppConfig.getInstance().setNewDay(true);
        }
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // bindViews must run first, because every later step reads the view fields it fills.
        bindViews();
        showDpWidget();
        loadUserConfig();
        observeViewModel();
        setupCountDownView();
        viewModel.loadData();
        setupGoldBubble();
    }

    /**
     * Does nothing while the SDK has not started, which leaves the error text visible. It is
     * called again on the "dpsdk_success" event and on a retry tap. Each successful call creates a
     * new widget and loads its fragment into fl_container.
     */
    private void showDpWidget() {
        if (!DPSdk.isStartSuccess()) {
            return;
        }

        errorVideoText.setVisibility(View.GONE);
        createDpWidget();
        if (dpWidget != null) {

            dpFragment = dpWidget.getFragment();
            loadRootFragment(R.id.fl_container, dpFragment);
        }
    }

    /**
     * Only logged-in users fetch task data. loadTaskCenter feeds the chest through LiveData, and
     * loadTaskCenterInfo fetches the bank directly.
     */
    @Override
    protected void initData() {
        // 页面恢复可见时：刷新任务条 & 银行信息
        if (AppConfig.getInstance().isLogin()) {
            viewModel.loadTaskCenter();
            loadTaskCenterInfo();
        }
    }

    /**
     * Every lookup goes through getView(), so this must run after the fragment's view exists.
     */
    private void bindViews() {
        containerLayout = getView().findViewById(R.id.rl_container);
        goldBubbleLayout = getView().findViewById(R.id.fl_gold);
        rewardView = getView().findViewById(R.id.reward_view);
        countDownView = getView().findViewById(R.id.count_down_view);
        errorVideoText = getView().findViewById(R.id.tv_error_video);

        redWithdrawText = getView().findViewById(R.id.tv_red_withdraw);
        goldWithdrawText = getView().findViewById(R.id.tv_gold_withdraw);
        chestLayout = getView().findViewById(R.id.ll_chest);
        boxText = getView().findViewById(R.id.tv_box_txt);

        //红包/金币飞入动画
        animLayout = getView().findViewById(R.id.ll_anim);
        topRedImage = getView().findViewById(R.id.img_top_red);
        animRedImage = getView().findViewById(R.id.img_anim_red);
        topGoldImage = getView().findViewById(R.id.img_top_gold);
        animGoldImage = getView().findViewById(R.id.img_anim_gold);
        animGoldExtraImage = getView().findViewById(R.id.img_anim_gold_extra);

        //余额
        redBalanceText = getView().findViewById(R.id.tv_red_balance);
        coinBalanceText = getView().findViewById(R.id.tv_coin_balance);

        //现金提醒
        redHintLayout = getView().findViewById(R.id.ll_hint_red);
        goldHintLayout = getView().findViewById(R.id.ll_hint_gold);

        //提现显示
        redClickLayout = getView().findViewById(R.id.ll_red_click);
        goldClickLayout = getView().findViewById(R.id.ll_gold_click);

        redNeedText = getView().findViewById(R.id.tv_red_need);
        redWithdrawMoneyText = getView().findViewById(R.id.tv_red_withdraw_money);
        goldNeedText = getView().findViewById(R.id.tv_gold_need);
        goldWithdrawMoneyText = getView().findViewById(R.id.tv_gold_withdraw_money);

        goldWithdrawLayout = getView().findViewById(R.id.ll_gold_withdraw);

        withdrawMoneyText = getView().findViewById(R.id.tv_withdraw_money);
        goldLevelText = getView().findViewById(R.id.tv_gold_level);
        tomorrowText = getView().findViewById(R.id.tv_tomorrow);

        bankLayout = getView().findViewById(R.id.rl_bank);
        bankYbText = getView().findViewById(R.id.tv_bank_yb);

        if (AmountUtils.checkAccount(mActivity, false)) {
            redHintLayout.setVisibility(View.VISIBLE);
            goldHintLayout.setVisibility(View.VISIBLE);
        }

        // Three layouts: an account in red mode shows the hints, bubble and both withdraw buttons;
        // an account in gold mode hides the hints and bubble and shows the level; no account keeps
        // red mode but hides the hints, bubble and withdraw buttons.
        if (AmountUtils.checkAccount(mActivity, false)) {
            if (!AmountUtils.isGoldMode()) {
                redMode = true;
                redHintLayout.setVisibility(View.VISIBLE);
                goldHintLayout.setVisibility(View.VISIBLE);

                goldBubbleLayout.setVisibility(View.VISIBLE);
                redWithdrawText.setVisibility(View.VISIBLE);
                goldWithdrawText.setVisibility(View.VISIBLE);
                goldLevelText.setVisibility(View.GONE);

                redWithdrawText.setBackgroundResource(R.mipmap.btn_tx_red);
            } else {
                redMode = false;
                redHintLayout.setVisibility(View.GONE);
                goldHintLayout.setVisibility(View.GONE);

                goldBubbleLayout.setVisibility(View.GONE);
                goldWithdrawText.setVisibility(View.INVISIBLE);
                goldLevelText.setVisibility(View.VISIBLE);

                redWithdrawText.setBackgroundResource(R.mipmap.btn_exchange_red);

            }
        } else {
            redMode = true;
            redHintLayout.setVisibility(View.GONE);
            goldHintLayout.setVisibility(View.GONE);

            goldBubbleLayout.setVisibility(View.GONE);
            redWithdrawText.setVisibility(View.INVISIBLE);
            goldWithdrawText.setVisibility(View.INVISIBLE);
        }

        // Fills both balance texts before any server data arrives. updateWalletInfo refreshes them
        // later.
        AmountUtils.showBalance(redBalanceText, coinBalanceText);
        errorVideoText.setOnClickListener(v -> onRefreshClick(v));
        redWithdrawText.setOnClickListener(v -> onWithdrawClick(v));
        goldWithdrawText.setOnClickListener(v -> onTaskClick(v));
        chestLayout.setOnClickListener(v -> onChestClick(v));
        bankLayout.setOnClickListener(v -> onBankClick(v));
    }

    private void onRefreshClick(View view) {
        showDpWidget();
    }


    /**
     * Red mode opens the activity's withdraw screen, and gold mode opens the level-exchange popup.
     * Any exception is swallowed.
     */
    private void onWithdrawClick(View view) {
        try {
            if (redMode) {
                //分红模式：走 MainActivity.showWithdraw()
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).showWithdraw();
                }
            } else {
                //金币模式：显示等级兑换弹窗
                LevelExchangePopup popup = new LevelExchangePopup(mActivity);
                PopupUtil.show(mActivity, popup, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The gold withdraw button opens the same withdraw screen in both modes.
     */
    private void onTaskClick(View view) {
        try {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).showWithdraw();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fast clicks are dropped first. The popup then opens only when canClickBox allows it, using
     * the ad position from the latest task-center data.
     */
    private void onChestClick(View view) {
        try {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            //宝箱弹窗（Buttle1Popup）展示奖励
            if (canClickBox) {
                showChestPopup(advertPosition);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the silent checks elsewhere, this account check passes true. The popup still needs
     * bankInfo to have loaded.
     */
    private void onBankClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (AmountUtils.checkAccount(mActivity, true)) {
            showYbBankPopup();
        }
    }

    //添加观察者的方法
    private void observeViewModel() {
        // ConfigInfo is observed with the fragment as lifecycle owner, but HomeConfig and
        // TaskCenterInfo are observed with the activity, so those two observers last as long as
        // the activity.
        viewModel.getConfigInfo().observe(this, this::applyConfigInfo);
        viewModel.homeConfig.observe(mActivity, this::applyHomeConfig);
        viewModel.taskCenterInfo.observe(mActivity, this::applyTaskCenter);
    }

    // 处理 ConfigInfo 数据：为空时延迟重新拉取
    private void applyConfigInfo(ConfigInfo configInfo) {
        // A null config means the load failed, so a full reload is retried after 5 s through
        // MSG_REFRESH.
        if (configInfo == null) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
            return;
        }
        ShuaApplication.h5Version = configInfo.getH5_version();
        // Only positive values replace these globals, so zero or a negative value keeps the
        // previous setting.
        if (configInfo.getZc_award_point() > 0) {
            ShuaApplication.zcAwardPoint = configInfo.getZc_award_point();
        }
        if (configInfo.getDay_cash_times() > 0) {
            ShuaApplication.dayCashTimes = configInfo.getDay_cash_times();
        }
        // Order matters: the ad limit is set before the integer parsing, so a non-numeric
        // multiple_min or multiple_max still applies the limit but skips the multiples and
        // ConfigManager.update.
        try {
            AdLimitManager.getInstance().setTotalLimit(configInfo.getAdvert_ask_total_limit());

            ShuaApplication.multipleMin = Integer.parseInt(configInfo.getMultiple_min());
            ShuaApplication.multipleMax = Integer.parseInt(configInfo.getMultiple_max());

            ConfigManager.getInstance().update(configInfo);
        } catch (Exception e) {
        }
    }

    //首页气泡配置
    private void applyHomeConfig(HomeConfig homeConfig) {
        try {
            if (homeConfig != null) {

                //气泡倒计时时长(秒转毫秒)
                int countMs = -1;
                // cool_time is in seconds. "15" becomes 15000 ms. An empty or non-numeric value
                // leaves -1, which hides the bubble.
                String cool = homeConfig.getCool_time();
                if (!TextUtils.isEmpty(cool)) {
                    try {
                        countMs = Integer.parseInt(cool) * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The bubble is hidden when the duration is not positive, when AdState hides it,
                // or in gold mode. Each such config schedules another full reload in 10 s, so
                // polling continues while the condition holds.
                if (countMs <= 0 || AdState.isBubbleHidden() || !redMode) {
                    //无配置/被隐藏/金币模式：不显示气泡
                    goldBubbleLayout.setVisibility(View.GONE);
                    countDownView.setVisibility(View.GONE);
                    rewardView.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, 10000);
                } else {
                    // Stored in the static duration, which the next countdown start from zero
                    // uses.
                    bubbleCountDownMs = countMs;
                    goldBubbleLayout.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.VISIBLE);
                    rewardView.setVisibility(View.VISIBLE);
                }

                //双倍倍数与开关
                doubleTimes = homeConfig.getDouble_times();
                // Both switches must be 1. For example, is_switch 1 with status 0 leaves
                // bubbleEnabled false, which shows the "tomorrow" text and stops the countdown.
                bubbleEnabled = (homeConfig.getIs_switch() == 1);
                superBubbleOpen = (homeConfig.getSuper_bubble_open() == 1);

                if (bubbleEnabled) {
                    //今日是否还可领
                    if (homeConfig.getStatus() == 1) {
                        bubbleEnabled = true;
                    } else {
                        bubbleEnabled = false;
                    }
                }

                //气泡
                if (bubbleEnabled) {
                    // An enabled bubble hides the "tomorrow" hint. A disabled one shows it and
                    // stops the countdown.
                    tomorrowText.setVisibility(View.GONE);
                } else {
                    tomorrowText.setVisibility(View.VISIBLE);
                    countDownView.stop();
                }
            } else {
                // A null HomeConfig only resets the duration to 15000 and leaves the visibility
                // and switches as they were.
                bubbleCountDownMs = 15000;
            }
        } catch (Exception e) {
        }
    }

    //Home 底部宝箱数据
    private void applyTaskCenter(TaskCenterInfo chestInfo) {
        // The chest shows only for bean_type 1. A null or any other value hides it, stops the
        // shake and disables clicks.
        if (chestInfo != null && chestInfo.getBean_type() == 1) {
            chestLayout.setVisibility(View.VISIBLE);

            //分红模式显示接口文案，金币模式固定“看视频领奖励”
            if (redMode) {
                // Red mode shows the server's button text. Gold mode shows a fixed "watch a video
                // for a reward" label.
                boxText.setText(chestInfo.getButton_text());
            } else {
                boxText.setText("看视频领奖励");
            }
            // The int position becomes a string for the later chest click.
            advertPosition = chestInfo.getAdvert_position() + "";
            boxDoubleTimes = chestInfo.getDouble_times();

            // Status 4 means the limit is reached: no shake, no clicks, and the chest shrinks to
            // 0.8 with a grey label.
            if (chestInfo.getStatus() == 4) {
                //达限
                stopShakeAnimation();
                canClickBox = false;
                chestLayout.setScaleX(0.8f);
                chestLayout.setScaleY(0.8f);
                boxText.setBackgroundResource(R.drawable.shape_home_box_grey);
            } else {
                //可领
                canClickBox = true;
                // A cool_time below 1 means the reward is ready now, so the chest bounces.
                if (chestInfo.getCool_time() < 1) {
                    startShakeAnimation();
                } else {
                    stopShakeAnimation();
                }

                //倒计时
                if (chestInfo.getCool_time() > 0) {
                    // A cooldown keeps the chest disabled until onFinish reloads the task center
                    // and a fresh status re-enables it.
                    canClickBox = false;
                    // A timer already running is not restarted, so updates that arrive during a
                    // cooldown leave its remaining time unchanged.
                    if (boxCountDown == null) {
                        // Seconds become ms with a one-second tick. For example, cool_time 90 runs
                        // 90000 ms and the label counts down from about 89.
                        boxCountDown = new CountDownTimer(chestInfo.getCool_time() * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // The cast binds before the division, so 89500 ms becomes
                                    // 89500 and then 89 seconds.
                                    int totalSeconds = (int) millisUntilFinished / 1000;
                                    boxText.setText(AmountUtils.formatSeconds(totalSeconds));
                                    boxText.setBackgroundResource(R.drawable.shape_home_box_grey);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    // Cleared first so the reload's applyTaskCenter can create a
                                    // new timer if another cooldown comes back.
                                    boxCountDown = null;
                                    //重新拉取一次，刷新可领状态
                                    viewModel.loadTaskCenter();
                                } catch (Exception e) {
                                }
                            }
                        };
                        boxCountDown.start();
                    }
                } else {
                    // No cooldown: restore the normal label background.
                    boxText.setBackgroundResource(R.drawable.shape_home_box);
                }
            }
        } else {
            stopShakeAnimation();
            chestLayout.setVisibility(View.GONE);
            canClickBox = false;
        }
    }

    //加载用户配置数据的方法
    private void loadUserConfig() {
        // Copies the stored user config and settings into static globals for the rest of the app.
        AppConfig appConfig = AppConfig.getInstance();
        ShuaApplication.userConfig = appConfig.getUserConfig();
        ShuaApplication.userSetting = appConfig.getUserSetting();
    }

    //设置气泡倒计时监听
    private void setupCountDownView() {
        countDownView.setCountDownViewListener(this::onBubbleTimeUp);
    }

    /**
     * 气泡倒计时结束回调（展示气泡或登录提示）。
     */
    private void onBubbleTimeUp() {
        // Acts only when the bubble is enabled in red mode. A logged-out user gets the login popup
        // once and a toast after that, and no bubble. The countdown is not restarted on this path
        // except by the login popup's dismiss.
        try {
            if (bubbleEnabled && redMode) {
                if (!AppConfig.getInstance().isLogin()) {
                    //没登录：首次显示登录弹窗，之后提示
                    if (!loginPopupShown) {
                        showLoginPopup();
                        loginPopupShown = true;
                    } else {
                        ToastUtil.showHint(mActivity, "登录后观看视频即可获得元宝哦");
                    }
                    return;
                }
                // Super when SuperBubbleUtil.canShow(0) and the server switch are both true. The
                // event is reported even when showHomeBubble returns early.
                showHomeBubble(SuperBubbleUtil.canShow(0) && superBubbleOpen);
                reportEvent("Home_bubble");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 事件埋点上报。
     */
    private void reportEvent(String key) {
        com.garriro.leguoguo.manager.report.EventReporter.getInstance().report(key);
    }

    /**
     * Forwards resume to the feed. While the bubble is disabled, each resume refetches the home
     * config so a re-enabled status takes effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppStateUtil.onResume();
        if (dpFragment != null) {
            dpFragment.onResume();
        }

        //气泡已关闭的话就重新拉取首页配置
        try {
            if (!bubbleEnabled) {
                viewModel.loadHomeConfig();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the feed and countdown. The null check covers a pause before bindViews has filled
     * countDownView.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (dpFragment != null) {
            dpFragment.onPause();
        }
        if (countDownView != null) {
            countDownView.pause();
        }
    }

    /**
     * 页面回到前台时：恢复气泡计时。
     */
    @Override
    public void onSupportVisible() {
        // Coming back into view resumes the countdown unless a popup or ad has suspended it.
        super.onSupportVisible();
        if (!bubbleSuspended) {
            resumeBubbleTimer();
        }
    }

    /**
     * 页面隐藏时：暂停气泡计时。
     */
    @Override
    public void onSupportInvisible() {
        // Pauses without setting bubbleSuspended, so becoming visible again resumes the timer.
        super.onSupportInvisible();
        countDownView.pause();
    }

    /**
     * Forwards hidden changes to the feed. When shown, it asks PopupManager for any "popup_home"
     * popup.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (dpFragment != null) {
            dpFragment.onHiddenChanged(hidden);
        }

        if (!hidden) {
            PopupManager.getInstance().show(mActivity, "popup_home");
        }
    }

    //订阅更新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpHomeEvent(DailyJson dailyJson) {
        // Events with a null or empty type are ignored. "bubble" is accepted but does nothing.
        if (dailyJson != null && !TextUtils.isEmpty(dailyJson.getType())) {
            switch (dailyJson.getType()) {
                case "bubble": {
                    break;
                }
                case "ctd_pause": {
                    suspendBubbleTimer();
                    break;
                }
                case "ctd_start": {
                    resumeBubbleTimer();
                    break;
                }
                // The SDK finished starting after initView, so embedding is retried here.
                case "dpsdk_success": {
                    //dp载入成功
                    try {
                        showDpWidget();
                    } catch (Exception e) {
                    }
                    break;
                }
                case "newinter_play": {
                    //插屏广告播放：暂停气泡倒计时
                    try {
                        // Interstitials that fire while this page is not visible are ignored. The
                        // return exits the whole handler.
                        if (!isVisible()) {
                            return;
                        }
                        // Marks the bubble suspended so feed callbacks and popup dismissals cannot
                        // restart the countdown until resumeBubbleTimer runs.
                        bubbleSuspended = true;
                        if (dpFragment != null) {
                            dpFragment.onPause();
                        }
                    } catch (Exception e) {
                    }
                    break;
                }

                // Pauses only the feed. The countdown and the suspended flag are left as they are.
                case "update_stop": {
                    if (dpFragment != null) {
                        dpFragment.onPause();
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Lets other screens queue the sign-in dialog for after the current bubble or reward flow.
     */
    public void setPendingSignDialog(boolean need) {
        pendingSignDialog = need;
    }

    private void showPendingSignDialog() {
        try {
            if (pendingSignDialog) {
                pendingSignDialog = false;
                // The flag is cleared before posting, so each request shows the dialog at most
                // once.
                EventBus.getDefault().post(new JumpJson("show_sign_dialog"));
            }
        } catch (Exception e) {
        }
    }

    //显示首页气泡的方法
    public void showHomeBubble(boolean isSuper) {
        // Any open popup, suspension or disabled bubble makes this call a no-op. Show counters are
        // only bumped after these checks pass.
        if (popupShowing) {
            return;
        }

        if (bubbleSuspended) {
            return;
        }

        if (!bubbleEnabled) {
            return;
        }

        AmountUtils.recordBubbleShow();
        ShuaApplication.bubbleShowCount++;

        if (isSuper) {
            // The super path hands off to SuperDoubleManger. Its reward arrives through
            // playDoubleReward.
            showSuperDouble(SuperDoubleManger.EnterState.HOME_BUBBLE_SUPER);
        } else {
            // Only one bubble popup exists at a time. An older one is dismissed before the new one
            // is built.
            if (bubblePopup != null) {
                bubblePopup.dismiss();
                bubblePopup = null;
            }

            // Preview amounts for position "13" fill the popup before any ad is watched.
            HomeBubbleReward homeBubbleReward = AmountUtils.getBubbleReward("13");
            bubblePopup = new Buttle1Popup(mActivity, homeBubbleReward.getCoin(), homeBubbleReward.getPoint());
            bubblePopup.setPopupListener(new DialogListener() {
                // Confirm dismisses the popup and sets bubbleSuspended first, so the XPopup
                // onDismiss below sees the flag and does not restart the countdown while the ad
                // plays.
                @Override
                public void onConfirm() {
                    //双倍奖励
                    if (bubblePopup != null) {
                        bubblePopup.dismiss();
                    }
                    bubbleSuspended = true;
                    countDownView.pause();
                    // false means the reward arrives in a new reward popup, not as an update to an
                    // existing one.
                    requestDoubleBubble(false);
                }

                @Override
                public void onCancel() {
                    //关闭弹窗
                    popupShowing = false;
                    // Cancel resumes the countdown and shows a queued sign-in dialog.
                    resumeBubbleTimer();
                    showPendingSignDialog();
                }
            });

            // onShow marks a popup open and pauses. onDismiss restarts the timer unless an ad path
            // suspended it or the bubble was disabled: resume if it had started, otherwise start
            // from the full duration. Outside taps do not close it.
            new XPopup.Builder(mActivity).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    popupShowing = true;
                    countDownView.pause();
                }

                @Override
                public void onDismiss() {
                    popupShowing = false;
                    //恢复倒计时
                    if (bubbleCountDownMs > 0L && !bubbleSuspended && bubbleEnabled) {
                        if (countDownView.isStarted()) {
                            countDownView.resume();
                        } else {
                            countDownView.start(bubbleCountDownMs);
                        }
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
            }).dismissOnTouchOutside(false).asCustom(bubblePopup).show();
        }
    }

    /**
     * Confirm closes the popup and opens LoginActivity. The countdown is suspended while the popup
     * is shown and resumed when it closes.
     */
    private void showLoginPopup() {
        LoginPopup loginPopup = new LoginPopup(mActivity);
        loginPopup.setPopupListener(new DialogListener() {
            @Override
            public void onConfirm() {

                loginPopup.dismiss();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });

        new XPopup.Builder(mActivity).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                suspendBubbleTimer();
            }

            @Override
            public void onDismiss() {
                resumeBubbleTimer();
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
        }).asCustom(loginPopup).show();
    }

    /**
     * 看气泡广告后请求双倍奖励。
     *
     * @param isAdReward true=在已显示的奖励弹窗上更新结果, false=新开奖励弹窗
     */
    private void requestDoubleBubble(boolean isAdReward) {
        // Loads the "BUBBLE" ad. A reward requests the double bubble reward at position "13", with
        // isAdReward passed as isAdSuccess so the result either updates the open reward popup or
        // opens a new one.
        AdManager.getInstance().loadBubbleAd(mActivity, "BUBBLE", new AdCallback() {
            @Override
            public void onRewarded(String source, String transId) {
                //双倍
                requestBubbleReward(source, transId, false, true, isAdReward, "13");
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                // Closing the ad, rewarded or not, clears the popup flag, resumes the countdown
                // and shows any queued sign-in dialog.
                popupShowing = false;
                resumeBubbleTimer();
                showPendingSignDialog();
            }
        });

        // Reported when the ad is requested, before any reward result.
        reportEvent("Home_bubble_double");
    }

    //显示超级双倍弹窗
    private void showSuperDouble(SuperDoubleManger.EnterState enterState) {
        // Opens the super-double flow at position "44" with mode 1. Its reward callback leads to
        // playDoubleReward.
        SuperDoubleManger superDoubleManger = SuperDoubleManger.Companion.getInstance().create(mActivity, enterState, "44");
        superDoubleManger.setMode(1);
        superDoubleManger.setOnRewardListener((source, transId) -> playDoubleReward(source, transId));
    }

    //超级双倍回调：请求奖励
    private Unit playDoubleReward(String source, String transId) {
        // isSuper and isDouble are true and isAdSuccess is false, so the server position is "44"
        // and a new reward popup opens with type 0. The Kotlin listener's Unit return is answered
        // with null.
        requestBubbleReward(source, transId, true, true, false, "44");
        return null;
    }

    /**
     * 请求气泡奖励并在回调中展示奖励弹窗。
     */
    public void requestBubbleReward(String adSource, String adTask, boolean isSuper, boolean isDouble, boolean isAdSuccess, String originPosition) {

        // The loading dialog shows only when the global flag asks for it. onResponse and onError
        // hide it.
        if (ShuaApplication.showRewardLoading) {
            showLoadingDialog();
        }

        // Double rewards use "44" (super) or "13" (bubble). Other rewards keep the caller's
        // position. For example, a chest ad at "48" claims at "48".
        String position;
        if (isDouble) {
            if (isSuper) {
                position = "44";
            } else {
                position = "13";
            }
        } else {
            position = originPosition;
        }
        ApiClient.getInstance().receiveBubbleReward(adSource, adTask, position, isDouble, isAdSuccess, new ApiCallback<BaseData<HomeBubbleReward>>() {
            @Override
            public void onResponse(BaseData<HomeBubbleReward> baseData) {
                hideLoadingDialog();
                // A null response only refreshes the home config.
                if (baseData == null) {
                    viewModel.loadHomeConfig();//刷新首页配置
                    return;
                }

                // Status true with code 200 goes to onSuccess. Anything else turns an open reward
                // popup into a confirm-only popup, refreshes the home config and toasts the server
                // message.
                if (baseData.isStatus() && baseData.getCode() == 200) {
                    onSuccess(baseData);
                } else {
                    refreshRewardPopup();
                    viewModel.loadHomeConfig();//刷新首页配置
                    ToastUtil.show(mActivity, baseData.getMessage());
                }
            }

            @Override
            public void onSuccess(BaseData<HomeBubbleReward> baseData) {
                // A success without data does nothing. Otherwise the chest and home config reload
                // so their states reflect the claim.
                if (baseData != null && baseData.getCode() == 200 && baseData.getData() != null) {
                    viewModel.loadTaskCenter();
                    viewModel.loadHomeConfig();
                    //是否有红包奖励
                    if (TextUtils.isEmpty(baseData.getData().getCoin()) || baseData.getData().getCoin().equals("0") || baseData.getData().getCoin().equals("0.00")) {
                        hasRedReward = false;
                    } else {
                        hasRedReward = true;
                    }
                    // isAdSuccess means the reward popup is already on screen and is updated in
                    // place. Otherwise a new one is built.
                    if (isAdSuccess) {
                        updateRewardPopup(baseData.getData().getCoin(), baseData.getData().getPoint(), baseData.getData().getSaving_pot_point());
                    } else {
                        showRewardPopup(baseData.getData().getCoin(), baseData.getData().getPoint(), baseData.getData().getSaving_pot_point(), isSuper, isDouble, originPosition);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoadingDialog();
                viewModel.loadHomeConfig();//刷新首页配置
            }
        });

        // These run right after the request is sent, before any response arrives, so the countdown
        // resumes at once. A reward popup's onShow then suspends it again.
        popupShowing = false;
        resumeBubbleTimer();
    }

    /**
     * A previous popup that is still showing is dismissed first. One that has already closed is
     * simply replaced.
     */
    private void showRewardPopup(String coin, String point, String savingPotPoint, boolean isSuperSuccess, boolean isDoubleSuccess, String originPosition) {
        //弹窗
        try {
            if (rewardPopup != null) {
                if (rewardPopup.isShow()) {
                    rewardPopup.dismiss();
                    rewardPopup = null;
                }
            }

            //奖励倍数：超级双倍=0, 气泡=doubleTimes, 宝箱=boxDoubleTimes
            int type;
            // The popup type is 0 for super rewards, doubleTimes for double bubble rewards, and
            // boxDoubleTimes for the rest. For example, a chest reward with boxDoubleTimes 2 gets
            // type 2.
            if (isSuperSuccess) {
                type = 0;
            } else {
                if (isDoubleSuccess) {
                    type = doubleTimes;
                } else {
                    type = boxDoubleTimes;
                }
            }
            rewardPopup = new HomeRewardPopup(
                    mActivity, coin, point, savingPotPoint, type);
            // Confirm offers a second ad: the bubble double ad for double rewards, otherwise a
            // rewarded ad at the original position. Both pass true, so the result updates this
            // same popup.
            rewardPopup.setOnPopupListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    //气泡走双倍广告，其余走激励广告
                    if (isDoubleSuccess) {
                        requestDoubleBubble(true);
                    } else {
                        requestAdReward(true, originPosition);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            // Back and outside taps cannot close it. Only the popup's own controls can.
            new XPopup.Builder(mActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            suspendBubbleTimer();
                        }

                        @Override
                        public void onDismiss() {
                            resumeBubbleTimer();

                            // A saving-pot reward counts only if savingPotPoint is non-empty and not
                            // "0". The flag has to be set before the first animation tick reads it.
                            if (TextUtils.isEmpty(savingPotPoint) || savingPotPoint.equals("0")) {
                                hasSavingPotReward = false;
                            } else {
                                hasSavingPotReward = true;
                            }
                            // Starts the fly-in once the saving-pot flag is set.
                            handler.sendEmptyMessage(MSG_ANIM_TICK);

                            // The queued sign-in dialog waits 1.5 s so it follows the fly-in and
                            // does not cover it.
                            handler.postDelayed(() -> {
                                showPendingSignDialog();
                            }, 1500);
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
                    }).asCustom(rewardPopup).show();
        } catch (Exception e) {
        }
    }

    //用新的奖励数值更新已显示的奖励弹窗
    private void updateRewardPopup(String coin, String point, String savingPotPoint) {
        // Acts only on a reward popup that is still showing. Note that startAnimation takes point
        // before coin.
        try {
            if (rewardPopup != null) {
                if (rewardPopup.isShow()) {
                    rewardPopup.startAnimation(point, coin, savingPotPoint);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used when a claim fails, so the open popup offers only its confirm button.
     */
    private void refreshRewardPopup() {
        //请求失败时奖励弹窗只显示确认按钮
        try {
            if (rewardPopup != null) {
                if (rewardPopup.isShow()) {
                    rewardPopup.showSureButton();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the feed widget's resources.
        if (dpWidget != null) {
            dpWidget.destroy();
        }
        // The chest countdown, pending messages and the chest animation stop with it too.
        if (boxCountDown != null) {
            boxCountDown.cancel();
        }
        // A null token removes every message and runnable, including the delayed sign-in dialog
        // runnable and the MSG_REFRESH retries.
        handler.removeCallbacksAndMessages(null);
        stopShakeAnimation();
    }

    /**
     * Click and touch listeners sit on the same view. The touch listener returns false, so taps
     * still reach the click listener.
     */
    private void setupGoldBubble() {
        goldBubbleLayout.setOnClickListener(v -> onBubbleClick(v));
        goldBubbleLayout.setEnabled(true);
        goldBubbleLayout.setOnTouchListener((v, event) -> onDragTouch(v, event));
    }

    /**
     * The tap counts only when the reward view is visible and the last gesture was not a drag.
     * Logged-in users get the activity's gold reward, and others go to login.
     */
    private void onBubbleClick(View view) {
        //点击领取金币
        if (rewardView.getVisibility() == View.VISIBLE && isClickable) {
            if (AppConfig.getInstance().isLogin()) {
                ((MainActivity) mActivity).showGoldReward();
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        }
    }

    /**
     * The handler always returns false, leaving the view's own touch handling, including clicks,
     * to run.
     */
    private boolean onDragTouch(View view, MotionEvent event) {
        if (moveAnimator != null && moveAnimator.isRunning()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press re-arms the click and stops the parent from intercepting, so the
                // bubble follows the finger and is not scrolled away.
                isClickable = true;
                view.getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - lastTouchX;
                float deltaY = event.getRawY() - lastTouchY;

                // The 5 px threshold is checked per move event. Slow moves below 5 px each can
                // drag the view while the gesture still counts as a click.
                if (isClickable && (Math.abs(deltaX) >= 5 || Math.abs(deltaY) >= 5)) {
                    isClickable = false;
                }

                // 移动视图
                float newX = view.getX() + deltaX;
                float newY = view.getY() + deltaY;

                // 防止移出父布局边界
                newX = newX > 0 ? newX : 0;
                newY = newY > 0 ? newY : 0;
                newX = newX < containerLayout.getWidth() - view.getWidth() ? newX : containerLayout.getWidth() - view.getWidth();
                newY = newY < containerLayout.getHeight() - view.getHeight() ? newY : containerLayout.getHeight() - view.getHeight();

                view.setX(newX);
                view.setY(newY);

                // 更新触摸点
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // Lets the parent intercept touches again once the finger lifts.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                // 平移到左侧或右侧
                int width = containerLayout.getWidth();

                // Calculate the nearest edge
                if (view.getX() != 0 && view.getX() != width - view.getWidth()) {
                    // Half the width is integer division. For example, x 300 with width 200 gives
                    // midX 400, which is under 540 in a 1080 container, so the bubble snaps to 0.
                    // A bubble already on an edge does not animate.
                    float midX = view.getX() + view.getWidth() / 2;
                    int targetX = (midX < width / 2) ? 0 : width - view.getWidth();
                    // Animates x in whole pixels from the current position to the edge over 400
                    // ms.
                    moveAnimator = ValueAnimator.ofInt((int) view.getX(), targetX);
                    moveAnimator.setDuration(400);
                    moveAnimator.addUpdateListener(animation -> updateViewX(view, animation));
                    moveAnimator.start();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private static void updateViewX(View view, ValueAnimator animation) {
        view.setX((int) animation.getAnimatedValue());
    }

    /**
     * Builds the feed widget with close, follow and channel name hidden, no guide, and channel
     * type 1. Video play, video continue, ad start and ad continue restart the countdown under the
     * same four checks, and pauses and completions pause it, so the bubble only counts down while
     * feed content plays. The other callbacks only log.
     */
    private void createDpWidget() {
        dpWidget = DpManager.getInstance().createDrawWidget(
                DPWidgetDrawParams.obtain()
                        .hideClose(true, null)
                        .hideFollow(true)

                        .showGuide(false)
                        .hideChannelName(true)
                        .drawChannelType(1)

                        .listener(new IDPDrawListener() {
                            @Override
                            public void onDPRefreshFinish() {
                                LogUtil.log("onDPRefreshFinish");
                            }

                            @Override
                            public void onDPPageChange(int position) {
                                LogUtil.log("onDPPageChange: " + position);
                            }

                            @Override
                            public void onDPPageChange(int position, Map<String, Object> map) {
                                // Null maps are skipped so the log line has something to print.
                                if (map == null) {
                                    return;
                                }
                                LogUtil.log("onDPPageChange: " + position + ", map = "
                                        + map.toString());
                            }

                            @Override
                            public void onDPVideoPlay(Map<String, Object> map) {
                                LogUtil.log("onDPVideoPlay map = " + map.toString());
                                // Checks popupShowing as well as the flags, so a feed video
                                // starting under an open popup cannot restart the countdown.
                                if (bubbleCountDownMs > 0L && !popupShowing && !bubbleSuspended && bubbleEnabled) {
                                    //开启倒计时
                                    if (countDownView.isStarted()) {
                                        countDownView.resume();
                                    } else {
                                        countDownView.start(bubbleCountDownMs);
                                    }

                                }
                            }

                            @Override
                            public void onDPVideoOver(Map<String, Object> map) {
                                LogUtil.log("onDPVideoOver map = " + map.toString());
                            }

                            // A completed video also pauses the countdown until the next play or
                            // continue.
                            @Override
                            public void onDPVideoCompletion(Map<String, Object> map) {
                                LogUtil.log("onDPVideoCompletion map = " + map.toString());
                                //完成的时候也暂停时间
                                countDownView.pause();
                            }

                            @Override

                            public void onDPClose() {
                                LogUtil.log("onDPClose");
                            }

                            @Override
                            public void onDPReportResult(boolean isSucceed) {
                                LogUtil.log("onDPReportResult isSucceed = "
                                        + isSucceed);
                            }

                            @Override
                            public void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
                                LogUtil.log("onDPReportResult isSucceed = "
                                        + isSucceed + ", map = " + map.toString());
                            }

                            @Override
                            public void onDPRequestStart(Map<String, Object> map) {
                                LogUtil.log("onDPRequestStart");
                            }

                            @Override
                            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                                // Logs each returned item. A null list is skipped.
                                if (list == null) {
                                    return;
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    LogUtil.log("onDPRequestSuccess i = " + i
                                            + ", map = " + list.get(i).toString());
                                }
                            }

                            @Override
                            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                                // Logs a failed request, with its map only when one is supplied.
                                if (map == null) {
                                    LogUtil.log("onDPRequestFail code = " + code
                                            + ", msg = " + msg);
                                    return;
                                }
                                LogUtil.log("onDPRequestFail  code = " + code
                                        + ", msg = " + msg + ", map = " + map.toString());
                            }

                            @Override
                            public void onDPClickAuthorName(Map<String, Object> map) {
                                LogUtil.log("onDPClickAuthorName map = "
                                        + map.toString());
                            }

                            @Override
                            public void onDPClickAvatar(Map<String, Object> map) {
                                LogUtil.log("onDPClickAvatar map = " + map.toString());
                            }

                            @Override
                            public void onDPClickComment(Map<String, Object> map) {
                                LogUtil.log("onDPClickComment map = " + map.toString());
                            }

                            @Override
                            public void onDPClickLike(boolean like, Map<String, Object> map) {
                                LogUtil.log("onDPClickLike isLike = " + like
                                        + ", map = " + map.toString());
                            }

                            // A paused video pauses the countdown.
                            @Override
                            public void onDPVideoPause(Map<String, Object> map) {
                                LogUtil.log("onDPVideoPause map = " + map.toString());
                                //暂停时间
                                countDownView.pause();
                            }

                            @Override
                            public void onDPVideoContinue(Map<String, Object> map) {
                                LogUtil.log("onDPVideoContinue map = " + map.toString());
                                if (bubbleCountDownMs > 0L && !popupShowing && !bubbleSuspended && bubbleEnabled) {
                                    //开启倒计时
                                    if (countDownView.isStarted()) {
                                        countDownView.resume();
                                    } else {
                                        countDownView.start(bubbleCountDownMs);
                                    }
                                }
                            }
                        })
                        .adListener(new IDPAdListener() {
                            @Override
                            public void onDPAdRequest(Map<String, Object> map) {
                                LogUtil.log("onDPAdRequest map =  " + map.toString());
                            }

                            @Override
                            public void onDPAdRequestSuccess(Map<String, Object> map) {
                                LogUtil.log("onDPAdRequestSuccess map = " + map.toString());
                            }

                            @Override
                            public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                                LogUtil.log("onDPAdRequestFail map = "
                                        + map.toString());
                            }

                            @Override
                            public void onDPAdFillFail(Map<String, Object> map) {
                                LogUtil.log("onDPAdFillFail map = "
                                        + map.toString());
                            }

                            @Override
                            public void onDPAdShow(Map<String, Object> map) {
                                LogUtil.log("onDPAdShow map = "
                                        + map.toString());
                            }

                            @Override
                            public void onDPAdPlayStart(Map<String, Object> map) {
                                LogUtil.log("onDPAdPlayStart map = "
                                        + map.toString());

                                // Feed ads advance the bubble countdown just like videos do.
                                if (bubbleCountDownMs > 0L && !popupShowing && !bubbleSuspended && bubbleEnabled) {
                                    //开启倒计时
                                    if (countDownView.isStarted()) {
                                        countDownView.resume();
                                    } else {
                                        countDownView.start(bubbleCountDownMs);
                                    }
                                }
                            }

                            // Ad pause and completion freeze the countdown the same way video
                            // pauses do.
                            @Override
                            public void onDPAdPlayPause(Map<String, Object> map) {
                                LogUtil.log("onDPAdPlayPause map = "
                                        + map.toString());
                                //暂停时间
                                countDownView.pause();
                            }

                            @Override
                            public void onDPAdPlayContinue(Map<String, Object> map) {
                                LogUtil.log("onDPAdPlayContinue map = "
                                        + map.toString());
                                if (bubbleCountDownMs > 0L && !popupShowing && !bubbleSuspended && bubbleEnabled) {
                                    //开启倒计时
                                    if (countDownView.isStarted()) {
                                        countDownView.resume();
                                    } else {
                                        countDownView.start(bubbleCountDownMs);
                                    }
                                }
                            }

                            @Override
                            public void onDPAdPlayComplete(Map<String, Object> map) {
                                LogUtil.log("onDPAdPlayComplete map = "
                                        + map.toString());
                                //完成的时候也暂停时间
                                countDownView.pause();
                            }

                            @Override
                            public void onDPAdClicked(Map<String, Object> map) {
                                LogUtil.log("onDPAdClicked map = "
                                        + map.toString());
                            }
                        })
        );
    }

    //暂停气泡倒计时
    public void suspendBubbleTimer() {
        // Sets the flag before pausing, so a feed callback that runs later still sees the
        // suspension.
        try {
            bubbleSuspended = true;
            countDownView.pause();
        } catch (Exception e) {
        }
    }

    //恢复气泡倒计时
    public void resumeBubbleTimer() {
        // Acts only when the bubble is enabled in red mode. Otherwise nothing changes and
        // bubbleSuspended stays set. The flag is cleared even when an open popup blocks the actual
        // restart.
        try {
            if (bubbleEnabled && redMode) {
                if (bubbleCountDownMs > 0L && !popupShowing) {
                    // Resume keeps the remaining time of a countdown that has started. Otherwise a
                    // new countdown starts from the full duration.
                    if (countDownView.isStarted()) {
                        countDownView.resume();
                    } else {
                        countDownView.start(bubbleCountDownMs);
                    }
                }
                bubbleSuspended = false;
            }
        } catch (Exception e) {
        }
    }

    //播放动画
    private void playSmallAnim(View animView, View targetView, int animResId) {
        // Each burst builds a fresh AnimManager that flies an image 40 px toward the target over
        // 300 ms.
        new AnimManager.Builder()
                .context(mActivity)
                .module(AnimManager.AnimModule.SMALL)
                .animView(animView)
                //飞入的目标控件
                .targetView(targetView)
                .listener(new AnimManager.AnimListener() {
                    @Override
                    public void onAnimStart(AnimManager animManager) {

                    }

                    @Override
                    public void onAnimEnd(AnimManager animManager) {
                    }
                })
                .imageRes(animResId).distance(40f).duration(300L).build().start();
    }

    //更新钱包信息来显示现金和金币的余额
    public void updateWalletInfo(WalletInfo walletInfo) {
        // Without an account nothing is updated. Exceptions from malformed wallet data are
        // swallowed, leaving earlier values on screen.
        try {
            if (!AmountUtils.checkAccount(mActivity, false)) {
                return;
            }
            AmountUtils.showBalance(redBalanceText, coinBalanceText);
            if (walletInfo != null) {

                //红包提醒
                if (walletInfo.getCoin_data() != null && redMode) {
                    // Red mode with coin data shows how many coins are still needed and the amount
                    // to withdraw.
                    redHintLayout.setVisibility(View.VISIBLE);
                    redNeedText.setText(walletInfo.getCoin_data().getNeed_coin());
                    redWithdrawMoneyText.setText(walletInfo.getCoin_data().getTodo_coin());
                } else {
                    redHintLayout.setVisibility(View.INVISIBLE);
                }

                //金币提醒
                if (walletInfo.getPoint_data() != null && !walletInfo.isIs_withdraw_count_over() && redMode) {
                    goldHintLayout.setVisibility(View.VISIBLE);

                    // Type 1 shows the ready-to-withdraw amount. Other types show the points still
                    // needed and the target money.
                    if (walletInfo.getPoint_data().getType() == 1) {
                        goldClickLayout.setVisibility(View.GONE);
                        goldWithdrawLayout.setVisibility(View.VISIBLE);
                        withdrawMoneyText.setText(walletInfo.getPoint_data().getTodo_money());
                    } else {
                        goldClickLayout.setVisibility(View.VISIBLE);
                        goldWithdrawLayout.setVisibility(View.GONE);
                        goldNeedText.setText(walletInfo.getPoint_data().getNeed_point());
                        goldWithdrawMoneyText.setText(walletInfo.getPoint_data().getTodo_money());
                    }
                } else {
                    goldHintLayout.setVisibility(View.INVISIBLE);
                }

                if (!redMode) {
                    // Level is points / 1000 plus the stored offset. For example, "4500" with
                    // offset 1 shows "Lv.5". Missing point data or non-numeric points throw here
                    // and leave the text unchanged.
                    goldLevelText.setText("Lv." + (Integer.parseInt(walletInfo.getPoint_data().getPoint()) / 1000 + AppConfig.getInstance().getLevelOffset()));
                }
            } else {
                redHintLayout.setVisibility(View.INVISIBLE);
                goldHintLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示宝箱奖励弹窗（Buttle1Popup）
     */
    private void showChestPopup(String position) {
        // Reuses the shared bubble popup field, with preview amounts for the chest position.
        // Confirm suspends the timer and plays a rewarded ad. Its dismiss callback only clears
        // popupShowing and does not restart the countdown the way the bubble popup does.
        if (bubblePopup != null) {
            bubblePopup.dismiss();
            bubblePopup = null;
        }

        HomeBubbleReward homeBubbleReward = AmountUtils.getBubbleReward(position);
        bubblePopup = new Buttle1Popup(mActivity, homeBubbleReward.getCoin(), homeBubbleReward.getPoint());
        bubblePopup.setPopupListener(new DialogListener() {
            @Override
            public void onConfirm() {
                //看视频领
                if (bubblePopup != null) {
                    bubblePopup.dismiss();
                }
                bubbleSuspended = true;
                countDownView.pause();
                requestAdReward(false, position);
            }

            @Override
            public void onCancel() {
                //关闭弹窗
                popupShowing = false;
                resumeBubbleTimer();
            }
        });

        new XPopup.Builder(mActivity).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                popupShowing = true;
                countDownView.pause();
            }

            @Override
            public void onDismiss() {
                popupShowing = false;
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
        }).dismissOnTouchOutside(false).asCustom(bubblePopup).show();
    }

    private void requestAdReward(boolean isAdSuccess, String position) {
        // A rewarded ad at the given position. On reward the position is marked as rewarded and
        // claimed as a plain (non-double, non-super) reward. isAdSuccess chooses between updating
        // the open popup and opening a new one.
        AdManager.getInstance().showRewardAd(mActivity, "", position, new AdCallback() {
            @Override
            public void onRewarded(String source, String transId) {
                AmountUtils.markRewarded(position);
                //奖励弹窗
                requestBubbleReward(source, transId, false, false, isAdSuccess, position);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                // Closing the ad lets the countdown resume whether or not a reward was earned.
                popupShowing = false;
                resumeBubbleTimer();
            }
        });
    }

    /**
     * The local popup shadows the field, so updateRewardPopup and refreshRewardPopup never reach
     * it. On dismiss it runs the fly-in with the last saving-pot flag and notifies MainActivity.
     */
    public void showRewardPopupNoAd(String coin, String point, String savingPotPoint) {
        HomeRewardPopup rewardPopup = new HomeRewardPopup(mActivity, coin, point, savingPotPoint);
        new XPopup.Builder(mActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                suspendBubbleTimer();
            }

            @Override
            public void onDismiss() {
                resumeBubbleTimer();
                handler.sendEmptyMessage(MSG_ANIM_TICK);

                ((MainActivity) getActivity()).onHomeRewardDismiss();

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

        }).asCustom(rewardPopup).show();
    }

    /**
     * Lets outside code set the suspension directly, without touching the countdown.
     */
    public void setBubbleSuspended(boolean suspended) {
        this.bubbleSuspended = suspended;
    }

    //宝箱抖动动画
    private void startShakeAnimation() {
        // Stops any previous animator first, so only one bounce runs. Each cycle moves 0 to -10
        // and back to 0 px over 800 ms, forever.
        try {
            stopShakeAnimation();
            shakeAnimator = ObjectAnimator.ofFloat(chestLayout, "translationY", 0f, -10f, 0f);
            shakeAnimator.setDuration(800);
            shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            shakeAnimator.start();
        } catch (Exception e) {
        }
    }

    //停止宝箱抖动
    private void stopShakeAnimation() {
        try {
            if (shakeAnimator != null) {
                // end() jumps to the final value of 0, leaving the chest at its resting position.
                shakeAnimator.end();
            }
        } catch (Exception e) {
        }
    }

    //显示加载dialog
    private void showLoadingDialog() {
        // Built once from the context and reused. A later call just shows it again.
        try {
            if (loadingPopup == null) {
                loadingPopup = new XPopup.Builder(getContext()).asLoading();
            }
            loadingPopup.show();
        } catch (Exception e) {
        }
    }

    //隐藏加载dialog
    private void hideLoadingDialog() {
        try {
            if (loadingPopup != null && loadingPopup.isShow()) {
                loadingPopup.dismiss();
            }
        } catch (Exception e) {
        }
    }

    //显示元宝银行弹窗
    private void showYbBankPopup() {
        // Needs bankInfo from loadTaskCenterInfo. Each call builds a new popup and stores it so
        // refreshed data can reach it. Unlike the reward popups, back and outside taps close it.
        if (bankInfo == null) {
            return;
        }
        ybBankPopup = new YbBankPopup(getContext(), bankInfo);

        ybBankPopup.setListener(action -> onYbBankAction(action));
        new XPopup.Builder(mActivity).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                suspendBubbleTimer();
            }

            @Override
            public void onDismiss() {
                resumeBubbleTimer();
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
        }).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(ybBankPopup).show();
    }

    private void onYbBankAction(int action) {
        // Action 1 claims or watches an ad, with status 2 meaning the reward can be claimed now.
        // Action 2 sets a calendar reminder. Other actions are ignored.
        if (action == 1) {
            handleBankAction("" + bankInfo.getAdvert_position(),
                    bankInfo.getStatus() == 2);
        } else if (action == 2) {
            requestCalendarPermission();
        }
    }

    //请求日历权限
    private void requestCalendarPermission()

    {
        try {
            // Stored permission state: 0 means not asked yet, 1 granted, 2 denied. Only state 0
            // prompts, so after a denial the reminder is never offered again.
            if (AppConfig.getInstance().getCalendarPermission() == 0) {
                PermissionUtils.permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The grant is stored before adding the event, so later taps skip the
                        // prompt.
                        AppConfig.getInstance().setCalendarPermission(1);
                        addCalendarEvent();
                        Toast.makeText(mActivity, "设置日程成功!!!",

                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDenied() {
                        AppConfig.getInstance().setCalendarPermission(2);
                    }
                }).request();
            } else if (AppConfig.getInstance().getCalendarPermission() == 1) {
                addCalendarEvent();
            }
        } catch (Exception e) {
        }
    }

    //设置提醒
    private void addCalendarEvent()

    {
        try {
            // A stored event id other than 0 means the reminder exists, so it is added only once.
            if (AppConfig.getInstance().getCalendarEventId() == 0L) {
                long

                        startTime = System.currentTimeMillis();
                // Below API 24 no event is created and no id is stored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The event window runs from now to now + 5 * 60 * 1000 = 300000 ms later. The
                    // returned id is stored to block duplicates.
                    AppConfig.getInstance().setCalendarEventId(CalendarUtil.addEvent(mActivity,

                            startTime,
                            getString(R.string.app_name),

                            "快来领取存钱罐的奖励吧", TimeUtil.now(), (TimeUtil.now()) + 5 * 60 * 1000, 0,

                            true).longValue());
                }
            }
        } catch (Exception e) {
        }
    }

    private void handleBankAction(String position, boolean canClaimNow) {
        // A claimable bank pays out directly. Otherwise a rewarded ad at the bank position
        // refreshes the bank info only, with no reward popup.
        if (canClaimNow) {
            requestTaskReward();
        } else {
            AdManager.getInstance().showRewardAd(mActivity, "", position, new AdCallback() {
                @Override
                public void onRewarded(String source, String transId) {
                    loadTaskCenterInfo();
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose() {
                }
            });
        }
    }

    /**
     * 请求 Home 底部任务条信息（宝箱/元宝银行）。
     */
    public void loadTaskCenterInfo() {
        // Gold mode hides the bank and skips the request.
        try {
            if (AmountUtils.isGoldMode()) {
                bankLayout.setVisibility(View.GONE);
            } else {
                ApiClient.getInstance().getTaskCenterInfo(new ACallback<BaseData<TaskCenterInfo>>() {

                    @Override

                    public void onSuccess(BaseData<TaskCenterInfo> baseData) {
                        // Success shows the bank and stores its data, sets bankOpen (which the
                        // bank fly-in depends on) and updates an open bank popup.
                        if (baseData.getCode() == 200 && baseData.getData() != null) {
                            bankLayout.setVisibility(View.VISIBLE);
                            bankInfo = baseData.getData();
                            bankYbText.setText(baseData.getData().getPoint());
                            ShuaApplication.bankOpen = true;
                            if (ybBankPopup != null) {
                                ybBankPopup.setTaskInfo(bankInfo);
                            }
                        } else {
                            bankLayout.setVisibility(View.GONE);
                            ShuaApplication.bankOpen = false;
                        }
                    }

                    @Override

                    public void onFail(int errorCode, String message) {
                        // A failure hides the bank and turns off the bank fly-in.
                        bankLayout.setVisibility(View.GONE);
                        ShuaApplication.bankOpen = false;
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * On success the bank reloads and the red fly-in is turned off. The reward popup opens with
     * isSuper true, so its type is 0, and with an empty position, so its confirm would play a
     * rewarded ad at "".
     */
    public void requestTaskReward() {
        ApiClient.getInstance().receiveBankReward(new ApiCallback<BaseData<HomeBubbleReward>>() {
            @Override
            public void onSuccess(BaseData<HomeBubbleReward> baseData) {
                if (baseData != null && baseData.getCode() == 200 && baseData.getData() != null) {
                    try {
                        loadTaskCenterInfo();
                        hasRedReward = false;
                        showRewardPopup(baseData.getData().getCoin(), baseData.getData().getPoint(),
                                baseData.getData().getSaving_pot_point(), true, false, "");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 显示宝箱广告弹窗（Buttle1Popup）
     */
    public void showBubbleAdPopup(String oldPosition) {
        // Preview shows points only, with an empty coin. Confirm plays a rewarded ad at the given
        // position without marking it rewarded, then claims a plain reward in a new popup. Cancel
        // resumes and shows a queued sign-in dialog. Dismiss restarts the countdown like the
        // bubble popup.
        if (bubblePopup != null) {
            bubblePopup.dismiss();
            bubblePopup = null;
        }

        HomeBubbleReward
                homeBubbleReward = AmountUtils.getBubbleReward(oldPosition);
        bubblePopup = new Buttle1Popup(mActivity, "", homeBubbleReward.getPoint());

        bubblePopup.setPopupListener(new DialogListener() {
            @Override

            public void onConfirm() {
                //看视频领
                if (bubblePopup != null) {
                    bubblePopup.dismiss();
                }
                bubbleSuspended = true;
                countDownView.pause();

                AdManager.getInstance().showRewardAd(mActivity, "", oldPosition, new AdCallback() {
                    @Override
                    public void onRewarded(String source, String transId) {
                        //奖励弹窗
                        requestBubbleReward(source, transId, false, false, false, oldPosition);
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdClose() {
                        popupShowing = false;
                        resumeBubbleTimer();
                    }
                });
            }

            @Override

            public void onCancel() {
                //关闭弹窗
                popupShowing = false;
                resumeBubbleTimer();
                showPendingSignDialog();
            }
        });

        new XPopup.Builder(mActivity).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                popupShowing = true;
                countDownView.pause();
            }

            @Override
            public void onDismiss() {
                popupShowing = false;
                if (bubbleCountDownMs > 0L && !bubbleSuspended && bubbleEnabled) {
                    //开启倒计时
                    if (countDownView.isStarted()) {
                        countDownView.resume();
                    } else {
                        countDownView.start(bubbleCountDownMs);
                    }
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
        }).dismissOnTouchOutside(false).asCustom(bubblePopup).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home1;
    }

    /**
     * onJumpHomeEvent is this class's EventBus subscriber method.
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }
}
