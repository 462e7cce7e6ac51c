/*
 * Stand-in for the remote factory of the outside SNMP server, which the bean looks up by name.
 */
package com.adventnet.snmp.rmi;

import java.rmi.RemoteException;

public interface SnmpEJBServer extends java.rmi.Remote {

	public SnmpTable createTable() throws RemoteException;
}
