// Stand-in for the host's FreeMarker helper.
package info.magnolia.freemarker;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Renders FreeMarker templates from the classpath.
 */
public class FreemarkerHelper {

    private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

    public FreemarkerHelper() {
        // Only classpath templates load here; the host uses its configured template loaders.
        configuration.setClassForTemplateLoading(getClass(), "/");
        configuration.setDefaultEncoding("UTF-8");
    }

    public void render(String templatePath, Map<String, Object> parameters, Writer out) throws IOException, TemplateException {
        configuration.getTemplate(templatePath).process(parameters, out);
    }
}
