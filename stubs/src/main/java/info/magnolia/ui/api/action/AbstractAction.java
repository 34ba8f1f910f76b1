// Stand-in for the host's base action.
package info.magnolia.ui.api.action;

/**
 * An action made from its definition.
 *
 * @param <D> the definition type
 */
public abstract class AbstractAction<D extends ConfiguredActionDefinition> {

    private final D definition;

    protected AbstractAction(D definition) {
        this.definition = definition;
    }

    public D getDefinition() {
        return definition;
    }

    public abstract void execute() throws ActionExecutionException;
}
