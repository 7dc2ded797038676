/*
 * FIFO queue over a LinkedList that rejects null elements, with offer returning false for them. A
 * null from poll therefore always means the queue is empty. Iteration follows insertion order.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class TaskQueue<T> implements Iterable<T> {

    public TaskQueue() {
    }

    public boolean offer(@Nullable T e) {
        return e != null && queue.offer(e);
    }

    public T poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return queue.iterator();
    }

    public final Queue<T> queue = new LinkedList<>();
}
