/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The activities' base: title layout above the content, initView then initData, a loading
 * indicator, transitions, toasts, a broadcast receiver for the page, runtime permission answers.
 */
package com.u1city.module.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.u1city.androidframe.common.permission.PermissionManager;
import com.u1city.androidframe.common.toast.ToastUtil;

import java.util.function.BiConsumer;

public class BaseActivity extends FragmentActivity {
    public static final String TAG = "BaseActivity";

    private ProgressDialog loadingDialog;
    private BroadcastReceiver receiver;

    /** Shows titleLayout above layout, then runs initView and initData. */
    protected void onCreate(Bundle savedInstanceState, int layout, int titleLayout) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(titleLayout, root);
        View content = inflater.inflate(layout, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initView();
        initData();
    }

    /** Hook: the page finds and wires its views. */
    public void initView() {
    }

    /** Hook: the page loads its data. */
    public void initData() {
    }

    /** anim: the screen fades in instead of the system's transition. */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean anim) {
        startActivityForResult(intent, requestCode);
        if (anim) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Closes the screen, sliding it out to the right. */
    public void finishAnimation() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void stopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    /** Broadcasts matching the filter reach onReceiveBroadCast until the screen is destroyed. */
    public void setIntentFilter(IntentFilter filter) {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = register(this, filter, this::onReceiveBroadCast);
    }

    /** Hook: the page handles the broadcasts of its filter. */
    public void onReceiveBroadCast(Context context, Intent intent) {
    }

    /** A receiver for the app's own broadcasts (they are sent by this app, so it need not be exported). */
    static BroadcastReceiver register(Context context, IntentFilter filter, BiConsumer<Context, Intent> handler) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                handler.accept(c, intent);
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
