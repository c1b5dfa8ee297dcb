package sellavex.util;

public class CommonUtil {

	/**
	 * 
	 * @Title: isEnabled
	 * @Description: 判断值是否为启用（1或true，不区分大小写）
	 * @param value 值
	 * @return boolean 是否启用
	 */
	public static boolean isEnabled(String value) {
		if (value == null) {
			return false;
		}
		value = value.trim();
		return value.equals("1") || value.equalsIgnoreCase("true");
	}
}
