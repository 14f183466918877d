/*
 * Stand-in for the pnblog logger: debug and trace lines only when switched on, errors always,
 * each with the logger name and level.
 */
package pnblog;

public class PnbLogging {
	private final String name;
	private final boolean debug;
	private final boolean trace;

	private PnbLogging(String name, boolean debug, boolean trace) {
		this.name = name;
		this.debug = debug;
		this.trace = trace;
	}

	public static PnbLogging getLogger(String name, boolean debug, boolean trace, boolean warning) {
		return new PnbLogging(name, debug, trace);
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isTrace() {
		return trace;
	}

	public void addDebug(String text) {
		if (debug) {
			System.out.println(name + " DEBUG " + text);
		}
	}

	public void addTrace(String text) {
		if (trace) {
			System.out.println(name + " TRACE " + text);
		}
	}

	public void addError(String text) {
		System.err.println(name + " ERROR " + text);
	}

	public void addError(Throwable e) {
		addError(String.valueOf(e));
	}

	public void addError(String text, Throwable e) {
		addError(text + ": " + e);
	}
}
