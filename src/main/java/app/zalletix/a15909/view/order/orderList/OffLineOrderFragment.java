/*
 * Shows the logged-in customer's offline store orders in a pull-to-refresh list, with a header
 * naming the store. onCreateView builds the list and its header first, then the DataLoader, which
 * needs offLineListView, and then sizes the empty view. When the DataLoader asks for a page,
 * onDataPrepare records whether this is a pull-down refresh and requests that page from ApiClient.
 * offLineCallBack parses storeOrderList, updates the header on a refresh, and hands the page back
 * to the DataLoader together with the total.
 */
package app.zalletix.a15909.view.order.orderList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.order.OrderOffLineBean;

import com.u1city.androidframe.common.collection.CollectionUtil;
import com.u1city.androidframe.common.display.ScreenUtil;
import com.u1city.androidframe.common.text.SpanUtil;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.http.RequestCallback;
import com.u1city.module.http.ResponseData;
import com.u1city.module.base.BaseActivity;
import com.u1city.module.pulltorefresh.DataLoader;
import com.u1city.module.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OffLineOrderFragment extends Fragment {

    private PullToRefreshListView offLineListView;
    private DataLoader offLineDataLoader;
    private View headView;
    private TextView noticeTv;
    /**
     * Shared between onDataPrepare and offLineCallBack; it holds the flag of the most recent
     * request, which the callback reads.
     */
    private boolean isDrawDown;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_offline_order, null);
        // Must run before initDataLoader, because the loader is built around offLineListView,
        // which is assigned here.
        initOffLineView(root);
        initDataLoader();
        initNoneDataView(root);
        return root;
    }

    private void initDataLoader() {
        offLineDataLoader = new DataLoader((BaseActivity) getActivity(), offLineListView);
        offLineDataLoader.setEmptyViewLayout(R.layout.empty_view_custom_default);
        offLineDataLoader.setAdapter(new OrderOffLineAdapter((BaseActivity) getActivity()));
        offLineDataLoader.setDataSource(new DataLoader.DataSource() {
            @Override
            public void onDataPrepare(boolean isDrawDown) {
                OffLineOrderFragment.this.isDrawDown = isDrawDown;
                int customerId = AppSession.customer.getCustomerId();
                // Page index and size come from the loader, so paging state lives in DataLoader
                // rather than in this fragment.
                ApiClient.getInstance().getStoreOrderList(customerId, offLineDataLoader.getPageIndex(), offLineDataLoader.getPageSize(), offLineCallBack);
            }
        });
    }

    private void initNoneDataView(View root) {
        ImageView nodataImageView = (ImageView) root.findViewById(R.id.empty_view_iv);
        nodataImageView.setImageResource(R.drawable.empty_image_order);
        TextView nodataTextView = (TextView) root.findViewById(R.id.empty_view_tv);
        nodataTextView.setText("您还没有门店消费记录");
        RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.data_none_layout);
        // The empty-state layout is stretched to the full screen height so its image and text fill
        // the page.
        int screenHeight = ScreenUtil.getScreenHeight(OffLineOrderFragment.this.getContext());
        android.view.ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        layoutParams.height = screenHeight;
        rl.setLayoutParams(layoutParams);
    }

    private void initOffLineView(View root) {
        offLineListView = (PullToRefreshListView) root.findViewById(R.id.activity_orders_ptr_lv);
        ListView listView = offLineListView.getRefreshableView();
        // The inner ListView is fixed to the screen height instead of wrapping its content.
        int screenHeight = ScreenUtil.getScreenHeight(OffLineOrderFragment.this.getContext());
        android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = screenHeight;
        listView.setLayoutParams(layoutParams);
        //加载头部
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_off_line_order, null);
        // The header is added while still hidden until the first refresh finds an order (see the
        // callback).
        listView.addHeaderView(headView);
        noticeTv = (TextView) headView.findViewById(R.id.activity_orders_notice_tv);
    }

    private RequestCallback offLineCallBack = new RequestCallback(this) {
        @Override
        public void onSuccess(ResponseData response) {
            // Starts as an empty list, so loadData still gets a list when the result is empty or
            // parsing throws.
            List<OrderOffLineBean> orderOffLineBean = new ArrayList<>();
            try {
                if (!TextUtil.isEmpty(response.getResult()))
                    orderOffLineBean = JsonHelper.getInstance().listFromJson(response.getString("storeOrderList"), OrderOffLineBean.class);
                //展示提醒
                if (isDrawDown && !CollectionUtil.isEmpty(orderOffLineBean)) {
                    String tmallShopName = orderOffLineBean.get(0).getTmallShopName();
                    String str = "您在  \u201c" + tmallShopName + "\u201d  线下门店消费";
                    // Offsets 4 to length + 6 run from the opening quote at index 4 to just past
                    // the closing quote at index length + 5. For a 2-character name that is 4 to
                    // 8, so color and style cover the quoted name.
                    SpannableStringBuilder spanColorStr = SpanUtil.setStyleSpan(SpanUtil.setColorSpan(str, getResources().getColor(R.color.main_color), 4, tmallShopName.length() + 6), 4, tmallShopName.length() + 6);
                    noticeTv.setText(spanColorStr);
                    headView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Errors are only printed, so loadData below still runs with whatever list was
                // built.
                e.printStackTrace();
            }
            // Passes the total and the refresh flag through, so the loader can append or replace
            // the page.
            offLineDataLoader.loadData(orderOffLineBean, response.getTotal(), isDrawDown);
        }

        @Override
        public void onError(int errorNo) {
            // On failure only the refresh indicator is stopped; the list data is left as it was.
            offLineListView.onRefreshComplete();
        }
    };
}
