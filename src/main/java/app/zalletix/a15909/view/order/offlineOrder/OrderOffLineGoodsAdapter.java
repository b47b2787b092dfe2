/*
 * Feeds a list with one row per offline order item, binding image, title, prices, quantity and SKU
 * into the item_order_detail_goods layout, and opens the goods detail screen when a row is tapped.
 * A caller hands in an array through setOrderOffLineGoodsModels, which refreshes the list.
 * getCount and getView then read that same array, and one shared click listener finds the tapped
 * item again through the position stored as a view tag.
 */
package app.zalletix.a15909.view.order.offlineOrder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.model.javabean.order.OrderOffLineGoodsBean;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.ViewFinder;
import com.u1city.androidframe.common.text.TextUtil;

import java.text.DecimalFormat;

public class OrderOffLineGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Backing array for the rows; null counts as an empty list, and null entries are allowed but
     * leave their row unbound.
     */
    private OrderOffLineGoodsBean[] orderOffLineGoodsBeans;

    private DecimalFormat df = new DecimalFormat("0.00");

    public OrderOffLineGoodsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's array reference as is, so later changes to that array show up on the next
     * redraw.
     */
    public void setOrderOffLineGoodsModels(OrderOffLineGoodsBean[] orderGoodsModels) {

        this.orderOffLineGoodsBeans = orderGoodsModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderOffLineGoodsBeans == null ? 0 : orderOffLineGoodsBeans.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderOffLineGoodsBean orderGoodsModel = orderOffLineGoodsBeans[position];

        // Reuses the recycled row when one is given; otherwise inflates a new one without
        // attaching it to the parent.
        final View v = convertView == null ? inflater.inflate(R.layout.item_order_detail_goods, null) : convertView;

        // For a null entry the row is returned untouched, so a recycled view keeps the previous
        // item's content and click listener.
        if (orderGoodsModel != null) {
            ImageView goods_img = (ImageView) ViewFinder.find(v, R.id.item_order_detail_goods_iv);
            ImageLoaderHelper.getInstance().display(orderGoodsModel.getPicPath(200), goods_img);
            TextUtil.setText((TextView) ViewFinder.find(v, R.id.item_order_detail_goods_description_tv), orderGoodsModel.getTitle());
            TextView tv_goods_price = (TextView) ViewFinder.find(v, R.id.item_order_detail_goods_price_tv);
            TextView tv_oldprice = (TextView) ViewFinder.find(v, R.id.item_order_detail_goods_old_price_tv);
            TextView tv_goods_num = (TextView) ViewFinder.find(v, R.id.item_order_detail_goods_num_tv);

            double productPrice = orderGoodsModel.getProductPrice();

            // A positive product price is the selling price: for example, 80 against an original
            // 100 shows 80 with 100 struck through, while 100 against 100 hides the old price. At
            // zero or below, the original price becomes the shown price and the old price text is
            // blanked, with its visibility left as it was.
            if (productPrice > 0) {

                // Assigning these flags replaces the paint's existing flags rather than adding to
                // them.
                tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                tv_goods_price.setText(orderGoodsModel.getProductPriceText());
                tv_oldprice.setText(orderGoodsModel.getOriginalPriceText());

                boolean isShowOldPrice = productPrice < orderGoodsModel.getOriginalPrice();

                if (isShowOldPrice) {
                    tv_oldprice.setVisibility(View.VISIBLE);
                } else {
                    tv_oldprice.setVisibility(View.GONE);
                }
            } else {
                tv_goods_price.setText(orderGoodsModel.getOriginalPriceText());
                tv_oldprice.setText(" ");
            }

            tv_goods_num.setText("x" + orderGoodsModel.getItemNum());
            TextView tv_goods_sku = (TextView) ViewFinder.find(v, R.id.item_order_detail_goods_sku_tv);

            if (!TextUtil.isEmpty(orderGoodsModel.getProductSKU())) {
                tv_goods_sku.setText(orderGoodsModel.getProductSKU());
            } else {
                tv_goods_sku.setText(" ");
            }
            // Stores the position on the row so the shared listener below can look the bean up
            // again.
            v.setTag(R.id.tag_position, position);
            v.setOnClickListener(onClickListener);
        }

        return v;
    }

    /**
     * 系统内商品点击
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the array as it is at click time, using the position saved during binding.
            int position = (int) v.getTag(R.id.tag_position);
            OrderOffLineGoodsBean goods = orderOffLineGoodsBeans[position];
            // Navigation happens only when the item has a non-empty local item id; the store id is
            // passed along unchecked.
            if (goods != null && !TextUtil.isEmpty(goods.getLocalItemId())) {
                GroupNavigator.startGoodsDetail(context, goods.getLocalItemId(), goods.getStoreId());
            }
        }
    };
}
