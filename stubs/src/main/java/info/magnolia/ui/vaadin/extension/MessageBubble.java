// Stand-in for the host's message bubble extension.
package info.magnolia.ui.vaadin.extension;

import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;
import com.vaadin.ui.Component;

import info.magnolia.ui.vaadin.gwt.client.shared.messagebubble.MessageBubbleAlignment;
import info.magnolia.ui.vaadin.gwt.client.shared.messagebubble.MessageBubbleType;

/**
 * A message bubble beside a component.
 */
public class MessageBubble extends AbstractExtension {

    private MessageBubbleType messageType;
    private String title;
    private String message;

    public static MessageBubble extend(Component target) {
        MessageBubble bubble = new MessageBubble();
        bubble.extend((AbstractClientConnector) target);
        return bubble;
    }

    /**
     * The alignment is dropped here, whereas Magnolia's extension keeps it in the state it sends
     * to the browser.
     */
    public void setAlignment(MessageBubbleAlignment alignment) {
    }

    public MessageBubbleType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageBubbleType messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
