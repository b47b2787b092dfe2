package app.zalletix.a15909.model.javabean.order;

/**
 * One entry of an order's express (logistics) list.
 */
public class ExpressInfoBean {
}
