// Stand-in for the host's message types.
package info.magnolia.ui.api.message;

/**
 * Message types.
 */
public enum MessageType {
    ERROR, WARNING, INFO
}
