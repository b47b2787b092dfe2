package app.zalletix.a15909.model.javabean.groupOn;

/**
 * A member of a group buy: avatar and role ("1" the group's head (colonel), "0" a member;
 * the detail page uses "2" for its "more" cell).
 */
public class CustomerModel {
    private String picUrl;
    private String customerRoleType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCustomerRoleType() {
        return customerRoleType;
    }

    public void setCustomerRoleType(String customerRoleType) {
        this.customerRoleType = customerRoleType;
    }

    /**
     * Compared as text: only exactly "1" is the head. "0", "2", null or " 1" all give false.
     */
    public boolean isColonel() {
        return "1".equals(customerRoleType);
    }
}
