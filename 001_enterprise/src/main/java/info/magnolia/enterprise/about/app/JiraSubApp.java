/*
 * Logs a user into an issue tracker, lists the issues that user reported in the configured
 * project, and lets the user file new issues through dialogs generated from the tracker's create
 * metadata. The username and password are kept as session attributes. They are set by the login
 * dialog, read by every REST call in parseJsonResponse, and removed in stop. Both a finished login
 * and a filed issue fire InitializeSubAppAfterSuccessfulLoginEvent. The handler registered in the
 * constructor reacts by reloading issues and issue types into the view. openReportDialog builds a
 * form from the metadata and posts the entered values as a new issue.
 */
package info.magnolia.enterprise.about.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vaadin.v7.data.Item;
import com.vaadin.v7.data.util.BeanItemContainer;
import com.vaadin.v7.data.util.PropertysetItem;

import info.magnolia.about.app.InstanceConfigurationProvider;
import info.magnolia.context.WebContext;
import info.magnolia.enterprise.about.app.action.JiraDialogActionDefinition;
import info.magnolia.enterprise.about.app.event.InitializeSubAppAfterSuccessfulLoginEvent;
import info.magnolia.event.EventBus;
import info.magnolia.i18nsystem.I18nizer;
import info.magnolia.ui.api.action.ConfiguredActionDefinition;
import info.magnolia.ui.api.app.SubAppContext;
import info.magnolia.ui.api.app.SubAppDescriptor;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.api.location.DefaultLocation;
import info.magnolia.ui.api.location.Location;
import info.magnolia.ui.api.overlay.OverlayLayer;
import info.magnolia.ui.dialog.definition.ConfiguredFormDialogDefinition;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenter;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenterFactory;
import info.magnolia.ui.form.EditorCallback;
import info.magnolia.ui.form.definition.ConfiguredFormDefinition;
import info.magnolia.ui.form.definition.ConfiguredTabDefinition;
import info.magnolia.ui.form.field.definition.FieldDefinition;
import info.magnolia.ui.form.field.definition.SelectFieldDefinition;
import info.magnolia.ui.form.field.definition.SelectFieldOptionDefinition;
import info.magnolia.ui.form.field.definition.TextFieldDefinition;
import info.magnolia.ui.framework.app.BaseSubApp;
import info.magnolia.ui.vaadin.integration.jcr.DefaultProperty;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraSubApp extends BaseSubApp<JiraReportView> implements JiraReportView.Listener{

    /**
     * Session-scope attribute names for the credentials. A value is present only after a
     * successful login dialog in this session and until stop runs.
     */
    public static final String CONTEXT_ATTRIBUTE_USERNAME = "enterprise.jira.app.username";
    public static final String CONTEXT_ATTRIBUTE_PASSWORD = "enterprise.jira.app.password";
    private static final Logger log = LoggerFactory.getLogger(JiraSubApp.class);
    /**
     * The login dialog is created from this configured id. The report dialog is generated in code
     * and gets its id set on the definition.
     */
    private static final String LOGIN_DIALOG_ID = "enterprise:jiraLogin";
    private static final String REPORT_DIALOG_ID = "enterprise:jiraReport";


    private final InstanceConfigurationProvider configProvider;
    private final EventBus eventBus;
    private final FormDialogPresenterFactory formDialogPresenterFactory;
    private final I18nizer i18nizer;
    private final UiContext uiContext;
    private final Provider<WebContext> contextProvider;

    @Inject
    public JiraSubApp(SubAppContext subAppContext, InstanceConfigurationProvider configProvider, final Provider<WebContext> contextProvider, final JiraReportView view, final @Named("app") EventBus eventBus, final FormDialogPresenterFactory formDialogPresenterFactory, final I18nizer i18nizer, final UiContext uiContext) {
        super(subAppContext, view);
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        // Registers this sub-app with the view so that issue-type button clicks reach
        // openReportDialog.
        view.setListener(this);
        this.eventBus = eventBus;

        // Each login or refresh event fetches the issues and issue types again and pushes them to
        // the view. A failed request is only logged, so the view keeps what it showed before.
        eventBus.addHandler(InitializeSubAppAfterSuccessfulLoginEvent.class, new InitializeSubAppAfterSuccessfulLoginEvent.Handler(){
            @Override
            public void onLogin(InitializeSubAppAfterSuccessfulLoginEvent event) {
                try {
                    view.setViewData(getAllIssues(), getAllIssueTypes(), getSubAppDescriptor().getJiraConfig().getJiraURL());
                } catch (AuthenticationException | IOException e) {
                    log.warn("JIRA rest endpoint is not reachable: {}", e.getMessage());
                    log.debug(e.getMessage(), e);
                }
            }
        });
        this.formDialogPresenterFactory = formDialogPresenterFactory;
        this.i18nizer = i18nizer;
        this.uiContext = uiContext;
    }

    @Override
    public void locationChanged(final Location location) {
        // Only a DefaultLocation requires login. Any other location goes straight to the base
        // class.
        if (location instanceof DefaultLocation){
            // Both the username and the password must already be in the session to skip the login
            // dialog.
            if(contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE) != null && contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_PASSWORD, WebContext.SESSION_SCOPE) != null) {
                super.locationChanged(location);
                eventBus.fireEvent(new InitializeSubAppAfterSuccessfulLoginEvent());
            } else {
                final FormDialogPresenter formDialogPresenter = formDialogPresenterFactory.createFormDialogPresenter(LOGIN_DIALOG_ID);
                // Starts empty. onSuccess reads the properties named username and password from
                // it, so the login dialog's fields must write under those names.
                final Item item = new PropertysetItem();
                formDialogPresenter.start(item, LOGIN_DIALOG_ID, uiContext, new EditorCallback() {

                    @Override
                    public void onSuccess(String actionName) {
                        // The location is applied and the credentials stored before the event
                        // fires, because the handler's REST calls read the credentials from the
                        // session.
                        JiraSubApp.super.locationChanged(location);
                        final String username = (String) item.getItemProperty("username").getValue();
                        final String password = (String) item.getItemProperty("password").getValue();
                        contextProvider.get().setAttribute(CONTEXT_ATTRIBUTE_USERNAME, username, WebContext.SESSION_SCOPE);
                        contextProvider.get().setAttribute(CONTEXT_ATTRIBUTE_PASSWORD, password, WebContext.SESSION_SCOPE);
                        eventBus.fireEvent(new InitializeSubAppAfterSuccessfulLoginEvent());
                        formDialogPresenter.closeDialog();
                    }

                    @Override
                    public void onCancel() {
                        // On cancel, navigates to the first sub-app in the descriptor map's
                        // iteration order instead of this one, so nothing loads without
                        // credentials.
                        final SubAppDescriptor subAppDescriptor = getAppContext().getAppDescriptor().getSubApps().values().iterator().next();
                        JiraSubApp.super.locationChanged(new DefaultLocation("app", getAppContext().getAppDescriptor().getName(), subAppDescriptor.getName()));
                        formDialogPresenter.closeDialog();
                    }
                });
            }
        } else {
            super.locationChanged(location);
        }
    }

    @Override
    public JiraReportView start(Location location) {
        super.start(location);
        // Only the username is checked here. If the user is already logged in, the data loads at
        // once; otherwise loading waits for the login event.
        if(contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE) != null){
            try {
                getView().setViewData(getAllIssues(), getAllIssueTypes(), getSubAppDescriptor().getJiraConfig().getJiraURL());
            } catch (AuthenticationException | IOException e) {
                log.warn("JIRA rest endpoint is not reachable: {}", e.getMessage());
                log.debug(e.getMessage(), e);
            }
        }
        return getView();
    }

    @Override
    public void stop() {
        super.stop();
        // Removing the credentials makes the next open of the sub-app show the login dialog again.
        contextProvider.get().removeAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE);
        contextProvider.get().removeAttribute(CONTEXT_ATTRIBUTE_PASSWORD, WebContext.SESSION_SCOPE);
    }

    @Override
    public Object openReportDialog(final String issueType) {
        try {
            final ConfiguredFormDialogDefinition def = prepareDialogDefinition(issueType);
            // The generated definition gets JiraSubmitDialogPresenter as its presenter.
            def.setPresenterClass(JiraSubmitDialogPresenter.class);
            final FormDialogPresenter formDialogPresenter = formDialogPresenterFactory.createFormDialogPresenter(def);
            final Item newItem = new PropertysetItem();
            formDialogPresenter.start(newItem, def, uiContext, new EditorCallback() {

                @Override
                public void onSuccess(String actionName) {

                    final JsonObject fields = new JsonObject();

                    final String projectKey = getSubAppDescriptor().getJiraConfig().getProjectKey();

                    // Adding issuetype to the item lets the loop below send it in object form. For
                    // example, type id 10 becomes "issuetype": {"id": "10"}.
                    newItem.addItemProperty("issuetype", new DefaultProperty<String>(issueType));
                    fields.addProperty("summary", (String) newItem.getItemProperty("summary").getValue());
                    // The form holds only required fields, so a description property exists only
                    // if the tracker marks description as required.
                    if (newItem.getItemProperty("description") != null) {
                        fields.addProperty("description", (String) newItem.getItemProperty("description").getValue());
                    }

                    // Every other text field is sent as its text, and every other property as an
                    // object holding an id. Example: a select field priority with value 3 becomes
                    // "priority": {"id": "3"}.
                    newItem.getItemPropertyIds().forEach(field -> {
                        if (!"summary".equals(field) && !"description".equals(field)) {
                            if (def.getForm().getTabs().get(0).getFields().stream().anyMatch(definition -> definition instanceof TextFieldDefinition && definition.getName().equals(field))) {
                                fields.addProperty((String) field, (String) newItem.getItemProperty(field).getValue());
                                return;
                            }
                            JsonObject fieldValue = new JsonObject();
                            fieldValue.addProperty("id", (String) newItem.getItemProperty(field).getValue());
                            fields.add((String) field, fieldValue);
                        }
                    });
                    // The dialog closes before the request is sent, so a failed POST shows up only
                    // in the log.
                    formDialogPresenter.closeDialog();

                    // Reporter, project and issuetype are left out of the generated form, so they
                    // are filled in here. Reporter is the session username, and project is the
                    // configured key.
                    JsonObject reporterValue = new JsonObject();
                    reporterValue.addProperty("name", (String) contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE));
                    fields.add("reporter", reporterValue);

                    JsonObject projectValue = new JsonObject();
                    projectValue.addProperty("key", projectKey);
                    fields.add("project", projectValue);

                    // Final body shape: {"fields": {"summary": ..., "reporter": {"name": ...},
                    // "project": {"key": ...}, ...}}.
                    JsonObject json = new JsonObject();
                    json.add("fields", fields);

                    try {
                        // The created-issue response is not used. The event reloads the list so
                        // the new issue appears in the grid.
                        parseJsonResponse("/rest/api/2/issue", json);
                        eventBus.fireEvent(new InitializeSubAppAfterSuccessfulLoginEvent());
                    } catch (AuthenticationException | IOException e) {
                        log.warn("JIRA rest endpoint is not reachable: {}", e.getMessage());
                        log.debug(e.getMessage(), e);
                    }

                }

                @Override
                public void onCancel() {
                    formDialogPresenter.closeDialog();
                }
            });
        } catch (IOException | AuthenticationException e) {
            log.warn("JIRA rest endpoint is not reachable: {}", e.getMessage());
            log.debug(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Builds the issue form from the create metadata of the configured project, limited to the
     * selected issue type. It has one tab, a field for each required metadata field, and a commit
     * action.
     */
    private ConfiguredFormDialogDefinition prepareDialogDefinition(String issueType) throws AuthenticationException, IOException {
        ConfiguredFormDialogDefinition def = new ConfiguredFormDialogDefinition();
        def = i18nizer.decorate(def);
        def.setModalityLevel(OverlayLayer.ModalityLevel.LIGHT);
        def.setId(REPORT_DIALOG_ID);
        ConfiguredFormDefinition form = new ConfiguredFormDefinition();
        ConfiguredTabDefinition tab = new ConfiguredTabDefinition();

        tab.setName("versions");
        final String projectKey = getSubAppDescriptor().getJiraConfig().getProjectKey();
        // Same request as getAllIssueTypes. The expand parameter includes each issue type's field
        // metadata in the response.
        final JsonObject jsonObject = parseJsonResponse("/rest/api/2/issue/createmeta?projectKeys=" + projectKey + "&expand=projects.issuetypes.fields");
        final JsonArray projects = jsonObject.get("projects").getAsJsonArray();
        // Only the first project in the response is used.
        final JsonArray issuetypes = projects.get(0).getAsJsonObject().get("issuetypes").getAsJsonArray();
        JsonObject issuetype = null;
        // Selects the issue type whose id equals the one from the clicked button. If ids repeat,
        // the last match wins.
        for(JsonElement type: issuetypes) {
            if(type.getAsJsonObject().get("id").getAsString().equals(issueType)){
                issuetype = type.getAsJsonObject();
            }
        }
        JsonObject fields = issuetype.get("fields").getAsJsonObject();

        fields.entrySet().stream().forEach(entry -> {
            String fieldName = entry.getKey();
            JsonObject field = entry.getValue().getAsJsonObject();
            // Only required fields get form fields. Issuetype, reporter and project are left out
            // because onSuccess sets them itself.
            if(field.get("required").getAsBoolean() && !"issuetype".equals(fieldName) && !"reporter".equals(fieldName) && !"project".equals(fieldName)) {
                // A field with allowedValues becomes a select of those ids. Any other field
                // becomes a three-row text field, and onSuccess sends its value as plain text.
                if(field.has("allowedValues")){
                    SelectFieldDefinition selectfield = new SelectFieldDefinition();
                    selectfield.setName(fieldName);
                    selectfield.setRequired(true);
                    selectfield.setLabel(field.get("name").getAsString());
                    selectfield.setSortOptions(false);
                    // A placeholder option with value -1 comes first. Sorting is off, so the
                    // remaining options keep the order the tracker gives.
                    SelectFieldOptionDefinition defaultOption = new SelectFieldOptionDefinition();
                    defaultOption.setLabel("Not detected...");
                    defaultOption.setValue("-1");
                    selectfield.addOption(defaultOption);

                    field.get("allowedValues").getAsJsonArray().forEach(value -> {
                        SelectFieldOptionDefinition option = new SelectFieldOptionDefinition();
                        option.setValue(value.getAsJsonObject().get("id").getAsString());
                        // The label is taken from the option's "value" entry when it has one, and
                        // otherwise from its "name".
                        option.setLabel(value.getAsJsonObject().get(value.getAsJsonObject().has("value") ? "value" : "name").getAsString());
                        selectfield.addOption(option);
                    });
                    tab.addField(selectfield);
                } else {
                    TextFieldDefinition textfield = new TextFieldDefinition();
                    textfield.setRows(3);
                    textfield.setName(fieldName);
                    textfield.setRequired(true);
                    textfield.setLabel(field.get("name").getAsString());
                    tab.addField(textfield);
                }
            }
        });
        form.addTab(tab);
        def.setForm(form);
        // Only the SUPPORT project gets options preselected from the running environment.
        if("SUPPORT".equals(projectKey)){
            preselectSupportFields(tab);
        }
        // Adds a commit action named "commit", defined by JiraDialogActionDefinition, to the
        // dialog.
        final ConfiguredActionDefinition commitActionDefinition = new JiraDialogActionDefinition();
        commitActionDefinition.setName("commit");
        def.addAction(commitActionDefinition);
        return def;
    }

    /**
     * Builds keyword groups that describe this installation, then selects every select-field
     * option whose label contains all keywords of at least one group. One select can end up with
     * several options selected.
     */
    private void preselectSupportFields(final ConfiguredTabDefinition tab) {
        final List<List<String>> keywords = new ArrayList<>();
        // Each descriptor string keeps only its first space-separated word. For example, "6.2.1 X"
        // gives the group (Magnolia, 6.2.1).
        final String mgnlVersion = configProvider.getMagnoliaVersion().split(" ")[0];
        keywords.add(Arrays.asList("Magnolia", mgnlVersion));
        final String os = configProvider.getOSName().split(" ")[0];
        keywords.add(Arrays.asList(os));
        final String javaVendor = configProvider.getJavaVendor().split(" ")[0];
        final String[] javaVersion = configProvider.getJavaVersion().split("\\.");
        // Versions are cut to major.minor; one without a dot stays whole. Example: 1.8.0_202 gives
        // the group (vendor, 1.8), and 17 gives (vendor, 17).
        keywords.add(Arrays.asList(javaVendor, String.join(".", Arrays.asList(javaVersion).subList(0, Math.min(2, javaVersion.length)))));
        final String jcrRepo = configProvider.getJcrName().split(" ")[0];
        final String[] jcrVersion = configProvider.getJcrVersion().split("\\.");
        // The JCR version is cut to major.minor, for example 2.18.5 gives 2.18.
        keywords.add(Arrays.asList(jcrRepo, String.join(".", jcrVersion[0], jcrVersion[1])));
        // The application server string is split at the slash into name and version. For example,
        // Server/9.0.41 gives the group (Server, 9.0).
        final String[] appServer = configProvider.getApplicationServer().split("/");
        final String[] appServerVersion = appServer[1].split("\\.");
        keywords.add(Arrays.asList(appServer[0], String.join(".", appServerVersion[0], appServerVersion[1])));
        final String[] database = configProvider.getDatabase().split(" ");
        // The database contributes only the first word of its description.
        keywords.add(Arrays.asList(database[0]));
        final List<FieldDefinition> fields = tab.getFields();
        fields.forEach(field -> {
            if(field instanceof SelectFieldDefinition) {
                SelectFieldDefinition selectField = (SelectFieldDefinition) field;
                selectField.getOptions().forEach(option -> {
                    if(matchesAnyKeywordGroup(option.getLabel(), keywords)) {
                        option.setSelected(true);
                    }
                });
            }
        });
    }

    private boolean matchesAnyKeywordGroup(final String source, final List<List<String>> keywords){
        // The match is true if every keyword of some group is a case-sensitive substring of the
        // label. For example, label "Magnolia 6.2.1" matches the group (Magnolia, 6.2.1).
        return keywords.stream().anyMatch(keywordGroup -> keywordGroup.stream().allMatch(keyword -> source.contains(keyword)));
    }

    /**
     * Maps issue-type id to display name for the view's buttons. A HashMap does not keep insertion
     * order, so the button order is unspecified.
     */
    private Map<String, String> getAllIssueTypes() throws AuthenticationException, IOException {

        final Map<String, String> types = new HashMap<>();
        final String projectKey = getSubAppDescriptor().getJiraConfig().getProjectKey();

        final JsonObject jsonObject = parseJsonResponse("/rest/api/2/issue/createmeta?projectKeys=" + projectKey + "&expand=projects.issuetypes.fields");
        final JsonArray projects = jsonObject.get("projects").getAsJsonArray();
        // Reads the issue types of the first project returned, the same as
        // prepareDialogDefinition.
        final JsonArray issuetypes = projects.get(0).getAsJsonObject().get("issuetypes").getAsJsonArray();
        for(JsonElement type: issuetypes) {
            types.put(type.getAsJsonObject().get("id").getAsString(), type.getAsJsonObject().get("name").getAsString());
        }
        return types;
    }

    private BeanItemContainer<JiraReportViewImpl.JiraIssueBean> getAllIssues() throws AuthenticationException, IOException {

        final String projectKey = getSubAppDescriptor().getJiraConfig().getProjectKey();
        final Integer maxResults = getSubAppDescriptor().getJiraConfig().getMaxResults();
        // The username comes from the session because the search lists only issues reported by the
        // logged-in user.
        final String username = (String) contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE);
        // Example: user u1 and project ABC give reporter="u1" AND project=ABC, which is URL-encoded
        // as UTF-8 below. The user name is quoted, with its quotes and backslashes escaped.
        final String query = String.format("reporter=\"%1$s\" AND project=%2$s", username.replace("\\", "\\\\").replace("\"", "\\\""), projectKey);

        final BeanItemContainer<JiraReportViewImpl.JiraIssueBean> container = new BeanItemContainer<>(JiraReportViewImpl.JiraIssueBean.class);

        // A single search request. It returns at most maxResults issues, and no further pages are
        // fetched.
        JsonObject response = parseJsonResponse("/rest/api/2/search?jql=" + URLEncoder.encode(query, "UTF-8") + "&maxResults=" + Integer.toString(maxResults));

        final JsonArray issues = response.get("issues").getAsJsonArray();

        // Each issue contributes its key, its summary and its status name to one bean.
        for(JsonElement issue: issues) {
            String key = issue.getAsJsonObject().get("key").getAsString();
            JsonObject fields = issue.getAsJsonObject().get("fields").getAsJsonObject();
            String summary = fields.get("summary").getAsString();
            String status = fields.get("status").getAsJsonObject().get("name").getAsString();
            container.addBean(new JiraReportViewImpl.JiraIssueBean(key, summary, status));
        }

        return container;
    }

    /**
     * Sends one authenticated request to the tracker base URL plus the given path and returns the
     * response body parsed as a JSON object. A null body gives a GET; a non-null body is
     * serialized and sent as a JSON POST.
     */
    private JsonObject parseJsonResponse(String query, JsonObject body) throws AuthenticationException, IOException {

        final String jiraURL = getSubAppDescriptor().getJiraConfig().getJiraURL();
        final String username = (String) contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_USERNAME, WebContext.SESSION_SCOPE);
        final String password = (String) contextProvider.get().getAttribute(CONTEXT_ATTRIBUTE_PASSWORD, WebContext.SESSION_SCOPE);

        final UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);

        HttpUriRequest request = new HttpGet(jiraURL + query);
        if(body != null) {
            request = new HttpPost(jiraURL + query);
            Gson gson = new GsonBuilder().create();
            StringEntity entityString = new StringEntity(gson.toJson(body), ContentType.APPLICATION_JSON);
            ((HttpPost) request).setEntity(entityString);
            request.setHeader("Content-type", ContentType.APPLICATION_JSON.toString());
        }

        // Basic authentication builds the Authorization header from the session credentials and
        // attaches it up front, without waiting for a challenge.
        request.addHeader(new BasicScheme().authenticate(credentials, request, null));

        // A new client is built for each call, and try-with-resources closes it. The body is read
        // inside the block, before the client closes.
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            final HttpResponse response = client.execute(request);

            // A status other than 2xx, such as a rejected issue or wrong credentials, is thrown
            // with its body; otherwise the body must be a JSON object.
            if (response.getStatusLine().getStatusCode() / 100 != 2) {
                throw new IOException(response.getStatusLine() + " " + EntityUtils.toString(response.getEntity()));
            }
            return new JsonParser().parse(EntityUtils.toString(response.getEntity())).getAsJsonObject();
        }

    }

    private JsonObject parseJsonResponse(String query) throws AuthenticationException, IOException {
        return parseJsonResponse(query, null);
    }

    /**
     * Casts the configured descriptor, so this sub-app must be configured with a
     * JiraSubAppDescriptor.
     */
    private JiraSubAppDescriptor getSubAppDescriptor(){
        return ((JiraSubAppDescriptor) getSubAppContext().getSubAppDescriptor());
    }

}
