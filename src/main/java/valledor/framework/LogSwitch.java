/*
 * Holds one private static flag, false at class load.
 */
package valledor.framework;

public class LogSwitch {
	
	private static boolean enabled = false;
	
	
	public LogSwitch(){
		
	}
	

}
