/*
 * Holds an organization code as a bean with one plain get/set pair.
 */
package sellavex.user;

public class OrgVo {

	private String orgCode;

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
