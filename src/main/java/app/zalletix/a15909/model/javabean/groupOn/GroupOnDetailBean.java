/*
 * Holds one group of a group-buy activity for the group screens to read. Every code, count, price
 * and time stays text, so readers compare strings such as "1" rather than numbers, as
 * CustomerModel.isColonel does for roles. The class has only getters and no setters, so nothing
 * here changes a value once the object is built.
 */
package app.zalletix.a15909.model.javabean.groupOn;

import java.util.List;

/**
 * One group of a group-buy activity as the asking customer sees it. The server sends the codes
 * as text: groupStauts "1" waiting, "2" done, "3" failed; groupDetailStatus "1" open to join
 * (or to invite); groupActivityStatus "1" the activity still runs.
 */
public class GroupOnDetailBean {
    /**
     * The id that GroupNavigator.openGroupDetail and ApiClient's group calls take as
     * groupOnItemId, all as text.
     */
    private String groupDetailId;
    /**
     * These two ids, with groupDetailId, match the text arguments that ApiClient.checkJoinGroup
     * sends.
     */
    private String groupActivityId;
    private String headGroupDetailId;
    private String groupStauts;
    private String groupStautsLabel;
    private String groupStatusContent;
    private String groupDetailStatus;
    private String groupActivityStatus;
    private String groupActivityNum;
    private String groupNum;
    private String groupPrice;
    /**
     * Kept as text, the form GroupNavigator.startGroupInvitation puts into its share message as
     * the number of people still missing.
     */
    private String surplusNum;
    private String serverTime;
    private String endTime;
    private String orderId;
    /**
     * Both getters return the lists themselves, not copies, and give null when never set.
     */
    private List<GroupOnGoodBean> itemList;
    private List<CustomerModel> groupCustomerList;

    public String getGroupDetailId() {
        return groupDetailId;
    }

    public String getGroupActivityId() {
        return groupActivityId;
    }

    public String getHeadGroupDetailId() {
        return headGroupDetailId;
    }

    public String getGroupStauts() {
        return groupStauts;
    }

    public String getGroupStautsLabel() {
        return groupStautsLabel;
    }

    public String getGroupStatusContent() {
        return groupStatusContent;
    }

    public String getGroupDetailStatus() {
        return groupDetailStatus;
    }

    public String getGroupActivityStatus() {
        return groupActivityStatus;
    }

    public String getGroupActivityNum() {
        return groupActivityNum;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public String getSurplusNum() {
        return surplusNum;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<GroupOnGoodBean> getItemList() {
        return itemList;
    }

    public List<CustomerModel> getGroupCustomerList() {
        return groupCustomerList;
    }
}
