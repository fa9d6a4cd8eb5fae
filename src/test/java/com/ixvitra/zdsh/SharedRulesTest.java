/*
 * Calls HttpUtil.handleResult and Arith directly, with no screen involved. A reply whose succeed
 * code is "000" yields its JSON node. Other codes and non-JSON bodies raise an AradException
 * carrying the message that screens show.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beanu.arad.error.AradException;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply envelope every screen reads, and the exact arithmetic the pay screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void envelopeCodesBecomeTheMessagesTheScreensCompare() throws Exception {
		assertEquals("x", HttpUtil.handleResult("{\"succeed\":\"000\",\"team\":{\"id\":\"x\"}}").findValue("id").asText());
		// Code "002" maps to the app's string resource even though a msg is given. An unknown code
		// such as "006" becomes 未知错误 followed by the code. "003" passes the server's msg through.
		assertFails("{\"succeed\":\"002\",\"msg\":\"m\"}", RuntimeEnvironment.getApplication().getString(R.string.code002));
		assertFails("{\"succeed\":\"006\"}", "未知错误006");
		assertFails("{\"succeed\":\"003\",\"msg\":\"密码错误\"}", "密码错误");
		assertFails("<html>", "数据格式错误");
	}

	@Test
	public void arithmeticIsExact() {
		// A delta of 0 demands exact results. Plain double arithmetic would give
		// 0.19999999999999998, 0.30000000000000004 and 3.3000000000000003 here.
		assertEquals(0.2, Arith.sub(0.3, 0.1), 0);
		assertEquals(0.3, Arith.add(0.1, 0.2), 0);
		assertEquals(3.3, Arith.mul(1.1, 3), 0);
	}

	private static void assertFails(String reply, String message) {
		try {
			HttpUtil.handleResult(reply);
			// fail throws an AssertionError, which the catch below does not take, so a reply that
			// is accepted fails the test.
			fail(reply);
		} catch (AradException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
