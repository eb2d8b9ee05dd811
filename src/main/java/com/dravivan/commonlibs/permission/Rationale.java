/*
 * Adds resume to the cancel action inherited from Cancelable.
 */
package com.dravivan.commonlibs.permission;

public interface Rationale extends Cancelable {

    /**
     * next
     */
    void resume();
}
