/*
 * Loads the Enterprise Pro product descriptor XML from the classpath and passes its stream to the
 * inherited init logic.
 */
package info.magnolia.enterprise.pro.pddescriptor;

import info.magnolia.enterprise.pddescriptor.EnterpriseProductDescriptorExtractor;

import java.io.InputStream;

import javax.inject.Singleton;

/**
 * Product descriptor extractor for Magnolia Enterprise Pro products.
 */
@Singleton
public class EEProProductDescriptorExtractor extends EnterpriseProductDescriptorExtractor {

    /**
     * Resolved against the class loader root, so the path has no leading slash.
     */
    private static final String PRODUCT_DESCRIPTOR_PATH = "info/magnolia/enterprise/pro/pddescriptor/pddescriptor.xml";

    @Override
    public void init() {
        // The class loader returns null when the resource is absent, and that null is passed on
        // unchanged.
        InputStream in = getClass().getClassLoader().getResourceAsStream(PRODUCT_DESCRIPTOR_PATH);
        init(in);
    }

}
