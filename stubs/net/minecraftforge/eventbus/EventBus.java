// Stand-in for Forge's EventBus: hands each posted event to the listeners that take it.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {

    private final Set<Class<?>> registered = new HashSet<>();
    private final List<Method> listeners = new CopyOnWriteArrayList<>();

    /** Subscribes the static {@code @SubscribeEvent} methods of {@code target}, once per class. */
    public synchronized void register(Class<?> target) {
        if (!this.registered.add(target)) {
            return;
        }
        for (Method method : target.getDeclaredMethods()) {
            // Methods with any other parameter count are skipped silently, whereas Forge's bus
            // throws on them.
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                this.listeners.add(method);
            }
        }
    }

    public void post(Object event) {
        // Listeners run in registration order, with no priority or cancel result as Forge's bus
        // has.
        for (Method listener : this.listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
