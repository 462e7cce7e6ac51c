/*
 * Parent of the SNMP session beans: the remote SNMP target and the log.
 */
package com.adventnet.snmp.ejb;

public class SnmpTargetEJB {

	/** The remote SNMP target. */
	protected transient com.adventnet.snmp.rmi.SnmpTarget target;

	/** Writes a message of the bean to the standard output. */
	protected void log(String message) {
		System.out.println(getClass().getName() + ": " + message);
	}
}
