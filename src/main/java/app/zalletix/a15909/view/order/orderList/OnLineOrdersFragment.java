/*
 * Hosts four tabbed pages of online orders (all, awaiting payment, awaiting shipment, shipped)
 * under a sliding tab strip. Each page is an OrderFragment built from a data type code. The
 * starting tab comes from the activity intent's EXTRA_ORDER_TAB_ID. While the view exists, an
 * ACTION_CHANGE_ORDER_TAB broadcast can switch tabs; the receiver is registered in onCreateView
 * and removed in onDestroyView.
 */
package app.zalletix.a15909.view.order.orderList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zalletix.a15909.R;

import com.u1city.androidframe.customView.PagerSlidingTabStrip;

public class OnLineOrdersFragment extends Fragment {

    private ViewPager onLineViewPager;
    private PagerSlidingTabStrip onLineStrip;

    /**
     * Parallel arrays: tab i loads dataTypes[i], so "待发货" at index 2 loads type 3. The page count
     * follows titles, so both arrays must keep the same length.
     */
    private String[] titles = {"全部", "待付款", "待发货", "已发货"};
    private int[] dataTypes = {0, 1, 3, 5};


    /**
     * Valid only after onCreateView has assigned the pager; before that the field is null.
     */
    public int getCurrentItem() {
        return onLineViewPager.getCurrentItem();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_on_line_orders, null);
        initViewPage(root);
        registerReceiver();
        return root;
    }

    private BroadcastReceiver broadcastReceiver;//消息广播的观察者
    private void registerReceiver() {
        // The null check stops a second registration while a receiver is still active.
        if (broadcastReceiver==null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_CHANGE_ORDER_TAB");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("ACTION_CHANGE_ORDER_TAB".equals(action)) {
                        int tabId = intent.getIntExtra("EXTRA_ORDER_TAB_ID", -1);
                        // The -1 default together with this range check ignores a missing extra
                        // and out-of-range ids such as 4.
                        if (tabId >= 0 && tabId < titles.length) {
                            onLineViewPager.setCurrentItem(tabId);
                        }
                    }
                }
            };
            // Registered on the activity, so onDestroyView must unregister through the activity as
            // well.
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            // Cleared so that the next onCreateView registers a fresh receiver.
            broadcastReceiver = null;
        }
    }

    private void initViewPage(View root){
        onLineViewPager = (ViewPager) root.findViewById(R.id.activity_orders_viewpager);
        // With only four pages, a limit of 4 keeps every page alive, so switching tabs never
        // recreates one.
        onLineViewPager.setOffscreenPageLimit(4);
        // Uses the child fragment manager, so the page fragments belong to this fragment and come
        // back with its view.
        OrderFragmentPagerAdapter adapterViewPager = new OrderFragmentPagerAdapter(getChildFragmentManager());
        onLineViewPager.setAdapter(adapterViewPager);
        onLineStrip = (PagerSlidingTabStrip) root.findViewById(R.id.activity_orders_tabstrip);
        onLineStrip.setViewPager(onLineViewPager);
        // 默认选中Item
        int mItem = getActivity().getIntent().getIntExtra("EXTRA_ORDER_TAB_ID", 0);
        onLineViewPager.setCurrentItem(mItem);
    }

    private class OrderFragmentPagerAdapter extends FragmentPagerAdapter {

        public OrderFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no page for the
            // position, so each OrderFragment is created once while it is kept.
            return OrderFragment.newInstance(dataTypes[position]);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
