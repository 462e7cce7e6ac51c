/*
 * Stand-in for the remote SNMP target of the outside SNMP server; the bean only holds it.
 */
package com.adventnet.snmp.rmi;

public interface SnmpTarget extends java.rmi.Remote {
}
