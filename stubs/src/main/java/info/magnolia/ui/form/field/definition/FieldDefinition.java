// Stand-in for the host's field definition.
package info.magnolia.ui.form.field.definition;

/**
 * A form field.
 */
public class FieldDefinition {

    /**
     * Unlike the host, where FieldDefinition is an interface, this stub is a plain class with
     * setters.
     */
    private String name;
    private String label;
    private boolean required;
    private boolean readOnly;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
