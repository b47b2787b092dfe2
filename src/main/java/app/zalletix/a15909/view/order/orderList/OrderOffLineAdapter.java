/*
 * Binds each store order from the ModelAdapter's model list to a row, showing the purchase time, a
 * nested ListView of its goods, and a line with the item count and the amount paid. The nested
 * list's adapter is created once per row view and kept when the row is recycled, so only the goods
 * data changes from one position to the next.
 */
package app.zalletix.a15909.view.order.orderList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.model.javabean.order.OrderOffLineBean;
import app.zalletix.a15909.view.order.offlineOrder.OrderOffLineGoodsAdapter;

import com.u1city.androidframe.common.ViewFinder;
import com.u1city.module.base.BaseActivity;
import com.u1city.module.base.ModelAdapter;

/**
 * Rows of store orders: when it was bought, its goods (through OrderOffLineGoodsAdapter) and what
 * was paid.
 */
public class OrderOffLineAdapter extends ModelAdapter<OrderOffLineBean> {

    public OrderOffLineAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is, so every field below is set again each time; otherwise
        // text from the row's previous order would stay visible.
        View v = convertView == null ? inflater.inflate(R.layout.item_offline_order, parent, false) : convertView;
        OrderOffLineBean order = getModels().get(position);
        ((TextView) ViewFinder.find(v, R.id.item_offline_order_time_tv)).setText("消费时间：" + order.getCreateDate());
        ListView goodsLv = (ListView) ViewFinder.find(v, R.id.item_offline_order_goods_elv);
        // A recycled row keeps its goods adapter and gets this order's goods.
        OrderOffLineGoodsAdapter goodsAdapter = (OrderOffLineGoodsAdapter) goodsLv.getAdapter();
        if (goodsAdapter == null) {
            goodsAdapter = new OrderOffLineGoodsAdapter(getContext());
            goodsLv.setAdapter(goodsAdapter);
        }
        goodsAdapter.setOrderOffLineGoodsModels(order.getItemList());
        ((TextView) ViewFinder.find(v, R.id.item_offline_order_payment_tv))
                .setText("共" + order.getTotalItemNum() + "件商品  实付：¥" + order.getPayment());
        return v;
    }
}
