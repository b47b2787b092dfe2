/*
 * Shows one status tab of the member's order list with pull-to-refresh paging, backed by
 * OrderAdapter. newInstance stores the tab's data type as an argument, initView reads it, sets a
 * page size of 5 and listens for the refresh broadcast. onDataPrepare requests a page for that
 * data type, and onLineCallBack parses the "orderList" value and hands the list to the base class.
 * A broadcast carrying a tab index reloads only the fragment whose data type matches that index.
 */
package app.zalletix.a15909.view.order.orderList;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.order.OrderBean;

import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.base.BaseAbsFragment;
import com.u1city.module.common.Logger;
import com.u1city.module.common.ResponseData;
import com.u1city.module.common.StandardCallback;
import com.u1city.module.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderFragment extends BaseAbsFragment<PullToRefreshListView> implements View.OnClickListener {

    /**
     * Maps tab index to data type: tab 0 to 0, 1 to 1, 2 to 3, 3 to 5.
     */
    private int dataType, dataTypes[] = new int[]{0, 1, 3, 5};
    private boolean isLazy = true, isDrawDown;

    /**
     * The type given here is the data type sent to the order list request, not the tab index.
     */
    public static OrderFragment newInstance(int type) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", type);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_order, true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Without arguments dataType stays 0, the first tab's type.
        if (getArguments() != null) {
            dataType = getArguments().getInt("dataType");
        }
        Logger.debug("order time fragment end:" + new Date().getTime() / 100L);
        initAdapter(new OrderAdapter(getActivity()));
        initNoneDataView();
        // Each request asks for five orders per page.
        setPageSize(5);
        setIntentFilter(new IntentFilter("action_refresh_order"));
    }

    /**
     * Tapping the empty-state image or text triggers onClick, which reloads the list.
     */
    private void initNoneDataView() {
        ImageView iv_image = (ImageView) findViewById(R.id.empty_view_iv);
        iv_image.setImageResource(R.drawable.empty_image_order);
        TextView tv_text = (TextView) findViewById(R.id.empty_view_tv);
        tv_text.setText("您还没有相关订单");
        iv_image.setOnClickListener(this);
        tv_text.setOnClickListener(this);
    }

    @Override
    public void onReceiveBroadCast(Context context, Intent intent) {
        super.onReceiveBroadCast(context, intent);
        String action = intent.getAction();
        // A missing extra gives -1, which the range check below discards; for example tab id 2
        // refreshes only the fragment whose dataType is 3.
        int tag = intent.getIntExtra("EXTRA_ORDER_TAB_ID", -1);
        Logger.debug(TAG, "action:" + action + " -- dataType:" + dataType);
        if (tag >= 0 && tag < dataTypes.length) {
            if ("action_refresh_order".equals(action) && dataType == dataTypes[tag]) {
                getData(true);
            }
        }
    }


    @Override
    public View onGetView(int itemPosition, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected void onDataPrepare(boolean isDrawDown) {
        // Kept in a field because onLineCallBack needs it when the response arrives.
        this.isDrawDown = isDrawDown;
        // Requires a logged-in session, since the customer is read without a null check.
        int customerId = AppSession.customer.getCustomerId();
        ApiClient.getInstance().getOrderList(customerId, getIndexPage(), getPageSize(), dataType, "0", onLineCallBack);
    }

    // Delay derived from this tab's offset in OrdersActivity
    private long getLazyTime() {
        int tab_id = 0;
        for (int i = 0; i < dataTypes.length; i++) {
            if (dataType == dataTypes[i]) {
                tab_id = i;
            }
        }
        // When dataType is not in dataTypes the offset of tab 0 is used; the host activity must be
        // OrdersActivity.
        return ((OrdersActivity) getActivity()).getCurrentOffSet(tab_id) * 50;
    }

    private StandardCallback onLineCallBack = new StandardCallback(this) {
        @Override
        public void onResult(ResponseData response) {
            List<OrderBean> data = new ArrayList<OrderBean>();
            try {
                // An empty result still passes an empty list on, so the list is updated to show no
                // orders.
                if (!TextUtil.isEmpty(response.getResult())) {
                    data = JsonHelper.getInstance().listFromJson(response.getValue("orderList"), OrderBean.class);
                }
                executeOnLoadDataSuccess(data, response.getTotal(), isDrawDown);
            }catch (Exception e){
                e.printStackTrace();
                // A parsing failure is routed to onError, which only ends the refresh animation.
                onError(1);
            }

        }

        @Override
        public void onError(int errorType) {
            pullToRefreshAdapterViewBase.onRefreshComplete();
        }

    };


    @Deprecated
    @Override
    public void onRefresh() {
    }

    /**
     * Reloads from the first page with the first-loading state set.
     */
    @Override
    public void onClick(View view) {
        setFirstLoading(true);
        initData();
    }
}
