/*
 * Stand-in for the MIB node of the outside SNMP library: only the OID of a column.
 */
package com.adventnet.snmp.mibs;

public class MibNode implements java.io.Serializable {

	private final String oid;

	public MibNode(String oid) {
		this.oid = oid;
	}

	public String getOID() {
		return oid;
	}
}
