/*
 * A bottom-anchored dialog lists one goods' specs as radio buttons and passes the spec the
 * customer confirms to a listener. The constructor builds, sizes and binds the window once, so one
 * instance can be shown many times. Each show call clears the previous pick and rebuilds the
 * buttons from the product's spec list. It then attaches a checked-change listener that updates
 * the price and stock texts and enables confirm. Confirm dismisses the dialog and then calls the
 * listener from the latest show with the spec checked since then.
 */
package app.zalletix.a15909.view.productDetail;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.zalletix.a15909.R;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;

import java.util.List;

/**
 * The spec picker: shows the goods and its specs, and hands on the spec the customer confirms.
 * Specs out of stock cannot be picked.
 */
public class ProDetailSkuDialog extends Dialog {

    /** The goods as getProductInfo sends it. */
    public static class Product {
        public String localItemId;
        public String title;
        public String picUrl;
        public String price;
        public List<Sku> skuList;
    }

    /** One spec of the goods. */
    public static class Sku {
        public String skuId;
        public String skuName;
        public String price;
        /**
         * Only a stock above zero enables the spec's button, so a spec with 0 or a negative stock
         * shows but cannot be checked.
         */
        public int stock;
    }

    public interface OnSkuPickedListener {
        void onSkuPicked(Sku sku);
    }

    private final TextView priceTv;
    private final TextView stockTv;
    private final RadioGroup skuGroup;
    private final Button confirmBtn;
    private final ImageView picIv;
    private final TextView titleTv;
    /**
     * Null from each show until a button is checked; confirm stays disabled while it is null.
     */
    private Sku picked;
    private OnSkuPickedListener listener;

    public ProDetailSkuDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pro_sku);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height lays the dialog across the screen's
        // bottom edge, sized to its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        picIv = (ImageView) findViewById(R.id.dialog_sku_pic_iv);
        titleTv = (TextView) findViewById(R.id.dialog_sku_title_tv);
        priceTv = (TextView) findViewById(R.id.dialog_sku_price_tv);
        stockTv = (TextView) findViewById(R.id.dialog_sku_stock_tv);
        skuGroup = (RadioGroup) findViewById(R.id.dialog_sku_group_rg);
        confirmBtn = (Button) findViewById(R.id.dialog_sku_confirm_btn);
        findViewById(R.id.dialog_sku_close_tv).setOnClickListener(v -> dismiss());
        // Confirm is enabled only by the checked-change listener, so by the time it can be tapped
        // picked holds the checked spec.
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            listener.onSkuPicked(picked);
        });
    }

    /** Shows the goods with its specs, none picked; the confirmed spec goes to the listener. */
    public void show(Product product, OnSkuPickedListener listener) {
        this.listener = listener;
        picked = null;
        ImageLoaderHelper.getInstance().displayImage(product.picUrl, R.drawable.list_loading_goods2, picIv);
        titleTv.setText(product.title);
        priceTv.setText("¥" + product.price);
        stockTv.setText("请选择规格");
        confirmBtn.setEnabled(false);
        // The listener is detached before the group is cleared and emptied, so the reset does not
        // run through the previous show's listener; a fresh one is attached after the new buttons
        // are in place.
        skuGroup.setOnCheckedChangeListener(null);
        skuGroup.clearCheck();
        skuGroup.removeAllViews();
        for (int i = 0; i < product.skuList.size(); i++) {
            Sku sku = product.skuList.get(i);
            RadioButton button = new RadioButton(getContext());
            // A unique generated id lets the RadioGroup track which button is checked, and the
            // listener uses that id to find the button and read its Sku tag.
            button.setId(View.generateViewId());
            button.setTag(sku);
            button.setText(sku.skuName);
            button.setEnabled(sku.stock > 0);
            skuGroup.addView(button);
        }
        skuGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck reports View.NO_ID, which has no button or tag behind it, so the current
            // pick and texts are left as they are.
            if (checkedId == View.NO_ID) {
                return;
            }
            picked = (Sku) group.findViewById(checkedId).getTag();
            // The spec's own price replaces the goods-level price that show wrote when the dialog
            // opened.
            priceTv.setText("¥" + picked.price);
            stockTv.setText("库存" + picked.stock + "件");
            confirmBtn.setEnabled(true);
        });
        show();
    }
}
