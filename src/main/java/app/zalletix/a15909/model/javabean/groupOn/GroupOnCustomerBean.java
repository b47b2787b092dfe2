package app.zalletix.a15909.model.javabean.groupOn;

/**
 * A member of the group's member list (requestGroupCustomerList).
 */
public class GroupOnCustomerBean extends CustomerModel {
}
