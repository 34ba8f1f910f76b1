// Stand-in for the host's task that imports one item of a bootstrap file.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.jcr.RepositoryException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Imports only one item of a system-view file, under its place: the item /a/b of config.x.y.a.xml
 * becomes /x/y/a/b.
 */
public class PartialBootstrapTask implements Task {

    private static final String SV = "http://www.jcp.org/jcr/sv/1.0";

    private final String resource;
    private final String itemPath;

    /**
     * The name is ignored here, whereas in Magnolia a task reports it as its name.
     */
    public PartialBootstrapTask(String name, String resource, String itemPath) {
        this.resource = resource;
        this.itemPath = itemPath;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        try (InputStream in = PartialBootstrapTask.class.getResourceAsStream(resource)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element item = factory.newDocumentBuilder().parse(in).getDocumentElement();
            String[] names = itemPath.substring(1).split("/");
            for (int i = 1; i < names.length; i++) {
                item = child(item, names[i]);
            }
            Document document = factory.newDocumentBuilder().newDocument();
            Element copy = (Element) document.importNode(item, true);
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:sv", SV);
            document.appendChild(copy);
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            String fileNode = BootstrapSingleResource.nodePath(resource);
            // This stub always imports into the config workspace, whereas Magnolia takes the
            // workspace from the first part of the bootstrap file's name.
            BootstrapSingleResource.importXml(installContext.getConfigJCRSession(), fileNode.substring(0, fileNode.lastIndexOf('/')) + itemPath, xml.toByteArray());
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException | javax.xml.transform.TransformerException e) {
            throw new IOException("Can't read " + resource, e);
        }
    }

    private static Element child(Element parent, String name) throws IOException {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getAttributeNS(SV, "name")) && "node".equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        throw new IOException("No item " + name);
    }
}
