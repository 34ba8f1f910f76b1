// Stand-in for the host's form dialog presenter factory.
package info.magnolia.ui.dialog.formdialog;

import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.ui.dialog.definition.ConfiguredFormDialogDefinition;
import info.magnolia.ui.dialog.registry.DialogDefinitionRegistry;

/**
 * Makes the presenter that a dialog definition names, else a {@link FormDialogPresenterImpl}.
 */
public class FormDialogPresenterFactory {

    private final ComponentProvider componentProvider;
    private final DialogDefinitionRegistry registry;

    public FormDialogPresenterFactory(ComponentProvider componentProvider, DialogDefinitionRegistry registry) {
        this.componentProvider = componentProvider;
        this.registry = registry;
    }

    public FormDialogPresenter createFormDialogPresenter(String dialogId) {
        return createFormDialogPresenter(registry.getFormDialogDefinition(dialogId));
    }

    public FormDialogPresenter createFormDialogPresenter(ConfiguredFormDialogDefinition definition) {
        Class<?> presenterClass = definition.getPresenterClass() != null ? definition.getPresenterClass() : FormDialogPresenterImpl.class;
        return (FormDialogPresenter) componentProvider.newInstance(presenterClass, new FormView());
    }
}
