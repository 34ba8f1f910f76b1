// Stand-in for the host's About app presenter.
package info.magnolia.about.app;

import com.vaadin.v7.data.Item;
import com.vaadin.v7.data.util.ObjectProperty;
import com.vaadin.v7.data.util.PropertysetItem;

import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.objectfactory.Components;

/**
 * Fills the About view with the installation's values.
 */
public class AboutPresenter {

    static final String[] INSTALLATION_KEYS = {"version", "edition", "os", "java", "server", "database", "repository"};

    protected final SimpleTranslator i18n;

    private final AboutView view;

    private final InstanceConfigurationProvider configurationProvider;

    public AboutPresenter(AboutView view, InstanceConfigurationProvider configurationProvider, SimpleTranslator i18n) {
        this.view = view;
        this.configurationProvider = configurationProvider;
        this.i18n = i18n;
    }

    public AboutView start() {
        view.setDataSource(getInstallationInfo());
        return view;
    }

    public AboutView getView() {
        return view;
    }

    /**
     * The product descriptor's edition.
     */
    protected String getEditionName() {
        return Components.getComponent(ProductDescriptorExtractor.class).get("Edition");
    }

    protected Item getInstallationInfo() {
        InstanceConfigurationProvider c = configurationProvider;
        String[] values = {c.getMagnoliaVersion(), getEditionName(), c.getOSName(), c.getJavaVendor() + " " + c.getJavaVersion(),
            c.getApplicationServer(), c.getDatabase(), c.getJcrName() + " " + c.getJcrVersion()};
        PropertysetItem item = new PropertysetItem();
        for (int i = 0; i < values.length; i++) {
            item.addItemProperty(INSTALLATION_KEYS[i], new ObjectProperty<>(values[i], String.class));
        }
        return item;
    }
}
