/*
 * Shows a reward summary of up to three amounts: cash, a chest count and an optional extra count,
 * parsed from the constructor texts into running totals. onCreate picks the visible rows and
 * buttons from those texts, the times value, shared flags in ShuaApplication and AmountUtils
 * checks. Each startAnimation call raises the targets, and the handler counts each total up toward
 * its target in steps of about a tenth, one step per 50 ms. When the chest count-up finishes it
 * fetches wallet info, stores it globally and animates the progress bar toward the withdrawal
 * threshold.
 */
package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.utils.AmountUtils;
import com.garriro.leguoguo.widget.CashProView;

public class HomeRewardPopup extends CenterPopupView {


    private String cashText;
    private String chestText;
    private String extraText;
    /**
     * Allowed number of doubles; it is 0 with the first constructor, which hides the double button
     * and shows only the confirm button after the first startAnimation call.
     */
    private int times;
    private TextView tvCashAmount;
    private TextView tvChestNum;
    private TextView tvBalance;
    private LinearLayout layoutRed;
    private LinearLayout layoutCoin;
    private ImageView btnDouble;
    private ImageView btnSure;
    private CashProView cashProgress;
    private DialogListener listener;
    /**
     * Running totals; the constructors overwrite these defaults with the parsed texts, and each
     * handler tick moves them toward the matching target.
     */
    private int currentChest = 100;
    private int targetChest = 0;
    /**
     * Counts startAnimation calls; it is compared with times to decide when the double button is
     * replaced.
     */
    private int doublesUsed;
    private int chestStep = 100;
    private double currentCash = 5.00;
    private double targetCash = 0;
    private double cashStep = 5.00;

    private int currentExtra = 0;
    private int targetExtra = 0;
    private int extraStep = 100;

    private RelativeLayout layoutExtra;
    private TextView tvExtraChestNum;

    /**
     * Message codes 1, 2 and 3 drive the chest, cash and extra count-ups, each reposting itself
     * every 50 ms until its total reaches the target; the handler is bound to the looper of the
     * thread that builds the popup.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    // Example: current 100 and startAnimation("50") give target 150 and step 5, so
                    // the text shows 105 to 145 and the tenth tick clamps to 150.
                    currentChest += chestStep;
                    if (currentChest < targetChest) {
                        //金额累加
                        tvChestNum.setText("+" + currentChest);

                        animHandler.sendEmptyMessageDelayed(1, 50);
                    } else {
                        // Overshoot is clamped so the last shown value equals the target; only
                        // this chest branch then refreshes wallet data.
                        currentChest = targetChest;
                        tvChestNum.setText("+" + currentChest);

                        getWalletInfo();
                    }
                    break;
                }
                case 2: {
                    // The cash step has no lower bound; a step of 0 still ends at once because
                    // current then equals target and the else branch clamps.
                    currentCash += cashStep;
                    if (currentCash < targetCash) {
                        //金额累加
                        tvCashAmount.setText("+" + AmountUtils.formatAmount(currentCash));

                        animHandler.sendEmptyMessageDelayed(2, 50);
                    } else {
                        currentCash = targetCash;
                        tvCashAmount.setText("+" + AmountUtils.formatAmount(currentCash));

                    }
                    break;
                }
                case 3: {
                    // Same count-up as case 1, for the extra total, which is only scheduled when
                    // the extra flag is on.
                    currentExtra += extraStep;
                    if (currentExtra < targetExtra) {
                        //金额累加
                        tvExtraChestNum.setText("+" + currentExtra);

                        animHandler.sendEmptyMessageDelayed(3, 50);
                    } else {
                        currentExtra = targetExtra;
                        tvExtraChestNum.setText("+" + currentExtra);

                    }
                    break;
                }
            }
        }
    };
    private boolean signedIn = false;

    public HomeRewardPopup(Context context, String cashText, String chestText, String extraText) {
        super(context);
        this.cashText = cashText;
        this.chestText = chestText;
        this.extraText = extraText;
        // Totals start at the parsed texts so a later startAnimation adds on top of what is shown.
        currentChest = AmountUtils.parseCount(chestText);
        currentCash = AmountUtils.parseAmount(cashText);
        currentExtra = AmountUtils.parseCount(extraText);
    }
    /**
     * Adds the double allowance; signedIn stays false.
     */
    public HomeRewardPopup(Context context, String cashText, String chestText, String extraText,int times) {
        super(context);
        this.cashText = cashText;
        this.chestText = chestText;
        this.extraText = extraText;
        currentChest = AmountUtils.parseCount(chestText);
        currentCash = AmountUtils.parseAmount(cashText);
        currentExtra = AmountUtils.parseCount(extraText);
        this.times = times;
    }
    /**
     * Also takes the sign-in flag, which matters only when the chest text is empty or "0".
     */
    public HomeRewardPopup(Context context, String cashText, String chestText, String extraText,int times,boolean signedIn) {
        super(context);
        this.cashText = cashText;
        this.chestText = chestText;
        this.extraText = extraText;
        currentChest = AmountUtils.parseCount(chestText);
        currentCash = AmountUtils.parseAmount(cashText);
        currentExtra = AmountUtils.parseCount(extraText);
        this.times = times;
        this.signedIn = signedIn;
    }
    @Override
    protected void onCreate() {
        super.onCreate();

        tvCashAmount = findViewById(R.id.tv_cash_amount);
        tvChestNum = findViewById(R.id.tv_chest_num);
        tvBalance = findViewById(R.id.tv_balance);
        layoutRed = findViewById(R.id.ll_red);
        layoutCoin = findViewById(R.id.ll_coin);
        btnSure = findViewById(R.id.btn_sure);
        cashProgress = findViewById(R.id.cpv_pro);
        btnDouble = findViewById(R.id.btn_double);
        layoutExtra = findViewById(R.id.rl_extra);
        tvExtraChestNum = findViewById(R.id.tv_extra_chest_num);
        // Only a non-empty text other than the literals "0" and "0.00" shows the cash row; "0.0"
        // would still show.
        if (!TextUtils.isEmpty(cashText) && !cashText.equals("0") && !cashText.equals("0.00")) {
            tvCashAmount.setText("+" + cashText);
        } else {
            layoutRed.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(chestText) && !chestText.equals("0")) {
            tvChestNum.setText("+" + chestText);
            // The progress bar needs cached wallet info with point data; without it the bar is
            // hidden.
            if (ShuaApplication.getWalletInfo() != null && ShuaApplication.getWalletInfo().getPoint_data() != null) {
                cashProgress.setVisibility(View.VISIBLE);
                cashProgress.refreshWallet();
            } else {
                cashProgress.setVisibility(View.GONE);
            }
        } else {
            // The coin row is hidden right after, so this placeholder count is not seen.
            tvChestNum.setText("+4888");
            layoutCoin.setVisibility(View.GONE);
            // The sign-in notice reuses the balance view and appears only while the cash row is
            // visible.
            if(signedIn){
                if (layoutRed.getVisibility() == View.VISIBLE) {
                    tvBalance.setVisibility(View.VISIBLE);
                    tvBalance.setText("今日签到已完成，请明日再来");
                }
            }

        }

        if (ShuaApplication.extraEnabled && !TextUtils.isEmpty(extraText) && !extraText.equals("0")){
            layoutExtra.setVisibility(View.VISIBLE);
            tvExtraChestNum.setText("+"+ extraText);
        } else {
            layoutExtra.setVisibility(View.GONE);
        }

        // Doubling is offered only with allowance left and when AmountUtils reports neither VIP
        // nor capped.
        if (times > 0 && !AmountUtils.isVip() && !AmountUtils.isCapped()) {
            btnDouble.setVisibility(View.VISIBLE);
        } else {
            btnDouble.setVisibility(View.GONE);
        }
        btnSure.setOnClickListener(this::onSureClick);
        btnDouble.setOnClickListener(this::onDoubleClick);
    }


    private void onSureClick(View view) {
        dismiss();
    }


    private void onDoubleClick(View view) {
        // The popup doubles nothing itself; without a listener the tap has no effect.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void showBalance() {
        try {
            if (ShuaApplication.walletInfo != null && ShuaApplication.walletInfo.getPoint_data() != null) {
                tvBalance.setVisibility(VISIBLE);
                String cashAmount = ShuaApplication.walletInfo.getPoint_data().getTodo_money();
                int diff = Integer.parseInt(ShuaApplication.walletInfo.getPoint_data().getNeed_point()) - Integer.parseInt(chestText);
                SpannableStringBuilder ssb;
                if (diff > 0) {
                    String text = "离提现" + cashAmount + "元，仅差" + diff + "元宝";
                    ssb = new SpannableStringBuilder(text);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), 3, 3 + cashAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), text.length() - 2 - String.valueOf(diff).length(), text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String text = "可以提现" + cashAmount + "元啦";
                    ssb = new SpannableStringBuilder(text);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), 4, 4 + cashAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvBalance.setText(ssb);
            } else {
                tvBalance.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            tvBalance.setVisibility(INVISIBLE);
        }
    }

    public void setOnPopupListener(DialogListener listener) {
        this.listener = listener;
    }

    public void startAnimation(String chestAmount, String cashAmount, String extraAmount) {
        try {
            // Targets are relative to the running totals, so a second call counts up from where
            // the first ended.
            targetChest = currentChest + AmountUtils.parseCount(chestAmount);
            // at least one per tick, otherwise amounts below 10 never reach the target
            chestStep = Math.max(1, AmountUtils.parseCount(chestAmount) / 10);

            // Each call uses one double. Once doublesUsed reaches times, only the confirm button
            // remains, and with times 0 that happens on the first call.
            doublesUsed++;
            // Example: with times 2 the double button stays after the first call and gives way to
            // the confirm button on the second.
            if(doublesUsed >= times){
                showSureButton();
            }
            // The chest count-up always starts 200 ms later; with a zero amount the first tick
            // clamps straight to the target and fetches wallet info.
            animHandler.sendEmptyMessageDelayed(1, 200);
            // Cash and extra count-ups start only for nonzero amounts, with the same guards as
            // onCreate.
            if (!TextUtils.isEmpty(cashAmount) && !cashAmount.equals("0") && !cashAmount.equals("0.00")) {
                targetCash = currentCash + AmountUtils.parseAmount(cashAmount);
                cashStep = AmountUtils.parseAmount(cashAmount) / 10d;
                animHandler.sendEmptyMessageDelayed(2, 200);
            }

            if (ShuaApplication.extraEnabled && !TextUtils.isEmpty(extraAmount) && !extraAmount.equals("0")){
                targetExtra = currentExtra + AmountUtils.parseCount(extraAmount);
                extraStep = Math.max(1, AmountUtils.parseCount(extraAmount) / 10);
                animHandler.sendEmptyMessageDelayed(3, 200);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Also callable from outside to end doubling at any point.
     */
    public void showSureButton(){
        btnDouble.setVisibility(View.GONE);
        btnSure.setVisibility(View.VISIBLE);
    }

    private void getWalletInfo() {
        ApiClient.getInstance().getWalletInfo(new ApiCallback() {

            @Override
            public void handleData(Object obj) {
                // The callback delivers an untyped object, cast here to wallet data.
                onWalletInfo((BaseData<WalletInfo>) obj);
            }

            public void onWalletInfo(BaseData<WalletInfo> data) {
                try {
                    // Only code 200 with a body updates the global wallet and animates from the
                    // current points toward the needed points; missing point data throws inside
                    // the try and is swallowed, leaving the bar as it was.
                    if (data != null && data.getCode() == 200) {
                        if (data.getData() != null) {
                            ShuaApplication.setWalletInfo(data.getData());
                            cashProgress.startProgressAnimation(data.getData().getPoint_data().getPoint(), data.getData().getPoint_data().getNeed_point());
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_buttle_reward;
    }
}
