package com.calnozo.tlightz;

/**
 * A screen component that gets displayed when our MIDlet activates it.
 * 
 */
interface Startable {
    /**
     * Is invoked when this component gets displayed
     * to this MIDlet's user.
     */
    void start();
}
