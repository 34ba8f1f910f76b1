// Stand-in for the host's event bus.
package info.magnolia.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each fired event to the handlers added for its class.
 */
public class EventBus {

    private final Map<Class<?>, List<EventHandler>> handlers = new LinkedHashMap<>();

    public <H extends EventHandler> void addHandler(Class<? extends Event<H>> eventClass, H handler) {
        handlers.computeIfAbsent(eventClass, c -> new ArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    public <H extends EventHandler> void fireEvent(Event<H> event) {
        for (EventHandler handler : new ArrayList<>(handlers.getOrDefault(event.getClass(), List.of()))) {
            event.dispatch((H) handler);
        }
    }
}
