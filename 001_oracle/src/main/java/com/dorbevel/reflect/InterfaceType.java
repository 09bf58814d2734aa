/*
 * Serves as both the cache key and the cached value for generated proxy classes. It pairs an
 * ordered array of interfaces with a class loader, which it holds only through a weak reference,
 * and carries the constructor found for the generated class. Equality compares the interfaces and
 * the loader by identity and ignores the constructor, so a new key with no constructor still finds
 * a cached entry that has one.
 */
package com.dorbevel.reflect;

import java.lang.reflect.Constructor;

public class InterfaceType {
	protected Class[] interfaces;
	/**
	 * Because the loader is held weakly, getClassLoader yields null both for a null loader and
	 * after the loader has been collected.
	 */
	private java.lang.ref.WeakReference weakRefToClassLoader = null;
	private Constructor proxyConstructor;

	public InterfaceType() {
		this(null, null, null);
	}

	public InterfaceType(Class[] interfaces, Constructor proxyConstructor) {
		this(interfaces, null, proxyConstructor);
	}

	public InterfaceType(
		Class[] interfaces,
		ClassLoader classLoader,
		Constructor proxyConstructor) {
		this.interfaces = interfaces;
		this.weakRefToClassLoader =
			new java.lang.ref.WeakReference(classLoader);
		this.proxyConstructor = proxyConstructor;
	}

	public Class[] getInterfaces() {
		return interfaces;
	}

	public ClassLoader getClassLoader() {
		if (weakRefToClassLoader != null) {
			return (ClassLoader) weakRefToClassLoader.get();
		} else {
			return null;
		}
	}

	public Constructor getProxyConstructor() {
		return proxyConstructor;
	}

	public void setProxyConstructor(Constructor newProxyConstructor) {
		proxyConstructor = newProxyConstructor;
	}

	public boolean equals(Object object) {
		if (!(object instanceof InterfaceType))
			return false;

		InterfaceType test = (InterfaceType) object;
		// Order matters: {A, B} and {B, A} are different keys, since elements are compared
		// position by position.
		if (interfaces.length != test.interfaces.length)
			return false;

		for (int i = 0; i < interfaces.length; i++)
			if (interfaces[i] != test.interfaces[i])
				return false;

		if (test.getClassLoader() != getClassLoader())
			return false;

		return true;
	}

	/**
	 * Shift-and-add over the interface hash codes, ignoring the loader; with hashes 3 and 5 the
	 * result is (0<<1)+3 = 3, then (3<<1)+5 = 11, wrapping silently on overflow.
	 */
	public int hashCode() {
		int code = 0;
		for (int i = 0; i < interfaces.length; i++)
			code = (code << 1) + interfaces[i].hashCode();
		return code;
	}

}
