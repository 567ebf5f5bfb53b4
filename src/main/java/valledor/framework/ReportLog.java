/*
 * Holds a report as plain public string fields, plus a crashLog field that is labelled CrashLog
 * for JSON output. It also has a nested ReportHead of order fields and nested classes of static
 * int ids.
 */
package valledor.framework;

public class ReportLog {
	public String appId;
	public String payCode;
	public String timestamp;
	public String signature;
	// The empty log part that CrashHandler.encodeLog fills with the collected log.
	@CrashHandler.Label(name = "CrashLog")
	public String crashLog = "[]";
	
	CrashHandler payload;
	


	/**
	 * Order fields with no behaviour; both constructors leave every field null.
	 */
	public static class ReportHead{
		public String orderId;
		public String price;
		public String currency;
		public String productId;
		public String productName;
		CrashHandler extras;
		
		
		
		public ReportHead(){}
		
		public ReportHead(CrashHandler extras){}
	}
	
	public static final class DrawableIds{
		public static int ic_action_search =  2130837504;
		public static int ic_launcher =  2130837505;
	}
	
	public static final class StringIds{
		public static int app_name =  2130903040;
	}
	
	public static final class StyleIds{
		public static int AppTheme = 2130968576;
	}
	
	

	/**
	 * Leaves crashLog at its starting value and every other field null.
	 */
	public ReportLog(){}
	
	public ReportLog(CrashHandler payload){
		CrashHandler.init();
	}
			
}
