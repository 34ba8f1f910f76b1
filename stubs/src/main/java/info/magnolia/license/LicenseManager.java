// Stand-in for the host's licence manager: keeps the licence key and owner in the config workspace.
package info.magnolia.license;

import info.magnolia.context.Context;
import info.magnolia.jcr.util.NodeUtil;
import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.objectfactory.Components;

import java.util.Properties;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * Stores licences at config:/modules/&lt;product&gt;/license and reads them back through the
 * {@link LicenseProcessor}.
 */
public class LicenseManager {

    public static LicenseManager getInstance() {
        return Components.getComponent(LicenseManager.class);
    }

    public void storeLicense(String product, String key, String owner) throws RepositoryException {
        Session session = Components.getComponent(Context.class).getJCRSession("config");
        Node node = NodeUtil.createPath(session.getRootNode(), "modules/" + product + "/license");
        node.setProperty("key", key);
        node.setProperty("owner", owner);
        session.save();
    }

    /**
     * The stored owner (empty when none is stored), with the properties extracted from the key.
     */
    public License getLicense(String product) {
        Node node = getLicenseNode(product);
        String key = node == null ? null : PropertyUtil.getString(node, "key");
        String owner = node == null ? null : PropertyUtil.getString(node, "owner");
        return new License(product, owner == null ? "" : owner, extract(key));
    }

    public LicenseStatus getLicenseStatus(String product) {
        License license = getLicense(product);
        if (license.getProperties().isEmpty()) {
            return new LicenseStatus(2, "license.invalid.empty", license);
        }
        if (license.getExpirationDate() != null && license.getExpirationDate().getTime() < System.currentTimeMillis()) {
            return new LicenseStatus(2, "license.invalid.expiration", license);
        }
        return new LicenseStatus(0, "", license);
    }

    /**
     * The licence is read from the repository on every call, so there is nothing to reload.
     */
    public void reload() {
    }

    private Properties extract(String key) {
        if (key == null) {
            return new Properties();
        }
        try {
            return LicenseUtil.getStringAsProperties(LicenseProcessor.getInstance().extractLicense(key));
        } catch (Exception e) {
            return new Properties();
        }
    }

    private Node getLicenseNode(String product) {
        try {
            Session session = Components.getComponent(Context.class).getJCRSession("config");
            String path = "/modules/" + product + "/license";
            return session.nodeExists(path) ? session.getNode(path) : null;
        } catch (RepositoryException e) {
            return null;
        }
    }
}
