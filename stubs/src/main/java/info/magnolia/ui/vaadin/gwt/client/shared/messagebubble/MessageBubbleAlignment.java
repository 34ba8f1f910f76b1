// Stand-in for the host's message bubble alignments.
package info.magnolia.ui.vaadin.gwt.client.shared.messagebubble;

/**
 * Where a bubble points from.
 */
public enum MessageBubbleAlignment {
    LEFT, RIGHT
}
