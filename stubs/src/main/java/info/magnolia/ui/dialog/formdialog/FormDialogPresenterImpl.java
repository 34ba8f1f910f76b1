// Stand-in for the host's form dialog: it shows the dialog on the host's console.
package info.magnolia.ui.dialog.formdialog;

import com.vaadin.v7.data.Item;
import com.vaadin.v7.data.Property;
import com.vaadin.v7.data.util.ObjectProperty;

import info.magnolia.i18nsystem.I18nizer;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.ui.api.action.AbstractAction;
import info.magnolia.ui.api.action.ActionExecutionException;
import info.magnolia.ui.api.action.ConfiguredActionDefinition;
import info.magnolia.ui.api.availability.AvailabilityChecker;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.actionarea.DialogActionExecutor;
import info.magnolia.ui.dialog.definition.ConfiguredFormDialogDefinition;
import info.magnolia.ui.dialog.registry.DialogDefinitionRegistry;
import info.magnolia.ui.form.EditorCallback;
import info.magnolia.ui.form.EditorValidator;
import info.magnolia.ui.form.FormPresenter;
import info.magnolia.ui.form.field.definition.FieldDefinition;
import info.magnolia.ui.form.field.definition.SelectFieldDefinition;
import info.magnolia.ui.form.field.definition.SelectFieldOptionDefinition;
import info.magnolia.ui.vaadin.integration.contentconnector.ContentConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Asks for each field on the console, then runs the commit action; asks again while the dialog
 * stays open. End of input cancels.
 */
public class FormDialogPresenterImpl implements FormDialogPresenter, EditorValidator {

    private final DialogDefinitionRegistry dialogDefinitionRegistry;
    private final ComponentProvider componentProvider;
    private final FormView view;
    private final SimpleTranslator i18n;
    private final BufferedReader in;
    private final PrintStream out;
    private ConfiguredFormDialogDefinition definition;
    private boolean open;

    /**
     * The executor, i18nizer, availability checker, content connector and form presenter are
     * ignored here, whereas Magnolia's presenter uses them to build and run the dialog.
     */
    public FormDialogPresenterImpl(DialogDefinitionRegistry dialogDefinitionRegistry, ComponentProvider componentProvider, DialogActionExecutor executor, FormView view, I18nizer i18nizer, SimpleTranslator i18n, AvailabilityChecker checker, ContentConnector contentConnector, FormPresenter formPresenter) {
        this.dialogDefinitionRegistry = dialogDefinitionRegistry;
        this.componentProvider = componentProvider;
        this.view = view;
        this.i18n = i18n;
        this.in = componentProvider.getComponent(BufferedReader.class);
        this.out = componentProvider.getComponent(PrintStream.class);
    }

    @Override
    public void start(Item item, String dialogId, UiContext uiContext, EditorCallback callback) {
        start(item, dialogDefinitionRegistry.getFormDialogDefinition(dialogId), uiContext, callback);
    }

    /**
     * Unlike Magnolia's presenter, which builds a Vaadin dialog and returns at once, this stub
     * blocks on console input until the dialog closes or input ends.
     */
    @Override
    public void start(Item item, ConfiguredFormDialogDefinition definition, UiContext uiContext, EditorCallback callback) {
        this.definition = definition;
        view.setItemDataSource(item);
        open = true;
        out.println("--- dialog " + definition.getId() + " (an empty entry keeps the value) ---");
        try {
            while (open) {
                for (FieldDefinition field : fields()) {
                    if (!ask(field, item)) {
                        out.println("(cancelled)");
                        open = false;
                        callback.onCancel();
                        return;
                    }
                }
                // Only the first action ever runs here, as the commit, whereas Magnolia runs
                // whichever action button the user presses.
                ConfiguredActionDefinition commit = definition.getActions().get(0);
                ((AbstractAction<?>) componentProvider.newInstance(commit.getImplementationClass(), commit, item, this, callback)).execute();
            }
        } catch (ActionExecutionException e) {
            out.println("Error: " + e.getMessage());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Shows a field and reads the user's entry into the item, asking again while a select gets no
     * option; false at the end of input.
     */
    private boolean ask(FieldDefinition field, Item item) throws IOException {
        List<SelectFieldOptionDefinition> options = field instanceof SelectFieldDefinition ? ((SelectFieldDefinition) field).getOptions() : List.of();
        if (item.getItemProperty(field.getName()) == null) {
            String value = options.stream().filter(SelectFieldOptionDefinition::isSelected).findFirst()
                    .or(() -> options.stream().findFirst()).map(SelectFieldOptionDefinition::getValue).orElse("");
            item.addItemProperty(field.getName(), new ObjectProperty<>(value, String.class));
        }
        Property<Object> property = item.getItemProperty(field.getName());
        for (SelectFieldOptionDefinition option : options) {
            out.println("    (" + option.getValue() + ") " + option.getLabel() + (option.isSelected() ? " *" : ""));
        }
        out.print(i18n.translate(field.getLabel()) + (field.isRequired() ? " *" : "") + " [" + Objects.toString(property.getValue(), "") + "]: ");
        if (field.isReadOnly()) {
            out.println();
            return true;
        }
        String entry = in.readLine();
        out.println();
        if (entry == null) {
            return false;
        }
        entry = entry.trim();
        boolean known = options.isEmpty() || entry.isEmpty();
        for (SelectFieldOptionDefinition option : options) {
            if (entry.equals(option.getLabel())) {
                entry = option.getValue();
            }
            known |= entry.equals(option.getValue());
        }
        if (!known) {
            out.println(entry + " is not one of the options.");
            return ask(field, item);
        }
        if (!entry.isEmpty()) {
            property.setValue(entry);
        }
        return true;
    }

    private List<FieldDefinition> fields() {
        List<FieldDefinition> fields = new ArrayList<>();
        definition.getForm().getTabs().forEach(tab -> fields.addAll(tab.getFields()));
        return fields;
    }

    private List<String> missingFields() {
        List<String> missing = new ArrayList<>();
        for (FieldDefinition field : fields()) {
            Property<?> property = view.getItemDataSource().getItemProperty(field.getName());
            if (field.isRequired() && (property == null || Objects.toString(property.getValue(), "").isEmpty())) {
                missing.add(i18n.translate(field.getLabel()));
            }
        }
        return missing;
    }

    /**
     * Only required fields count here, whereas Magnolia also applies each field's configured
     * validators.
     */
    @Override
    public boolean isValid() {
        return missingFields().isEmpty();
    }

    @Override
    public void showValidation(boolean visible) {
        List<String> missing = missingFields();
        if (visible && !missing.isEmpty()) {
            out.println("Required: " + String.join(", ", missing));
        }
    }

    @Override
    public void closeDialog() {
        open = false;
    }

    public FormView getView() {
        return view;
    }
}
