package app.zalletix.a15909.sdk.IM;

import android.app.Activity;

import app.zalletix.a15909.core.AppSession;

import imstandin.ChatService;

/**
 * The app's door to the chat service (here the stand-in imstandin.ChatService).
 */
public class ImChatManager {

    private static final ImChatManager INSTANCE = new ImChatManager();

    public static ImChatManager getInstance() {
        return INSTANCE;
    }

    /** The chat service is signed in. */
    public boolean isConnected() {
        return ChatService.getInstance().isConnected();
    }

    /** Contact chats are offered and a contact is known. */
    public boolean isContactAvailable() {
        // Both checks are needed: with contact chats turned off, a cached contact is ignored.
        return ContactServiceChecker.hasContactService() && !ContactCache.getInstance().getContacts().isEmpty();
    }

    /** Opens the default chat: the cached contact where contact chats are offered, else customer service. */
    public void openChat(boolean signInIfNeeded, Activity activity) {
        // The isContactAvailable guard means get(0) runs only on a non-empty list; the first
        // cached contact is the default.
        openChat(signInIfNeeded, activity, isContactAvailable() ? ContactCache.getInstance().getContacts().get(0) : null);
    }

    /**
     * Opens the chat with the contact (the default chat when null). signInIfNeeded: sign the chat
     * service in as the signed-in customer first when it is not; without that, or without a
     * signed-in customer, no chat opens.
     */
    public void openChat(boolean signInIfNeeded, Activity activity, ContactInfo contact) {
        ChatService chat = ChatService.getInstance();
        if (!chat.isConnected()) {
            // Without sign-in allowed or a signed-in customer, nothing opens and nothing is
            // reported.
            if (!signInIfNeeded || !AppSession.isLogin()) {
                return;
            }
            // Signs in with the customer id as its decimal text.
            chat.connect(String.valueOf(AppSession.customer.getCustomerId()));
        }
        if (contact == null) {
            // A null id and name open the default conversation.
            chat.openConversation(activity, null, null);
        } else {
            chat.openConversation(activity, contact.getId(), contact.getNickName());
        }
    }
}
