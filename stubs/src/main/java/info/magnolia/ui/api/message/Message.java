// Stand-in for the host's user message.
package info.magnolia.ui.api.message;

/**
 * A message to users.
 */
public class Message {

    private final MessageType type;
    private final String subject;
    private final String message;

    /**
     * Unlike the host's message, this constructor sets no timestamp.
     */
    public Message(MessageType type, String subject, String message) {
        this.type = type;
        this.subject = subject;
        this.message = message;
    }

    public MessageType getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
