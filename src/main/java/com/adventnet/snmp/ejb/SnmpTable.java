/*
 * Remote interface of SnmpTableEJB: the calls of the remote SNMP table.
 */
package com.adventnet.snmp.ejb;

import javax.ejb.EJBObject;

public interface SnmpTable extends EJBObject, com.adventnet.snmp.rmi.SnmpTable {
}
