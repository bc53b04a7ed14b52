/*
 * Pairs a String name with a String value by passing both to the NameValuePair constructor, and
 * marks the pair Serializable.
 */
package ray.wisdomgo.entity.response;

import java.io.Serializable;

public class BasicNameValuePair extends NameValuePair implements Serializable {

	/**
	 * 构造函数，参数是String型的
	 * 
	 * @param name
	 * @param value
	 */
	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
