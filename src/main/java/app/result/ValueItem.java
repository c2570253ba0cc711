/*
 * Holds one tag value; joinValues appends each followed by ';'.
 */
package app.result;

public class ValueItem {
	private String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
