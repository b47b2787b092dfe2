package app.zalletix.a15909.sdk.IM;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts known in this run.
 */
public class ContactCache {

    private static final ContactCache INSTANCE = new ContactCache();

    private final List<ContactInfo> contacts = new ArrayList<>();

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    /** The live list: callers add and clear it. */
    public List<ContactInfo> getContacts() {
        // Returns the same list on every call. ArrayList is not synchronized, so use it from one
        // thread or guard it.
        return contacts;
    }
}
