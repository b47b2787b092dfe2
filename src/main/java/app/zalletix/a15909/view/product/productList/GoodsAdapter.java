/*
 * Binds GoodsBean models to grid cells and sends a tap to the goods detail through GroupNavigator,
 * using the Activity held here. setGoodsType picks which mark the cells show; getView reads it at
 * bind time, so a change only appears on cells bound afterwards.
 */
package app.zalletix.a15909.view.product.productList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.model.javabean.GoodsBean;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.ViewFinder;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.module.base.ModelAdapter;

/**
 * Goods grid cells: picture, title, price and the list's mark (热卖 for the hot-sale list, type 1;
 * 新品 for new arrivals, type 3). A tap opens the goods detail in the customer's shop.
 */
public class GoodsAdapter extends ModelAdapter<GoodsBean> {

    private final Activity activity;
    private int goodsType;

    public GoodsAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? inflater.inflate(R.layout.item_goods_grid, parent, false) : convertView;
        GoodsBean goods = getModels().get(position);
        ImageLoaderHelper.getInstance().display(goods.getPicUrl(), R.drawable.list_loading_goods2,
                (ImageView) ViewFinder.find(v, R.id.item_goods_grid_iv));
        TextUtil.setText((TextView) ViewFinder.find(v, R.id.item_goods_grid_title_tv), goods.getTitle());
        ((TextView) ViewFinder.find(v, R.id.item_goods_grid_price_tv)).setText("¥" + goods.getPrice());
        TextView tagTv = (TextView) ViewFinder.find(v, R.id.item_goods_grid_tag_tv);
        // Any type other than 1 or 3, including the default 0 before setGoodsType is called, gives
        // no mark; for example, type 2 leaves the text null and the view gone.
        String tag = goodsType == 1 ? "热卖" : goodsType == 3 ? "新品" : null;
        tagTv.setText(tag);
        tagTv.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        // The listener is set again on each bind and captures this position's goods, so a recycled
        // cell opens the goods it now shows.
        v.setOnClickListener(view -> GroupNavigator.openGoodsDetail(activity, goods.getLocalItemId()));
        return v;
    }
}
