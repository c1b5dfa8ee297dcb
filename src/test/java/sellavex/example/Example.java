/*
 * Runs the host setup by hand: startFelix boots an OSGi framework and registers two string
 * services under one interface name, login puts a UserVo into a fresh Struts2 session, and execute
 * reads the user, organization, data powers and services back through ActionSuper's helpers. main
 * calls them in that order, because execute needs both the session and the bundle context set
 * first. The test class reuses power, login and startFelix as its fixtures.
 */
package sellavex.example;

import com.opensymphony.xwork2.ActionContext;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.felix.framework.Felix;

import sellavex.osgi.web.struts2.ActionSuper;
import sellavex.user.OrgVo;
import sellavex.user.PersonVo;
import sellavex.user.ResVo;
import sellavex.user.UserVo;

/**
 * Starts the library as its host does: an OSGi framework, a user in the Struts2 session and an action.
 */
public class Example extends ActionSuper {

	/**
	 * The two registered strings qualify under this name because String implements CharSequence.
	 */
	public static final String NAME = "java.lang.CharSequence";

	public String execute() throws Exception {
		System.out.println("user: " + getUserOfCurrent());
		System.out.println("org code: " + getOrgCodeOfCurrent());
		for (ResVo resVo : getDataPowerOfCurrent()) {
			System.out.println("data power " + resVo.getResCode() + " = " + resVo.getResValue());
		}
		for (String code : new String[] { "read", "write", "audit" }) {
			System.out.println("has " + code + ": " + hasDataPowerOfCurrent(code));
		}
		System.out.println("one service (key=b): " + getServiceFromOsgiOfOne(NAME, "(key=b)"));
		System.out.println("all services: " + getServiceFromOsgi(NAME, null));
		try {
			// Neither registered service has key c, so this lookup throws and its message is
			// printed.
			getServiceFromOsgiOfOne(NAME, "(key=c)");
		} catch (Exception e) {
			System.out.println("no service: " + e.getMessage());
		}
		return SUCCESS;
	}

	public static ResVo power(String code, String value) {
		ResVo resVo = new ResVo();
		resVo.setResCode(code);
		resVo.setResValue(value);
		return resVo;
	}

	public static UserVo login(PersonVo personVo, ResVo... dataPowers) {
		UserVo userVo = new UserVo();
		userVo.setPersonVo(personVo);
		userVo.setDataPowers(Arrays.asList(dataPowers));
		// A new context on each call replaces any earlier session, so each login starts clean,
		// with the user stored under the _userInfo key.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setSession(Collections.<String, Object>singletonMap("_userInfo", userVo));
		return userVo;
	}

	public static Felix startFelix(String storage) throws Exception {
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("org.osgi.framework.storage", storage);
		Felix felix = new Felix(config);
		felix.start();
		for (String key : new String[] { "a", "b" }) {
			Hashtable<String, String> props = new Hashtable<String, String>();
			props.put("key", key);
			felix.getBundleContext().registerService(NAME, "service " + key, props);
		}
		return felix;
	}

	public static void main(String[] args) throws Exception {
		Felix felix = startFelix(Files.createTempDirectory("felix").toString());
		OrgVo orgVo = new OrgVo();
		orgVo.setOrgCode("001");
		PersonVo personVo = new PersonVo();
		personVo.setOrgVo(orgVo);
		login(personVo, power("read", "1"), power("write", "0"));

		Example action = new Example();
		action.setBundleContext(felix.getBundleContext());
		action.execute();
		felix.stop();
		// A timeout of zero waits with no limit until the framework has stopped.
		felix.waitForStop(0);
	}
}
