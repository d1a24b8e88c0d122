/*
 * Callback asking an implementer to play the tune at a given list position.
 */
package com.garviren.easyalarmclock.listener;

public interface PlayTuneListener {
	public void playTune(int position);
}
