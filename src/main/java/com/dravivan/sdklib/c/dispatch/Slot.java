/*
 * Mutable key and value pair stored in LoginThread's ring and copied out on dequeue.
 */
package com.dravivan.sdklib.c.dispatch;

class Slot {

	private int key;
	private int value;
	
	public int getKey() {
		return key;
	}
	
	public void setKey(int key) {
		this.key = key;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
}
