/*
 * Sink contract: begin builds the handshake, onData handles later frames.
 */
package com.app.transfer;

interface TransferCallback {

	public void onData(byte buf[]);

	public void begin();

}
