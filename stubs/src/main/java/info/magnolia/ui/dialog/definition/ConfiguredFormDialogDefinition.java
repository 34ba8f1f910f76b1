// Stand-in for the host's form dialog definition.
package info.magnolia.ui.dialog.definition;

import info.magnolia.ui.api.action.ConfiguredActionDefinition;
import info.magnolia.ui.api.overlay.OverlayLayer;
import info.magnolia.ui.form.definition.ConfiguredFormDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a form and actions.
 */
public class ConfiguredFormDialogDefinition {

    private String id;
    private OverlayLayer.ModalityLevel modalityLevel;
    private ConfiguredFormDefinition form;
    /**
     * Actions are a list here, whereas Magnolia's dialog definition keys its actions by name in a
     * map.
     */
    private final List<ConfiguredActionDefinition> actions = new ArrayList<>();
    private Class<?> presenterClass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OverlayLayer.ModalityLevel getModalityLevel() {
        return modalityLevel;
    }

    public void setModalityLevel(OverlayLayer.ModalityLevel modalityLevel) {
        this.modalityLevel = modalityLevel;
    }

    public ConfiguredFormDefinition getForm() {
        return form;
    }

    public void setForm(ConfiguredFormDefinition form) {
        this.form = form;
    }

    public List<ConfiguredActionDefinition> getActions() {
        return actions;
    }

    public void addAction(ConfiguredActionDefinition action) {
        actions.add(action);
    }

    public Class<?> getPresenterClass() {
        return presenterClass;
    }

    public void setPresenterClass(Class<?> presenterClass) {
        this.presenterClass = presenterClass;
    }
}
