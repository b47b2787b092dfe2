/*
 * Shows a pull-to-refresh staggered grid of hot-selling goods, one page at a time. initView sets
 * the title and back button and gives the base class a GoodsAdapter with goods type 1 and an empty
 * list. onDataPrepare asks ApiClient for the current page for the session customer. It then parses
 * the "hotSaleProductList" array from the response and hands it, with the response total, to
 * executeOnLoadDataSuccess. Every failure path only ends the refresh. onResume and onPause bracket
 * the page for both analytics services, and onDestroy cancels requests made under this activity.
 */
package app.zalletix.a15909.view.product.productList;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.GoodsBean;

import com.baidu.mobstat.StatService;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.base.BaseAbsActivity;
import com.u1city.module.common.RequestCallback;
import com.u1city.module.common.ResponseResult;
import com.u1city.module.pulltorefresh.PullToRefreshStaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热卖商品
 */
@Deprecated
public class ProHotSaleActivity extends BaseAbsActivity<PullToRefreshStaggeredGridView> implements View.OnClickListener{

    private static final String TAG = "ProHotSaleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes both the grid content layout and the title bar layout to the base onCreate. The
        // new-arrival screen uses the same pair.
        super.onCreate(savedInstanceState, R.layout.activity_newarrival, R.layout.title_default2);
    }

    @Override
    protected void viewHandler() {
        super.viewHandler();
    }

    @Override
    public void initView() {
        super.initView();
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("热卖商品");
        findViewById(R.id.ibt_back).setOnClickListener(this);
        GoodsAdapter goodsAdapter = new GoodsAdapter(this);
        // The new-arrival screen passes 3 here. The model list starts empty, so the grid has no
        // rows until a load delivers data.
        goodsAdapter.setGoodsType(1);
        goodsAdapter.setModels(new ArrayList<GoodsBean>());
        initAdapter(goodsAdapter);
        setFooterViewBgColor(R.color.white);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public View onGetView(int i, View itemView, ViewGroup viewGroup) {
        return null;
    }

    @Override
    protected void onDataPrepare(final boolean isLoadMore) {
        // This reads AppSession.customer, so the customer must already be set. onResume
        // re-initialises the session when it is null. getIndexPage() picks which page is
        // requested.
        ApiClient.getInstance().getHotSaleProductList(AppSession.customer.getCustomerId(), getIndexPage(),
                new RequestCallback(this) {

                    @Override
                    public void onResult(ResponseResult actionResult) {
                        List<GoodsBean> dataList = new ArrayList<GoodsBean>();
                        // An empty result never reaches executeOnLoadDataSuccess, so the shown
                        // list stays unchanged; it and an unreadable one only end the refresh.
                        if (!TextUtil.isEmpty(actionResult.getResult())) {
                            try {
                                // isLoadMore is captured as final by the callback and is passed
                                // through unchanged, together with the server's total count.
                                dataList = JsonHelper.getInstance().listFromJson(actionResult.getStringFromResult("hotSaleProductList"),
                                        GoodsBean.class);
                                executeOnLoadDataSuccess(dataList, actionResult.getTotal(), isLoadMore);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // This includes JSON that cannot be parsed as GoodsBean. Ending
                                // the refresh here keeps the pull indicator from spinning forever.
                                pullToRefreshAdapterViewBase.onRefreshComplete();
                            }
                        } else {
                            pullToRefreshAdapterViewBase.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // A network or server error changes no data; it only stops the refresh
                        // indicator.
                        pullToRefreshAdapterViewBase.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name must match the one given to onPageStart in onResume, so the two calls pair
        // up.
        StatService.onPageEnd(this,"热卖商品");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests registered under this activity, so their callbacks do not touch
        // the destroyed views.
        ApiClient.getInstance().cancelRequests(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Restores the session customer, which onDataPrepare dereferences without a null check.
        if (AppSession.customer == null) {
            AppSession.init(this);
        }
        StatService.onPageStart(this,"热卖商品");
    }

    @Override
    public void onClick(View v) {
        // initView gives this listener only to the back button, so every click closes the screen.
        finishAnimation();
    }
}
