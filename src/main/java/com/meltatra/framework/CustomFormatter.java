/*
 * Turns each log record into one text line: a bracketed date and time, the level, the source class
 * and method for FINE records only, then the message.
 */
package com.meltatra.framework;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class CustomFormatter extends Formatter {

	/**
	 * Short month name and a 12-hour clock with an AM/PM marker.
	 */
	private DateFormat dateFormatter = new SimpleDateFormat("[dd MMM, yyyy hh:mm:ss a]");

	public CustomFormatter() {

	}

	public String format(LogRecord logRecord) {
		StringBuffer buffer = new StringBuffer();
		// The stamp is taken from the clock when format runs, not from the record's own time.
		buffer.append(dateFormatter.format(new Date()));
		buffer.append(" ");
		buffer.append(logRecord.getLevel());
		buffer.append(" : ");
		// only print classname for fine
		if (Level.FINE == logRecord.getLevel()) {
			buffer.append("[ ");
			buffer.append(logRecord.getSourceClassName());
			buffer.append(".");
			buffer.append(logRecord.getSourceMethodName());
			buffer.append("() ] : ");
		}
		// formatMessage applies the record's resource bundle and parameters, if any.
		buffer.append(formatMessage(logRecord));
		buffer.append("\n");
		return buffer.toString();
	}

}
