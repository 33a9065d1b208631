package com.calnozo.tlightz;

class Ticker {
	boolean running = false;

	/**
	 * The MIDlet argument is not kept; tick() has an empty body.
	 */
	Ticker(TLightz app) {
	}

	/**
	 * Called on each tick of the game; currently does nothing.
     */
    void tick()
    {
    }
}
