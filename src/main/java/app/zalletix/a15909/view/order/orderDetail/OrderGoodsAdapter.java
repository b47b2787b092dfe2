package app.zalletix.a15909.view.order.orderDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.model.javabean.order.OrderGoodsBean;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.ViewFinder;
import com.u1city.androidframe.common.text.TextUtil;

import java.text.DecimalFormat;

/**
 * Goods rows of the order detail: picture, title, spec, price (or the order's points for a points
 * order), count and a pre-sale mark. A tap opens the goods detail.
 */
public class OrderGoodsAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Always two decimals, e.g. 12.5 shows as "12.50".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    private OrderGoodsBean[] orderGoodsBeans;
    /** Most rows shown; 0 shows them all. */
    private int maxCount;
    private int goodsIntegration;
    private boolean isIntegrationGoods, isPreSaleGoods;

    public OrderGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /** Sets the goods and how many of them to show (0: all), and redraws. */
    public void setOrderGoodsModels(OrderGoodsBean[] orderGoodsBeans, int maxCount) {
        this.orderGoodsBeans = orderGoodsBeans;
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    /** The points the order costs, shown in place of the price of a points order. */
    public void setGoodsIntegration(int goodsIntegration) {
        // This does not redraw; the value shows from the next getView, e.g. after
        // setOrderGoodsModels.
        this.goodsIntegration = goodsIntegration;
    }

    public void setIntegrationGoods(boolean isIntegrationGoods) {
        // Like the points value, this and the pre-sale flag take effect only on the next redraw.
        this.isIntegrationGoods = isIntegrationGoods;
    }

    public void setPreSaleGoods(boolean isPreSaleGoods) {
        this.isPreSaleGoods = isPreSaleGoods;
    }

    @Override
    public int getCount() {
        int count = orderGoodsBeans == null ? 0 : orderGoodsBeans.length;
        // For example, 5 goods with maxCount 2 give 2 rows, while maxCount 0 or below shows all 5.
        return maxCount > 0 ? Math.min(maxCount, count) : count;
    }

    @Override
    public Object getItem(int position) {
        // position must be below getCount(), and the goods must have been set.
        return orderGoodsBeans[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderGoodsBean goods = orderGoodsBeans[position];
        // A recycled row is reused. Every field is set below, so nothing of its previous goods
        // stays.
        View v = convertView == null ? inflater.inflate(R.layout.item_order_detail_goods2, parent, false) : convertView;
        ImageLoaderHelper.getInstance().display(goods.getPicPath(), (ImageView) ViewFinder.find(v, R.id.item_order_detail_goods2_iv));
        TextUtil.setText((TextView) ViewFinder.find(v, R.id.item_order_detail_goods2_title_tv), goods.getTitle());
        TextUtil.setText((TextView) ViewFinder.find(v, R.id.item_order_detail_goods2_sku_tv), goods.getProductSKU());
        TextView priceTv = (TextView) ViewFinder.find(v, R.id.item_order_detail_goods2_price_tv);
        // A points order shows the order's points on every row, not an amount per goods.
        priceTv.setText(isIntegrationGoods ? goodsIntegration + "积分" : "¥" + df.format(goods.getProductPrice()));
        ((TextView) ViewFinder.find(v, R.id.item_order_detail_goods2_num_tv)).setText("x" + goods.getNum());
        ViewFinder.find(v, R.id.item_order_detail_goods2_presale_tv).setVisibility(isPreSaleGoods ? View.VISIBLE : View.GONE);
        // The position is kept in a tag so that one shared listener can find the tapped row's
        // goods.
        v.setTag(R.id.tag_position, position);
        v.setOnClickListener(onClickListener);
        return v;
    }

    /** Goods without a local item id have no detail page, so tapping them does nothing. */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The array is read at tap time, so it must still hold the position set in getView.
            OrderGoodsBean goods = orderGoodsBeans[(int) v.getTag(R.id.tag_position)];
            if (!TextUtil.isEmpty(goods.getLocalItemId())) {
                GroupNavigator.startGoodsDetail(context, goods.getLocalItemId(), goods.getStoreId());
            }
        }
    };
}
