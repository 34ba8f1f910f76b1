// Stand-in for the host's definition translator.
package info.magnolia.i18nsystem;

/**
 * Gives back the definition as it is; the fields' labels are translated when shown.
 */
public class I18nizer {

    public <T> T decorate(T definition) {
        return definition;
    }
}
