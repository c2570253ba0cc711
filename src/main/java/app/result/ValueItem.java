package app.result;

public class ValueItem {
	private String value = "";

	public String getValue() {
		return value;
	}
}
