/*
 * Binds sign-in day cells from SignDayData. A cell whose money is above zero gets the red style,
 * shows the amount, and replaces its day label with a claimed or claimable label. Other cells get
 * the plain style with a sign status text. selectPosition marks one more cell as claimable, and
 * setSelectedPosition rebinds the old and new cells so the mark moves.
 */
package com.garriro.leguoguo.ui.home;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meis.base.mei.adapter.MeiBaseAdapter;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.bean.SignDayData;

import java.util.List;

public class SignDayAdapter extends MeiBaseAdapter<SignDayData> {

    /**
     * Starts at 0, so the first cell counts as selected until setSelectedPosition is called.
     */
    private int selectPosition = 0;

    public SignDayAdapter(List<SignDayData> dataList) {
        super(R.layout.item_sign_day,dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDayData item) {
        bindDay(helper,item);
    }

    protected void bindDay(BaseViewHolder helper, SignDayData item){
        try {
            // The day label is written first. It may be overwritten below for red cells.
            helper.setText(R.id.tv_day,"第" +item.getDay() +"天");
            if(item.getMoney() > 0){
                helper.getView(R.id.rl_sign).setBackgroundResource(R.drawable.selector_sign_red);
                helper.getView(R.id.tv_sign_status).setVisibility(View.GONE);
                helper.getView(R.id.ll_red).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_money,"" +item.getMoney());
                // Claimed takes precedence over claimable. A red cell that is neither signed nor
                // selected keeps the day label.
                if(item.getIs_reward() == 1){
                    helper.setText(R.id.tv_day,"已领取");
                }else if(item.getIs_sign() == 1 || selectPosition == helper.getLayoutPosition()){
                    helper.setText(R.id.tv_day,"可领取");
                }


            }else{
                helper.getView(R.id.rl_sign).setBackgroundResource(R.drawable.selector_sign_normal);
                helper.getView(R.id.tv_sign_status).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_red).setVisibility(View.GONE);
            }
            // The selected state follows is_sign for every cell, red or plain, while the status
            // text only shows on plain cells.
            if(item.getIs_sign() == 1){
                helper.getView(R.id.rl_sign).setSelected(true);
                helper.setText(R.id.tv_sign_status,"已打卡");
            }else{
                helper.getView(R.id.rl_sign).setSelected(false);
                helper.setText(R.id.tv_sign_status,"未打卡");
            }
        }catch (Exception e){

        }

    }

    /**
     * Both the old and the new position are rebound here.
     */
    public void setSelectedPosition(int selectPosition){
        int oldPosition = this.selectPosition;
        this.selectPosition = selectPosition;
        // The old position is rebound first so its claimable label clears. If both positions are
        // equal, the same cell is rebound twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectPosition);

    }


}
