/*
 * Holds a person's organization as a reference to an OrgVo bean.
 */
package sellavex.user;

public class PersonVo {

	private OrgVo orgVo;

	public OrgVo getOrgVo() {
		return orgVo;
	}

	public void setOrgVo(OrgVo orgVo) {
		this.orgVo = orgVo;
	}
}
