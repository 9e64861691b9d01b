// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The registered listeners and their handler methods. */
public final class HandlerList {

    private static final Map<Listener, List<Method>> HANDLERS = new LinkedHashMap<>();

    private HandlerList() {}

    /** Called by the server's plugin manager. */
    public static synchronized void register(Listener listener) {
        List<Method> methods = new ArrayList<>();
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                methods.add(method);
            }
        }
        HANDLERS.put(listener, methods);
    }

    public static synchronized void unregisterAll(Listener listener) {
        HANDLERS.remove(listener);
    }

    /** Called by the server when it stops. */
    public static synchronized void unregisterAll() {
        HANDLERS.clear();
    }

    /** Hands the event to every handler method whose parameter type it has. */
    public static void callEvent(Object event) {
        Map<Listener, List<Method>> handlers;
        synchronized (HandlerList.class) {
            handlers = new LinkedHashMap<>(HANDLERS);
        }
        for (Map.Entry<Listener, List<Method>> entry : handlers.entrySet()) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                } catch (InvocationTargetException ex) {
                    // A handler's exception stops dispatch here, while Bukkit logs it and calls
                    // the next handler.
                    throw new IllegalStateException(ex.getCause());
                }
            }
        }
    }
}
