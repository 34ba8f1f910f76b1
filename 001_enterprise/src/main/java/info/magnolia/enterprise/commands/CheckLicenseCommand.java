package info.magnolia.enterprise.commands;

import info.magnolia.commands.MgnlCommand;
import info.magnolia.context.Context;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.license.License;
import info.magnolia.license.LicenseManager;
import info.magnolia.license.LicenseStatus;
import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.ui.api.message.Message;
import info.magnolia.ui.api.message.MessageType;
import info.magnolia.ui.framework.message.MessagesManager;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Checks the current "enterprise" product license and sends {@link Message}s to be
 * displayed in the Magnolia systray. Depending upon the license status, either {@link MessageType#ERROR} is broadcast
 * to all users for an invalid license or {@link MessageType#WARNING} messages are sent for soon expiring licenses.
 * To not inform the receivers too often, warning messages are only sent to the configured receivers on a certain set
 * of 'advance notice' days.
 * The command can be configured inside the <code>default</code> catalog:
 * <pre>
 *    catalogs.default.commands.checkLicense {
 *       class = info.magnolia.enterprise.commands.CheckLicenseCommand
 *       messageReceivers {
 *           groups {
 *               all = all
 *           }
 *           users {
 *               superuser = superuser
 *           }
 *       }
 *    }
 * </pre>
 */
public class CheckLicenseCommand extends MgnlCommand {

    /**
     * Keys looked up in messageReceivers. The names are the keys of the inner map, and the inner
     * values are ignored.
     */
    private static final String GROUPS_KEY = "groups";
    private static final String USERS_KEY = "users";

    private final MessagesManager messagesManager;
    private final ComponentProvider componentProvider;

    /**
     * Resolved lazily in getI18n on first use.
     */
    private SimpleTranslator i18n = null;
    private Map<String, Map<String, String>> messageReceivers;
    /**
     * A warning is sent only when the remaining whole days equal one of these values. For example,
     * 95 or 45 days send nothing, while 90 or 7 send a warning. The order does not affect the
     * lookup.
     */
    private int[] noticeDays = {90, 60, 30, 21, 14, 7, 6, 5, 4, 3, 2, 1, 0};

    @Inject
    public CheckLicenseCommand(MessagesManager messagesManager, ComponentProvider componentProvider) {
        this.messagesManager = messagesManager;
        this.componentProvider = componentProvider;
    }

    @Override
    public boolean execute(Context context) throws Exception {
        LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus("enterprise");
        // An invalid license is broadcast to all users on every run, without the notice-day
        // filter.
        if (!licenseStatus.isValid()) {
            // License is invalid -> broadcast error message to all users
            Message expiredMessage = new Message(MessageType.ERROR,
                    getI18n().translate("enterprise.expiration.message.error.subject"),
                    getI18n().translate("enterprise.expiration.message.error.message", getEditionName(), "http://www.vendor.example/license-management"));
            messagesManager.broadcastMessage(expiredMessage);
            log.info("Message '{}' broadcasts to all user", expiredMessage.getMessage());
        } else {
            // Normal case, but check if license expires soon and if a warning could be sent
            final License eeLicense = LicenseManager.getInstance().getLicense("enterprise");
            Date expiration = eeLicense.getExpirationDate();
            // A license without an expiration date never triggers a warning.
            if (expiration != null) {
                // toDays truncates toward zero. 30 days 23 hours gives 30, and an expiry under a
                // day in the past still gives 0.
                int remainingDays = (int) Duration.between(Instant.now(), expiration.toInstant()).toDays();
                // check if warning must be sent
                if (ArrayUtils.contains(getNoticeDays(), remainingDays)) {
                    Message msg = new Message(MessageType.WARNING, 
                            getI18n().translate("enterprise.expiration.message.warning.subject", remainingDays),
                            getI18n().translate("enterprise.expiration.message.warning.message", getEditionName(), remainingDays, "http://www.vendor.example/license-management"));
                    sendMessageToConfiguredReceivers(msg);
                }
            }
        }
        // Always false, whether or not a message was sent.
        return false;
    }

    protected String getEditionName() {
        final String editionProperty = LicenseManager.getInstance().getLicense("enterprise").getProperties().getProperty("editions");
        // Any "editions" value containing "enterprise-professional" gets the Professional label.
        // Every other value, or none, gets the Standard label.
        return StringUtils.contains(editionProperty, "enterprise-professional") ? getI18n().translate("about.app.main.eeProfessional") : getI18n().translate("about.app.main.eeStandard");
    }

    private SimpleTranslator getI18n() {
        if (i18n == null) {
            i18n = componentProvider.getComponent(SimpleTranslator.class);
        }
        return i18n;
    }

    /**
     * Returns a new mutable set on every call, so callers may add to it. The set is empty when
     * nothing is configured for this type.
     */
    private Set<String> getReceivers(String receiverType) {
        final Set<String> receivers = new HashSet<>();
        if (messageReceivers != null && messageReceivers.containsKey(receiverType)) {
            receivers.addAll(messageReceivers.get(receiverType).keySet());
        }
        return receivers;
    }

    private void sendMessageToConfiguredReceivers(Message msg) {
        Set<String> groups = getReceivers(GROUPS_KEY);
        for (String group : groups) {
            messagesManager.sendGroupMessage(group, msg);
        }
        Set<String> users = getReceivers(USERS_KEY);
        // superuser always receives the warning
        users.add("superuser");
        for (String user : users) {
            messagesManager.sendMessage(user, msg);
        }
        log.info("Message '{}' sends to configured groups {} and users {}", msg.getMessage(), groups, users);
    }

    /**
     * Receivers keyed by "groups" and "users"; the keys of each inner map are the receiver names.
     */
    public void setMessageReceivers(Map<String, Map<String, String>> messageReceivers) {
        this.messageReceivers = messageReceivers;
    }

    /**
     * Days before expiration on which a warning is sent.
     */
    protected int[] getNoticeDays() {
        return noticeDays;
    }

}
