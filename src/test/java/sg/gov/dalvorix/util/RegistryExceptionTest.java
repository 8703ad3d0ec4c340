/*
 * Checks that a RegistryException built around a cause returns that same cause and shows it ahead
 * of its own class name in toString. It also checks that a printed stack trace starts with the
 * exception's own name, followed by the cause's line.
 */
package sg.gov.dalvorix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class RegistryExceptionTest {
	@Test
	public void rootCauseIsShownAndReturned() {
		IOException cause = new IOException("disk");
		RegistryException e = new RegistryException(cause);
		assertEquals("[java.io.IOException: disk][sg.gov.dalvorix.util.RegistryException]", e.toString());
		assertSame(cause, e.getException());

		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out, true));
		assertTrue(out.toString(), out.toString().startsWith("sg.gov.dalvorix.util.RegistryException"
				+ System.lineSeparator() + "java.io.IOException: disk"));
	}
}
