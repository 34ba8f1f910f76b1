// Stand-in for the host's licence helpers.
package info.magnolia.license;

import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;
import info.magnolia.objectfactory.Components;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads licence text and the running version.
 */
public final class LicenseUtil {

    private LicenseUtil() {
    }

    public static Properties getStringAsProperties(String text) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    public static String getMagnoliaVersion() {
        return Components.getComponent(ProductDescriptorExtractor.class).get("VersionNumber");
    }
}
