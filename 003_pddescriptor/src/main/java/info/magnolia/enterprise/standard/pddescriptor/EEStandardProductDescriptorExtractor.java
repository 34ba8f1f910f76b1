/*
 * Opens a fixed classpath XML product descriptor and passes its stream to the inherited
 * init(InputStream).
 */
package info.magnolia.enterprise.standard.pddescriptor;

import info.magnolia.enterprise.pddescriptor.EnterpriseProductDescriptorExtractor;

import java.io.InputStream;

import javax.inject.Singleton;

/**
 * Product descriptor extractor that reads its descriptor from a classpath resource.
 */
@Singleton
public class EEStandardProductDescriptorExtractor extends EnterpriseProductDescriptorExtractor {

    /**
     * ClassLoader resource names take no leading slash.
     */
    private static final String PRODUCT_DESCRIPTOR_PATH = "info/magnolia/enterprise/standard/pddescriptor/pddescriptor.xml";

    public void init() {
        // If the resource is absent, this yields null, which is passed on unchanged.
        InputStream in = getClass().getClassLoader().getResourceAsStream(PRODUCT_DESCRIPTOR_PATH);
        init(in);
    }
}
