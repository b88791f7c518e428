package app.bus;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bus.annotation.Subscriber;
import app.event.bus.OnEvent;
import app.eventbus.annotation.Subscribe;
import app.notify.annotation.EventHandler;

/**
 * The event bus: register() collects an object's one-parameter methods marked with one of the four
 * handler annotations; an event goes to every handler whose parameter type accepts it.
 * post() hands the event to deliver(), which subclasses override to choose the thread; dispatch()
 * delivers at once on the calling thread.
 */
public class EventBus {

    @SuppressWarnings("unchecked")
    private static final Class<? extends Annotation>[] HANDLER_ANNOTATIONS =
            new Class[]{EventHandler.class, Subscriber.class, Subscribe.class, OnEvent.class};

    private static final class Handler {
        final Object target;
        final Method method;

        Handler(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private static boolean isHandler(Method method) {
        if (method.getParameterTypes().length != 1) {
            return false;
        }
        for (Class<? extends Annotation> a : HANDLER_ANNOTATIONS) {
            if (method.isAnnotationPresent(a)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (isHandler(method)) {
                    if (!Modifier.isPrivate(method.getModifiers())
                            && !seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                        continue;
                    }
                    method.setAccessible(true);
                    handlers.add(new Handler(subscriber, method));
                }
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Handler h : handlers) {
            if (h.target == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        List<Handler> gone = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.target == subscriber) {
                gone.add(h);
            }
        }
        handlers.removeAll(gone);
    }

    public void post(Object event) {
        deliver(event);
    }

    /** Delivers the event; subclasses override it to deliver on another thread. */
    public void deliver(Object event) {
        dispatch(event);
    }

    /** Delivers the event now, on the calling thread, to the handlers registered at this moment. */
    public void dispatch(Object event) {
        if (event == null) {
            return;
        }
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !handlers.contains(h)) {
                continue;
            }
            try {
                h.method.invoke(h.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
