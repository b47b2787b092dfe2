/*
 * Shows one group-buy's detail page: the members, the goods, a three-step progress bar and a
 * status panel with a countdown to the end time. initData reads the group id and the viewer's Role
 * from the intent, then requestGroupOnInfo fetches the detail through GroupOperator; each success
 * stores the bean and redraws the progress bar, goods rows, status panel and member avatars in
 * that order. isMyself(), derived from role, decides throughout whether the page acts for the
 * group's owner (invite friends, order detail) or for a visitor (join now, open a new group).
 * Every request raises requestNum and lowers it through onRequestCompleteEnd, so the loading view
 * stays up until the last request has finished. The join and reopen flows hand a JoinGroupCallback
 * to GroupOperator.joinGroup; the callback's state codes pick a toast, a dialog, a refresh or a
 * jump to order confirmation.
 */
package app.zalletix.a15909.view.groupOn;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.core.App;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.groupOn.CustomerModel;
import app.zalletix.a15909.model.javabean.groupOn.GroupOnCustomerBean;
import app.zalletix.a15909.model.javabean.groupOn.GroupOnDetailBean;
import app.zalletix.a15909.model.javabean.groupOn.GroupOnGoodBean;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.presenter.H5.H5Launcher;
import app.zalletix.a15909.presenter.groupOn.GroupOperator;
import app.zalletix.a15909.presenter.groupOn.GroupOperator.JoinGroupCallback;
import app.zalletix.a15909.presenter.groupOn.GroupOperator.JoinParams;
import app.zalletix.a15909.utils.AppVersionUtil;
import app.zalletix.a15909.utils.CountDownUtil;
import app.zalletix.a15909.view.RealBaseActivity;
import app.zalletix.a15909.view.order.orderDetail.OrderDetailActivity;
import app.zalletix.a15909.view.productDetail.ProDetailActivity;
import app.zalletix.a15909.view.productDetail.ProDetailSkuDialog;

import com.baidu.mobstat.StatService;
import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.display.DisplayUtil;
import com.u1city.androidframe.common.text.StringUtil;
import com.u1city.androidframe.common.text.TextSpanUtil;
import com.u1city.androidframe.common.toast.ToastUtil;
import com.u1city.androidframe.common.util.CollectionUtil;
import com.u1city.androidframe.common.util.NumberUtil;
import com.u1city.androidframe.utils.json.JsonUtil;
import com.u1city.module.common.HttpCallBack;
import com.u1city.module.common.HttpResult;
import com.u1city.module.common.LogUtil;
import com.u1city.module.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;


/**
 * 拼团详情页
 */
public class GroupOnDetailActivity extends RealBaseActivity implements View.OnClickListener {

    /**
     * Log tag, used when the join parameters are built.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "GroupOnDetailActivity";
    /**
     * Role type values: isMyself() treats the "myself" value, or a missing role, as the owner's
     * view; any other type is a visitor's view.
     */
    public static final String ROLE_DESC_MYSELF = "myself";
    public static final String ROLE_DESC_OTHERS = "others";
    /**
     * The three progress-bar states; onFreshProgress maps group status "1" to waiting, "2" to
     * success and anything else to failed.
     */
    private static final int PROGRESS_SUCCESS = 1;
    private static final int PROGRESS_FAILDE = 2;
    private static final int PROGRESS_WAITTING = 3;
    private static final boolean DEBUG_OTHERS = false;
    private static final String DEBUG_OTHERS_GROUP_ITEM_ID = "926";
    /**
     * These keys name the intent extras and also the saved-instance-state entries, so a recreated
     * page reads back the same values it was started with.
     */
    public static final String KEY_ROLE = "role";
    public static final String GROUP_ON_ITEM_ID = "groupOnItemId";
    public static final String IS_INVITATION = "isInvitation";
    /**
     * Passed as the page size of the member-list request, so one page holds every member.
     */
    private static final int MAX_CUS_NUM = Integer.MAX_VALUE;
    private TextView tvInvitation;
    private GroupOnDetailBean groupOnDetailBean;
    /**
     * Built in initView and redrawn by onFreshProgress after each successful detail request.
     */
    private ProgressHolder progressHolder;
    /**
     * Viewer role; null counts as the owner in isMyself(). A successful join (state 3) mutates it
     * in place.
     */
    private Role role;
    /**
     * Reference to the activity for use inside anonymous listeners and callbacks.
     */
    private GroupOnDetailActivity self;
    /**
     * Customer id sent with the detail and member requests; it is the session id, or the role's id
     * when the page is restored for a visitor.
     */
    private String customerId;
    /**
     * One-shot flag: while true, the first refresh that shows the waiting state opens the
     * invitation screen and clears it.
     */
    private boolean isShowInvitation;
    private String groupOnItemId;
    private LinearLayout llWaitting;
    private TextView tvEndTime;
    private EndTimeCountdown endTimeSchedule;
    /**
     * Number of requests in flight; the loading view is stopped only when it drops back to zero.
     */
    private int requestNum = 0;
    private GridView gv_group;
    private LinearLayout ll_group;
    private BaseAdapter adapter;
    /**
     * Backing list of the grid adapter; holds either the first 15 members plus a "more" cell, or
     * the full member list.
     */
    private List<CustomerModel> imageList = new ArrayList<>();
    private View loadingView;
    private boolean isExpandMember;
    private ProDetailSkuDialog proSkuDialog;
    /**
     * Set while GroupOperator loads product info for a join, so a second tap on join or reopen is
     * ignored until it completes.
     */
    private boolean isRequesttingProDetialInfo;
    /**
     * Set before leaving for order confirmation or payment; onStart then re-requests the detail
     * once and clears it.
     */
    private boolean needFlushGroupInfo;
    private boolean needFlushMemberList;
    /**
     * Guards requestGroupOnInfo against starting a second detail request while one is in flight.
     */
    private boolean isRequesttingGroupOnInfo;
    private boolean isRequesttingGroupMembers;
    private List<GroupOnCustomerBean> shrinkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class takes the content layout and the title-bar layout.
        super.onCreate(savedInstanceState, R.layout.activity_groupon_detail, R.layout.title_default);
        self = this;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // customerId is not saved; onRestoreInstanceState rebuilds it from the restored role.
        outState.putString(GROUP_ON_ITEM_ID, groupOnItemId);
        outState.putParcelable(KEY_ROLE, role);
        outState.putBoolean(IS_INVITATION, isShowInvitation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        groupOnItemId = savedInstanceState.getString(GROUP_ON_ITEM_ID);
        isShowInvitation = savedInstanceState.getBoolean(IS_INVITATION);
        role = savedInstanceState.getParcelable(KEY_ROLE);
        // Same rule as isMyself(): the owner's view uses the session's customer id, a visitor's
        // view uses the id stored in the role.
        if (role == null || role.getRoleType().equals(ROLE_DESC_MYSELF)) {
            customerId = String.valueOf(AppSession.getCustomerId(this));
        } else {
            customerId = role.getCustomerId();
        }
        // If a detail request is already in flight, isRequesttingGroupOnInfo makes this call a
        // no-op.
        requestGroupOnInfo();

    }

    @Override
    public void initData() {
        super.initData();
        // Intent data has to be read first, because the request needs groupOnItemId, customerId
        // and role.
        collectIntentData();
        requestGroupOnInfo();
    }

    @Override
    public void initView() {
        super.initView();
        // The progress bar is measured here, before the first layout pass, so its line lines up
        // with the step icons.
        initProgress();
        initTitle();
        // One SKU dialog is created for the page and handed to GroupOperator on every join or
        // reopen.
        proSkuDialog = new ProDetailSkuDialog(this);
        tvInvitation = (TextView) findViewById(R.id.tv_reopen_group);
        findViewById(R.id.iv_help).setOnClickListener(this);
        gv_group = (GridView) findViewById(R.id.gv_group);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);

        loadingView = findViewById(R.id.vw_loading);
    }

    /**
     * Builds the member grid. A list of more than 16 members is cut to its first 15 plus a "more"
     * cell, and tapping that cell swaps in the full list. Example: 20 members show 16 cells, and
     * after the tap all 20. A list of 16 or fewer is shown as is. onFreshMembersInfo calls this
     * only for 8 or more members.
     */
    private void initGridView(final List<CustomerModel> list) {
        //去掉所有数据重新设置
        imageList.clear();
        // The cut applies at 17 or more: 17 members become 15 avatars plus "more", while exactly
        // 16 members are all shown.
        if (list.size() > 16) {
            // 展示的是前15个数据，还有最后一个的更多按钮
            for (int i = 0; i < 15; i++) {
                // Only the picture URL and role type are copied into new models, so the cells
                // never hold the caller's objects.
                CustomerModel bean = new CustomerModel();
                bean.setPicUrl(list.get(i).getPicUrl());
                bean.setCustomerRoleType(list.get(i).getCustomerRoleType());
                imageList.add(bean);
            }
            // Placeholder for the "more" cell: empty picture and role type "2". getView draws it
            // with the more icon, not an avatar.
            CustomerModel model = new CustomerModel();
            model.setPicUrl("");
            model.setCustomerRoleType("2");
            imageList.add(model);
        } else {
            imageList.addAll(list);
        }
        // The adapter reads imageList at call time, so refilling that list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object getItem(int i) {
                return imageList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(GroupOnDetailActivity.this).inflate(R.layout.item_activity_group_detail,
                        null);
                final ImageView image = (ImageView) view.findViewById(R.id.item_iv_group_image);
                final ImageView imageLabel = (ImageView) view.findViewById(R.id.item_iv_group_label);
                imageLabel.setVisibility(imageList.get(i).isColonel() ? View.VISIBLE : View.GONE);
                /*设置最后一个为“更多”*/
                if (list.size() > 16 && imageList.size() == 16 && i == imageList.size() - 1) {
                    image.setImageResource(R.drawable.ic_gengduo);
                } else {
                    ImageLoaderHelper.getInstance().displayAvatar(imageList.get(i).getPicUrl(),
                            R.drawable.img_default_customer, image);
                }
                return view;
            }
        };
        // The height is set after the adapter is attached because the height calculation reads the
        // adapter's item count and first view.
        gv_group.setAdapter(adapter);
        setListViewHeightBasedOnChildren(gv_group);
        gv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the last cell of a cut list swaps in the full list, and the grid grows
                // to show all its rows.
                if (list.size() > 16) {
                    if (i == imageList.size() - 1) {
                        imageList.clear();
                        imageList.addAll(list);
                        adapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(gv_group);
                    }
                }
            }
        });
    }

    /**
     * Sizes the grid to show all rows at once: rows = ceil(count / 4), times the natural height of
     * the first cell. It returns early when the view or its adapter is null. It needs at least one
     * item, because it builds the view at position 0.
     */
    protected void setListViewHeightBasedOnChildren(GridView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // 每行4个，计算行数
        int totalCount = (int) Math.ceil(listAdapter.getCount() / 4.0);
        View listItem = listAdapter.getView(0, null, listView);
        // Measure specs of 0 are UNSPECIFIED in both directions, so the cell reports its natural
        // height.
        listItem.measure(0, 0); // 计算子项View的宽高
        int totalHeight = listItem.getMeasuredHeight() * totalCount;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is changed on the grid's existing params, and setLayoutParams then requests a
        // new layout.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refresh after coming back from order confirmation or payment; the flag is cleared so
        // later starts don't re-request.
        if (needFlushGroupInfo) {
            requestGroupOnInfo();
            needFlushGroupInfo = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start; paired with the page end in onPause under the same page name.
        StatService.onPageStart(this, "拼图详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "拼图详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so no ticks reach updateEndTime after the activity is destroyed.
        if (endTimeSchedule != null) {
            endTimeSchedule.stop();
        }
    }

    /**
     * The last detail stored by a successful request; null until the first one succeeds.
     */
    public GroupOnDetailBean getGroupOnDetailBean() {
        return groupOnDetailBean;
    }

    /**
     * 是否有请求正在进行中
     *
     * @return true 有请求正在进行  false 无
     */
    public boolean isRequestting() {
        return requestNum > 0;
    }

    /**
     * Sets the page title and wires the back button to onClick.
     */
    private void initTitle() {
        ((TextView) this.findViewById(R.id.tv_title)).setText("拼团详情");
        this.findViewById(R.id.ibt_back).setOnClickListener(this);
    }

    private void requestGroupOnInfo() {

        // Does nothing while a detail request is running or when no group id is known; in those
        // cases no loading is shown and the counter is untouched.
        if (!isRequesttingGroupOnInfo && groupOnItemId != null && !groupOnItemId.equals("")) {
            // The counter, the flag and the loading view are raised together, and the callback
            // lowers them again through onRequestCompleteEnd.
            requestNum++;
            isRequesttingGroupOnInfo = true;
            startLoading();
            GroupOperator.getInstance(this).requestGroupDetailInfo(customerId, groupOnItemId, isMyself(),
                    new GroupOperator.ReqGroupDetailInfoCallback() {
                        @Override
                        public void onReqComplete(int code, GroupOnDetailBean detail) {
                            // The flag and the counter are cleared before the early return below,
                            // so a rejected response cannot leave the loading view stuck or block
                            // later refreshes.
                            isRequesttingGroupOnInfo = false;
                            onRequestCompleteEnd();
                            // When the request failed the bean is not stored and no view is
                            // refreshed; the page keeps whatever it showed before.
                            if (code == GroupOperator.REQ_FAILED) {
                                return;
                            }

                            // On success the bean is stored before the views are redrawn;
                            // progress, goods and status come first, then the members.
                            loadingView.setVisibility(View.GONE);
                            groupOnDetailBean = detail;
                            onFreshProgress(detail);
                            onFreshGoodsInfo(detail);
                            onFreshGroupOnStatusInfo(detail);
                            // With an empty or missing member list the avatars shown before stay
                            // on screen.
                            if (!CollectionUtil.isEmpty(detail.getGroupCustomerList())) {
                                onFreshMembersInfo(detail.getGroupCustomerList());
                            }
                        }

                        @Override
                        public void onPreRequestAgain(String groupDetailId) {
                            // The operator asks to re-request under a different group detail id.
                            // The page switches to the "myself" role so the follow-up request is
                            // made as the owner. role must be non-null here, or this line throws. It is
                            // a new Role: the intent's one stays a visitor's for a recreated page.
                            role = new Role(role.getCustomerId(), ROLE_DESC_MYSELF);
                            // Only the id changes here; the request that follows uses the updated
                            // role and id.
                            groupOnItemId = groupDetailId;
                        }
                    });

        }
    }

    /**
     * Fetches page 1 of the member list with a page size of MAX_CUS_NUM, then adds one
     * empty-picture entry of role type "0" for each open slot. Example: 3 members and a surplus of
     * 2 give 5 entries. The flag stops a second concurrent request.
     */
    private void requestGroupOnMembers(final GroupOnDetailBean detail) {
        if (!isRequesttingGroupMembers) {
            requestNum++;
            isRequesttingGroupMembers = true;
            startLoading();
            ApiClient.getInstance().requestGroupCustomerList(customerId, groupOnItemId, String.valueOf(1),
                    String.valueOf(MAX_CUS_NUM), isMyself(), new HttpCallBack(this) {
                        @Override
                        public void onResult(HttpResult response) throws Exception {
                            // The flag is cleared first so a later call can start a new request.
                            isRequesttingGroupMembers = false;
                            List<GroupOnCustomerBean> list = JsonUtil.getInstance().listFromJson(
                                    response.optString("groupCustomerList"), GroupOnCustomerBean.class);
                            for (int i = 0; i < NumberUtil.toInt(detail.getSurplusNum()); i++) {
                                GroupOnCustomerBean bean = new GroupOnCustomerBean();
                                bean.setPicUrl("");
                                bean.setCustomerRoleType("0");
                                list.add(bean);
                            }
                            onRequestCompleteEnd();
                        }

                        @Override
                        public void onError(int i) {
                            // On error the counter is still lowered, so the loading view is not
                            // left up.
                            isRequesttingGroupMembers = false;
                            onRequestCompleteEnd();
                        }
                    });
        }
    }

    /**
     * Lowers the in-flight counter and stops the loading view once it reaches zero, clamping it at
     * 0. Example: with two requests running, the first completion leaves 1 and keeps loading; the
     * second takes it to 0 and stops it.
     */
    private void onRequestCompleteEnd() {
        requestNum--;
        if (requestNum <= 0) {
            stopLoading();
            requestNum = 0;
        }
    }

    /**
     * Maps the group status onto the progress bar. A null status is treated as "3", which falls to
     * failed like any value other than "1" or "2".
     */
    private void onFreshProgress(GroupOnDetailBean detail) {
        int state = PROGRESS_FAILDE;
        String groupStauts = detail.getGroupStauts();
        if (groupStauts == null) {
            groupStauts = "3";
        }

        switch (groupStauts) {
            case "1":
                state = PROGRESS_WAITTING;
                break;
            case "2":
                state = PROGRESS_SUCCESS;
                break;
        }


        progressHolder.setProgressState(state);
    }

    /**
     * Redraws the bottom buttons and the status panel. Waiting ("1") shows the invite or join
     * button and runs the countdown; any other status stops the timer and may offer a reopen. The
     * more-groups button and the bottom divider depend on role and status. A visitor looking at a
     * finished group finally gets one of two "you are late" messages that replace what the status
     * switch showed.
     */
    private void onFreshGroupOnStatusInfo(final GroupOnDetailBean detail) {

        // A new countdown is built only when none exists or the previous one failed to build; once
        // one works, later refreshes keep it and its original server and end times.
        if (endTimeSchedule == null || !endTimeSchedule.isActive()) {
            endTimeSchedule = new EndTimeCountdown(detail.getServerTime(), detail.getEndTime());
        }

        final TextView tv_success = (TextView) findViewById(R.id.tv_success);
        LinearLayout ll_failed = (LinearLayout) findViewById(R.id.ll_failed);
        llWaitting = (LinearLayout) findViewById(R.id.ll_waitting);
        String groupStauts = detail.getGroupStauts();
        // Null status falls to the failed panel in the switch below, the same default as
        // onFreshProgress.
        if (groupStauts == null) {
            groupStauts = "3";
        }
        // Status "1" is the waiting state. The invitation and join buttons and the timer depend
        // on it.
        final boolean isWaiting = groupStauts.equals("1");
        if (isWaiting) {
            String groupDetailStatus = detail.getGroupDetailStatus();
            // A null detail status counts as joinable, like "1".
            boolean canAttend = groupDetailStatus == null || groupDetailStatus.equals("1");
            if (canAttend) {
                tvInvitation.setVisibility(View.VISIBLE);

                // The same button invites friends for the owner and joins the group for a visitor.
                if (isMyself()) {
                    tvInvitation.setText("邀请好友参团");
                } else {
                    tvInvitation.setText("立即参团");
                }

                // isMyself() is checked at click time, so a switch to the owner's role after a
                // join takes effect without rebinding.
                tvInvitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMyself()) {
                            invitationFriends(detail);
                        } else {
                            joinGroupImmediately(detail);
                        }
                    }
                });
            } else {
                tvInvitation.setVisibility(View.GONE);
            }

            // When the end time has already passed or the timer failed to build, start() shows a
            // zero time instead of running.
            endTimeSchedule.start();

        } else {
            endTimeSchedule.stop();

            String groupActivityStatus = detail.getGroupActivityStatus();
            // Activity status "1" means the activity still runs, so a finished group can be
            // reopened; otherwise the button is hidden.
            if (groupActivityStatus != null && groupActivityStatus.equals("1")) {
                tvInvitation.setVisibility(View.VISIBLE);
                tvInvitation.setText("重新开团");
                tvInvitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMyself()) {
                            // The owner goes to the product page of the first item in the detail,
                            // so the item list must be non-empty.
                            GroupOnGoodBean goodsInfo = detail.getItemList().get(0);
                            Intent intent = new Intent(self, ProDetailActivity.class);
                            intent.putExtra("itemId", goodsInfo.getLocalItemId());
                            intent.putExtra("storeId", AppSession.customer.getShopId());
                            startActivity(intent);
                        } else {
                            // A visitor opens a new group of the same activity through the join
                            // flow.
                            openGroupAgain(detail);
                        }
                    }
                });
            } else {
                tvInvitation.setVisibility(View.GONE);
            }
        }

        View moreBtn = findViewById(R.id.tv_more_group_on);
        int activityNum = 0;
        // A missing or non-numeric activity count stays 0, which hides the more button for
        // visitors.
        try {
            activityNum = Integer.parseInt(detail.getGroupActivityNum());
        } catch (Exception e) {
        }
        // The invitation button gets a 16dp left margin only when the more button is shown beside
        // it. The margin is set on its existing params and applies at the next layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvInvitation.getLayoutParams();
        if (isMyself()) {
            // The owner sees the more button when other group activities exist or the group is
            // still waiting; a visitor sees it only when activities exist and the group is not
            // waiting.
            if (activityNum > 0 || isWaiting) {
                // 显示更多
                lp.leftMargin = DisplayUtil.dip2px(self, 16);
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(this);
            } else {
                lp.leftMargin = 0;
                moreBtn.setVisibility(View.GONE);
            }
        } else {
            if (activityNum <= 0 || isWaiting) {
                lp.leftMargin = 0;
                moreBtn.setVisibility(View.GONE);
            } else {
                // 显示“更多拼团”
                lp.leftMargin = DisplayUtil.dip2px(self, 16);
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(this);
            }
        }

        View vw_div_bottom_line = findViewById(R.id.vw_div_bottom_line);
        // The divider above the buttons is shown whenever at least one of the two buttons is
        // visible.
        if (moreBtn.getVisibility() == View.VISIBLE || tvInvitation.getVisibility() == View.VISIBLE) {
            vw_div_bottom_line.setVisibility(View.VISIBLE);
        } else {
            vw_div_bottom_line.setVisibility(View.GONE);
        }

        switch (groupStauts) {
            case "1":
                tv_success.setVisibility(View.GONE);
                ll_failed.setVisibility(View.GONE);
                llWaitting.setVisibility(View.VISIBLE);
                TextView tv_waitting_msg = (TextView) llWaitting.findViewById(R.id.tv_waitting_msg);
                String msgText = String.format("待成团，距拼团成功还差%s人", detail.getSurplusNum());
                // The red span runs from index 11 to just before the last character, covering the
                // surplus count: with a surplus of "3" the text has length 13 and characters 11 to
                // 12 hold "3".
                tv_waitting_msg.setText(TextSpanUtil.setColor(msgText, Color.RED, 11, msgText.length() - 1));
                // tvEndTime is only assigned here, so updateEndTime has nowhere to write until a
                // waiting detail has been shown.
                tvEndTime = (TextView) llWaitting.findViewById(R.id.tv_end_time);
                View tv_other_tip = llWaitting.findViewById(R.id.tv_other_tip);
                if (isMyself()) {
                    tv_other_tip.setVisibility(View.GONE);
                } else {
                    tv_other_tip.setVisibility(View.VISIBLE);
                }
                // Cleared before opening the invitation, so later refreshes don't open it again.
                if (isShowInvitation) {
                    isShowInvitation = false;
                    invitationFriends(detail);
                }
                break;

            case "2":
                tv_success.setVisibility(View.VISIBLE);
                ll_failed.setVisibility(View.GONE);
                llWaitting.setVisibility(View.GONE);
                tv_success.setText(detail.getGroupStatusContent());
                break;

            default:
                tv_success.setVisibility(View.GONE);
                ll_failed.setVisibility(View.VISIBLE);
                llWaitting.setVisibility(View.GONE);

                TextView tv_failed_overview = (TextView) ll_failed.findViewById(R.id.tv_failed_overview);
                TextView tv_failed_reason = (TextView) ll_failed.findViewById(R.id.tv_failed_reason);
                tv_failed_overview.setText(detail.getGroupStautsLabel());

                tv_failed_reason.setText(detail.getGroupStatusContent());
                break;
        }

        // Overrides the panel picked above for a visitor whose group is over. The condition
        // matches the reopen button's: activity still open gives the failed panel with a prompt to
        // start a group, otherwise the plain "group ended" text.
        if (!isMyself() && !isWaiting) {
            String status = detail.getGroupActivityStatus();
            if (status == null || !status.equals("1")) {
                tv_success.setVisibility(View.VISIBLE);
                ll_failed.setVisibility(View.GONE);
                llWaitting.setVisibility(View.GONE);
                tv_success.setText("您来晚了，该团已结束~");
            } else {
                tv_success.setVisibility(View.GONE);
                ll_failed.setVisibility(View.VISIBLE);
                llWaitting.setVisibility(View.GONE);

                TextView tv_failed_overview = (TextView) ll_failed.findViewById(R.id.tv_failed_overview);
                TextView tv_failed_reason = (TextView) ll_failed.findViewById(R.id.tv_failed_reason);

                tv_failed_overview.setText("您来晚了，此团已结束~");
                tv_failed_reason.setText("立即开团，您一看就是当团长的料子！");
            }

        }
    }

    /**
     * Rebuilds one row per goods item on every refresh; the old rows are removed first so repeated
     * refreshes don't stack them.
     */
    private void onFreshGoodsInfo(GroupOnDetailBean detail) {
        LinearLayout ll_goods_container = (LinearLayout) findViewById(R.id.ll_goods_container);
        ll_goods_container.removeAllViews();
        List<GroupOnGoodBean> goodsList = detail.getItemList();
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                View view = createGoodView(detail, i);
                ll_goods_container.addView(view);
            }
        }
    }

    /**
     * Fewer than 8 members are drawn as a single row of avatars in ll_group; 8 or more use the
     * grid, which has its own 16-cell cut.
     */
    private void onFreshMembersInfo(List<CustomerModel> members) {
        if (members.size() < 8) {
            gv_group.setVisibility(View.GONE);
            ll_group.setVisibility(View.VISIBLE);
            ll_group.removeAllViews();
            for (int i = 0; members != null && i < members.size(); i++) {
                // Each avatar is a FrameLayout holding the picture and, for the group leader, a
                // label image.
                FrameLayout fl = new FrameLayout(this);
                ImageView iv_head = new ImageView(this);
                ImageLoaderHelper.getInstance().displayAvatar(members.get(i).getPicUrl(),
                        R.drawable.img_default_customer, iv_head);
                // addView must come before getLayoutParams, because the container creates the
                // child's default layout params only when the child is added.
                fl.addView(iv_head);
                FrameLayout.LayoutParams iv_headLp = (FrameLayout.LayoutParams) iv_head.getLayoutParams();
                // Avatars are 35dp square, converted to pixels for the current display.
                iv_headLp.width = DisplayUtil.dip2px(this, 35f);
                iv_headLp.height = DisplayUtil.dip2px(this, 35f);
                iv_head.setLayoutParams(iv_headLp);
                if (members.get(i).isColonel()) {
                    ImageView iv_label = new ImageView(this);
                    iv_label.setImageResource(R.drawable.ic_tuznzhang);
                    fl.addView(iv_label);
                    FrameLayout.LayoutParams iv_labelLp = (FrameLayout.LayoutParams) iv_label.getLayoutParams();
                    // The leader label sits at the bottom centre, over the avatar.
                    iv_labelLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    iv_label.setLayoutParams(iv_labelLp);
                }
                // Added before its params are read, for the same reason as the avatar; each cell
                // then gets a 12dp right margin.
                ll_group.addView(fl);
                LinearLayout.LayoutParams flLp = (LinearLayout.LayoutParams) fl.getLayoutParams();
                flLp.rightMargin = DisplayUtil.dip2px(this, 12f);
                fl.setLayoutParams(flLp);
            }
        } else {
            ll_group.setVisibility(View.GONE);
            gv_group.setVisibility(View.VISIBLE);
            initGridView(members);
        }
    }

    /**
     * Builds one goods row for item i: picture, title, and the group price in the main color and
     * text style after a "N people" prefix. Example: group size 3 and price 9.9 give the prefix
     * for 3 people followed by "¥9.9". Only the owner can open the product page or order detail
     * from it.
     */
    private View createGoodView(final GroupOnDetailBean detail, int i) {
        final List<GroupOnGoodBean> goodsList = detail.getItemList();
        final GroupOnGoodBean goodsInfo = goodsList.get(i);
        View view = LayoutInflater.from(this).inflate(R.layout.group_detail_good_item, null);

        final ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_good_pic);
        ImageLoaderHelper.getInstance().displayImage(goodsInfo.getPicUrl(), R.drawable.list_loading_goods2, iv_pic);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_good_title);
        tv_name.setText(goodsInfo.getTitle());

        TextView tv_sku = (TextView) view.findViewById(R.id.tv_good_sku);
        TextView tv_order_detail = (TextView) view.findViewById(R.id.tv_order_detail);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(detail.getGroupNum() + "人成团价：");
        String groupPrice = "¥" + detail.getGroupPrice();
        SpannableStringBuilder groupPriceBuilder = TextSpanUtil.setColor(groupPrice,
                getResources().getColor(R.color.main_color), 0, groupPrice.length());
        stringBuilder.append(TextSpanUtil.setTextStyle(groupPriceBuilder, 0, groupPriceBuilder.length()));

        tv_sku.setText(stringBuilder);

        // i + 1 equal to the list size means the last row, so the order-detail link appears once,
        // under the last item, and only for the owner.
        if (i + 1 == goodsList.size() && isMyself()) {
            tv_order_detail.setVisibility(View.VISIBLE);
            tv_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(self, OrderDetailActivity.class);
                    intent.putExtra("order_id", detail.getOrderId());
                    startActivity(intent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the link's space, so rows with and without it have
            // the same layout.
            tv_order_detail.setVisibility(View.INVISIBLE);
        }

        if (isMyself()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(self, ProDetailActivity.class);
                    intent.putExtra("itemId", goodsInfo.getLocalItemId());
                    intent.putExtra("storeId", AppSession.customer.getShopId());
                    // This row's product intent also carries ItemType 1, unlike the reopen
                    // button's.
                    intent.putExtra("ItemType", 1);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Reads the group id, the invitation flag and the role from the intent. An owner's view
     * without a role gets a new "myself" role with the session id. A visitor's role has its
     * customer id overwritten with the session id.
     */
    private void collectIntentData() {
        customerId = String.valueOf(AppSession.getCustomerId(this));
        Intent intent = getIntent();
        groupOnItemId = intent.getStringExtra(GROUP_ON_ITEM_ID);
        isShowInvitation = intent.getBooleanExtra(IS_INVITATION, false);
        role = intent.getParcelableExtra(KEY_ROLE);
        if (isMyself()) {
            if (role == null) {
                role = new Role(customerId, ROLE_DESC_MYSELF);
            }
        } else {
            // isMyself() is false only for a non-null role, so this dereference has a role to
            // write to.
            role.customerId = customerId;
        }

    }

    /**
     * Needs the content view in place, since the holder looks its views up in the activity.
     */
    private void initProgress() {
        progressHolder = new ProgressHolder();
        progressHolder.layoutProgress();
    }

    @Override
    public void onClick(View view) {
        // Back closes the page with its animation; the more button opens the group-buy list; the
        // help icon opens the group-buy help page.
        switch (view.getId()) {
            case R.id.ibt_back:
                self.finishAnimation();
                break;

            case R.id.tv_more_group_on:
                Intent intent = new Intent(self, GroupOnActivity.class);
                self.startActivity(intent);
                break;

            case R.id.iv_help:
                new H5Launcher(this).openGroupHelp();
                break;
        }
    }

    /**
     * True for a missing role or the "myself" type; false for any other type, including a null
     * type name... actually a null type would throw here.
     */
    private boolean isMyself() {
        return role == null || role.getRoleType().equals(ROLE_DESC_MYSELF);
    }

    //MARK:更新活动结束时间
    private void updateEndTime(CharSequence content, boolean lastCountDown) {
        if (lastCountDown) {
            requestGroupOnInfo();
        } else {
            if (llWaitting != null && llWaitting.getVisibility() == View.VISIBLE && tvEndTime != null) {
                tvEndTime.setText(content);
            }
        }
    }

    /**
     * Opens the invitation screen for the group, using the detail id, the surplus count and the
     * first item's store id, title and picture. It returns silently for a visitor, a logged-out
     * session, or a first item without a store id.
     */
    private void invitationFriends(GroupOnDetailBean detail) {
        if (!isMyself()) {
            return;
        }
        if (!AppSession.isLogin()) {
            return;
        }

        List<GroupOnGoodBean> itemList = detail.getItemList();
        if (itemList != null && itemList.size() > 0) {
            String storeId = itemList.get(0).getStoreId();
            if (StringUtil.isEmpty(storeId)) {
                return;
            }

            GroupNavigator.startGroupInvitation(this, detail.getGroupDetailId(), detail.getSurplusNum(), "",
                    storeId, itemList.get(0).getTitle(), itemList.get(0).getPicUrl());
        }
    }

    /**
     * Starts a new group of the same activity for a visitor; it does nothing for the owner or
     * while product info is still loading. The state codes come from GroupOperator: 2 activity
     * ended (toast and refresh), 5 a waiting dialog, 4 an unpaid-order dialog, 0 go to order
     * confirmation and close this page.
     */
    private void openGroupAgain(GroupOnDetailBean detail) {
        if (role == null || role.getRoleType().equals(ROLE_DESC_MYSELF) || isRequesttingProDetialInfo) {
            return;
        }

        GroupOperator.JoinGroupCallback callback = new GroupOperator.JoinGroupCallback() {
            @Override
            public void onStartReqProInfo() {
                // Raised here and lowered in onReqProInfoComplete, so the loading view covers the
                // product-info request.
                isRequesttingProDetialInfo = true;
                startLoading();
                requestNum++;
            }

            @Override
            public void onReqProInfoComplete(int state, ContentValues values) {
                isRequesttingProDetialInfo = false;
                onRequestCompleteEnd();
            }

            @Override
            public void onStartReqBuyPro() {
                startLoading();
                requestNum++;
                onRequestCompleteEnd();
            }

            @Override
            public void onJoinIntercepte(int state, ContentValues values) {
                if (state == 2) {
                    ToastUtil.show(self, "活动已结束~");
                    requestGroupOnInfo();
                } else if (state == 5) {
                    notifyWaittingComplete();
                } else if (state == 4) {
                    String orderParams = values.getAsString("orderParams");
                    String proType = values.getAsString("proType");
                    String orderId = values.getAsString("orderId");
                    String orderNo = values.getAsString("orderNo");
                    notifyHasNotPayOrder(orderParams, proType, orderId, orderNo, false);

                } else if (state == 0) {
                    String orderParams = values.getAsString("orderParams");
                    GroupNavigator.startOrderConfirm(self, orderParams);
                    // This page is finished after order confirmation opens, so going back does not
                    // return to it.
                    self.finish();
                }
            }

        };

        // false builds parameters with head group and item ids of "0", which opens a new group
        // rather than joining this one.
        final JoinParams joinGroupParams = generateJoinGroupParams(detail, false);
        buyProductJoinOrOpenGroup(joinGroupParams, callback);
    }

    //MARK:购买或打开拼团
    private void buyProductJoinOrOpenGroup(final JoinParams joinParams, final JoinGroupCallback callback) {
        GroupOperator.getInstance(this).joinGroup(this, joinParams, callback, proSkuDialog);
    }

    //MARK:立即参团
    private void joinGroupImmediately(GroupOnDetailBean detail) {
        if (role == null || role.getRoleType().equals(ROLE_DESC_MYSELF) || isRequesttingProDetialInfo) {
            return;
        }

        JoinGroupCallback callback = new JoinGroupCallback() {
            @Override
            public void onStartReqProInfo() {
                requestNum++;
                isRequesttingProDetialInfo = true;
                startLoading();
            }

            @Override
            public void onReqProInfoComplete(int state, ContentValues values) {
                isRequesttingProDetialInfo = false;
                onRequestCompleteEnd();
            }

            @Override
            public void onStartReqBuyPro() {
                requestNum++;
                startLoading();
            }

            @Override
            public void onJoinIntercepte(int state, ContentValues values) {
                onRequestCompleteEnd();
                if (state == 1) {
                    ToastUtil.show(self, "该团已结束，您可直接开团~");
                    requestGroupOnInfo();
                } else if (state == 2) {
                    ToastUtil.show(self, "活动已结束~");
                    requestGroupOnInfo();
                } else if (state == 5) {
                    notifyWaittingComplete();
                } else if (state == 4) {
                    String orderParams = values.getAsString("orderParams");
                    String proType = values.getAsString("proType");
                    String orderId = values.getAsString("orderId");
                    String orderNo = values.getAsString("orderNo");
                    notifyHasNotPayOrder(orderParams, proType, orderId, orderNo, true);

                } else if (state == 3) {
                    // For "already joined" the page switches to the owner's view of the group id
                    // returned in the values. The id and the role (mutated in place) must change
                    // before the refresh so the request goes out with the new id as the owner.
                    groupOnItemId = values.getAsString("groupDetailId");
                    role.setRoleType(ROLE_DESC_MYSELF);
                    role.setCustomerId(String.valueOf(AppSession.customer.getCustomerId()));
                    requestGroupOnInfo();
                    ToastUtil.show(self, "您已参与该团！");
                } else if (state == 0) {
                    // The page stays open here; both flags make onStart refresh the detail when
                    // the user comes back from confirmation.
                    needFlushGroupInfo = true;
                    needFlushMemberList = true;

                    String orderParams = values.getAsString("orderParams");
                    String proType = values.getAsString("proType");
                    GroupNavigator.startOrderConfirm(self, orderParams);
                }
            }

        };

        JoinParams joinGroupParams = generateJoinGroupParams(detail, true);
        buyProductJoinOrOpenGroup(joinGroupParams, callback);
    }

    /**
     * Fills the join request from the session customer, the detail's activity id and the first
     * item's local id, with quantity "1", the stored location and the app version code. The detail
     * needs at least one item. Joining sends this group's head detail id and item id; opening a
     * new group sends "0" for both.
     */
    private JoinParams generateJoinGroupParams(GroupOnDetailBean detail, boolean isJoinGroupImmediately) {
        JoinParams joinGroupParams = new JoinParams();
        joinGroupParams.customerId = String.valueOf(AppSession.customer.getCustomerId());
        joinGroupParams.groupActivityId = detail.getGroupActivityId();
        joinGroupParams.localItemId = detail.getItemList().get(0).getLocalItemId();
        joinGroupParams.itemNum = "1";
        joinGroupParams.longitude = String.valueOf(App.getContext().customerLng);
        joinGroupParams.latitude = String.valueOf(App.getContext().customerLat);
        joinGroupParams.versionCode = String.valueOf(AppVersionUtil.getVersionCode(self));

        if (isJoinGroupImmediately) {
            joinGroupParams.headGroupDetailId = detail.getHeadGroupDetailId();
            joinGroupParams.groupOnItemId = groupOnItemId;
        } else {
            joinGroupParams.headGroupDetailId = "0";
            joinGroupParams.groupOnItemId = "0";
        }

        LogUtil.d(TAG, "headGroupDetailId = " + joinGroupParams.headGroupDetailId);
        return joinGroupParams;
    }

    /**
     * Holds the three-step progress bar (start, invitation, complete) and the two lines between
     * the steps. It recolors text, lines and icons for each state and positions the line container
     * under the step icons.
     */
    private class ProgressHolder {
        /**
         * Text and line colors: gray for steps not reached, red for steps reached.
         */
        private int grayTextColor = Color.argb(255, 0x99, 0x99, 0x99);
        private int redTextColor = Color.argb(255, 0xff, 0x52, 0x52);
        private int grayLineColor = Color.argb(255, 0xdd, 0xdd, 0xdd);
        private int redLineColor = Color.argb(255, 0xff, 0x52, 0x52);

        private FrameLayout progressLayout;

        private View line1;
        private View line2;
        private LinearLayout lineContainer;
        private LinearLayout descContainer;
        private TextView startText;
        private TextView completeText;
        private TextView invitationText;

        /**
         * Must be built after the content view is set, since every view comes from
         * R.id.rl_group_progress.
         */
        public ProgressHolder() {
            progressLayout = (FrameLayout) GroupOnDetailActivity.this.findViewById(R.id.rl_group_progress);
            line1 = progressLayout.findViewById(R.id.v_line1);
            line2 = progressLayout.findViewById(R.id.v_line2);
            lineContainer = (LinearLayout) progressLayout.findViewById(R.id.ll_line_container);
            descContainer = (LinearLayout) progressLayout.findViewById(R.id.ll_des_container);
            startText = (TextView) progressLayout.findViewById(R.id.tv_start);
            completeText = (TextView) progressLayout.findViewById(R.id.tv_complete);
            invitationText = (TextView) progressLayout.findViewById(R.id.tv_invitation);
        }

        /**
         * Measures the bar ahead of the first layout pass, then sets the line container's margins
         * so the line starts under the centre of the first label, ends under the centre of the
         * last one, and sits at the vertical centre of the start icon.
         */
        public void layoutProgress() {
            ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
            int widthMS, heightMS;
            // The progress bar is measured before it is laid out. WRAP_CONTENT becomes AT_MOST,
            // any other value an exact size; MATCH_PARENT takes the parent's (or screen's) size.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthMS = View.MeasureSpec.AT_MOST;
            } else {
                widthMS = View.MeasureSpec.EXACTLY;
            }

            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMS = View.MeasureSpec.AT_MOST;
            } else {
                heightMS = View.MeasureSpec.EXACTLY;
            }

            int width = 0, height = 0;
            // A non-negative exact size is used as given. MATCH_PARENT (a negative value) falls to
            // the parent's measured width, which is 0 before any layout pass, and then to the
            // screen width.
            if (widthMS == View.MeasureSpec.EXACTLY && params.width >= 0) {
                width = params.width;
            } else {
                ViewParent parent = progressLayout.getParent();
                if (parent != null) {
                    width = ((ViewGroup) parent).getMeasuredWidth();
                }
                if (width == 0) {
                    width = GroupOnDetailActivity.this.getResources().getDisplayMetrics().widthPixels;
                }
            }

            if (heightMS == View.MeasureSpec.EXACTLY && params.height >= 0) {
                height = params.height;
            } else {
                ViewParent parent = progressLayout.getParent();
                if (parent != null) {
                    height = ((ViewGroup) parent).getMeasuredHeight();
                }
                if (height == 0) {
                    height = GroupOnDetailActivity.this.getResources().getDisplayMetrics().heightPixels;
                }
            }

            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, widthMS);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, heightMS);

            // After this measure, the labels' measured widths are available for the margin
            // calculation below.
            progressLayout.measure(widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams startTextParam = (ViewGroup.MarginLayoutParams) startText.getLayoutParams();
            // Example: left padding 10, label width 60 and label margin 5 give 10 + 30 + 5 = 45,
            // the start label's centre.
            int leftMargin = descContainer.getPaddingLeft() + startText.getMeasuredWidth() / 2 + startTextParam.leftMargin;

            ViewGroup.MarginLayoutParams completeTextParam = (ViewGroup.MarginLayoutParams) completeText
                    .getLayoutParams();
            int rightMargin = descContainer.getPaddingRight() + completeText.getMeasuredWidth() / 2
                    + completeTextParam.rightMargin;

            int startImgCenterHeight = 0;
            Drawable[] startTextDra = startText.getCompoundDrawables();
            // Index 1 of the compound drawables is the top one, the icon above the label; without
            // it, no icon height is added.
            if (startTextDra[1] != null) {
                Rect bounds = startTextDra[1].getBounds();
                startImgCenterHeight = (bounds.bottom - bounds.top) / 2;
            }

            // The line sits below the label's top padding by half the icon height, plus the
            // complete label's top margin.
            int topMargin = startText.getPaddingTop() + startImgCenterHeight + completeTextParam.topMargin;
            ViewGroup.MarginLayoutParams lineContainerLp = (ViewGroup.MarginLayoutParams) lineContainer
                    .getLayoutParams();
            // Written into the container's existing params; they take effect at the next layout
            // pass.
            lineContainerLp.leftMargin = leftMargin;
            lineContainerLp.rightMargin = rightMargin;
            lineContainerLp.topMargin = topMargin;

        }

        /**
         * Values other than the three progress constants are ignored and the bar keeps its current
         * look.
         */
        public void setProgressState(int state) {
            switch (state) {
                case PROGRESS_SUCCESS:
                    showSuccessState();
                    break;

                case PROGRESS_FAILDE:
                    showFailedState();
                    break;

                case PROGRESS_WAITTING:
                    showWaitingState();
                    break;

                default:
                    break;
            }
        }

        /**
         * Failed: every label and line gray, gray icons, a failure icon on the last step, and its
         * label changed to the failure text.
         */
        private void showFailedState() {
            startText.setTextColor(grayTextColor);
            completeText.setTextColor(grayTextColor);
            invitationText.setTextColor(grayTextColor);

            completeText.setText("拼团失败");

            line2.setBackgroundColor(grayLineColor);
            line1.setBackgroundColor(grayLineColor);

            startText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_start_gray, 0, 0);
            invitationText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_invitation_gray, 0, 0);
            completeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_failure3, 0, 0);
        }

        /**
         * Waiting: only the invitation step and the first line are red; the last step stays gray.
         */
        private void showWaitingState() {
            startText.setTextColor(grayTextColor);
            completeText.setTextColor(grayTextColor);
            invitationText.setTextColor(redTextColor);
            line2.setBackgroundColor(grayLineColor);
            line1.setBackgroundColor(redLineColor);

            startText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_group_start, 0, 0);
            invitationText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_invitation, 0, 0);
            completeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_successful, 0, 0);
        }

        /**
         * Success: every label and line red, with the red success icon on the last step.
         */
        private void showSuccessState() {
            startText.setTextColor(redTextColor);
            completeText.setTextColor(redTextColor);
            invitationText.setTextColor(redTextColor);

            line2.setBackgroundColor(redLineColor);
            line1.setBackgroundColor(redLineColor);

            startText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_group_start, 0, 0);
            invitationText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_invitation, 0, 0);
            completeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_successful_red, 0, 0);
        }

    }

    /**
     * Drives the end-time text. It wraps CountDownUtil, sends each formatted tick to updateEndTime
     * and, on finish, triggers a detail refresh. active records whether the timer could be built;
     * expired whether the server time had already reached the end time.
     */
    private class EndTimeCountdown implements CountDownUtil.CountdownListener {

        /**
         * Tick interval passed to CountDownUtil.
         */
        private final long interval = 1000;

        private boolean active;
        private CountDownUtil countDown;
        private boolean expired;

        EndTimeCountdown(String serverTime, String endTime) {
            try {
                countDown = new CountDownUtil(serverTime, endTime, interval, 4);
                long serverT = countDown.parseTime(serverTime);
                long endT = countDown.parseTime(endTime);
                // Expired when the server time is at or past the end time; equal times count as
                // expired.
                expired = (serverT - endT) >= 0;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure leaves no timer and active false, so the next status refresh
                // builds a new one.
                countDown = null;
            }

            if (countDown != null) {
                countDown.setCountdownListener(this);
                active = true;
            } else {
                active = false;
            }
        }

        public void start() {
            // An expired or unbuilt timer shows one zero tick instead of running.
            if (!expired && countDown != null) {
                countDown.start();
            } else {
                onTick(new CountDownUtil.TimeFormatter().format(0, 0, 0, 0));
            }
        }

        public void stop() {
            if (countDown != null) {
                countDown.stop();
            }
        }

        public boolean isActive() {
            return active;
        }

        @Override
        public void onTick(String day, String hour, String minute, String second) {

        }

        @Override
        public void onTick(CharSequence content) {
            updateEndTime(content, false);
        }

        @Override
        public void onFinish() {
            // Refresh first, then mark expired, so a later start() shows zeros rather than
            // restarting the count.
            updateEndTime("", true);
            expired = true;
        }

    }

    /**
     * Shows the waiting-for-completion dialog; its single button only dismisses it.
     */
    private void notifyWaittingComplete() {
        BaseDialog dialog = new BaseDialog(this, R.layout.dialog_waitting_group_complete) {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_i_known:
                        dismiss();
                        break;
                }
            }
        };

        dialog.findViewById(R.id.tv_i_known).setOnClickListener(dialog);
        dialog.show();
    }


    /**
     * Shows the unpaid-order dialog. Paying builds an OrderBean from the order id and number and
     * opens payment; the join path opens order confirmation. Both dismiss the dialog and set the
     * refresh flags for onStart.
     */
    private void notifyHasNotPayOrder(final String orderParams, String proType, final String orderId,
                                      final String orderNo, final boolean joinImmediately) {
        BaseDialog dialog = new BaseDialog(this, R.layout.dialog_has_not_pay_order) {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_go_join_group: {
                        GroupNavigator.startOrderConfirm(self, orderParams);
                        needFlushGroupInfo = true;
                        needFlushMemberList = true;
                        dismiss();
                        break;
                    }

                    case R.id.tv_go_pay: {
                        OrderBean order = new OrderBean();
                        order.setTid(orderId);
                        order.setTaobaoTradeId(orderNo);
                        GroupNavigator.startOrderPay(self, order);
                        dismiss();

                        needFlushGroupInfo = true;
                        needFlushMemberList = true;
                        break;
                    }
                }
            }
        };


        TextView tv_go_pay = (TextView) dialog.findViewById(R.id.tv_go_pay);
        TextView tv_go_join_group = (TextView) dialog.findViewById(R.id.tv_go_join_group);
        View vw_v_div = dialog.findViewById(R.id.vw_v_div);

        // The join button and its divider are hidden, so only the pay button is offered.
        tv_go_join_group.setVisibility(View.GONE);
        vw_v_div.setVisibility(View.GONE);

        tv_go_join_group.setOnClickListener(dialog);
        tv_go_pay.setOnClickListener(dialog);
        dialog.show();

    }

    /**
     * 角色, 打开页面的角色信息
     */
    public static class Role implements Parcelable {

        private String roleType;
        private String customerId;


        public void setRoleType(String type) {
            this.roleType = type;
        }

        public String getRoleType() {
            return roleType;
        }


        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerId() {
            return customerId;
        }


        public Role(String customerId, String roleType) {
            this.customerId = customerId;
            this.roleType = roleType;
        }

        protected Role(Parcel in) {
            // Reads must follow the order writeToParcel uses: customer id, then role type.
            customerId = in.readString();
            roleType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customerId);
            dest.writeString(roleType);
        }

        @SuppressWarnings("unused")
        public static final Creator<Role> CREATOR = new Creator<Role>() {
            @Override
            public Role createFromParcel(Parcel in) {
                return new Role(in);
            }

            @Override
            public Role[] newArray(int size) {
                return new Role[size];
            }
        };
    }
}
