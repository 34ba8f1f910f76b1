// Stand-in for the host's product descriptor extractor.
package info.magnolia.cms.pddescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads the product descriptor, an XML file in java.util.Properties form, when it is made.
 */
public class ProductDescriptorExtractor {

    private final Properties properties = new Properties();

    public ProductDescriptorExtractor() {
        init();
    }

    /**
     * The host itself has no descriptor; subclasses read theirs.
     */
    public void init() {
        init(null);
    }

    public void init(InputStream in) {
        if (in == null) {
            return;
        }
        try (in) {
            properties.loadFromXML(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String get(String key) {
        return properties.getProperty(key);
    }
}
