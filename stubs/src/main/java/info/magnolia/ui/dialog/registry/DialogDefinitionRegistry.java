// Stand-in for the host's dialog registry.
package info.magnolia.ui.dialog.registry;

import info.magnolia.ui.api.action.ConfiguredActionDefinition;
import info.magnolia.ui.dialog.definition.ConfiguredFormDialogDefinition;
import info.magnolia.ui.form.definition.ConfiguredFormDefinition;
import info.magnolia.ui.form.definition.ConfiguredTabDefinition;
import info.magnolia.ui.form.field.definition.TextFieldDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads the dialog "module:name" from the module's dialogs/&lt;name&gt;.yaml on the classpath.
 */
public class DialogDefinitionRegistry {

    @SuppressWarnings("unchecked")
    public ConfiguredFormDialogDefinition getFormDialogDefinition(String dialogId) {
        String[] id = dialogId.split(":");
        Map<String, Object> yaml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(id[0] + "/dialogs/" + id[1] + ".yaml")) {
            yaml = new Yaml().load(in);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("No dialog " + dialogId, e);
        }
        ConfiguredFormDialogDefinition definition = new ConfiguredFormDialogDefinition();
        definition.setId(dialogId);
        definition.setPresenterClass(classOf((String) yaml.get("presenterClass")));
        ConfiguredFormDefinition form = new ConfiguredFormDefinition();
        for (Map<String, Object> tabYaml : (List<Map<String, Object>>) ((Map<String, Object>) yaml.get("form")).get("tabs")) {
            ConfiguredTabDefinition tab = new ConfiguredTabDefinition();
            tab.setName((String) tabYaml.get("name"));
            for (Map<String, Object> fieldYaml : (List<Map<String, Object>>) tabYaml.get("fields")) {
                // Every field becomes a text field here, whatever its YAML says; Magnolia's
                // registry builds whichever field definition class the field's configuration
                // names.
                TextFieldDefinition field = new TextFieldDefinition();
                field.setName((String) fieldYaml.get("name"));
                field.setLabel((String) fieldYaml.get("label"));
                field.setRequired(Boolean.TRUE.equals(fieldYaml.get("required")));
                field.setReadOnly(Boolean.TRUE.equals(fieldYaml.get("readOnly")));
                field.setRows((Integer) fieldYaml.getOrDefault("rows", 1));
                tab.addField(field);
            }
            form.addTab(tab);
        }
        definition.setForm(form);
        for (Map<String, Object> actionYaml : (List<Map<String, Object>>) yaml.get("actions")) {
            try {
                ConfiguredActionDefinition action = (ConfiguredActionDefinition) classOf((String) actionYaml.get("class")).getConstructor().newInstance();
                action.setName((String) actionYaml.get("name"));
                definition.addAction(action);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Bad action in dialog " + dialogId, e);
            }
        }
        return definition;
    }

    private static Class<?> classOf(String name) {
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No class " + name, e);
        }
    }
}
