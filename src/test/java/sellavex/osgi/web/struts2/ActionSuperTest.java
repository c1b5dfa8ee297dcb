/*
 * Checks ActionSuper against a live Felix framework that holds the two services from
 * Example.startFelix, and against a session filled by Example.login. The framework and its
 * temporary storage are shared by all tests and started once. JUnit builds a fresh ActionSuper for
 * each test, so every test that needs services sets the bundle context itself.
 */
package sellavex.osgi.web.struts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sellavex.example.Example.NAME;
import static sellavex.example.Example.login;
import static sellavex.example.Example.power;
import static sellavex.example.Example.startFelix;

import com.opensymphony.xwork2.ActionContext;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.felix.framework.Felix;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.InvalidSyntaxException;

import sellavex.user.OrgVo;
import sellavex.user.PersonVo;
import sellavex.user.UserVo;

public class ActionSuperTest {

	@ClassRule
	public static TemporaryFolder storage = new TemporaryFolder();

	private static Felix felix;

	/**
	 * This is new for each test, so it starts without a bundle context, which the first assertion
	 * of oneServiceByNameAndFilter relies on.
	 */
	private final ActionSuper action = new ActionSuper();

	@BeforeClass
	public static void startFelixOnStorage() throws Exception {
		felix = startFelix(storage.getRoot().getPath());
	}

	@AfterClass
	public static void stopFelix() throws Exception {
		felix.stop();
		felix.waitForStop(0);
	}

	@Test
	public void userOfCurrentComesFromTheSession() throws Exception {
		// A lone null binds to the person and leaves the data-power list empty.
		UserVo userVo = login(null);
		assertSame(userVo, action.getUserOfCurrent());
		// A session without the user entry must make the lookup throw.
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		assertThrows(Exception.class, action::getUserOfCurrent);
	}

	@Test
	public void orgOfCurrentAndItsTrimmedCode() throws Exception {
		PersonVo personVo = new PersonVo();
		login(personVo);
		assertThrows(Exception.class, action::getOrgOfCurrent);
		OrgVo orgVo = new OrgVo();
		personVo.setOrgVo(orgVo);
		assertSame(orgVo, action.getOrgOfCurrent());
		// An organization with no code counts as missing, while a padded code must come back
		// trimmed.
		assertThrows(Exception.class, action::getOrgCodeOfCurrent);
		orgVo.setOrgCode(" 001 ");
		assertEquals("001", action.getOrgCodeOfCurrent());
		login(null);
		assertThrows(Exception.class, action::getOrgCodeOfCurrent);
	}

	@Test
	public void oneServiceByNameAndFilter() throws Exception {
		assertThrows(Exception.class, () -> action.getServiceFromOsgiOfOne(NAME, null));
		action.setBundleContext(felix.getBundleContext());
		assertEquals("service b", action.getServiceFromOsgiOfOne(" " + NAME + " ", "(key=b)"));
		assertThrows(Exception.class, () -> action.getServiceFromOsgiOfOne(" ", null));
		// The unclosed filter must fail with the framework's syntax error kept as the cause.
		Exception e = assertThrows(Exception.class, () -> action.getServiceFromOsgiOfOne(NAME, "(key=b"));
		assertTrue(e.getCause() instanceof InvalidSyntaxException);
		e = assertThrows(Exception.class, () -> action.getServiceFromOsgiOfOne(NAME, "(key=c)"));
		// The message must name the interface followed directly by the filter.
		assertTrue(e.getMessage().contains(NAME + "(key=c)"));
	}

	@Test
	public void allServicesUnderAName() throws Exception {
		action.setBundleContext(felix.getBundleContext());
		assertEquals(2, action.getServiceFromOsgi(NAME, null).size());
		assertTrue(action.getServiceFromOsgi(NAME, null).containsAll(Arrays.asList("service a", "service b")));
		// The list variant must also throw when nothing matches, rather than return an empty list.
		assertThrows(Exception.class, () -> action.getServiceFromOsgi(NAME, "(key=c)"));
	}

	@Test
	public void dataPowersOfCurrent() throws Exception {
		// A padded, upper-case TRUE and a 1 are expected to count as granted, while 0 and an
		// absent code count as not granted; getDataPowerOfCurrent returns the entry whatever its
		// value.
		login(null, power("read", " TRUE "), power("write", "1"), power("delete", "0"));
		assertEquals(3, action.getDataPowerOfCurrent().size());
		assertEquals("0", action.getDataPowerOfCurrent("delete").getResValue());
		assertNull(action.getDataPowerOfCurrent("audit"));
		assertTrue(action.hasDataPowerOfCurrent("read"));
		assertTrue(action.hasDataPowerOfCurrent("write"));
		assertFalse(action.hasDataPowerOfCurrent("delete"));
		assertFalse(action.hasDataPowerOfCurrent("audit"));
	}
}
