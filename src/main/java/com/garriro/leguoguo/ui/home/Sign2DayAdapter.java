/*
 * Binds each SignDay2Info to a cell with its day number and a signed or unsigned label, coloured
 * red or light. A day counts as signed when its number is at most the streak. setSelectPosition
 * updates both the highlighted cell and the streak, then redraws all cells.
 */
package com.garriro.leguoguo.ui.home;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.bean.SignDay2Info;

import java.util.List;

/**
 * The week's seven day cells. Days up to the streak are signed; one cell is selected.
 */
public class Sign2DayAdapter extends BaseQuickAdapter<SignDay2Info, BaseViewHolder> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;
    private int continuousDays = 0;

    public Sign2DayAdapter(List<SignDay2Info> dataList) {
        super(R.layout.item_sign2_day, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDay2Info item) {
        try {
            // Example: a streak of 3 marks days 1 to 3 signed and day 4 not; a streak of 0 marks
            // none.
            boolean signed = item.getDay() <= continuousDays;
            helper.setText(R.id.tv_sign2_day, "第" + item.getDay() + "天");
            helper.setText(R.id.tv_sign2_status, signed ? "已签" : "未签");
            ((TextView) helper.getView(R.id.tv_sign2_status)).setTextColor(ContextCompat.getColor(
                    helper.itemView.getContext(), signed ? R.color.red : R.color.text_light));
            // Selection compares the holder's layout position, not the day number, so position 0
            // is the first cell.
            helper.getView(R.id.ll_sign2_day).setSelected(helper.getLayoutPosition() == selectPosition);
        } catch (Exception e) {
        }
    }

    public void setSelectPosition(int position, int continuousDays) {
        this.selectPosition = position;
        this.continuousDays = continuousDays;
        // Redraws every cell, since a new streak or selection can change many cells at once.
        notifyDataSetChanged();
    }
}
