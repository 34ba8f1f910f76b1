/*
 * Carries no data; dispatching calls onLogin on the given handler and passes the event itself,
 * which is how implementations of the nested Handler interface receive it.
 */
package info.magnolia.enterprise.about.app.event;

import info.magnolia.event.Event;
import info.magnolia.event.EventHandler;

/**
 * An event indicating that user was successfully logged in.
 */
public class InitializeSubAppAfterSuccessfulLoginEvent implements Event<InitializeSubAppAfterSuccessfulLoginEvent.Handler> {

    @Override
    public void dispatch(Handler handler) {
        handler.onLogin(this);
    }

    public interface Handler extends EventHandler {
        void onLogin(InitializeSubAppAfterSuccessfulLoginEvent event);
    }
}
