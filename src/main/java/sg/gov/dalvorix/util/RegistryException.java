package sg.gov.dalvorix.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Registry exception.
 */
public class RegistryException extends Exception {

	private Throwable rootCause = null;

	
	/**
	 * Constructs a RegistryException with no detail message
	 */
	public RegistryException() {
		super();
	}

	
	/**
	 * Constructs a RegistryException with the specified the message as detail message
	 * @param msg message
	 */
	public RegistryException(String msg) {
		super(msg);
	}

    
	/**
	 * Constructs a RegistryException with the specified rootCause as rootCause
	 * @param rc root cause
	 */
	public RegistryException(Throwable rc) {
		// No detail message is set here, so getMessage returns null and only the root cause
		// carries information.
		rootCause = rc;
	}

    
	/**
	 * Constructs a RegistryException with the specified message and rootCause as 
	 * rootCause 
	 * @param msg message
	 * @param rc root cause
	 */
	public RegistryException(String msg, Throwable rc) {
		super(msg);
		rootCause = rc;
	}

	/* 
	 * @return root cause if exception exists else null
	 */
	public Throwable getRootCause() {
		return rootCause;
	}

	/*
	 * @return the root cause if set, otherwise this exception
	 */
	public Throwable getException() {
		// Gives the underlying failure when there is one, and never returns null.
		if (getRootCause() != null) {
			return getRootCause();
		}
		else {
			return this;
		}
	}


	/* 
	 * @param ps the printstream
	 */
	public void printStackTrace(PrintStream ps) {
		// With a root cause, only this exception's summary line is printed, followed by the
		// cause's full trace. This exception's own frames are left out.
		if (getRootCause() != null) {
			ps.println(super.toString());
			getRootCause().printStackTrace(ps);
		}
		else {
			super.printStackTrace(ps);
		}
	}


	/* 
	 * @param pw the print writer
	 */
	public void printStackTrace(PrintWriter pw) {
		// Same layout as the PrintStream version.
		if (getRootCause() != null) {
			pw.println(super.toString());
			getRootCause().printStackTrace(pw);
		}
		else {
			super.printStackTrace(pw);
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		// Same layout as the PrintStream version, written to standard error.
		if (getRootCause() != null) {
			System.err.println(super.toString());
			getRootCause().printStackTrace();
		}
		else {
			super.printStackTrace();
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	public String toString() {
		if (getRootCause() != null) {
			// For example, a root cause alone gives "[java.io.IOException:
			// ...][sg.gov.dalvorix.util.RegistryException]".
			return "[" + getRootCause().toString() + "][" + super.toString() + "]";
		}
		else {
			return super.toString();
		}
	}
    
}
