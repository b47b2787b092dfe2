package app.zalletix.a15909.sdk.IM;

import app.zalletix.a15909.R;
import app.zalletix.a15909.core.App;

/**
 * Which chat services the app offers (settings in res/values/logic.xml).
 */
public class ContactServiceChecker {

    /** A chat with a contact (the guide) can be had. */
    public static boolean hasContactService() {
        // Each call reads the bool resource anew, so a build flavor or resource qualifier can
        // switch each service without code changes.
        return App.getContext().getResources().getBoolean(R.bool.im_contact_service);
    }

    /** Online customer service comes first. */
    public static boolean isOnlineServiceEnabled() {
        return App.getContext().getResources().getBoolean(R.bool.im_online_service);
    }

    /** Message service comes first. */
    public static boolean isMessageServiceEnabled() {
        return App.getContext().getResources().getBoolean(R.bool.im_message_service);
    }
}
