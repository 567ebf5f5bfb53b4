/*
 * Defines a report header type with private text fields and a CrashHandler reference. Building one
 * reads the OS version string.
 */
package valledor.framework;

public final class ReportHeader {
	private String key;
	private String name;
	private String value;
	private CrashHandler owner;
	public ReportHeader(final CrashHandler owner) {
		CrashHandler.getOsVersion();
	}
	private String extra;
}
