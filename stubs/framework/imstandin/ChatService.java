/*
 * Stand-in for the third-party chat (IM) service behind sdk.IM.ImChatManager, which cannot be had
 * here. It signs in, and "opens" a conversation by recording it (and telling it in a toast and the
 * log), so a run can see for whom it was opened.
 */
package imstandin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ChatService {

    /** One opened conversation: the signed-in user and the peer (null peer = the default chat, customer service). */
    public static final class Conversation {
        public final String userId;
        public final String peerId;
        public final String peerName;

        Conversation(String userId, String peerId, String peerName) {
            this.userId = userId;
            this.peerId = peerId;
            this.peerName = peerName;
        }
    }

    private static final ChatService INSTANCE = new ChatService();

    private String userId;
    private Conversation lastConversation;

    public static ChatService getInstance() {
        return INSTANCE;
    }

    public void connect(String userId) {
        this.userId = userId;
    }

    public boolean isConnected() {
        return userId != null;
    }

    /** Opens the conversation with the peer (null: the default chat); needs connect first. */
    public void openConversation(Context context, String peerId, String peerName) {
        if (!isConnected()) {
            throw new IllegalStateException("chat service not signed in");
        }
        lastConversation = new Conversation(userId, peerId, peerName);
        String whom = peerId == null ? "在线客服" : peerName + " (" + peerId + ")";
        Log.i("ChatService", "conversation of " + userId + " with " + whom);
        Toast.makeText(context, "会话：" + whom, Toast.LENGTH_SHORT).show();
    }

    /** The last conversation opened; null when none. */
    public Conversation getLastConversation() {
        return lastConversation;
    }
}
