package com.elravia.quick.control;

import java.util.Vector;

/**
 * Holds a private vector instance.
 *
 */
public final class VectorHolder {
    /**
     * It is only created here and is not exposed.
     */
    private Vector items;

    public VectorHolder() {
        items = new Vector();
    }
}
