package app.zalletix.a15909.view.order.orderList;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.view.RealBaseActivity;

/**
 * The order list screen: online orders (OnLineOrdersFragment, four status tabs; the tab to open
 * comes in EXTRA_ORDER_TAB_ID, which that fragment reads from this activity's intent) and store
 * orders (OffLineOrderFragment), switched by the two texts under the title.
 */
public class OrdersActivity extends RealBaseActivity implements View.OnClickListener {

    private static final String TAG_ONLINE = "online_orders";
    private static final String TAG_OFFLINE = "offline_orders";

    private OnLineOrdersFragment onLineFragment;
    private OffLineOrderFragment offLineFragment;
    private TextView onLineTv, offLineTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content and title layouts are handed to the framework's onCreate together.
        super.onCreate(savedInstanceState, R.layout.activity_orders, R.layout.title_default);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.ibt_back).setOnClickListener(this);
        onLineTv = (TextView) findViewById(R.id.activity_orders_online_tv);
        offLineTv = (TextView) findViewById(R.id.activity_orders_offline_tv);
        onLineTv.setOnClickListener(this);
        offLineTv.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After a restore the manager already holds these parts. Looking them up by tag keeps
        // second copies from being added.
        onLineFragment = (OnLineOrdersFragment) fm.findFragmentByTag(TAG_ONLINE);
        offLineFragment = (OffLineOrderFragment) fm.findFragmentByTag(TAG_OFFLINE);
        if (onLineFragment == null) {
            onLineFragment = new OnLineOrdersFragment();
            // The online part is always added here, so it exists before any showPart call.
            fm.beginTransaction().add(R.id.activity_orders_content_fl, onLineFragment, TAG_ONLINE).commit();
        }
        // Store orders stay in front only if their part exists and was not hidden, as before a
        // restore.
        showPart(offLineFragment == null || offLineFragment.isHidden());
        // Another screen asking for an online tab brings the online part forward.
        setIntentFilter(new IntentFilter("ACTION_CHANGE_ORDER_TAB"));
    }

    @Override
    public void onReceiveBroadCast(Context context, Intent intent) {
        super.onReceiveBroadCast(context, intent);
        if ("ACTION_CHANGE_ORDER_TAB".equals(intent.getAction())) {
            // Switches to online orders even while store orders are shown.
            showPart(true);
        }
    }

    /**
     * How many tabs lie between the given online tab and the one shown (the tab asked for in the
     * intent until the tabs exist); OrderFragment scales its delay by it.
     */
    public int getCurrentOffSet(int tab) {
        // Before the online part has a view it cannot report its tab, so the intent's tab is used,
        // or 0 when absent.
        int current = onLineFragment != null && onLineFragment.getView() != null
                ? onLineFragment.getCurrentItem()
                : getIntent().getIntExtra("EXTRA_ORDER_TAB_ID", 0);
        // For example, asking for tab 3 while tab 1 is shown gives 2.
        return Math.abs(tab - current);
    }

    /** Shows online orders (true) or store orders (false); the store part is made on first use. */
    private void showPart(boolean onLine) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (onLine) {
            ft.show(onLineFragment);
            if (offLineFragment != null) {
                // The store part exists only after its first showing, so it is hidden only if
                // present.
                ft.hide(offLineFragment);
            }
        } else {
            if (offLineFragment == null) {
                offLineFragment = new OffLineOrderFragment();
                ft.add(R.id.activity_orders_content_fl, offLineFragment, TAG_OFFLINE);
            } else {
                ft.show(offLineFragment);
            }
            // The online part always exists by now, since initView adds it before calling
            // showPart.
            ft.hide(onLineFragment);
        }
        // Allowing state loss: a tab broadcast may arrive while this screen is in the background.
        ft.commitAllowingStateLoss();
        int selected = getResources().getColor(R.color.main_color);
        int other = getResources().getColor(R.color.dark_text_color);
        // The part shown takes main_color and the other text takes dark_text_color.
        onLineTv.setTextColor(onLine ? selected : other);
        offLineTv.setTextColor(onLine ? other : selected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibt_back) {
            finishAnimation();
        } else if (id == R.id.activity_orders_online_tv) {
            showPart(true);
        } else if (id == R.id.activity_orders_offline_tv) {
            showPart(false);
        }
    }
}
