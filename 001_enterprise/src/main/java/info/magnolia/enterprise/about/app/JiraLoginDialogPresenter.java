/*
 * Validates a login dialog against a JIRA server. After the normal form validation passes, it
 * sends the entered username and password as basic authentication to the server's current-user
 * REST endpoint, and accepts the form only on HTTP 200. The server URL comes from the
 * JiraSubAppDescriptor of the sub-app the dialog runs in. Any failure, including an unreachable
 * server, marks the form invalid and shows an error notification.
 */
package info.magnolia.enterprise.about.app;

import com.vaadin.v7.data.Item;

import info.magnolia.i18nsystem.I18nizer;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.ui.api.app.SubAppContext;
import info.magnolia.ui.api.availability.AvailabilityChecker;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.actionarea.DialogActionExecutor;
import info.magnolia.ui.dialog.formdialog.FormBuilder;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenterImpl;
import info.magnolia.ui.dialog.formdialog.FormView;
import info.magnolia.ui.dialog.registry.DialogDefinitionRegistry;
import info.magnolia.ui.form.FormPresenter;
import info.magnolia.ui.vaadin.integration.contentconnector.ContentConnector;
import info.magnolia.ui.vaadin.overlay.MessageStyleTypeEnum;

import java.io.IOException;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link FormDialogPresenterImpl} extensions that handles the JIRA
 * authentication credentials validation, before JIRA API authentication
 * headers can actually be retrieved.
 */
public class JiraLoginDialogPresenter extends FormDialogPresenterImpl {

    private static final Logger log = LoggerFactory.getLogger(JiraLoginDialogPresenter.class);

    private final SimpleTranslator i18n;

    private final SubAppContext subAppContext;

    private final UiContext uiContext;

    @Inject
    public JiraLoginDialogPresenter(DialogDefinitionRegistry dialogDefinitionRegistry, FormBuilder formBuilder, ComponentProvider componentProvider, DialogActionExecutor actionExecutor, FormView view, I18nizer i18nizer, SimpleTranslator i18n, AvailabilityChecker availabilityChecker, ContentConnector contentConnector, FormPresenter formPresenter, SubAppContext subAppContext, UiContext uiContext) {
        super(dialogDefinitionRegistry, componentProvider, actionExecutor, view, i18nizer, i18n, availabilityChecker, contentConnector, formPresenter);
        this.subAppContext = subAppContext;
        this.i18n = i18n;
        this.uiContext = uiContext;
    }

    @Override
    public boolean isValid() {
        // Field validation runs first, and showValidation(true) makes field errors visible
        // regardless of what the remote check later decides.
        boolean valid = super.isValid();
        showValidation(true);

        if (!valid) {
            return false; // skip if no valid field
        }

        Item item = getView().getItemDataSource();
        // Both values are read from the item properties named username and password and cast to
        // String.
        final String username = (String) item.getItemProperty("username").getValue();
        final String password = (String) item.getItemProperty("password").getValue();

        final UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);

        // Try-with-resources closes the client after the single request.
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            // The sub-app descriptor must be a JiraSubAppDescriptor, or the cast fails; a base URL
            // without a trailing slash gets /rest/api/2/myself appended directly.
            final String url = ((JiraSubAppDescriptor) subAppContext.getSubAppDescriptor()).getJiraConfig().getJiraURL();
            final HttpUriRequest request = new HttpGet(url + "/rest/api/2/myself");
            // BasicScheme builds the Authorization header from the credentials up front, without
            // waiting for a server challenge.
            request.addHeader(new BasicScheme().authenticate(credentials, request, null));
            final HttpResponse response = client.execute(request);

            // Any status other than 200, such as 401 for wrong credentials, rejects the login.
            if (response.getStatusLine().getStatusCode() != 200) {
                valid = false;
            }
        } catch (IOException | AuthenticationException e) {
            // Network and header errors count as a failed login; the stack trace goes to the log
            // only at debug level.
            log.warn("JIRA rest endpoint is not reachable: {}", e.getMessage());
            log.debug(e.getMessage(), e);
            valid = false;
        }

        // A single notification covers both rejected credentials and connection failures.
        if (!valid) {
            uiContext.openNotification(MessageStyleTypeEnum.ERROR, true,
                    i18n.translate("enterprise.jiraLogin.validation.error"));
        }

        return valid;
    }
}
