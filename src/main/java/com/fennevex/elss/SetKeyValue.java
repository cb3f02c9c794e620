/*
 * Spinner entry that pairs its shown text, returned by toString, with a tag code.
 */
package com.fennevex.elss;

public class SetKeyValue {
	public String string, tag;

	public SetKeyValue(String string, String tag) {
		this.string = string;
		this.tag = tag;
	}

	public String toString() {
		return string;
	}
}
