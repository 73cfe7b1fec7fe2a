/*
 * Static helpers that build the caller's "File.java:line" location for log messages, repeat spaces
 * or newlines, spin in a counting loop, and form a desktop folder path.
 */
package required;

public class Tools {
	private final static int EXCEPTION_LINE_BREAK = 2;
	
	private Tools() {}

	public static String thisPathAndLine() {
		String thisPath="";
		// Index 0 is this method's own frame, so index 1 is the caller;
		// "required.Portal.sendData(Portal.java:97)" yields "Portal.java:97" followed by two
		// newlines.
		String stackTrace = (new Exception()).getStackTrace()[1].toString();
		// Collect the "File.java:line" part between the last '(' and ')'
		for(int i=stackTrace.length()-1; i>=0; i--) {
			if(stackTrace.charAt(i)==')') {continue;}
			else if(stackTrace.charAt(i)=='(') {break;}
			else {thisPath=stackTrace.charAt(i)+thisPath;}
		}
		return thisPath+returnNewline(EXCEPTION_LINE_BREAK);
	}
	
	/**
	 * The wait length depends on how fast the loop runs, not on any time unit.
	 */
	public static void delay(final long DELAY_COUNT) {for (long i=0; i<DELAY_COUNT; i++) {continue;}}
	
	public  static  String returnSpace(final int SPACE_COUNT) {
		String stringSpace = "";
		for (int i=0; i<SPACE_COUNT; i++) {stringSpace += " ";}
		return stringSpace;
	}
	
	public  static  String returnNewline(final int NEWLINE_COUNT) {
		String stringNewline = "";
		for (int i=0; i<NEWLINE_COUNT; i++) {stringNewline += "\n";}
		return stringNewline;
	}
	
	public static String returnDesktopPath() {
		// Backslashes become slashes, so "C:\Users\x" gives "C:/Users/x/Desktop/".
		return (System.getProperty("user.home")+"/Desktop").replace("\\", "/")+"/";
	}
}
