/* Stand-in for the host platform (not rebuilt): how an output's rows relate to its input's. */
package com.solrevex.operator.ports.metadata;

public enum SetRelation {
	EQUAL
}
