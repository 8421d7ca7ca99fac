/*
 * Binds the streak-task rows. Each row shows its target day count, its text, a progress bar of
 * continuous days against that target, and a button whose colour and label follow is_reward.
 * Button taps on rows whose is_reward is not 1 go to the one OnSignStatusListener set by the
 * activity, together with the days still missing. A custom view holder caches the row's views so
 * that bindItem does no lookups.
 */
package com.garriro.leguoguo.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.bean.Sign2TaskInfo;

import java.util.List;

public class Sign2TaskAdapter extends BaseQuickAdapter<Sign2TaskInfo,BaseViewHolder> {


    private OnSignStatusListener listener;

    public Sign2TaskAdapter(List<Sign2TaskInfo> dataList) {
        super(R.layout.item_sign2_task,dataList);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new Sign2TaskViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Sign2TaskInfo item) {
        bindItem((Sign2TaskViewHolder) helper,item);
    }

    protected void bindItem(Sign2TaskViewHolder holder, Sign2TaskInfo item){
        try {


            holder.dayHintText.setText(String.format("连续签到%s天", item.getDays()));
            holder.moneyText.setText(item.getText());
            // days is parsed from a string. A non-numeric value throws, and the catch leaves the
            // row with only the hint and text set.
            int days = Integer.parseInt(item.getDays());
            // The bar shows partial progress only while continue_days is below the target and the
            // row is not done. Otherwise it is full: a target of 7 with 9 days shows 7/7.
            if(item.getContinue_days() < days && item.getIs_reward() != 1){
                holder.progressBar.setMax(days);
                holder.progressBar.setProgress(item.getContinue_days());
                holder.progressText.setText(item.getContinue_days()+ "/"+ item.getDays());
            }else{
                holder.progressBar.setMax(days);
                holder.progressBar.setProgress(days);
                holder.progressText.setText(days + "/"+ item.getDays());
            }

            // Value 1 gets the done label on grey. Value 2 gets the open label on red. Any other
            // value shows the open label on grey, so it stays tappable.
            switch (item.getIs_reward()){
                case 1: {//已拆开
                    holder.buttonText.setText("已完成");
                    holder.buttonText.setBackgroundResource(R.mipmap.image_grey_btn);
                }break;

                case 2:{
                    holder.buttonText.setText("拆开");
                    holder.buttonText.setBackgroundResource(R.mipmap.image_red_btn);
                }break;
                default: {
                    holder.buttonText.setText("拆开");
                    holder.buttonText.setBackgroundResource(R.mipmap.image_grey_btn);
                }break;
            }

            // The listener is set again on every bind, so a recycled view always points at the
            // item it currently shows.
            holder.buttonText.setOnClickListener(view -> {
                onItemButtonClick(item,days,view);
            });
        }catch (Exception e){

        }

    }

    private void onItemButtonClick(Sign2TaskInfo item,int days,View view){
        if (FastClickUtil.isFastClick()) return;
        if(item.getIs_reward() == 1){

        }else{
            if (listener != null) {
                // remainingDays is the target minus continue_days: a target of 7 with 5 days gives
                // 2. Once the target is reached it is zero or negative.
                listener.onSignStatus(item.getIs_reward(),days - item.getContinue_days(),item.getIndex(),item.getText());
            }
        }
    }

    public void setSignStatusListener(OnSignStatusListener listener) {
        this.listener = listener;
    }

    public interface OnSignStatusListener {
        /**
         * money receives the item's text, the same value shown in the row.
         */
        void onSignStatus(int status, int remainingDays,String taskIndex, String money);
    }

    public class Sign2TaskViewHolder extends BaseViewHolder{

        TextView dayHintText;
        TextView moneyText;
        TextView progressText;
        TextView buttonText;
        ProgressBar progressBar;

        public Sign2TaskViewHolder(View itemView) {
            super(itemView);

            dayHintText = itemView.findViewById(R.id.tv_day_hint);
            moneyText = itemView.findViewById(R.id.tv_money);
            progressText = itemView.findViewById(R.id.tv_pro);
            buttonText = itemView.findViewById(R.id.tv_button);
            progressBar = itemView.findViewById(R.id.pro_task);

        }
    }
}
