// Stand-in for the host's About app view.
package info.magnolia.about.app;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.v7.data.Item;
import com.vaadin.v7.data.Property;

import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.ui.vaadin.layout.SmallAppLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Shows the installation section; subclasses add sections of fields built the same way.
 */
public class AboutViewImpl implements AboutView {

    protected final SimpleTranslator i18n;

    protected final SmallAppLayout root = new SmallAppLayout();

    private final Map<String, Label> fields = new LinkedHashMap<>();

    public AboutViewImpl(SimpleTranslator i18n) {
        this.i18n = i18n;
        FormLayout installation = new FormLayout();
        for (String key : AboutPresenter.INSTALLATION_KEYS) {
            installation.addComponent(buildAndBind(key, i18n.translate("about.app.main." + key)));
        }
        root.addSection(installation, i18n.translate("about.app.main.installation.title"));
    }

    /**
     * A field that shows the item property of the key.
     */
    protected Component buildAndBind(String key, String caption) {
        Label field = new Label();
        field.setCaption(caption);
        fields.put(key, field);
        return field;
    }

    @Override
    public void setDataSource(Item item) {
        fields.forEach((key, field) -> {
            Property<?> property = item.getItemProperty(key);
            field.setValue(property == null ? "" : Objects.toString(property.getValue(), ""));
        });
    }

    @Override
    public Component asVaadinComponent() {
        return root;
    }
}
