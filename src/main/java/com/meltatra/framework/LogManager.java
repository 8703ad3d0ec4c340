/*
 * Keeps a static registry of LogUtil objects keyed by name, configures them from a properties file
 * on the classpath, and offers static log calls that send a message to a named entry. Looking up
 * an unknown name falls back to the root entry's LogUtil and registers that same object under the
 * new name, so several names can share one logger until initialization gives a listed category its
 * own. Initialization reads a comma-separated categories list, then the file, level, size-limit
 * and count keys for each category. The two- and three-argument initializers set the root name and
 * the properties name before they load.
 */
package com.meltatra.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class LogManager {

  public static final int DEBUG = 1;
  public static final int INFO = 2;
  public static final int WARN = 3;
  public static final int ERROR = 4;
  public static final int FATAL = 5;

  /**
   * Shared by all the static methods. It stays in slow mode, so each call locks the inner map.
   */
  private static FastHashMap logList = new FastHashMap();
  /**
   * Defaults to global. setRootEntry can change it, so lookups made before and after a change use
   * different keys.
   */
  private static String ROOT_ENTRY = "global";

  /**
   * Null means log.properties is loaded from the classpath.
   */
  private static String logPropsName = null;

  private static final String DEFAULT_LOG_RESOURCE = "log";
  private static final String DEFAULT_LOG_CONFIG_FILE = "log.properties";
  private static final String DEFAULT_LOG_CONFIG_FILE_PATH = "com/meltatra/framework/";

  /**
   * Keys are built as category, dot, suffix; for category app these are app.log.file,
   * app.log.level, app.log.limit and app.log.count.
   */
  private static final String CATG_PROP_DELIMITER = ".";
  private static final String CATG_LOG_FILE = "log.file";
  private static final String CATG_LOG_LEVEL = "log.level";
  private static final String CATG_LOG_LIMIT = "log.limit";
  private static final String CATG_LOG_COUNT = "log.count";

  @SuppressWarnings("unchecked")
  public static LogUtil getInstance() {
    // The root LogUtil made here has no name, so it wraps an anonymous Logger, while the fallbacks
    // below build it under the root name.
    LogUtil log = (LogUtil) logList.get(ROOT_ENTRY);
    if (log == null) {
      log = new LogUtil();
      logList.put(ROOT_ENTRY, log);
    }
    return log;
  }

  @SuppressWarnings("unchecked")
  public static LogUtil getInstance(String className) {
    LogUtil log = (LogUtil) logList.get(className);
    if (log == null) {
      /*
       * The call may have made to getInstance(className) before the instance
       * for class having className exists. So use ROOT_ENTRY to log till such
       * a log instance is obtained
       */
      log = (LogUtil) logList.get(ROOT_ENTRY);
      if (log == null) {
        // A root built here is stored only under the requested name, not under the root key, so
        // the next fallback builds another one.
        log = new LogUtil(ROOT_ENTRY);
      }
      logList.put(className, log);
    }
    return log;
  }

  @SuppressWarnings("unchecked")
  public static LogUtil getInstance(String name, boolean preExisting) {
    LogUtil log = null;
    // With preExisting true, an existing entry is returned or null; nothing is created or
    // registered.
    if (preExisting) {
      log = (LogUtil) logList.get(name);
    } else {
      // With preExisting false, this does the same as getInstance(className).
      log = (LogUtil) logList.get(name);
      if (log == null) {
        log = (LogUtil) logList.get(ROOT_ENTRY);
        if (log == null) {
          log = new LogUtil(ROOT_ENTRY);
        }
        logList.put(name, log);
      }
    }
    return log;
  }// end getInstance

  public static void initializeLogManager(String entry) {
    setRootEntry(entry);
    initializeLogManager();
  }

  public static void initializeLogManager(String entry, String props) {
    setRootEntry(entry);
    setLogPropsName(props);
    initializeLogManager();
  }

  /**
   * Initialize Log Manager using log property file specified. If no property
   * file is specified (or is null), the default property file log.properties is
   * loaded from the classpath.
   * 
   */
  public static void initializeLogManager() {
    InputStream inputStream = null;
    try {
      ClassLoader classLoader = LogManager.class.getClassLoader();

      // getResourceAsStream gives null when the resource is missing; props.load(null) then throws,
      // the catch below prints it, and no category is configured.
      if (null == logPropsName) {
        inputStream = classLoader.getResourceAsStream(DEFAULT_LOG_CONFIG_FILE);
      } else {
        inputStream = classLoader.getResourceAsStream(logPropsName);
      }
      Properties props = new Properties();
      props.load(inputStream);

      createCategories(props);

      System.out.println("[LOGMANAGER]******Property configurator configured successfully*************");
    } catch (Exception e) {

      System.out.println("Exception while configuring property configurator " + e.toString());
    } finally {
      try {
        if (null != inputStream) {
          inputStream.close();
        }
      } catch (IOException ioe) {
        // ignore
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static void createCategories(Properties props) {

    System.out.println("[LOGMANAGER] ******* Creating Log categories ****** ");
    try {
      String categories = props.getProperty("categories");

      // A missing categories key gives null, which the tokenizer rejects, so the outer catch ends
      // configuration. Tokens are trimmed, so "a, b" yields a and b.
      StringTokenizer tokenizer = new StringTokenizer(categories, ",");
      LogUtil util = null;
      while (tokenizer.hasMoreTokens()) {
        String currentCategoryName = tokenizer.nextToken().trim();

        // The category's own LogUtil is reused; a name that only aliases the root LogUtil gets its
        // own.
        util = (LogUtil) logList.get(currentCategoryName);
        if (util == null || !currentCategoryName.equals(util.name)) {
          // The named Logger has its handlers removed when the new LogUtil creates it, and this
          // entry replaces any alias to the root.
          util = new LogUtil(currentCategoryName);
          logList.put(currentCategoryName, util);
        }
        String logFile = props.getProperty(currentCategoryName + CATG_PROP_DELIMITER + CATG_LOG_FILE);
        String logLevel = props.getProperty(currentCategoryName + CATG_PROP_DELIMITER + CATG_LOG_LEVEL);
        String logLimit = props.getProperty(currentCategoryName + CATG_PROP_DELIMITER + CATG_LOG_LIMIT);
        String logCount = props.getProperty(currentCategoryName + CATG_PROP_DELIMITER + CATG_LOG_COUNT);

        System.out.println("Destination [" + logFile + "] with level [" + logLevel + "] for "
            + currentCategoryName);

        // Without a file key the category keeps the handlers it already has, and only its level
        // can change.
        if (null != logFile) {
          // Running initialization again closes the handlers that an earlier run added.
          Handler[] oldHandlers = util.getLogger().getHandlers();
          for (int i = 0; i < oldHandlers.length; i++) {
            util.getLogger().removeHandler(oldHandlers[i]);
            oldHandlers[i].close();
          }
          Handler handler = null;
          int limit = 0;
          int count = 0;

          // Rotation needs both keys. For example, limit "abc" with count "3" gives limit 100000
          // and count 3. Both branches append to existing files.
          if (null != logLimit && null != logCount) {
            try {
              limit = Integer.parseInt(logLimit);
            } catch (NumberFormatException nfe) {
              limit = 100000;
            }
            try {
              count = Integer.parseInt(logCount);
            } catch (NumberFormatException nfe) {
              count = 5;
            }

            // Rotates over count files of about limit bytes each, and a limit of 0 means no size
            // limit; a count below 1 makes FileHandler throw.
            handler = new FileHandler(logFile, limit, count, true);
            handler.setFormatter(new CustomFormatter());
            util.addHandler(handler);

          } else {

            // A single file with no rotation, written with SimpleFormatter instead of
            // CustomFormatter.
            handler = new FileHandler(logFile, true);
            handler.setFormatter(new SimpleFormatter());
            util.addHandler(handler);
          }

        }
        if (null != logLevel) {
          try {
            // Level.parse takes names such as FINE or INFO, or integer values; an unknown value
            // leaves the level as it was.
            util.setLevel(Level.parse(logLevel));
          } catch (IllegalArgumentException iae) {
            // ignore
          }
        }
      }

      // category creation complete
      System.out.println("[LOGMANAGER]******Categories created successfully *****");
    } catch (Exception e) {
      // Exception occured
      System.out.println("Error while creating categories " + e.getMessage());
    }
  }

  @SuppressWarnings("unchecked")
  public static void log(String msg) {
    LogManager.log(msg, ROOT_ENTRY);
  }

  @SuppressWarnings("unchecked")
  public static void log(String msg, String entry) {
    // An unknown entry resolves to the root LogUtil, and this writes at FINE with the calling
    // class and method recorded.
    LogUtil log = LogManager.getInstance(entry);
    log.log(msg);
  }

  @SuppressWarnings("unchecked")
  public static void log(String msg, int level) {
    LogManager.log(msg, level, ROOT_ENTRY);
  }

  @SuppressWarnings("unchecked")
  public static void log(String msg, int level, String entry) {
    // Levels 1 to 5 map to FINE, INFO, WARNING, SEVERE and SEVERE; any other value logs at FINE.
    LogUtil log = LogManager.getInstance(entry);
    log.log(msg, level);
  }

  @SuppressWarnings("unchecked")
  public static void setRootEntry(String entry) {
    // Only the key changes; entries already registered stay under their old names.
    ROOT_ENTRY = entry;
  }

  public static void setLogPropsName(String propName) {
    logPropsName = propName;
  }

  public static ArrayList getLogUtilKeys() {
    ArrayList keys = new ArrayList();
    // Taking the lock of the inner map stops slow-mode puts and removes during the copy; keySet
    // takes the same lock again, which Java allows because monitors are reentrant.
    synchronized (logList.map) {
      Iterator it = logList.keySet().iterator();
      while (it.hasNext()) {
        keys.add(it.next());
      }
    }
    // The caller gets a copy of the keys and can iterate it while the registry changes.
    return keys;
  }

}
