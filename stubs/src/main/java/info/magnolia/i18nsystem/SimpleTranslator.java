// Stand-in for the host's message translator.
package info.magnolia.i18nsystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * Translates keys from the modules' bundles, each module's mgnl-i18n/messages_en.properties.
 */
public class SimpleTranslator {

    private final Properties messages = new Properties();

    public SimpleTranslator() {
        try {
            Enumeration<URL> bundles = getClass().getClassLoader().getResources("mgnl-i18n/messages_en.properties");
            while (bundles.hasMoreElements()) {
                try (InputStream in = bundles.nextElement().openStream()) {
                    messages.load(in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The message with the arguments filled in; an unknown key gives the key.
     */
    public String translate(String key, Object... args) {
        String message = messages.getProperty(key);
        return message == null ? key : new MessageFormat(message, Locale.ENGLISH).format(args);
    }
}
