/*
 * Binds each String item to a row of the layout given to the constructor. The string is written
 * into service_detail_item_tv, so that layout must contain a TextView with this id.
 */
package app.zalletix.a15909.view.storeService;

import android.support.annotation.LayoutRes;

import app.zalletix.a15909.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

class ServiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ServiceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.service_detail_item_tv,item);
    }
}
