/*
 * URL context of the "SnmpEJBServerCache:" names under which SnmpTableEJB parks its table while
 * passivated, kept in memory.
 */
package com.adventnet.snmp.ejb.SnmpEJBServerCache;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.ObjectFactory;

/**
 * Each call returns a new dynamic proxy of Context that handles only bind, lookup, unbind and
 * close, and every proxy reads and writes the one static map. A name bound through one context is
 * therefore found through any other, in the same JVM.
 */
public class SnmpEJBServerCacheURLContextFactory implements ObjectFactory {

	public static final Map<String, Object> BOUND = Collections.synchronizedMap(new HashMap<>());

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
		return Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class}, (proxy, method, args) -> {
			// The first argument, a Name or a String, becomes the key through its string form;
			// calls without arguments, such as close, get a null key.
			String key = args == null ? null : String.valueOf(args[0]);
			switch (method.getName()) {
			case "bind":
				// Bind never replaces a value: a second bind of the same name throws, while rebind
				// and every other method fall to the default branch.
				if (BOUND.containsKey(key))
					throw new NameAlreadyBoundException(key);
				BOUND.put(key, args[1]);
				return null;
			case "lookup":
				if (!BOUND.containsKey(key))
					throw new NameNotFoundException(key);
				return BOUND.get(key);
			case "unbind":
				// Unbinding a name that is not bound does nothing and throws nothing.
				BOUND.remove(key);
				return null;
			case "close":
				return null;
			default:
				throw new OperationNotSupportedException(method.getName());
			}
		});
	}
}
