/*
 * Defines a report parameter type with private message fields and a CrashHandler reference. Its
 * constructor takes a handler and sets nothing.
 */
package valledor.framework;

public final class ReportParams {
	private String recipient;
	private String sender;
	private String title;
	private String type;
	private String body;
	private CrashHandler handler;
	public ReportParams(final CrashHandler handler) {
	}

}
