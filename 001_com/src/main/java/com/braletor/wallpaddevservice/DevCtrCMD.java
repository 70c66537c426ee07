package com.braletor.wallpaddevservice;

import android.os.RemoteException;

/**
 * Interface of the wall-pad device-control service. An app binds to the service and hands this
 * in to the device APIs; every command and reply is a ';'-separated string.
 */
public interface DevCtrCMD {
	/**
	 * Throws RemoteException when the binder call fails, for example when the service process has
	 * died.
	 */
	String Control_Device(String cmd) throws RemoteException;
}
