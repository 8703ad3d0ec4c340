/*
 * Drives RegistryService both through main and through its singleton API, using the configuration
 * on the test classpath. runMain calls main by reflection through any given class loader, which
 * lets the encrypted lookup test reuse it. The expected values show that lower-case codes find the
 * same entries, that a fifth argument picks a level-2 entry, and that a missing entry gives null.
 */
package sg.gov.dalvorix.regservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RegistryServiceTest {
    /**
     * Runs RegistryService.main as loaded by the given class loader and returns what it printed on
     * standard error.
     */
    static String runMain(ClassLoader loader, String... args) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and the finally block puts the original stream back even when main
        // throws, so later output is not lost.
        System.setErr(new PrintStream(out, true));
        try {
            // The cast to Object passes args as the single String[] parameter instead of spreading
            // it over invoke's varargs.
            loader.loadClass(RegistryService.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setErr(err);
        }
        return out.toString().trim();
    }

    @Test
    public void commandLinePrintsValueOrUsage() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        assertEquals("Value : Hello", runMain(loader, "DEMO", "CODE", "GREETING", "EN"));
        assertEquals("Value : Good day", runMain(loader, "DEMO", "CODE", "GREETING", "EN", "FORMAL"));
        // With only three arguments, main prints the usage line instead of a value.
        assertEquals("Usage RegistryService <appName> <appCode> <keyCode> <level1Code> {<level2Code>}",
                runMain(loader, "DEMO", "CODE", "GREETING"));
    }

    @Test
    public void lookupUpperCasesCodesAndUsesLevel2() throws Exception {
        RegistryService rs = RegistryService.getInstance();
        rs.initialize("demo", "code");
        assertEquals("Bonjour", rs.getRegistryValue("greeting", "fr"));
        assertEquals("Good day", rs.getRegistryValue("greeting", "en", "formal"));
        // An entry missing for level 1 "de" gives null, not an exception.
        assertNull(rs.getRegistryValue("greeting", "de"));
    }
}
