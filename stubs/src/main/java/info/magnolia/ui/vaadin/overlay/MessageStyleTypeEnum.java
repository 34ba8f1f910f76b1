// Stand-in for the host's notification styles.
package info.magnolia.ui.vaadin.overlay;

/**
 * Notification styles.
 */
public enum MessageStyleTypeEnum {
    INFO, WARNING, ERROR
}
