/*
 * Immutable pair of a name and a value, both set once in the constructor; Serializable lets it
 * travel in an Intent or Bundle.
 */
package ray.wisdomgo.entity.response;

import java.io.Serializable;

/**
 * 名值对
 */
public class NameValuePair implements Serializable {
	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
