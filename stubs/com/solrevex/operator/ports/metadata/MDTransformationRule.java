/* Stand-in for the host platform (not rebuilt): one step that derives output metadata from input metadata. */
package com.solrevex.operator.ports.metadata;

public interface MDTransformationRule {

	void transformMD();
}
