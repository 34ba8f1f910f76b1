// Stand-in for the host's component provider.
package info.magnolia.objectfactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Makes and keeps the host's components. A type is made as the implementation that the system
 * property named after the type names, else the one the module descriptor maps it to, else itself.
 */
public class ComponentProvider {

    private final Map<Class<?>, Class<?>> implementations = new HashMap<>();
    private final Map<Class<?>, Object> components = new HashMap<>();

    public void registerImplementation(Class<?> type, Class<?> implementation) {
        implementations.put(type, implementation);
    }

    public <T> void registerInstance(Class<T> type, T instance) {
        components.put(type, instance);
    }

    public synchronized <T> T getComponent(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            component = newInstance(getImplementation(type));
            components.put(type, component);
        }
        return type.cast(component);
    }

    /**
     * Makes the class with its @Inject constructor, else its only one. Each parameter is the first
     * given object of its type, else the component of that type.
     */
    public <T> T newInstance(Class<T> type, Object... parameters) {
        Constructor<?> constructor = type.getConstructors()[0];
        for (Constructor<?> candidate : type.getConstructors()) {
            if (candidate.isAnnotationPresent(javax.inject.Inject.class) || candidate.isAnnotationPresent(com.google.inject.Inject.class)) {
                constructor = candidate;
            }
        }
        Type[] types = constructor.getGenericParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = argument(constructor.getParameterTypes()[i], types[i], parameters);
        }
        try {
            return type.cast(constructor.newInstance(arguments));
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Can't make " + type.getName(), e);
        }
    }

    private Object argument(Class<?> type, Type genericType, Object[] parameters) {
        for (Object parameter : parameters) {
            if (type.isInstance(parameter)) {
                return parameter;
            }
        }
        if (type == Provider.class) {
            Class<?> provided = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            return (Provider<Object>) () -> getComponent(provided);
        }
        return getComponent(type);
    }

    private Class<?> getImplementation(Class<?> type) {
        String name = System.getProperty(type.getName());
        try {
            return name != null ? Class.forName(name) : implementations.getOrDefault(type, type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class " + name + " for " + type.getName(), e);
        }
    }
}
