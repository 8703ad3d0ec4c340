package com.meltatra.framework;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Wraps one java.util.logging Logger. The int levels map DEBUG to FINE, INFO to INFO, WARN to
 * WARNING, and ERROR and FATAL to SEVERE.
 */
public class LogUtil {
  public static final int DEBUG = 1;
  public static final int INFO = 2;
  public static final int WARN = 3;
  public static final int ERROR = 4;
  public static final int FATAL = 5;

  /**
   * inferCaller skips frames up to and through this class, so the recorded source is whoever
   * called LogManager.
   */
  public static final String FRAMEWORK_LOGGER_FQCN = "com.meltatra.framework.LogManager";

  String name;

  Logger logger = null;

  /** Creates a new instance of LogUtil */
  public LogUtil() {

  }

  public LogUtil(String name) {
    this.name = name;
    getLogger();
  }

  public void log(String msg, int level) {
    Logger currentLogger = getLogger();

    if (null != currentLogger) {
      switch (level) {
      // Only debug records get the inferred caller, which CustomFormatter prints for FINE.
      case DEBUG:
        LogRecord log = new LogRecord(Level.FINE, msg);
        inferCaller(log);
        getLogger().log(log);
        break;
      case INFO:
        getLogger().log(Level.INFO, msg);
        break;
      case WARN:
        getLogger().log(Level.WARNING, msg);
        break;
      case ERROR:
        getLogger().log(Level.SEVERE, msg);
        break;
      case FATAL:
        getLogger().log(Level.SEVERE, msg);
        break;
      // Any other level value logs at FINE.
      default:
        getLogger().log(Level.FINE, msg);
        break;
      }
    }
  }

  public void log(String msg) {
    LogRecord log = new LogRecord(Level.FINE, msg);
    inferCaller(log);
    getLogger().log(log);
  }

  public void addHandler(Handler handler) {
    getLogger().addHandler(handler);
  }

  public void setLevel(Level level) {
    getLogger().setLevel(level);
  }

  public Level getLevel() {
    return getLogger().getLevel();
  }

  protected Logger getLogger() {
    // The logger is created once and then cached.
    if (logger != null) {
      return logger;
    }
    // Clear handlers
    if (name == null) {
      logger = Logger.getAnonymousLogger();
    } else {
      logger = Logger.getLogger(name);
      Handler[] handlers = logger.getHandlers();
      for (int i = 0; i < handlers.length; i++) {
        logger.removeHandler(handlers[i]);
      }
    }
    // Stops records from also reaching parent handlers, so only handlers added through addHandler
    // write them.
    logger.setUseParentHandlers(false);
    return logger;
  }

  /**
   * Infer the caller's class name and method name.
   */
  private void inferCaller(LogRecord log) {
    // Get the stack trace.
    StackTraceElement stack[] = (new Throwable()).getStackTrace();
    // Frames run from innermost outward, so stack[0] is this method.
    int ix = 0;
    while (ix < stack.length) {
      StackTraceElement frame = stack[ix];
      String cname = frame.getClassName();
      if (cname.equals(FRAMEWORK_LOGGER_FQCN)) {
        break;
      }
      ix++;
    }
    // Now search for the first frame before the "Logger" code.
    while (ix < stack.length) {
      StackTraceElement frame = stack[ix];
      String cname = frame.getClassName();
      if (!cname.equals(FRAMEWORK_LOGGER_FQCN)) {
        // We've found the relevant frame.
        log.setSourceClassName(cname);
        log.setSourceMethodName(frame.getMethodName());
        return;
      }
      ix++;
    }
    // We haven't found a suitable frame, so just punt. This is
    // OK as we are only committed to making a "best effort" here.
  }
}
