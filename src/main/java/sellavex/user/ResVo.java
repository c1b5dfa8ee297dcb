/*
 * Holds one data-power entry: a code that names it and a string value, which UserVo looks up by
 * code.
 */
package sellavex.user;

public class ResVo {

	private String resCode;

	private String resValue;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResValue() {
		return resValue;
	}

	public void setResValue(String resValue) {
		this.resValue = resValue;
	}
}
