/*
 * Shows a pull-to-refresh staggered grid of newly arrived goods, loading one page at a time.
 * initView sets the title and back button and keeps the inner StaggeredGridView. It then gives the
 * base class a GoodsAdapter with goods type 3 and an empty list. onDataPrepare sends the customer
 * id, the customer's guider id and the page index to ApiClient. It parses the "localItemsList"
 * array from the response and passes it with the total to executeOnLoadDataSuccess, and every
 * failure only ends the refresh. Analytics page tracking runs in onResume and onPause, and
 * onDestroy cancels this activity's requests.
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
import com.etsy.android.grid.StaggeredGridView;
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
 * 新品商品
 */
public class ProNewArrivalActivity extends BaseAbsActivity<PullToRefreshStaggeredGridView> implements View.OnClickListener{

    private StaggeredGridView refreshView;
    private static final String TAG = "ProNewArrivalActivity";

    @Override
    protected void viewHandler() {
        super.viewHandler();
    }

    @Override
    public void initView() {
        super.initView();
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("新品上市");
        findViewById(R.id.ibt_back).setOnClickListener(this);
        // This is the grid inside the pull-to-refresh wrapper, which the base class provides as
        // pullToRefreshAdapterViewBase.
        refreshView = pullToRefreshAdapterViewBase.getRefreshableView();
        GoodsAdapter goodsAdapter = new GoodsAdapter(this);
        // The hot-sale screen uses type 1 with the same adapter class. The list starts empty until
        // the first load.
        goodsAdapter.setGoodsType(3);
        goodsAdapter.setModels(new ArrayList<GoodsBean>());
        initAdapter(goodsAdapter);
        // The footer uses background_color here, while the hot-sale screen uses white.
        setFooterViewBgColor(R.color.background_color);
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
        // This needs both AppSession.customer and its guide bean to be set. A missing guide bean
        // throws here before any request is sent.
        ApiClient.getInstance().getNewArrivalProductList(AppSession.customer.getCustomerId(),
                AppSession.customer.getGuideBean().getGuiderId(), getIndexPage(),
                new RequestCallback(this) {

                    @Override
                    public void onResult(ResponseResult actionResult) {
                        List<GoodsBean> dataList = new ArrayList<GoodsBean>();
                        // With an empty result, nothing is passed on and the current rows remain;
                        // it and an unreadable one only end the refresh.
                        if (!TextUtil.isEmpty(actionResult.getResult())) {
                            try {
                                 // This list is read from the "localItemsList" key, not
                                 // "hotSaleProductList". The total and isLoadMore go to the base
                                 // unchanged.
                                 dataList = JsonHelper.getInstance().listFromJson(actionResult.getStringFromResult("localItemsList"),
                                        GoodsBean.class);
                                executeOnLoadDataSuccess(dataList, actionResult.getTotal(), isLoadMore);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A result that cannot be parsed only ends the refresh. Rows
                                // already shown stay as they are.
                                pullToRefreshAdapterViewBase.onRefreshComplete();
                            }
                        } else {
                            pullToRefreshAdapterViewBase.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // On error the shown rows are kept and only the pull indicator stops.
                        pullToRefreshAdapterViewBase.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener in initView, so any click closes the screen
        // with the finish animation.
        finishAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_newarrival, R.layout.title_default2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onDataPrepare reads this customer without checking for null, so the session is rebuilt
        // here when it has been lost.
        if (AppSession.customer == null) {
            AppSession.init(this);
        }
        StatService.onPageStart(this,"新品上市");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // This ends the same page name that onResume started.
        StatService.onPageEnd(this,"新品上市");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tied to this activity, so their callbacks do not run
        // against the destroyed screen.
        ApiClient.getInstance().cancelRequests(this);
    }
}
