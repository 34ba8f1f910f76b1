/*
 * Feeds the About app with the enterprise module's license details and opens a dialog for editing
 * the stored license. In start the presenter registers itself as the view's listener, so the
 * view's edit button ends up in openLicenseDialog. getInstallationInfo adds the license owner, the
 * formatted expiration date and the license status to the base item. It reloads the license
 * manager first so that a freshly saved license is read. The dialog is filled from the license
 * node in the config workspace, and a successful save rebuilds the installation info and pushes it
 * back into the view before the dialog closes.
 */
package info.magnolia.enterprise.about.app;

import com.vaadin.v7.data.Item;
import com.vaadin.v7.data.util.ObjectProperty;
import com.vaadin.v7.data.util.PropertysetItem;

import info.magnolia.about.app.AboutPresenter;
import info.magnolia.about.app.AboutView;
import info.magnolia.about.app.InstanceConfigurationProvider;
import info.magnolia.cms.beans.config.ServerConfiguration;
import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;
import info.magnolia.context.Context;
import info.magnolia.enterprise.EnterpriseModule;
import info.magnolia.i18nsystem.LocaleProvider;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.license.License;
import info.magnolia.license.LicenseManager;
import info.magnolia.license.LicenseStatus;
import info.magnolia.objectfactory.Components;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenter;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenterFactory;
import info.magnolia.ui.form.EditorCallback;

import java.util.Date;
import java.util.Properties;

import javax.inject.Inject;
import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for the About app.
 */
public class EnterpriseAboutPresenter extends AboutPresenter implements EnterpriseAboutView.Listener {

    private static final Logger log = LoggerFactory.getLogger(EnterpriseAboutPresenter.class);

    /**
     * Key in the license properties whose value lists the licensed editions; when the key is
     * absent, getEditionName falls back to the base edition name.
     */
    private static final String LICENSE_ENTERPRISE_EDITIONS_PROPERTY = "editions";

    /**
     * Dialog definition id, used both to create the dialog presenter and to start it.
     */
    private static final String EDIT_LICENSE_DIALOG_ID = "enterprise:editLicense";

    private final EnterpriseAboutView view;

    private final Context context;

    private final UiContext uiContext;

    private final LocaleProvider localeProvider;

    private final FormDialogPresenterFactory formDialogPresenterFactory;

    /**
     * Injected constructor; openLicenseDialog works only when both uiContext and
     * formDialogPresenterFactory are non-null, and throws otherwise.
     */
    @Inject
    public EnterpriseAboutPresenter(EnterpriseAboutView view,
                                    Context context,
                                    UiContext uiContext,
                                    SimpleTranslator i18n,
                                    LocaleProvider localeProvider,
                                    InstanceConfigurationProvider instanceConfigurationProvider,
                                    FormDialogPresenterFactory formDialogPresenterFactory) {
        super(view, instanceConfigurationProvider, i18n);
        this.view = view;
        this.context = context;
        this.uiContext = uiContext;
        this.localeProvider = localeProvider;
        this.formDialogPresenterFactory = formDialogPresenterFactory;
    }

    /**
     * Keeps an older signature: serverConfiguration, magnoliaProperties and
     * productDescriptorExtractor are ignored, and the instance configuration provider is looked up
     * from Components instead.
     */
    @Deprecated
    public EnterpriseAboutPresenter(EnterpriseAboutView view,
                                    Context context,
                                    UiContext uiContext,
                                    ServerConfiguration serverConfiguration,
                                    MagnoliaConfigurationProperties magnoliaProperties,
                                    SimpleTranslator i18n,
                                    LocaleProvider localeProvider,
                                    ProductDescriptorExtractor productDescriptorExtractor,
                                    FormDialogPresenterFactory formDialogPresenterFactory) {
        super(view, Components.getComponent(InstanceConfigurationProvider.class), i18n);
        this.view = view;
        this.context = context;
        this.uiContext = uiContext;
        this.localeProvider = localeProvider;
        this.formDialogPresenterFactory = formDialogPresenterFactory;
    }

    /**
     * Casts the view to EnterpriseAboutView, so a plain AboutView fails with ClassCastException.
     * It passes null for uiContext and the dialog factory, which leaves openLicenseDialog throwing
     * IllegalStateException.
     */
    @Deprecated
    public EnterpriseAboutPresenter(AboutView view,
                                    ServerConfiguration serverConfiguration,
                                    MagnoliaConfigurationProperties magnoliaProperties,
                                    SimpleTranslator i18n) {
        this((EnterpriseAboutView) view,
                Components.getComponent(Context.class),
                null,
                i18n,
                Components.getComponent(LocaleProvider.class),
                Components.getComponent(InstanceConfigurationProvider.class),
                null);
    }

    @Override
    public AboutView start() {
        // Registers this presenter before delegating to the base start, so the view's edit-license
        // button has a listener to call.
        view.setListener(this);
        return super.start();
    }

    @Override
    protected String getEditionName() {
        final Properties licenseProperties = LicenseManager.getInstance().getLicense(EnterpriseModule.MODULE_NAME).getProperties();

        // For example, an editions value of "enterprise-standard,enterprise-professional" contains
        // the professional marker and yields the professional label; any other value yields the
        // standard label.
        if (licenseProperties.containsKey(LICENSE_ENTERPRISE_EDITIONS_PROPERTY)) {
            String editionProperty = licenseProperties.getProperty(LICENSE_ENTERPRISE_EDITIONS_PROPERTY);
            return editionProperty.contains("enterprise-professional") ? i18n.translate("about.app.main.eeProfessional") : i18n.translate("about.app.main.eeStandard");
        }
        return super.getEditionName();
    }

    @Override
    protected Item getInstallationInfo() {
        final Item viewData = super.getInstallationInfo();
        final LicenseManager licenseManager = LicenseManager.getInstance();
        // Reloading first makes the item reflect a license just saved through the edit dialog,
        // because the dialog's success callback calls this method again.
        licenseManager.reload();
        final License license = licenseManager.getLicense(EnterpriseModule.MODULE_NAME);

        viewData.addItemProperty(EnterpriseAboutView.MAGNOLIA_LICENSE_OWNER_KEY, new ObjectProperty<>(license.getOwner()));
        final Date expirationDate = license.getExpirationDate();
        // Without an expiration date the expiration key is left out of the item entirely, rather
        // than added with an empty value.
        if (expirationDate != null) {
            // Medium date style in the current user's locale.
            final FastDateFormat dateFormatter = FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, localeProvider.get());
            final String licenseExpirationDate = dateFormatter.format(expirationDate);
            viewData.addItemProperty(EnterpriseAboutView.MAGNOLIA_LICENSE_EXPIRATION_DATE_KEY, new ObjectProperty<>(licenseExpirationDate));
        }

        final LicenseStatus licenseStatus = licenseManager.getLicenseStatus(EnterpriseModule.MODULE_NAME);
        // Always added, because the view reads this property on every setDataSource and casts it
        // to LicenseStatus.
        viewData.addItemProperty(EnterpriseAboutView.MAGNOLIA_LICENSE_STATUS, new ObjectProperty<>(licenseStatus));

        return viewData;
    }

    @Override
    public void openLicenseDialog() {
        try {
            // This check sits inside the try, but IllegalStateException is not a
            // RepositoryException, so it propagates to the caller instead of being logged.
            if (formDialogPresenterFactory == null || uiContext == null) {
                throw new IllegalStateException("License dialog can't be initialized.");
            }

            // A missing node surfaces from getNode as a RepositoryException, which ends in the log
            // entry below with no dialog opened.
            final Node licenseNode = context.getJCRSession("config").getNode(EnterpriseModule.LICENSE_DATA_NODE_PATH);

            // Missing owner or key properties become empty strings, so the dialog's fields never
            // receive null.
            final String licenseOwner = StringUtils.defaultString(PropertyUtil.getString(licenseNode, "owner"), "");
            final String licenseData = StringUtils.defaultString(PropertyUtil.getString(licenseNode, "key"), "");

            final License license = LicenseManager.getInstance().getLicense(EnterpriseModule.MODULE_NAME);
            final Date expirationDate = license.getExpirationDate();

            final PropertysetItem licenseInfoItem = new PropertysetItem();
            // The expiration text is added only when the license has a date; it is a translated
            // message that takes the formatted date as its argument.
            if (expirationDate != null) {
                final FastDateFormat dateFormatter = FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, localeProvider.get());
                final String licenseExpirationDate = dateFormatter.format(expirationDate);
                licenseInfoItem.addItemProperty("expirationDate", new ObjectProperty<>(i18n.translate("enterprise.editLicense.license.expirationDate.message", licenseExpirationDate)));
            }
            licenseInfoItem.addItemProperty("owner", new ObjectProperty<>(licenseOwner));
            licenseInfoItem.addItemProperty("key", new ObjectProperty<>(licenseData));

            FormDialogPresenter dialogPresenter = formDialogPresenterFactory.createFormDialogPresenter(EDIT_LICENSE_DIALOG_ID);
            // The same id also names the dialog being started; the anonymous callback keeps a
            // reference to dialogPresenter so it can close the dialog on both cancel and success.
            dialogPresenter.start(licenseInfoItem, EDIT_LICENSE_DIALOG_ID, uiContext, new EditorCallback() {
                @Override
                public void onCancel() {
                    dialogPresenter.closeDialog();
                }

                @Override
                public void onSuccess(String actionName) {
                    // Refresh about view
                    Item newData = getInstallationInfo();
                    // Rebuilding through getInstallationInfo reloads the license manager, so the
                    // view shows the saved license and its new status before the dialog closes.
                    getView().setDataSource(newData);

                    dialogPresenter.closeDialog();
                }
            });
        } catch (RepositoryException e) {
            // Only repository failures are caught here, and in that case the dialog simply does
            // not open.
            log.error("Can't open license dialog", e);
        }
    }
}
