/*
 * Dialog action that enables validation display and, only when the validator reports the form
 * valid, passes the action's configured name to the editor callback; an invalid form simply
 * returns.
 */
package info.magnolia.enterprise.about.app.action;

import info.magnolia.ui.api.action.AbstractAction;
import info.magnolia.ui.api.action.ActionExecutionException;
import info.magnolia.ui.form.EditorCallback;
import info.magnolia.ui.form.EditorValidator;

import javax.inject.Inject;

public class JiraDialogAction extends AbstractAction<JiraDialogActionDefinition> {

    private final EditorValidator editorValidator;
    private final EditorCallback editorCallback;

    @Inject
    public JiraDialogAction(JiraDialogActionDefinition definition, EditorValidator editorValidator, EditorCallback editorCallback) {
        super(definition);
        this.editorValidator = editorValidator;
        this.editorCallback = editorCallback;
    }

    @Override
    public void execute() throws ActionExecutionException {
        // Enabled before the check so field errors become visible when validation fails.
        editorValidator.showValidation(true);

        if (editorValidator.isValid()) {
            editorCallback.onSuccess(getDefinition().getName());
        }
    }
}
