/*
 * Holds one chat contact filled through setters; only its id and nickname can be read back, and
 * ImChatManager hands those two to the chat service when it opens a conversation.
 */
package app.zalletix.a15909.sdk.IM;

/**
 * A person the customer can chat with (the guide).
 */
public class ContactInfo {
    private String id;
    private String nickName;
    /**
     * The m-prefixed fields, along with address, businessName and guiderAlias, have setters but no
     * getters here, so what is set on them stays inside the object.
     */
    private String mMobile;
    private String mDistance;
    private String mStoreId;
    private String address;
    private String businessName;
    private String guiderAlias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public void setmDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public void setmStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setGuiderAlias(String guiderAlias) {
        this.guiderAlias = guiderAlias;
    }
}
