// Stand-in for the host's tab definition.
package info.magnolia.ui.form.definition;

import info.magnolia.ui.form.field.definition.FieldDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of form fields.
 */
public class ConfiguredTabDefinition {

    private String name;
    private final List<FieldDefinition> fields = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FieldDefinition> getFields() {
        return fields;
    }

    public void addField(FieldDefinition field) {
        fields.add(field);
    }
}
