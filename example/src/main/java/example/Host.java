// The start: a plain stand-in for the host CMS that loads the enterprise module (not the CMS itself).
package example;

import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.Extension;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.v7.data.Container;
import com.vaadin.v7.data.util.converter.Converter;
import com.vaadin.v7.ui.Grid;

import info.magnolia.about.app.AboutPresenter;
import info.magnolia.about.app.InstanceConfigurationProvider;
import info.magnolia.commands.MgnlCommand;
import info.magnolia.context.Context;
import info.magnolia.context.WebContext;
import info.magnolia.event.EventBus;
import info.magnolia.jcr.util.NodeUtil;
import info.magnolia.module.DefaultModuleVersionHandler;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.Task;
import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.objectfactory.Components;
import info.magnolia.ui.api.app.AppDescriptor;
import info.magnolia.ui.api.app.SubAppContext;
import info.magnolia.ui.api.app.SubAppDescriptor;
import info.magnolia.ui.api.app.SubAppLifecycleEvent;
import info.magnolia.ui.api.app.registry.ConfiguredSubAppDescriptor;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.api.location.DefaultLocation;
import info.magnolia.ui.api.message.Message;
import info.magnolia.ui.framework.app.BaseSubApp;
import info.magnolia.ui.framework.message.MessagesManager;
import info.magnolia.ui.vaadin.extension.MessageBubble;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.Repository;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jackrabbit.oak.Oak;
import org.apache.jackrabbit.oak.jcr.Jcr;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.Jetty;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts an in-memory repository with the host's own config, loads the module from its
 * descriptor, installs or updates it, then runs one mode: install [file.xml], about, jira URL,
 * check-license or registration [port].
 */
public final class Host {

    /**
     * The console input, read as UTF-8 lines. It is also registered as a component, so module
     * dialogs and console() read from one stream and consume each other's lines in order.
     */
    private final BufferedReader in;
    private final PrintStream out;
    /**
     * An in-memory Oak repository with the single workspace "config". Every JCR session handed out
     * by the context below is the one config session.
     */
    private final Repository repository = new Jcr(new Oak()).with("config").createRepository();
    private final Session config;
    /**
     * Made the global provider in registerServices. Module classes such as the version handler,
     * commands, sub-apps and the filter are built through it, so they get the instances registered
     * there.
     */
    private final ComponentProvider components = new ComponentProvider();
    /**
     * Holds the WebContext attributes regardless of scope. jira mode prints its keys after
     * stopping the sub-app.
     */
    private final Map<String, Object> sessionAttributes = new HashMap<>();

    /**
     * Order matters: seeding comes before the import so that imported top-level nodes replace
     * seeded ones, and registerServices runs before install because install builds the version
     * handler through the provider.
     */
    public Host(InputStream input, PrintStream out, String oldConfig) throws Exception {
        this.in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        this.out = out;
        config = repository.login(new SimpleCredentials("admin", "admin".toCharArray()), "config");
        // Seeds the host's own configuration: a CSRF filter, an empty bypasses node under
        // uriSecurity and the about app's main sub-app descriptor class, which jira mode needs to
        // turn every sub-app node into a bean.
        path("/server/filters/csrfTokenSecurity").setProperty("class", "info.magnolia.cms.security.CsrfTokenSecurityFilter");
        path("/server/filters/uriSecurity/bypasses");
        path("/modules/about-app/apps/about/subApps/main").setProperty("class", "info.magnolia.ui.api.app.registry.ConfiguredSubAppDescriptor");
        // A null file means a fresh install. Otherwise the file's top nodes replace the seeded
        // ones of the same name wholesale, and any module version recorded in it turns install
        // into an update.
        if (oldConfig != null) {
            importOldConfig(oldConfig);
        }
        // Persists the seeded and imported nodes before any install task runs.
        config.save();
        // The module descriptor comes from the classpath, and its fields are read by tag name
        // anywhere below the root element.
        Element module = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/META-INF/module/enterprise.xml")).getDocumentElement();
        registerServices(module);
        install(module);
    }

    /**
     * Without arguments it prints the usage and exits with status 2. The registration server is
     * joined, so that mode blocks until the server stops, and exit 0 follows in every mode that
     * returns.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: install [file.xml] | about | jira URL | check-license | registration [port]");
            System.exit(2);
        }
        // Only install mode treats the second argument as an old config file. For example,
        // "install old.xml" passes "old.xml", while "jira URL" passes null.
        Host host = new Host(System.in, System.out, "install".equals(args[0]) && args.length > 1 ? args[1] : null);
        if ("registration".equals(args[0])) {
            // Here the second argument is a port, 8080 by default, and a non-number makes parseInt
            // throw.
            host.serveRegistration(args.length > 1 ? Integer.parseInt(args[1]) : 8080).join();
        } else {
            host.run(args);
        }
        System.exit(0);
    }

    /**
     * The module was already installed or updated by the constructor, so install mode only dumps
     * /server/filters and /modules. args must hold at least one element, and jira also needs a
     * second one.
     */
    public void run(String... args) throws Exception {
        switch (args[0]) {
            case "install":
                print(config.getNode("/server/filters"), "");
                print(config.getNode("/modules"), "");
                break;
            case "about":
                about();
                break;
            case "jira":
                jira(args[1]);
                break;
            case "check-license":
                // The command class is taken from the installed config, created through the
                // provider and executed with the registered Context.
                Node command = config.getNode("/modules/enterprise/commands/enterprise/checkLicense");
                ((MgnlCommand) components.newInstance(Class.forName(command.getProperty("class").getString()))).execute(components.getComponent(Context.class));
                break;
            default:
                // Any other first argument, including a misspelt one, ends in this exception.
                throw new IllegalArgumentException("No mode " + args[0]);
        }
    }

    private void registerServices(Element module) throws Exception {
        // Set first, so module code that looks up the global provider finds this one and every
        // registration below.
        Components.setComponentProvider(components);
        components.registerInstance(ComponentProvider.class, components);
        // Each component element maps a type to an implementation, both loaded by class name. A
        // class missing from the classpath throws, which aborts the constructor.
        NodeList mappings = module.getElementsByTagName("component");
        for (int i = 0; i < mappings.getLength(); i++) {
            Element mapping = (Element) mappings.item(i);
            components.registerImplementation(Class.forName(text(mapping, "type")), Class.forName(text(mapping, "implementation")));
        }
        // Hands out the one config session for any workspace name and backs attributes with
        // sessionAttributes, ignoring scope.
        WebContext context = new WebContext() {
            @Override
            public Session getJCRSession(String workspaceName) {
                return config;
            }

            @Override
            public Object getAttribute(String name, int scope) {
                return sessionAttributes.get(name);
            }

            @Override
            public void setAttribute(String name, Object value, int scope) {
                sessionAttributes.put(name, value);
            }

            @Override
            public void removeAttribute(String name, int scope) {
                sessionAttributes.remove(name);
            }
        };
        // The same object answers both Context and WebContext lookups, so attributes set through
        // either are shared.
        components.registerInstance(Context.class, context);
        components.registerInstance(WebContext.class, context);
        // Notifications are printed as "Notification (TYPE): message", which the tests match.
        components.registerInstance(UiContext.class, (type, timeout, message) -> out.println("Notification (" + type + "): " + message));
        // Every kind of message is printed by show(), and only the receiver label differs.
        components.registerInstance(MessagesManager.class, new MessagesManager() {
            @Override
            public void broadcastMessage(Message message) {
                show("all users", message);
            }

            @Override
            public void sendGroupMessage(String group, Message message) {
                show("group " + group, message);
            }

            @Override
            public void sendMessage(String user, Message message) {
                show("user " + user, message);
            }
        });
        // Module dialogs get the host's own streams, so their prompts and answers interleave with
        // console() on the same input and output.
        components.registerInstance(BufferedReader.class, in);
        components.registerInstance(PrintStream.class, out);
        components.registerInstance(InstanceConfigurationProvider.class, new InstanceConfigurationProvider(repository, "Jetty/" + Jetty.VERSION, "MemoryNodeStore"));
    }

    /**
     * A fresh install, or the update from the version recorded at /modules/&lt;module&gt;.
     */
    private void install(Element module) throws Exception {
        // text() takes the first element with the tag in document order anywhere below the root.
        String name = text(module, "name");
        String version = text(module, "version");
        // Insertion order is kept and duplicates collapse. The set lists the dependencies first,
        // then the module itself, and is handed to InstallContext as the installed modules.
        Set<String> installed = new LinkedHashSet<>();
        NodeList dependencies = module.getElementsByTagName("dependency");
        for (int i = 0; i < dependencies.getLength(); i++) {
            installed.add(text((Element) dependencies.item(i), "name"));
        }
        installed.add(name);
        DefaultModuleVersionHandler handler = (DefaultModuleVersionHandler) components.newInstance(Class.forName(text(module, "versionHandler")));
        InstallContext installContext = new InstallContext(config, installed, name);
        String moduleNode = "/modules/" + name;
        // A missing module node or version property counts as a fresh install. For example, an
        // imported version 5.4.2 selects getUpdateTasks("5.4.2"), and the final line reads
        // "Updated enterprise from 5.4.2 to 5.5.5".
        String recorded = config.nodeExists(moduleNode) && config.getNode(moduleNode).hasProperty("version") ? config.getNode(moduleNode).getProperty("version").getString() : null;
        List<Task> tasks = recorded == null ? handler.getInstallTasks(installContext) : handler.getUpdateTasks(recorded);
        // Tasks run in the order the handler returns them. If one throws, the new version is
        // neither set nor saved.
        for (Task task : tasks) {
            task.execute(installContext);
        }
        // Recorded only after every task has run, then saved together with the tasks' changes.
        path(moduleNode).setProperty("version", version);
        config.save();
        // Messages collected by the tasks, warnings included, are printed before the summary line.
        installContext.getMessages().forEach(out::println);
        out.println(recorded == null ? "Installed " + name + " " + version : "Updated " + name + " from " + recorded + " to " + version);
    }

    /**
     * The presenter comes from the provider. A SubAppLifecycleEvent is fired on the registered
     * EventBus before the console loop, which runs until the input ends.
     */
    private void about() throws IOException {
        AboutPresenter presenter = components.getComponent(AboutPresenter.class);
        Component screen = presenter.start().asVaadinComponent();
        components.getComponent(EventBus.class).fireEvent(new SubAppLifecycleEvent());
        console(screen);
        out.println("Stopped the about sub-app.");
    }

    private void jira(String url) throws Exception {
        // The URL is written before the descriptors are built, so the jira descriptor bean carries
        // it.
        config.getNode("/modules/about-app/apps/about/subApps/jira/jiraConfig").setProperty("jiraURL", url);
        Map<String, SubAppDescriptor> subApps = new LinkedHashMap<>();
        // One bean per child node of subApps, in node order, built with no default type. Each node
        // therefore needs its own class property.
        for (NodeIterator nodes = config.getNode("/modules/about-app/apps/about/subApps").getNodes(); nodes.hasNext(); ) {
            Node node = nodes.nextNode();
            subApps.put(node.getName(), (SubAppDescriptor) toBean(node, null));
        }
        AppDescriptor app = new AppDescriptor() {
            @Override
            public String getName() {
                return "about";
            }

            @Override
            public Map<String, SubAppDescriptor> getSubApps() {
                return subApps;
            }
        };
        SubAppDescriptor jira = subApps.get("jira");
        // Registered before the sub-app is created, so the sub-app's constructor receives a
        // context pointing at the jira descriptor and the about app.
        components.registerInstance(SubAppContext.class, new SubAppContext() {
            @Override
            public SubAppDescriptor getSubAppDescriptor() {
                return jira;
            }

            @Override
            public info.magnolia.ui.api.app.AppContext getAppContext() {
                return () -> app;
            }
        });
        BaseSubApp<?> subApp = (BaseSubApp<?>) components.newInstance(((ConfiguredSubAppDescriptor) jira).getSubAppClass());
        DefaultLocation location = new DefaultLocation("app", "about", "jira");
        Component screen = subApp.start(location).asVaadinComponent();
        // After start, the sub-app may move to another location, for example to the main sub-app
        // when login input ends. In that case only the new location is printed and the console is
        // skipped.
        subApp.locationChanged(location);
        if ("jira".equals(subApp.getCurrentLocation().getSubAppId())) {
            console(screen);
        } else {
            out.println("Location: about/" + subApp.getCurrentLocation().getSubAppId());
        }
        // Stopped in both branches, then the remaining session attribute names are printed. The
        // tests expect an empty set.
        subApp.stop();
        out.println("Stopped the jira sub-app; session attributes: " + sessionAttributes.keySet());
    }

    /**
     * Serves the installed registration filter in front of a plain page on 127.0.0.1.
     */
    public Server serveRegistration(int port) throws Exception {
        // The filter class comes from the installed config and is created through the provider, so
        // it gets the registered components.
        Node filterNode = config.getNode("/server/filters/registration");
        Filter filter = (Filter) components.newInstance(Class.forName(filterNode.getProperty("class").getString()));
        // Sessions are enabled so that each new session gets a random "csrf" attribute from the
        // listener.
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.getSessionHandler().addEventListener(new HttpSessionListener() {
            @Override
            public void sessionCreated(HttpSessionEvent event) {
                event.getSession().setAttribute("csrf", UUID.randomUUID().toString());
            }

            @Override
            public void sessionDestroyed(HttpSessionEvent event) {
            }
        });
        // The filter sees every request path on plain request dispatch. The servlet behind it
        // returns the same fixed page for any path, so that page appears only when the filter
        // passes the request on.
        handler.addFilter(new FilterHolder(filter), "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.setContentType("text/html");
                response.getWriter().println("<html><body><h1>The host's page</h1></body></html>");
            }
        }), "/*");
        // Binds to loopback only. Port 0 takes a free port, which is why the printed port is read
        // back from the started server.
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(handler);
        server.start();
        out.println("Serving http://127.0.0.1:" + server.getURI().getPort() + "/");
        return server;
    }

    /**
     * Shows the screen, and clicks the button whose caption the user types, until end of input.
     */
    private void console(Component screen) throws IOException {
        // Renders the whole screen again after every line, so changes made by a click show up
        // before the next prompt.
        while (true) {
            render(screen, "");
            out.print("> ");
            String line = in.readLine();
            // Ends the prompt line, so output after a click starts on a new line, as the tests
            // expect ("> \n...").
            out.println();
            // Null means the input has ended, which is the only way out of the loop.
            if (line == null) {
                return;
            }
            Button button = findButton(screen, line.trim());
            if (button == null) {
                out.println("No button " + line.trim());
            } else {
                button.click();
                // A click cannot open a browser window here, so the URL of each
                // BrowserWindowOpener is printed instead.
                for (Extension extension : button.getExtensions()) {
                    if (extension instanceof BrowserWindowOpener) {
                        out.println("Opens " + ((BrowserWindowOpener) extension).getUrl() + " in a new window");
                    }
                }
            }
        }
    }

    /**
     * Depth-first in component order, returning the first visible button whose caption matches
     * exactly and case-sensitively. An invisible container hides its whole subtree.
     */
    private Button findButton(Component component, String caption) {
        if (component instanceof Button && component.isVisible() && caption.equals(component.getCaption())) {
            return (Button) component;
        }
        if (component instanceof HasComponents && component.isVisible()) {
            for (Component child : (HasComponents) component) {
                Button button = findButton(child, caption);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Raw types are needed because the v7 Grid, Container and Converter are generic.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(Component component, String indent) {
        // An invisible component prints nothing, and neither do its children or its bubbles.
        if (!component.isVisible()) {
            return;
        }
        if (component instanceof Button) {
            out.println(indent + "[" + component.getCaption() + "]");
        } else if (component instanceof Label) {
            out.println(indent + component.getCaption() + ": " + ((Label) component).getValue());
        } else if (component instanceof Grid) {
            // Prints the header captions, then one row per item in container order. Each cell is
            // the item's property for that column, passed through the column's converter to a
            // String in English if one is set, otherwise String.valueOf, so null prints "null".
            Grid grid = (Grid) component;
            // One list is reused: it is filled with the headers first, then cleared for each item.
            List<String> row = new ArrayList<>();
            grid.getColumns().forEach(column -> row.add(column.getHeaderCaption()));
            out.println(indent + "| " + String.join(" | ", row));
            Container.Indexed container = grid.getContainerDataSource();
            for (Object itemId : container.getItemIds()) {
                row.clear();
                for (Grid.Column column : grid.getColumns()) {
                    Object value = container.getItem(itemId).getItemProperty(column.getPropertyId()).getValue();
                    Converter converter = column.getConverter();
                    row.add(String.valueOf(converter == null ? value : converter.convertToPresentation(value, String.class, Locale.ENGLISH)));
                }
                out.println(indent + "| " + String.join(" | ", row));
            }
        } else if (component instanceof HasComponents) {
            // A container prints its caption as a "== caption ==" heading only if it has one, and
            // its children are indented two more spaces.
            if (component.getCaption() != null) {
                out.println(indent + "== " + component.getCaption() + " ==");
            }
            for (Component child : (HasComponents) component) {
                render(child, indent + "  ");
            }
        }
        // Bubbles are printed for any visible component after its own lines, two spaces deeper.
        // The about test expects the licence bubble under the "Expires on" label this way.
        for (Extension extension : component.getExtensions()) {
            if (extension instanceof MessageBubble) {
                MessageBubble bubble = (MessageBubble) extension;
                out.println(indent + "  (" + bubble.getMessageType() + " bubble) " + bubble.getTitle() + " - " + bubble.getMessage());
            }
        }
    }

    /**
     * The format is "Message to <receivers> (<type>): <subject> - <message>". CheckLicenseTest
     * counts "Message to" to require one message.
     */
    private void show(String receivers, Message message) {
        out.println("Message to " + receivers + " (" + message.getType() + "): " + message.getSubject() + " - " + message.getMessage());
    }

    /**
     * A bean of the node's "class", else of the given type, with its properties and sub-nodes set.
     */
    private Object toBean(Node node, Class<?> type) throws Exception {
        // Needs a public no-argument constructor. The node's class property wins over the given
        // type.
        Object bean = Class.forName(node.hasProperty("class") ? node.getProperty("class").getString() : type.getName()).getConstructor().newInstance();
        Map<String, Object> values = new LinkedHashMap<>();
        // "name" goes in first, so a property called name replaces it, and a child node replaces a
        // property of the same name.
        values.put("name", node.getName());
        for (PropertyIterator properties = node.getProperties(); properties.hasNext(); ) {
            Property property = properties.nextProperty();
            values.put(property.getName(), property.getString());
        }
        for (NodeIterator nodes = node.getNodes(); nodes.hasNext(); ) {
            Node child = nodes.nextNode();
            values.put(child.getName(), child);
        }
        // A setter's key is its name minus "set" with the next letter lowercased, so
        // setSubAppClass reads "subAppClass". Keys without a matching one-argument setter, jcr:
        // properties among them, are ignored.
        for (Method setter : bean.getClass().getMethods()) {
            String name = setter.getName().length() > 3 ? Character.toLowerCase(setter.getName().charAt(3)) + setter.getName().substring(4) : "";
            Object value = values.get(name);
            if (!setter.getName().startsWith("set") || setter.getParameterCount() != 1 || value == null) {
                continue;
            }
            Class<?> target = setter.getParameterTypes()[0];
            // A child node becomes a nested bean of the parameter type unless it names its own
            // class. A Class parameter loads the named class, Integer or int parses the string,
            // and any other type is passed the String unchanged.
            setter.invoke(bean, value instanceof Node ? toBean((Node) value, target)
                    : target == Class.class ? Class.forName((String) value)
                    : target == Integer.class || target == int.class ? Integer.valueOf((String) value) : value);
        }
        return bean;
    }

    /**
     * Imports a system-view file whose root node "config" holds the workspace's top nodes.
     */
    private void importOldConfig(String file) throws Exception {
        try (InputStream old = new FileInputStream(file)) {
            // New UUIDs are created on import. The file's root node "config" lands at /config
            // below the workspace root.
            config.importXML("/", old, javax.jcr.ImportUUIDBehavior.IMPORT_UUID_CREATE_NEW);
        }
        Node imported = config.getNode("/config");
        for (NodeIterator nodes = imported.getNodes(); nodes.hasNext(); ) {
            Node node = nodes.nextNode();
            // An existing top-level node of the same name, such as the seeded /server or /modules,
            // is removed with its whole subtree before the imported one takes its place.
            if (config.nodeExists("/" + node.getName())) {
                config.getNode("/" + node.getName()).remove();
            }
            config.move(node.getPath(), "/" + node.getName());
        }
        // Drops the /config node after its children have been moved to the top level.
        imported.remove();
    }

    /**
     * A depth-first dump: the node's name with a slash, then its non-jcr properties two spaces
     * deeper, then each child two spaces deeper still. Starting from /modules with no indent
     * prints "  enterprise/" and then "    version = ...".
     */
    private void print(Node node, String indent) throws Exception {
        out.println(indent + node.getName() + "/");
        for (PropertyIterator properties = node.getProperties(); properties.hasNext(); ) {
            Property property = properties.nextProperty();
            if (!property.getName().startsWith("jcr:")) {
                out.println(indent + "  " + property.getName() + " = " + property.getString());
            }
        }
        for (NodeIterator nodes = node.getNodes(); nodes.hasNext(); ) {
            print(nodes.nextNode(), indent + "  ");
        }
    }

    /**
     * Goes through NodeUtil.createPath from the root, so the constructor can set properties on
     * nodes that do not yet exist.
     */
    private Node path(String path) throws Exception {
        return NodeUtil.createPath(config.getRootNode(), path);
    }

    /**
     * Takes the first descendant element with the tag, trimmed. If no such element exists, item(0)
     * is null and the call throws NullPointerException.
     */
    private static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
