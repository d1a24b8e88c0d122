/*
 * Callback interface that passes a server response string to one handler method.
 */
package com.garviren.easyalarmclock.asynctask;

public interface ServerRequestListener {
	public abstract void onServerRequest(String serverResponse);

}
