/*
 * URL context of the "SnmpEJBServerCache1:" names, kept with the "SnmpEJBServerCache:" names.
 */
package com.adventnet.snmp.ejb.SnmpEJBServerCache1;

public class SnmpEJBServerCache1URLContextFactory
	extends com.adventnet.snmp.ejb.SnmpEJBServerCache.SnmpEJBServerCacheURLContextFactory {
}
