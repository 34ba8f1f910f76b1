/*
 * Saves license data from a form: once the validator accepts the form, it reads the "key" and
 * "owner" properties of the injected item, stores them as the "enterprise" license through the
 * license manager singleton, then reports success to the editor callback with the action's name.
 */
package info.magnolia.enterprise.about.app.action;

import com.vaadin.v7.data.Item;

import info.magnolia.context.Context;
import info.magnolia.license.LicenseManager;
import info.magnolia.ui.api.action.AbstractAction;
import info.magnolia.ui.api.action.ActionExecutionException;
import info.magnolia.ui.form.EditorCallback;
import info.magnolia.ui.form.EditorValidator;

import javax.inject.Inject;
import javax.jcr.RepositoryException;

public class SaveLicenseAction extends AbstractAction<SaveLicenseActionDefinition> {

    private final EditorValidator validator;
    private final EditorCallback callback;

    private final Item itemToSave;
    private final Context context;

    @Inject
    public SaveLicenseAction(SaveLicenseActionDefinition definition, Item item, EditorValidator validator, EditorCallback callback, Context context) {
        super(definition);
        this.callback = callback;
        this.itemToSave = item;
        this.validator = validator;
        this.context = context;
    }

    @Override
    public void execute() throws ActionExecutionException {
        validator.showValidation(true);

        if (!validator.isValid()) {
            return;
        }

        try {
            // String.valueOf turns a null property value into the text "null" instead of throwing.
            LicenseManager.getInstance().storeLicense("enterprise", String.valueOf(itemToSave.getItemProperty("key").getValue()), String.valueOf(itemToSave.getItemProperty("owner").getValue()));
            callback.onSuccess(getDefinition().getName());
        } catch (RepositoryException e) {
            // A repository failure skips the success callback and surfaces as an
            // ActionExecutionException wrapping the cause.
            throw new ActionExecutionException("The license data can't be saved.", e);
        }
    }
}
