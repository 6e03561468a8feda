package com.elravia.quick.control;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * An adapter over a {@link LinkedBlockingDeque} that converts it from
 * a FIFO structure to a LIFO one.
 *
 */
public final class LifoDeque extends LinkedBlockingDeque {
    @Override
    public final boolean offer(final Object e) {
        // Inserts at the head, so the next item taken from the front is the newest one.
        return super.offerFirst(e);
    }

    @Override
    public final Object remove() {
        // Takes from the head as well, so items leave in last-in, first-out order.
        return super.removeFirst();
    }
}
