// Stand-in for the host's select field definition.
package info.magnolia.ui.form.field.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * A field with a choice of options.
 */
public class SelectFieldDefinition extends FieldDefinition {

    private final List<SelectFieldOptionDefinition> options = new ArrayList<>();
    private boolean sortOptions = true;

    public List<SelectFieldOptionDefinition> getOptions() {
        return options;
    }

    public void addOption(SelectFieldOptionDefinition option) {
        options.add(option);
    }

    public boolean isSortOptions() {
        return sortOptions;
    }

    public void setSortOptions(boolean sortOptions) {
        this.sortOptions = sortOptions;
    }
}
