// Stand-in for the host's select option definition.
package info.magnolia.ui.form.field.definition;

/**
 * An option of a select field.
 */
public class SelectFieldOptionDefinition {

    private String value;
    private String label;
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
