/* Stand-in for the host platform (not rebuilt): what input and output ports share, the data and metadata they hold. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.metadata.MetaData;

public abstract class Port {

	private final Operator owner;
	private final String name;
	Object data;
	MetaData metaData;

	Port(Operator owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Throws when nothing or another type came. */
	public <T> T getData(Class<T> desiredClass) throws UserError {
		if (data == null) {
			throw new UserError(owner, "input_missing", name);
		}
		if (!desiredClass.isInstance(data)) {
			throw new UserError(owner, "wrong_input_type", name, desiredClass.getSimpleName());
		}
		return desiredClass.cast(data);
	}

	public MetaData getMetaData() {
		return metaData;
	}
}
