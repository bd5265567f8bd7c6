/* Stand-in for the host platform (not rebuilt): what a port will carry, known before a run. */
package com.solrevex.operator.ports.metadata;

public class MetaData {

	private final Class<?> objectClass;

	public MetaData(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}
}
