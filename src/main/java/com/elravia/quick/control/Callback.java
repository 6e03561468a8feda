package com.elravia.quick.control;

/**
 * Trivial callback interface.
 *
 */
public interface Callback {
    /**
     * Called when the work finishes, with no result passed.
     */
    public abstract void onComplete();
}
