package com.garriro.leguoguo.ui.popup;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.utils.AmountUtils;

/**
 * Gold mode: the level (points / 1000 plus the stored offset, as the home page shows it) and the
 * cash the points exchange to.
 */
public class LevelExchangePopup extends CenterPopupView {

    public LevelExchangePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_level_exchange;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try {
            TextView levelText = findViewById(R.id.tv_level);
            TextView exchangeText = findViewById(R.id.tv_level_exchange);
            WalletInfo walletInfo = ShuaApplication.walletInfo;
            int point = 0;
            if (walletInfo != null && walletInfo.getPoint_data() != null) {
                point = AmountUtils.parseCount(walletInfo.getPoint_data().getPoint());
            }
            levelText.setText("Lv." + (point / 1000 + AppConfig.getInstance().getLevelOffset()));
            // 100000 points make one yuan, as the bank popup counts them.
            exchangeText.setText(point + "元宝 可兑换 ≈ " + AmountUtils.formatAmount(point / 100000d) + "元");
        } catch (Exception e) {
        }
        findViewById(R.id.tv_level_close).setOnClickListener(view -> dismiss());
    }
}
