/*
 * Exercises LogManager categories against two log files in the system temp directory. Class setup
 * asks for one category first, then switches LogManager to the LOGTEST root and
 * logtest.properties. Teardown restores the REGISTRYSERVICE root and rrlog.properties. The tests
 * check each category's line format and level filter, where an unknown category's record lands,
 * and that a logger handed out before initialization is not reused.
 */
package com.meltatra.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogManagerTest {
  private static final String TMP = System.getProperty("java.io.tmpdir");
  /**
   * Matches the bracketed stamp that opens each custom-format line: a two-digit day, a word, a
   * four-digit year, hh:mm:ss and one more token, then a space.
   */
  private static final String STAMP = "\\[\\d{2} \\S+, \\d{4} \\d{2}:\\d{2}:\\d{2} \\S+\\] ";

  private static LogUtil askedBeforeInitialization;

  @BeforeClass
  public static void configure() {
    // Taken before initializeLogManager, so the second test can compare it with the handle
    // returned afterwards.
    askedBeforeInitialization = LogManager.getInstance("PLAINTEST");
    LogManager.initializeLogManager("LOGTEST", "logtest.properties");
  }

  @AfterClass
  public static void restoreRegistryServiceRoot() {
    LogManager.setRootEntry("REGISTRYSERVICE");
    LogManager.setLogPropsName("rrlog.properties");
  }

  private static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(TMP, name).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void categoriesWriteInTheirOwnFormatAndLevel() throws Exception {
    // A new token on each run stops lines left in the same temp files by earlier runs from
    // matching.
    String token = "t" + System.nanoTime();
    LogManager.log("debug " + token, LogManager.DEBUG, "LOGTEST");
    LogManager.log("error " + token, LogManager.ERROR, "LOGTEST");
    LogManager.log("info " + token, LogManager.INFO, "PLAINTEST");
    LogManager.log("warn " + token, LogManager.WARN, "PLAINTEST");
    LogManager.log("root " + token, LogManager.INFO, "NO_SUCH_CATEGORY");

    String custom = read("logmanagertest-custom0.log");
    // Only the DEBUG line carries the calling class and method. The SEVERE line and the unknown
    // category's INFO line, both in the same file, have just the level and the message.
    assertTrue(custom, Pattern.compile("(?m)^" + STAMP + "FINE : \\[ " + getClass().getName()
        + "\\.categoriesWriteInTheirOwnFormatAndLevel\\(\\) \\] : debug " + token + "$").matcher(custom).find());
    assertTrue(custom, Pattern.compile("(?m)^" + STAMP + "SEVERE : error " + token + "$").matcher(custom).find());
    assertTrue(custom, Pattern.compile("(?m)^" + STAMP + "INFO : root " + token + "$").matcher(custom).find());

    String plain = read("logmanagertest-plain.log");
    assertTrue(plain, plain.contains("WARNING: warn " + token));
    // The INFO record is missing from the plain file while WARN is present, so that category's
    // threshold lies above INFO and at or below WARN.
    assertFalse(plain, plain.contains("info " + token));

    assertTrue(LogManager.getLogUtilKeys().containsAll(Arrays.asList("LOGTEST", "PLAINTEST", "NO_SUCH_CATEGORY")));
  }

  @Test
  public void categoryAskedForBeforeInitializationGetsItsOwnLogger() {
    assertNotSame(askedBeforeInitialization, LogManager.getInstance("PLAINTEST"));
  }
}
