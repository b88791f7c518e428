package app.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Observers in the order they were added. Iteration walks a copy, so an observer may add or remove
 * observers while it is being notified.
 */
public class ObserverList<E> implements Iterable<E> {
    private final ArrayList<E> observers = new ArrayList<>();

    public boolean addObserver(E observer) {
        if (observer == null || observers.contains(observer)) return false;
        return observers.add(observer);
    }

    public boolean removeObserver(E observer) {
        return observers.remove(observer);
    }

    public void clear() {
        observers.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(observers).iterator();
    }
}
