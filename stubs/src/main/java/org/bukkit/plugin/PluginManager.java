// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Holds the plug-ins and hands each event to the @EventHandler methods that take it. */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final BiConsumer<String, Throwable> errors;

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final Plugin plugin;

        Handler(Listener listener, Method method, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
            this.plugin = plugin;
        }
    }

    public PluginManager(BiConsumer<String, Throwable> errors) {
        this.errors = errors;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a private or protected @EventHandler is never
        // registered, whereas Bukkit also scans the class's declared methods; nor does this
        // refuse, as Bukkit does, a listener for a plug-in that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, plugin));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
    }

    /** A handler that throws is reported and the others still run, as on a real server. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.annotation.ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                errors.accept("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(),
                        e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
