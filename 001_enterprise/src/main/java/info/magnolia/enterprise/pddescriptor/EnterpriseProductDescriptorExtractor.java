/*
 * Loads the product descriptor from an XML resource on the class path and passes the resulting
 * stream to the inherited init(InputStream).
 */
package info.magnolia.enterprise.pddescriptor;

import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;

import java.io.InputStream;

import javax.inject.Singleton;

/**
 * Product descriptor extractor reading the enterprise product descriptor from the classpath.
 */
@Singleton
public class EnterpriseProductDescriptorExtractor extends ProductDescriptorExtractor {

    private static final String PRODUCT_DESCRIPTOR_PATH = "info/magnolia/enterprise/pddescriptor/pddescriptor.xml";

    @Override
    public void init() {
        // Class-loader lookups take the path without a leading slash, and a missing resource gives
        // null here instead of an exception.
        InputStream in = getClass().getClassLoader().getResourceAsStream(PRODUCT_DESCRIPTOR_PATH);
        init(in);
    }
}
