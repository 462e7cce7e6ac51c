/*
 * Stand-in for the table listener of the outside SNMP server.
 */
package com.adventnet.snmp.rmi;

import java.rmi.RemoteException;

public interface SnmpTableListener extends java.rmi.Remote {

	/**
	 * Called after the table was fetched again.
	 */
	public void tableChanged(String tableOID) throws RemoteException;
}
