/*
 * Home interface of SnmpTableEJB.
 */
package com.adventnet.snmp.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SnmpTableHome extends EJBHome {

	/** Creates a session with a new table of the SNMP server. */
	public SnmpTable create() throws CreateException, RemoteException;
}
