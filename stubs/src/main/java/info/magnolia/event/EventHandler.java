// Stand-in for the host's event handler type.
package info.magnolia.event;

/**
 * Handles events.
 */
public interface EventHandler {
}
