/*
 * Bundles a person with the list of data-power entries granted to them; getDataPower scans that
 * list in order and returns the first entry whose code matches.
 */
package sellavex.user;

import java.util.List;

public class UserVo {

	private PersonVo personVo;

	private List<ResVo> dataPowers;

	public PersonVo getPersonVo() {
		return personVo;
	}

	public void setPersonVo(PersonVo personVo) {
		this.personVo = personVo;
	}

	public List<ResVo> getDataPowers() {
		return dataPowers;
	}

	public void setDataPowers(List<ResVo> dataPowers) {
		this.dataPowers = dataPowers;
	}

	/**
	 * 
	 * @Title: getDataPower
	 * @Description: 按代码取得数据权限
	 * @param code 数据权限代码
	 * @return ResVo 数据权限，没有时为null
	 */
	public ResVo getDataPower(String code) {
		if (dataPowers != null) {
			for (ResVo resVo : dataPowers) {
				// A null code never matches, even an entry whose code is null; when codes repeat,
				// the earliest entry wins.
				if (code != null && code.equals(resVo.getResCode())) {
					return resVo;
				}
			}
		}
		return null;
	}
}
