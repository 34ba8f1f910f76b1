// Stand-in for the host's item property.
package info.magnolia.ui.vaadin.integration.jcr;

import com.vaadin.v7.data.util.ObjectProperty;

/**
 * A property holding a value.
 *
 * @param <T> the value type
 */
public class DefaultProperty<T> extends ObjectProperty<T> {

    public DefaultProperty(T value) {
        super(value);
    }
}
