// Stand-in for the host's messages manager; the host's own shows each message.
package info.magnolia.ui.framework.message;

import info.magnolia.ui.api.message.Message;

/**
 * Sends messages to users.
 */
public interface MessagesManager {

    void broadcastMessage(Message message);

    void sendGroupMessage(String group, Message message);

    void sendMessage(String user, Message message);
}
