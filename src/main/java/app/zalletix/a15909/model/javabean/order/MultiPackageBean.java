package app.zalletix.a15909.model.javabean.order;

import java.io.Serializable;

/**
 * One parcel of an order sent in several parcels.
 */
public class MultiPackageBean implements Serializable {
    /**
     * Serializable because it travels inside OrderBean's multiPackageList whenever an order goes
     * into an intent.
     */
    private String packageId;

    public String getPackageId() {
        return packageId;
    }
}
