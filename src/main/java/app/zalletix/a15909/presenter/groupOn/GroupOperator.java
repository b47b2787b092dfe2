package app.zalletix.a15909.presenter.groupOn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.model.javabean.groupOn.GroupOnDetailBean;
import app.zalletix.a15909.view.productDetail.ProDetailSkuDialog;

import com.google.gson.Gson;
import com.u1city.module.common.BaseAnalysis;
import com.u1city.module.common.StandardCallback;

/**
 * The group-buy requests of a page: the group as this customer sees it, and joining (or opening)
 * a group: the goods, its spec, then the server's check whether the join may go on.
 */
public class GroupOperator {

    /** onReqComplete / onReqProInfoComplete: the server answered. */
    public static final int REQ_OK = 1;
    /** onReqComplete / onReqProInfoComplete: the server refused, or could not be reached. */
    public static final int REQ_FAILED = 2;
    /** onJoinIntercepte: the join check was refused or could not be reached (no state 0-5). */
    public static final int JOIN_FAILED = -1;

    /** The requests are made for this page (Activity), so they end with it. */
    private final Context owner;

    /**
     * Private: instances come only from getInstance, which makes a new one on every call.
     */
    private GroupOperator(Context owner) {
        this.owner = owner;
    }

    /** An operator for the page (one per page, as it holds the page). */
    public static GroupOperator getInstance(Context context) {
        // A new operator on each call, never a shared one: it holds the page's Context, and a
        // shared static copy would keep a finished page alive.
        return new GroupOperator(context);
    }

    /**
     * Asks for the group. When this customer, looking as a visitor, owns another group of the same
     * activity, it calls onPreRequestAgain with that group's id and asks for that one as its owner.
     * Ends with onReqComplete once: REQ_OK with the group, or REQ_FAILED with null.
     */
    public void requestGroupDetailInfo(final String customerId, String groupOnItemId, final boolean isMyself,
                                       final ReqGroupDetailInfoCallback callback) {
        ApiClient.getInstance().getGroupDetail(customerId, groupOnItemId, isMyself, new StandardCallback(owner, false) {
            @Override
            public void onSuccess(BaseAnalysis analysis) {
                String myGroupOnItemId = analysis.getString("myGroupOnItemId");
                // Only a visitor's request is redirected. The repeat asks with isMyself true, so
                // it cannot redirect again and cannot loop.
                if (!isMyself && !TextUtils.isEmpty(myGroupOnItemId)) {
                    callback.onPreRequestAgain(myGroupOnItemId);
                    // The repeat reuses the same callback, so onReqComplete still comes once, from
                    // the second request.
                    requestGroupDetailInfo(customerId, myGroupOnItemId, true, callback);
                    return;
                }
                GroupOnDetailBean detail = null;
                try {
                    // A null result, or one Gson cannot parse, leaves detail null and ends as
                    // REQ_FAILED.
                    detail = new Gson().fromJson(analysis.getResult(), GroupOnDetailBean.class);
                } catch (RuntimeException e) {
                    // A reply that is no group counts as refused.
                }
                callback.onReqComplete(detail == null ? REQ_FAILED : REQ_OK, detail);
            }

            @Override
            public void onError(int code) {
                callback.onReqComplete(REQ_FAILED, null);
            }
        });
    }

    /**
     * Joins the group of params (or opens a new one, group ids "0"): asks for the goods
     * (onStartReqProInfo, onReqProInfoComplete), lets the customer pick the spec in the dialog when
     * the goods has more than one, then asks the server whether the join may go on
     * (onStartReqBuyPro) and reports its answer (onJoinIntercepte: state 0-5, or JOIN_FAILED).
     */
    public void joinGroup(final Activity activity, final JoinParams params, final JoinGroupCallback callback,
                          final ProDetailSkuDialog skuDialog) {
        // Reported before the request is sent, so a loading state can start before any answer
        // arrives.
        callback.onStartReqProInfo();
        ApiClient.getInstance().getProductInfo(params.customerId, params.localItemId, new StandardCallback(activity, false) {
            @Override
            public void onSuccess(BaseAnalysis analysis) {
                ProDetailSkuDialog.Product product = null;
                try {
                    product = new Gson().fromJson(analysis.getResult(), ProDetailSkuDialog.Product.class);
                } catch (RuntimeException e) {
                    // A reply that is no goods counts as refused.
                }
                if (product == null) {
                    // A missing or unparsable goods reply goes through onError, so it ends in
                    // REQ_FAILED exactly like an unreachable server.
                    onError(0);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("localItemId", product.localItemId);
                values.put("title", product.title);
                values.put("price", product.price);
                // Reported before the spec is chosen. When a dialog is shown, the join check runs
                // only from its pick callback.
                callback.onReqProInfoComplete(REQ_OK, values);
                // More than one spec needs the customer's pick; the check then gets the picked
                // skuId.
                if (product.skuList != null && product.skuList.size() > 1) {
                    skuDialog.show(product, sku -> checkJoin(activity, params, sku.skuId, callback));
                } else {
                    // With exactly one spec its id is used directly; with a null or empty list
                    // skuId is the empty string.
                    String skuId = product.skuList == null || product.skuList.isEmpty() ? "" : product.skuList.get(0).skuId;
                    checkJoin(activity, params, skuId, callback);
                }
            }

            @Override
            public void onError(int code) {
                // Failures pass an empty ContentValues, never null, so callers can read it without
                // a null check.
                callback.onReqProInfoComplete(REQ_FAILED, new ContentValues());
            }
        });
    }

    private void checkJoin(Activity activity, JoinParams params, String skuId, final JoinGroupCallback callback) {
        // Reported before the check request is sent.
        callback.onStartReqBuyPro();
        ApiClient.getInstance().checkJoinGroup(params.customerId, params.groupActivityId, params.groupOnItemId,
                params.headGroupDetailId, params.localItemId, skuId, params.itemNum, new StandardCallback(activity, false) {
                    @Override
                    public void onSuccess(BaseAnalysis analysis) {
                        // An answer without a state counts as refused (JOIN_FAILED). State 0 means
                        // go on to order confirmation, so a missing state must never pass as a
                        // real one.
                        if (TextUtils.isEmpty(analysis.getString("state"))) {
                            onError(0);
                            return;
                        }
                        ContentValues values = new ContentValues();
                        // All five keys are copied whatever the state; onJoinIntercepte lists
                        // which of them each state uses.
                        for (String key : new String[]{"orderParams", "proType", "groupDetailId", "orderId", "orderNo"}) {
                            values.put(key, analysis.getString(key));
                        }
                        callback.onJoinIntercepte(analysis.getInt("state"), values);
                    }

                    @Override
                    public void onError(int code) {
                        // An empty ContentValues, never null, goes with JOIN_FAILED.
                        callback.onJoinIntercepte(JOIN_FAILED, new ContentValues());
                    }
                });
    }

    public interface ReqGroupDetailInfoCallback {
        /** code REQ_OK with the group, REQ_FAILED with null. */
        void onReqComplete(int code, GroupOnDetailBean detail);

        /** The customer's own group of the same activity is asked for next, as its owner. */
        void onPreRequestAgain(String groupDetailId);
    }

    public interface JoinGroupCallback {
        void onStartReqProInfo();

        /** state REQ_OK (values: localItemId, title, price) or REQ_FAILED. */
        void onReqProInfoComplete(int state, ContentValues values);

        void onStartReqBuyPro();

        /**
         * The server's answer: 0 go to order confirmation (orderParams, proType), 1 the group has
         * ended, 2 the activity has ended, 3 already in this group (groupDetailId), 4 an unpaid order
         * exists (orderParams, proType, orderId, orderNo), 5 waiting for the group to complete;
         * JOIN_FAILED when refused or unreachable.
         */
        void onJoinIntercepte(int state, ContentValues values);
    }

    /** What a join is made of. */
    public static class JoinParams {
        /**
         * All values are strings as sent. Group ids of "0" open a new group instead of joining
         * one.
         */
        public String customerId;
        public String groupActivityId;
        public String localItemId;
        public String itemNum;
        public String longitude;
        public String latitude;
        public String versionCode;
        public String headGroupDetailId;
        public String groupOnItemId;
    }
}
