// Stand-in for the host's message bubble types.
package info.magnolia.ui.vaadin.gwt.client.shared.messagebubble;

/**
 * Message bubble types.
 */
public enum MessageBubbleType {
    INFO, WARNING, ERROR
}
