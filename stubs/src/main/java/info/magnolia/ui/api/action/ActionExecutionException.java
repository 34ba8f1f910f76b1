// Stand-in for the host's action failure.
package info.magnolia.ui.api.action;

/**
 * An action failed.
 */
public class ActionExecutionException extends Exception {

    public ActionExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
