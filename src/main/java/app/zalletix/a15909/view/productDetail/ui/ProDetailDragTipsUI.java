/*
 * A FrameLayout that inflates pro_detail_drap_tips into itself.
 */
package app.zalletix.a15909.view.productDetail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.zalletix.a15909.R;

/**
 * 滑动图文详情UI
 */
public class ProDetailDragTipsUI extends FrameLayout {

    //在构造函数中将Xml中定义的布局解析出来。
    public ProDetailDragTipsUI(Context context) {
        // Passes null attributes, so code and XML construction share one inflate path.
        this(context, null);
    }

    public ProDetailDragTipsUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pro_detail_drap_tips, this);
    }
}
