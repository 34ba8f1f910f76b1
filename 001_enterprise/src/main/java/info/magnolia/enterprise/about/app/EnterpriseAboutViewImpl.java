/*
 * Extends the About view with a license section that shows the owner and expiration date, an
 * edit-license button and an initially hidden contact button. License status arrives with each
 * data source but is rendered only once the sub-app lifecycle event reports that the sub-app has
 * started. Until then the latest status is kept in a field and drawn when that event fires.
 * Rendering attaches at most one message bubble to the expiration field, toggles the contact
 * button and, for an invalid license, opens an error notification. Clicks on the edit button go to
 * the listener that the presenter sets.
 */
package info.magnolia.enterprise.about.app;

import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.NativeButton;
import com.vaadin.v7.data.Item;
import com.vaadin.v7.ui.HorizontalLayout;

import info.magnolia.about.app.AboutViewImpl;
import info.magnolia.enterprise.EnterpriseModule;
import info.magnolia.event.EventBus;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.license.EnterpriseLicenseUtil;
import info.magnolia.license.LicenseStatus;
import info.magnolia.ui.api.app.SubAppLifecycleEvent;
import info.magnolia.ui.api.app.SubAppLifecycleEventHandler;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenterFactory;
import info.magnolia.ui.vaadin.extension.MessageBubble;
import info.magnolia.ui.vaadin.gwt.client.shared.messagebubble.MessageBubbleAlignment;
import info.magnolia.ui.vaadin.gwt.client.shared.messagebubble.MessageBubbleType;
import info.magnolia.ui.vaadin.overlay.MessageStyleTypeEnum;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The view for the about app.
 */
public class EnterpriseAboutViewImpl extends AboutViewImpl implements EnterpriseAboutView {

    private final FormDialogPresenterFactory formDialogPresenterFactory;

    private final UiContext uiContext;

    private EnterpriseAboutView.Listener listener;

    /**
     * Kept so that status bubbles can be attached to it and removed from it.
     */
    private Component expirationField;

    /**
     * Created only when both the dialog factory and uiContext are present; otherwise it stays
     * null.
     */
    private Button contactButton;

    /**
     * Latest status from setDataSource, held until the sub-app start event renders it.
     */
    private LicenseStatus licenseStatus;

    /**
     * Becomes true on the sub-app start event; without an event bus it stays false, and
     * setDataSource then never renders a status.
     */
    private boolean appStarted;

    @Inject
    public EnterpriseAboutViewImpl(final SimpleTranslator i18n, final UiContext uiContext, FormDialogPresenterFactory formDialogPresenterFactory, @Named("subapp") EventBus subAppEventBus) {
        super(i18n);
        this.uiContext = uiContext;
        this.formDialogPresenterFactory = formDialogPresenterFactory;
        root.addSection(createLicenseSection(),i18n.translate("about.app.main.licence.title"));
        // Both shorter constructors pass null here, so in those cases no start handler is
        // registered.
        if (subAppEventBus != null) {
            subAppEventBus.addHandler(SubAppLifecycleEvent.class, new SubAppLifecycleEventHandler.Adapter() {
                @Override
                public void onSubAppStarted(SubAppLifecycleEvent subAppLifecycleEvent) {
                    appStarted = true;
                    // Renders the status stored by any setDataSource call that came before the
                    // start.
                    updateLicenseStatusSection(licenseStatus);
                }
            });
        }
    }

    public EnterpriseAboutViewImpl(final SimpleTranslator i18n, final UiContext uiContext, FormDialogPresenterFactory formDialogPresenterFactory) {
        this(i18n, uiContext, formDialogPresenterFactory, null);
    }

    @Deprecated
    public EnterpriseAboutViewImpl(final SimpleTranslator i18n) {
        // Passes null for uiContext and the factory, so the license section is built without
        // buttons.
        this(i18n, null, null, null);
    }

    @Override
    public void setListener(EnterpriseAboutView.Listener listener) {
        this.listener = listener;
    }

    private Component createLicenseSection() {
        final FormLayout layout = new FormLayout();

        final Component ownerField = buildAndBind(MAGNOLIA_LICENSE_OWNER_KEY, i18n.translate("about.app.main.license.owner"));
        expirationField = buildAndBind(MAGNOLIA_LICENSE_EXPIRATION_DATE_KEY, i18n.translate("about.app.main.license.expirationDate"));
        layout.addComponents(ownerField, expirationField);

        // The edit and contact buttons are added only when the license dialog can actually be
        // created.
        if (formDialogPresenterFactory != null && uiContext != null) {
            HorizontalLayout licenseControls = new HorizontalLayout();
            licenseControls.setSpacing(true);
            licenseControls.addStyleName("spacer");

            NativeButton enterLicenseButton = new NativeButton(i18n.translate("enterprise.editLicense.buttons.edit"));
            enterLicenseButton.addStyleName("magnoliabutton commit");
            // The listener field is read at click time, so setListener must have been called
            // before the first click.
            enterLicenseButton.addClickListener(event -> listener.openLicenseDialog());
            licenseControls.addComponent(enterLicenseButton);

            contactButton = new Button(i18n.translate("enterprise.editLicense.buttons.contact"));
            contactButton.addStyleName("secondary-button");
            // Stays hidden until a status renders a demo, warning or error state.
            contactButton.setVisible(false);
            // Opens the module's contact address in a new browser window when the button is
            // clicked.
            BrowserWindowOpener opener = new BrowserWindowOpener(new ExternalResource(EnterpriseModule.CONTACT_URL));
            opener.extend(contactButton);
            licenseControls.addComponent(contactButton);

            layout.addComponent(licenseControls);
        }
        return layout;
    }

    @Override
    public void setDataSource(Item item) {
        // The base binding runs first, so the fields hold the new values before any bubble is
        // attached.
        super.setDataSource(item);

        LicenseStatus licenseStatus = (LicenseStatus) item.getItemProperty(MAGNOLIA_LICENSE_STATUS).getValue();
        // Before the sub-app has started, the status is only stored, and the start handler draws
        // it later.
        if (appStarted) {
            updateLicenseStatusSection(licenseStatus);
        }
        this.licenseStatus = licenseStatus;
    }

    /**
     * Removes the previous bubble, then picks one of three cases. A valid demo license gets an
     * info bubble with the remaining days. A valid license with a status other than 1 gets no
     * bubble and hides the contact button. Everything else gets a bubble. Removing only the first
     * bubble is enough because each call adds at most one.
     */
    private void updateLicenseStatusSection(LicenseStatus licenseStatus) {
        // removing previous messageBubbles
        expirationField.getExtensions()
                .stream()
                .filter(extension -> extension instanceof MessageBubble)
                .findFirst()
                .ifPresent(expirationField::removeExtension);

        String reason = licenseStatus.getMessage();
        Date expirationDate = licenseStatus.getLicense().getExpirationDate();

        if (licenseStatus.isValid() && EnterpriseLicenseUtil.isEnterpriseDemoLicense()) {
            MessageBubble infoBubble = MessageBubble.extend(expirationField);
            infoBubble.setAlignment(MessageBubbleAlignment.LEFT);
            infoBubble.setMessageType(MessageBubbleType.INFO);
            infoBubble.setTitle(i18n.translate("enterprise.license.valid.demo.title"));
            infoBubble.setMessage(i18n.translate("enterprise.license.valid.demo.message", remainingDays(expirationDate)));
            contactButton.setVisible(true);
        } else if (licenseStatus.isValid() && licenseStatus.getStatus() != 1) {
            contactButton.setVisible(false); // don't show notification for valid licenses
        } else {
            final MessageBubble messageBubble = MessageBubble.extend(expirationField);
            messageBubble.setAlignment(MessageBubbleAlignment.LEFT);
            // A valid license with status 1 also reaches this branch and gets a warning bubble;
            // every other status here gets an error bubble.
            messageBubble.setMessageType(licenseStatus.getStatus() == 1 ? MessageBubbleType.WARNING : MessageBubbleType.ERROR);

            // An expired demo license gets its own texts. Other reasons map to keys built from the
            // reason: for example, reason license.warn.expiration gives the title key
            // enterprise.license.warn.expiration.title, filled with the remaining days.
            if ("license.invalid.expiration".equals(reason) && EnterpriseLicenseUtil.isEnterpriseDemoLicense()) {
                messageBubble.setTitle(i18n.translate("enterprise.license.invalid.demo.title"));
                messageBubble.setMessage(i18n.translate("enterprise.license.invalid.demo.message"));
            } else if ("license.warn.expiration".equals(reason)) {
                messageBubble.setTitle(i18n.translate("enterprise." + reason + ".title", remainingDays(expirationDate)));
                messageBubble.setMessage(i18n.translate("enterprise." + reason + ".message"));
            } else {
                messageBubble.setTitle(i18n.translate("enterprise." + reason + ".title"));
                messageBubble.setMessage(i18n.translate("enterprise." + reason + ".message"));
            }

            contactButton.setVisible(true);
        }

        // Independent of the bubble branch, any invalid status also opens an error notification
        // whose key is enterprise.<reason>.notification.
        if (!licenseStatus.isValid()) {
            final String notification = i18n.translate("enterprise." + reason + ".notification");
            uiContext.openNotification(MessageStyleTypeEnum.ERROR, false, notification);
        }
    }

    /**
     * Whole days until expiration, truncated toward zero by Duration.toDays: 10 days and 5 hours
     * ahead gives 10, 20 hours ahead gives 0, and a past date gives a negative count.
     */
    private long remainingDays(Date expirationDate) {
        Duration expirationDuration = Duration.between(Instant.now(), expirationDate.toInstant());
        return expirationDuration.toDays();
    }
}
