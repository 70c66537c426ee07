package com.braletor.wallpadimap;

/**
 * Result callback of a request to the complex server (see WallPadiMAPNotifyAPI.SetElevatorRetCtr).
 */
public interface RetProci {
	/**
	 * Called on the client's worker thread, not the caller's.
	 */
	void ProcSuccess();

	void ProcError();
}
