// Stand-in for the host's event type.
package info.magnolia.event;

/**
 * An event that dispatches itself to its handlers.
 *
 * @param <H> the handler type
 */
public interface Event<H extends EventHandler> {

    void dispatch(H handler);
}
