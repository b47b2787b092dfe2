/*
 * Loads a card's consumption records page by page for the usage-record view. A refresh restarts
 * paging, each successful response moves paging forward and hands the parsed bean to the view, and
 * a failure notifies the view with the same refresh flag.
 */
package app.zalletix.a15909.view.storeService.myCard.myoncecard;

import android.content.Context;

import app.zalletix.a15909.api.RequestApi;
import app.zalletix.a15909.model.javabean.storeService.UsageRecordBean;

import com.u1city.androidframe.framework.v1.support.presenter.BasePresenter;
import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.common.ResponseData;
import com.u1city.module.common.StandardCallback;

public class UsageRecordPresenter extends BasePresenter<UsageRecordContract.View> {
    public UsageRecordPresenter(Context context) {
        super(context);
    }

    public void getCustomerCardConsumptionList(final boolean isRefresh, String cardNo) {
        // Resetting before the request makes a refresh fetch the first page, while a later call
        // continues from the index left by the last success.
        if (isRefresh) {
            resetPageIndex();
        }
        RequestApi.getInstance().getCustomerCardConsumptionList(cardNo, getPageIndex() + "", getPageSize() + "", new StandardCallback(context, true) {
            @Override
            public void onResult(ResponseData t) throws Exception {
                // The index advances only on success, so a failed page is requested again on the
                // next call.
                increasePageIndex();
                UsageRecordBean usageRecordBean = JsonHelper.getInstance().fromJson(t.getResult(), UsageRecordBean.class);
                getView().getCustomerCardConsumptionListSuccess(isRefresh, usageRecordBean);
            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onFailure(ResponseData t) {
                super.onFailure(t);
                // The flag lets the view tell a failed refresh from a failed next-page load.
                getView().getCustomerCardConsumptionListFail(isRefresh);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
