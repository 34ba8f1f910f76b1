// Stand-in for the host's form definition.
package info.magnolia.ui.form.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * A form of tabs.
 */
public class ConfiguredFormDefinition {

    private final List<ConfiguredTabDefinition> tabs = new ArrayList<>();

    public List<ConfiguredTabDefinition> getTabs() {
        return tabs;
    }

    public void addTab(ConfiguredTabDefinition tab) {
        tabs.add(tab);
    }
}
