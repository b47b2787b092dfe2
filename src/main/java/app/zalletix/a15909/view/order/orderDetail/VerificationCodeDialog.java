/*
 * Fills and opens a dialog with a scan-purchase verification code, either from values the caller
 * already has or from a server request. showWithOrderId asks ApiClient for the code by the order's
 * tid and, on a successful result, passes the four returned fields to show. show writes them into
 * the layout and then opens the dialog.
 */
package app.zalletix.a15909.view.order.orderDetail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.text.StringUtil;
import com.u1city.module.network.ApiCallback;
import com.u1city.module.network.HttpResult;

/**
 * Shows a scan-purchase order's verification code: the code, its bar code and QR code pictures
 * and the server's summary.
 */
public class VerificationCodeDialog extends Dialog {

    private final Context context;

    public VerificationCodeDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView; the layout is set once
        // here, so show only has to find and fill its views.
        setContentView(R.layout.dialog_verification_code);
    }

    public void show(String code, String qrUrl, String barUrl, String summary) {
        ((TextView) findViewById(R.id.dialog_verification_code_tv)).setText("核销码：" + code);
        ImageLoaderHelper.getInstance().displayImage(barUrl, (ImageView) findViewById(R.id.dialog_verification_code_bar_iv));
        ImageLoaderHelper.getInstance().displayImage(qrUrl, (ImageView) findViewById(R.id.dialog_verification_code_qr_iv));
        TextView summaryTv = (TextView) findViewById(R.id.dialog_verification_code_summary_tv);
        summaryTv.setText(summary);
        // An empty summary hides its text view, so no blank space is left under the codes;
        // visibility is set on every call, so a reused dialog can show it again.
        summaryTv.setVisibility(StringUtil.isEmpty(summary) ? View.GONE : View.VISIBLE);
        show();
    }

    /** Asks the server for the order's code, then shows it. */
    public void showWithOrderId(String tid) {
        ApiClient.getInstance().getScanPurchaseCode(tid, new ApiCallback(context) {
            @Override
            public void onSuccess(HttpResult result) throws Exception {
                // Only a successful result opens the dialog; otherwise nothing is shown.
                if (result.isSuccess()) {
                    show(result.getString("scanPurchaseCode"), result.getString("scanPurchaseQrCodeUrl"),
                            result.getString("scanPurchaseBarCodeUrl"), result.getString("scanPurchaseSummary"));
                }
            }

            @Override
            public void onFail(int code) {
            }
        });
    }
}
