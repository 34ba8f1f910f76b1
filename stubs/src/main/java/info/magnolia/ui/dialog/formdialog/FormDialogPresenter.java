// Stand-in for the host's form dialog presenter type.
package info.magnolia.ui.dialog.formdialog;

import com.vaadin.v7.data.Item;

import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.definition.ConfiguredFormDialogDefinition;
import info.magnolia.ui.form.EditorCallback;

/**
 * Shows a form dialog that edits an item.
 */
public interface FormDialogPresenter {

    void start(Item item, String dialogId, UiContext uiContext, EditorCallback callback);

    void start(Item item, ConfiguredFormDialogDefinition definition, UiContext uiContext, EditorCallback callback);

    void closeDialog();
}
