/*
 * Runs the main page: initViews puts the home fragment in fl_main, and onStart, once a token is
 * stored, passes the stored new-day flag to that fragment and starts the first wallet fetch and
 * the popup_home popups. Work arrives as JumpJson events on the main thread: "balance" fetches the
 * wallet, stores it in ShuaApplication and pushes it to the home fragment, and "show_sign_dialog"
 * opens Sign2TaskActivity. showWithdraw reads the stored wallet, so it depends on an earlier
 * "balance" fetch having succeeded.
 */
package com.garriro.leguoguo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.base.BaseActivity1;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.JumpJson;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.bean.WithdrawData;
import com.garriro.leguoguo.manager.PopupManager;
import com.garriro.leguoguo.ui.home.Home1Fragment;
import com.garriro.leguoguo.ui.home.Sign2TaskActivity;
import com.garriro.leguoguo.ui.popup.LackBalancePopup;
import com.garriro.leguoguo.ui.popup.WithdrawFlowPopup;
import com.garriro.leguoguo.utils.AmountUtils;
import com.garriro.leguoguo.utils.PopupUtil;
import com.garriro.leguoguo.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher page: hosts the home fragment, keeps the wallet fresh and opens withdraw and sign-in.
 */
public class MainActivity extends BaseActivity1 {

    /**
     * Assigned in initViews, which BaseActivity1.onCreate calls before onStart and before any
     * event arrives, so the later code uses it without a null check.
     */
    private Home1Fragment home;
    /** The wallet (and the page popups) are fetched once on the first signed-in start. */
    private boolean walletRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Looking the fragment up first means a recreated activity reuses the fragment the
        // FragmentManager restored, and no second copy is added.
        home = (Home1Fragment) getSupportFragmentManager().findFragmentById(R.id.fl_main);
        if (home == null) {
            home = new Home1Fragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, home).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, so events posted while the views are being
        // built are not received; onDestroy unregisters the same instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The home page sets the new-day flag when it opens on a new date; the sign-in page then
        // follows the next closed bubble. It needs a signed-in user, so the flag waits for one.
        if (AppConfig.getInstance().isLogin() && AppConfig.getInstance().isNewDay()) {
            home.setPendingSignDialog(true);
            AppConfig.getInstance().setNewDay(false);
        }
        // walletRequested lives on the activity instance, so a stop and start of the same page
        // does not fetch again, but a recreated activity fetches once more.
        if (!walletRequested && AppConfig.getInstance().isLogin()) {
            walletRequested = true;
            // Sent through the bus so the fetch goes through onJumpEvent, the same path the
            // refresh after a withdrawal uses.
            EventBus.getDefault().post(new JumpJson("balance"));
            PopupManager.getInstance().show(this, "popup_home");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpEvent(JumpJson jumpJson) {
        // An event with a null or empty type does nothing, and so does any type other than the two
        // handled below.
        if (jumpJson == null || TextUtils.isEmpty(jumpJson.getType())) {
            return;
        }
        switch (jumpJson.getType()) {
            case "balance": {
                loadWalletInfo();
                break;
            }
            case "show_sign_dialog": {
                startActivity(new Intent(mContext, Sign2TaskActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Failures keep ApiCallback's defaults: onFailed toasts the server message and onError only
     * logs it. A success with no data leaves the old wallet in place.
     */
    private void loadWalletInfo() {
        ApiClient.getInstance().getWalletInfo(new ApiCallback<BaseData<WalletInfo>>() {
            @Override
            public void onSuccess(BaseData<WalletInfo> data) {
                WalletInfo wallet = data.getData();
                if (wallet == null) {
                    return;
                }
                // The wallet is stored before the fragment is updated, so showWithdraw and the
                // home page work from the same object.
                ShuaApplication.setWalletInfo(wallet);
                home.updateWalletInfo(wallet);
            }
        });
    }

    /**
     * Withdraw from the home page: with points still missing (or no wallet yet) the low-balance
     * popup shows, else the withdrawal is requested.
     */
    public void showWithdraw() {
        // The cached wallet is used and no request is made here. For example, a need_point that
        // parses to 50 shows the low-balance popup, and one that parses to 0 or less sends the
        // withdrawal.
        WalletInfo wallet = ShuaApplication.walletInfo;
        if (wallet == null || wallet.getPoint_data() == null
                || AmountUtils.parseAmount(wallet.getPoint_data().getNeed_point()) > 0) {
            PopupUtil.show(this, new LackBalancePopup(this), true);
            return;
        }
        ApiClient.getInstance().withdraw(new ApiCallback<BaseData<WithdrawData>>() {
            @Override
            public void onSuccess(BaseData<WithdrawData> data) {
                // A reply with no data still opens the flow popup, with an empty fee.
                String fee = data.getData() != null ? data.getData().getFee() : "";
                PopupUtil.show(MainActivity.this, new WithdrawFlowPopup(MainActivity.this, fee), false);
                // Refreshes the balance after the withdrawal is accepted.
                EventBus.getDefault().post(new JumpJson("balance"));
            }

            @Override
            public void onFailed(BaseData<WithdrawData> data) {
                // This replaces the default toast and shows nothing when the server message is
                // empty.
                if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                    ToastUtil.show(mContext, data.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Network and parse failures (code -1 from ApiClient) all show this fixed message.
                ToastUtil.show(mContext, "提现失败，请重试!");
            }
        });
    }

    public void showGoldReward() {
        // Uses position "13", the same value AdManager uses for bubble ads.
        home.showBubbleAdPopup("13");
    }

    public void onHomeRewardDismiss() {
        // Asks PopupManager again for the popup_home popups once the home reward popup is closed.
        PopupManager.getInstance().show(this, "popup_home");
    }
}
