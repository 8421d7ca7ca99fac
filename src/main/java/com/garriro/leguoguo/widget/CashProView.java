/*
 * Shows progress toward a cash withdrawal, read from the wallet data shared on ShuaApplication.
 * setCashInfo builds the colored balance sentence and, when asked, sets the bar straight to the
 * real percent. refreshWallet fetches fresh wallet data, stores it, then calls
 * startProgressAnimation, which sets targetProgress and lets a Handler step currentProgress toward
 * it. setProgress moves the bar and, after the next layout pass, slides the thumb and cash icons
 * along it. Because currentProgress is shared by both paths, the animation continues from whatever
 * value was last shown.
 */
package com.garriro.leguoguo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garriro.leguoguo.R;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.WalletInfo;

/**
 * 提现进度
 */
public class CashProView extends LinearLayout {

    private TextView balanceText;
    private ProgressBar progressBar;
    private ImageView cashIcon;
    private ImageView thumbIcon;
    private TextView progressText;
    /**
     * Percent currently drawn; the animation steps from it, and refreshWallet stops fetching once
     * it reaches 100.
     */
    private int currentProgress = 0;//当前进度
    /**
     * Percent the animation stops at; while it is 0 the handler does nothing.
     */
    private int targetProgress = 0;//目标进度 提现所需

    public CashProView(Context context) {
        super(context);
        initViews();
    }

    public CashProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate the layout and fill in the views.
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cash_pro, this);
        cashIcon = findViewById(R.id.img_cash);
        thumbIcon = findViewById(R.id.img_cash_pro_thumb);
        progressBar = findViewById(R.id.pb_cash);
        balanceText = findViewById(R.id.tv_balance);
        progressText = findViewById(R.id.tv_pro_text);
        progressBar.setMax(100);
        setCashInfo(true);
    }


    public void setCashInfo(boolean isSetPro){
        try {
            if (ShuaApplication.walletInfo!=null&&ShuaApplication.walletInfo.getPoint_data()!=null){
                String todoMoney = ShuaApplication.walletInfo.getPoint_data().getTodo_money();//可提现
                String needPoint = ShuaApplication.walletInfo.getPoint_data().getNeed_point();//还需元宝数&剩余元宝
                int needIndex = 2;
                SpannableStringBuilder builder;
                // A need_point above zero means points are still missing; a non-numeric value
                // throws here and the whole update is skipped by the catch below.
                if (Integer.parseInt(needPoint) > 0) {
                    if (isSetPro){
                        currentProgress = calcProgressPercent(ShuaApplication.getWalletInfo().getPoint_data().getPoint(), needPoint);//真实进度
                        progressText.setText(currentProgress + "%");
                        setProgress(currentProgress);
                    }
                    builder = new SpannableStringBuilder("再赚" + needPoint + "元宝，全部提现" + todoMoney + "元");
                    // Index 2 is just after the two-character prefix, so only the needed-point
                    // number is colored.
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), needIndex, needIndex + needPoint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), builder.length() - 1 - todoMoney.length(), builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (isSetPro){
                        progressText.setText("100%");
                        currentProgress = 100;
                        setProgress(currentProgress);
                    }
                    builder = new SpannableStringBuilder("可以提现" + todoMoney + "元啦");
                    // The four-character prefix puts the amount at index 4.
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.col_fe410c)), 4, 4 + todoMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                balanceText.setText(builder);
            }
        }catch (Exception e){
        }
    }

    /**
     * Sets the bar at once but defers the icon move, because the icon positions depend on the
     * bar's laid-out width.
     */
    public void setProgress(int progress) {
        try {
            progressBar.setProgress(progress);
            progressBar.post(() -> updateThumbPosition(progress));
        }catch (Exception e){}
    }

    /**
     * Moves the icons by the bar width times the ratio; with a 600 px bar at progress 50, the
     * thumb shifts 300 px.
     */
    private void updateThumbPosition(int progress) {
        float progressRatio = progress / 100.0f;
        float progressBarWidth = progressBar.getWidth();
        float thumbPosition = progressBarWidth * progressRatio;
        thumbIcon.setTranslationX(thumbPosition);
        // Below 70 the cash icon sits at the thumb facing right. From 70 up it faces left and is
        // pulled back by its own width, the thumb width and 5 px, so it ends up on the thumb's
        // left side.
        if (progress<70){
            cashIcon.setImageResource(R.mipmap.ic_cash_right);
            cashIcon.setTranslationX(thumbPosition);
        }else {
            cashIcon.setImageResource(R.mipmap.ic_cash_left);
            cashIcon.setTranslationX(thumbPosition-cashIcon.getWidth()-thumbIcon.getWidth()-5);
        }
    }


    /**
     * Created on the thread that builds the view, so each step runs there and can touch the views.
     * Each message with what 1 draws one step and schedules the next step 50 ms later.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                if (targetProgress!=0){
                    try {
                        // Steps of 2 overshoot odd targets: moving from 40 toward 45, it shows 40,
                        // 42 and 44, then 46 exceeds 45, so the else branch snaps to 45 and ends
                        // the chain.
                        if (currentProgress<=targetProgress){
                            progressText.setText(currentProgress+"%");
                            setProgress(currentProgress);
                            currentProgress+=2;
                            progressHandler.sendEmptyMessageDelayed(1,50);
                        }else {
                            currentProgress=targetProgress;
                            if (currentProgress>=100){
                                progressText.setText("100%");
                                currentProgress=100;
                                setProgress(currentProgress);
                            }else {
                                progressText.setText(currentProgress+"%");
                                setProgress(currentProgress);
                            }
                        }
                    }catch (Exception e){}
                }
            }
        }
    };


    /**
     * Returns the share of points already earned out of point plus need, truncated to a whole
     * percent; any parse failure gives 0.
     */
    private int calcProgressPercent(String strPoint, String strNeed) {
        double percent;
        try {
            double point = Double.parseDouble(strPoint);
            // Example: point 300 and need 700 give 300 / 1000 = 0.3, returned as 30.
            percent = point / (point + Double.parseDouble(strNeed));
            return (int) (percent * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Fetches fresh wallet data and animates toward the new percent; it is skipped once the bar is
     * full.
     */
    public void refreshWallet(){
        try {
            if (currentProgress>=100){
                return;
            }
            ApiClient.getInstance().getWalletInfo(new ApiCallback() {
                @Override
                public void handleData(Object o) {
                    BaseData<WalletInfo> baseData = (BaseData<WalletInfo>) o;
                    // Only a response with code 200 and non-null data is applied; any other
                    // response leaves the view unchanged.
                    if (baseData != null&&baseData.getCode()==200) {
                        if (baseData.getData() != null) {
                            // Stored before the animation starts because startProgressAnimation
                            // calls setCashInfo, which reads the shared wallet info to rebuild the
                            // sentence.
                            ShuaApplication.setWalletInfo(baseData.getData());
                            startProgressAnimation(
                                    baseData.getData().getPoint_data().getPoint(),
                                    baseData.getData().getPoint_data().getNeed_point()
                            );
                            // A failure while saving coin or balance point is swallowed here,
                            // after the progress animation has already been started.
                            try {
                                AppConfig.getInstance().setCoin(baseData.getData().getCoin_data().getCoin());
                                AppConfig.getInstance().setBalancePoint(""+ baseData.getData().getBalance_point());
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        }catch (Exception e){}
    }

    /**
     * Rebuilds the sentence without touching the bar, then sets targetProgress to the earned
     * percent while points are still needed, or to 100 otherwise. The first step runs 50 ms later,
     * starting from the current value of currentProgress.
     */
    public void startProgressAnimation(String point,String needPoint){
        try {
            setCashInfo(false);
            if (Integer.parseInt(needPoint) > 0) {
                targetProgress = calcProgressPercent(point,needPoint);//真实进度
            } else {
               targetProgress=100;
            }
            // A chain still running is replaced, so only one advances the bar.
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessageDelayed(1,50);
        }catch (Exception e){}
    }

}
