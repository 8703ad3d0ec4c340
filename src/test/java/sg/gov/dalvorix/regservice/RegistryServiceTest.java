package sg.gov.dalvorix.regservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RegistryServiceTest {
    private static String runMain(String... args) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            RegistryService.main(args);
        } finally {
            System.setErr(err);
        }
        return out.toString().trim();
    }

    @Test
    public void commandLinePrintsValueOrUsage() {
        assertEquals("Value : Hello", runMain("DEMO", "CODE", "GREETING", "EN"));
        assertEquals("Value : Good day", runMain("DEMO", "CODE", "GREETING", "EN", "FORMAL"));
        assertEquals("Usage RegistryService <appName> <appCode> <keyCode> <level1Code> {<level2Code>}",
                runMain("DEMO", "CODE", "GREETING"));
    }

    @Test
    public void lookupUpperCasesCodesAndUsesLevel2() throws Exception {
        RegistryService rs = RegistryService.getInstance();
        rs.initialize("demo", "code");
        assertEquals("Bonjour", rs.getRegistryValue("greeting", "fr"));
        assertEquals("Good day", rs.getRegistryValue("greeting", "en", "formal"));
        assertNull(rs.getRegistryValue("greeting", "de"));
    }
}
