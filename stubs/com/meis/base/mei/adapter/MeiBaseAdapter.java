// Stand-in for MeiBase's MeiBaseAdapter (a BaseQuickAdapter with BaseViewHolder).
package com.meis.base.mei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class MeiBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public MeiBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
