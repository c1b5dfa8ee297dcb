/*
 * Base Struts2 action giving subclasses access to the logged-in user and OSGi services. The user
 * is read from the session attribute "_userInfo"; the org and org code are reached through user,
 * then person, then org. OSGi lookups use the BundleContext injected through BundleContextAware.
 * Each helper logs and throws an Exception when data is missing, so callers receive either a value
 * or an exception.
 */
package sellavex.osgi.web.struts2;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.springframework.osgi.context.BundleContextAware;

import sellavex.user.OrgVo;
import sellavex.user.PersonVo;
import sellavex.user.ResVo;
import sellavex.user.UserVo;
import sellavex.util.CommonUtil;

public class ActionSuper extends ActionSupport implements BundleContextAware {

	private static Logger _logger = LogManager.getLogger(ActionSuper.class);

	/**
	 * 
	 * @Title: getUserOfCurrent
	 * @Description: 取得当前登录用户
	 * @return UserVo 当前用户
	 */
	protected UserVo getUserOfCurrent() throws Exception {
		// The nested ternaries turn a missing action context or session, as happens outside a
		// request, into null. That null reaches the exception below instead of causing a
		// NullPointerException.
		UserVo userVo = (UserVo) (ActionContext.getContext() == null ? null : ActionContext.getContext().getSession() == null ? null : ActionContext.getContext().getSession().get("_userInfo"));
		if (userVo == null) {
			String m = "从session中获得的用户信息为空！";
			_logger.error(m);
			throw new Exception(m);
		}
		return userVo;
	}

	/**
	 * 
	 * @Title: getOrgOfCurrent
	 * @Description: 取得当前用户所在单位信息
	 * @return OrgVo 当前用户所在单位信息
	 */
	protected OrgVo getOrgOfCurrent() throws Exception {
		// Each missing link in the chain from user to person to org throws, so the returned org is
		// never null.
		UserVo userVo = getUserOfCurrent();
		PersonVo personVo = userVo.getPersonVo();
		String m = null;
		if (personVo == null) {
			m = userVo + " 没有关联人员信息！";
			_logger.error(m);
			throw new Exception(m);
		}
		OrgVo orgVo = personVo.getOrgVo();
		if (orgVo == null) {
			m = personVo + " 没有关联主机构信息！";
			_logger.error(m);
			throw new Exception(m);
		}
		return orgVo;
	}

	/**
	 * 
	 * @Title: getOrgCodeOfCurrent
	 * @Description: 取得当前用户机构代码
	 * @return String 当前用户机构代码
	 */
	protected String getOrgCodeOfCurrent() throws Exception {
		OrgVo orgVo = getOrgOfCurrent();
		// Only a null code throws. A blank code trims to "" and is returned.
		if (orgVo.getOrgCode() != null) {
			return orgVo.getOrgCode().trim();
		}
		String m = orgVo + " 没有设置机构代码！";
		_logger.error(m);
		throw new Exception(m);
	}

	/**
	 * 
	 * @Title: setBundleContext
	 * @Description: 得到osgi上下文
	 * @param bundleContext osgi上下文
	 */
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	/**
	 * Set by setBundleContext. While it is null, both lookup methods skip the search and throw the
	 * "cannot get service" exception.
	 */
	private BundleContext bundleContext;

	/**
	 * 
	 * 通过Osgi获取服务
	 * 
	 * @Title: getServiceFromOsgiOfOne
	 * 
	 * @Description: 通过Osgi获取服务，返回第一个可用的服务；检索不到时抛出异常
	 * 
	 * @param name 服务名称
	 * 
	 * @param filter 过滤条件
	 * 
	 * @return Object
	 */
	public Object getServiceFromOsgiOfOne(String name, String filter) throws Exception {
		
		String m = null;
		
		// The trimmed name is assigned back, so the lookup and the error message both use it. A
		// whitespace-only name counts as empty.
		if (name == null || (name = name.trim()).equals("")) {
			
			m = "参数name为空！";
			_logger.warn(m);
			throw new Exception(m);
		}
		
		if (bundleContext != null) {
			ServiceReference[] srs = null;
			try {
				// A null filter is passed through, and OSGi then matches every service registered
				// under the name. A filter with bad syntax is rethrown wrapped in an Exception.
				srs = bundleContext.getServiceReferences(name, filter);
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
				_logger.error(e);
				throw new Exception(e);
			}
			if (srs != null && srs.length > 0) {
				Object obj = null;
				// Returns the first reference in array order whose getService result is non-null.
				// References whose service is already gone are skipped.
				for (ServiceReference sr : srs) {
					obj = bundleContext.getService(sr);
					if (obj != null) {
						return obj;
					}
				}
			}
		}

		// The name and filter are joined with no separator, so "a.B" and "(x=1)" appear as
		// "a.B(x=1)".
		m = "无法获得 " + name + (filter == null ? "" : filter) + " OSGI服务！";
		_logger.warn(m);
		throw new Exception(m);
	}

	/**
	 * 
	 * 通过Osgi获取服务
	 * 
	 * 若getServiceReferences方法的参数filter检索到多条结果，则返回List<Object>
	 * 
	 * @Title: getServiceFromOsgi
	 * 
	 * @Description: 通过Osgi获取服务；检索不到时抛出异常
	 * 
	 * @param name 服务名称
	 * 
	 * @param filter 过滤条件
	 * 
	 * @return List<Object>
	 */
	public List<Object> getServiceFromOsgi(String name, String filter) throws Exception {
		String m = null;
		
		if (name == null || (name = name.trim()).equals("")) {
			
			m = "参数name为空！";
			_logger.warn(m);
			throw new Exception(m);
		}
		
		if (bundleContext != null) {
			ServiceReference[] srs = null;
			try {
				srs = bundleContext.getServiceReferences(name, filter);
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
				_logger.error(e);
				throw new Exception(e);
			}
			if (srs != null && srs.length > 0) {
				List<Object> objs = new ArrayList<Object>();
				Object obj = null;
				for (ServiceReference sr : srs) {
					obj = bundleContext.getService(sr);
					if (obj != null) {
						objs.add(obj);
					}
				}
				// An empty list is never returned. When every service comes back null, control
				// falls through to the exception.
				if (objs.size() > 0) {
					return objs;
				}
			}
		}

		m = "无法获得 " + name + (filter == null ? "" : filter) + " OSGI服务！";
		_logger.warn(m);
		throw new Exception(m);
	}

	/**
	 * 
	 * @Title: getDataPowerOfCurrent
	 * @Description: 返回当前用户的数据权限
	 * @return List<ResVo> 返回当前用户的数据权限
	 */
	protected List<ResVo> getDataPowerOfCurrent() throws Exception {
		UserVo userVo = getUserOfCurrent();
		return userVo.getDataPowers();
	}

	/**
	 * Returns whatever UserVo gives for the code, which may be null when the user has no such
	 * resource.
	 */
	protected ResVo getDataPowerOfCurrent(String code) throws Exception {
		UserVo userVo = getUserOfCurrent();
		return userVo.getDataPower(code);
	}

	protected boolean hasDataPowerOfCurrent(String code) throws Exception {
		ResVo resVo = getDataPowerOfCurrent(code);
		// A missing resource means no power. Otherwise CommonUtil.isEnabled decides from the
		// resource's value.
		if (resVo == null){
			return false;
		}
		return CommonUtil.isEnabled(resVo.getResValue());
	}
}
