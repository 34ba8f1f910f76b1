// Stand-in for the host's task that imports a bootstrap file.
package info.magnolia.module.delta;

import info.magnolia.jcr.util.NodeUtil;
import info.magnolia.module.InstallContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import javax.jcr.ImportUUIDBehavior;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * Imports a JCR system-view file: config.a.b.c.xml replaces the node /a/b/c of the config
 * workspace, and missing parents are made.
 */
public class BootstrapSingleResource implements Task {

    private final String resource;

    /**
     * The name and description are ignored in this stub, while in Magnolia they become the task's
     * name and description.
     */
    public BootstrapSingleResource(String name, String description, String resource) {
        this.resource = resource;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        try (InputStream in = BootstrapSingleResource.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("No resource " + resource);
            }
            // This stub always imports into the config workspace, ignoring the file name's first
            // segment, which Magnolia reads as the workspace to import into.
            importXml(installContext.getConfigJCRSession(), nodePath(resource), in.readAllBytes());
        }
    }

    /**
     * The node a file name stands for: config.a.b.c.xml gives /a/b/c.
     */
    static String nodePath(String resource) {
        String name = resource.substring(resource.lastIndexOf('/') + 1);
        return name.substring(name.indexOf('.'), name.length() - ".xml".length()).replace('.', '/');
    }

    static void importXml(Session session, String path, byte[] xml) throws RepositoryException, IOException {
        if (session.nodeExists(path)) {
            session.getNode(path).remove();
        }
        Node parent = NodeUtil.createPath(session.getRootNode(), path.substring(0, path.lastIndexOf('/')));
        session.importXML(parent.getPath(), new ByteArrayInputStream(xml), ImportUUIDBehavior.IMPORT_UUID_COLLISION_REPLACE_EXISTING);
        session.save();
    }

    /**
     * The XML files of a classpath folder, in a directory or in a jar, sorted by name.
     */
    public static List<String> listResources(String folder) throws IOException {
        List<String> resources = new ArrayList<>();
        URL url = BootstrapSingleResource.class.getResource(folder);
        if (url == null) {
            return resources;
        }
        if ("jar".equals(url.getProtocol())) {
            String path = url.getPath();
            try (JarFile jar = new JarFile(new File(URLDecoder.decode(new URL(path.substring(0, path.indexOf("!/"))).getPath(), StandardCharsets.UTF_8)))) {
                jar.stream().map(entry -> "/" + entry.getName())
                        .filter(name -> name.startsWith(folder) && name.endsWith(".xml") && name.indexOf('/', folder.length()) < 0)
                        .forEach(resources::add);
            }
        } else {
            for (String name : new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)).list()) {
                if (name.endsWith(".xml")) {
                    resources.add(folder + name);
                }
            }
        }
        Collections.sort(resources);
        return resources;
    }
}
