// Stand-in for the host's locale of the current user.
package info.magnolia.i18nsystem;

import java.util.Locale;

/**
 * The user's locale: English, the language of the message bundles.
 */
public class LocaleProvider {

    public Locale get() {
        return Locale.ENGLISH;
    }
}
