package required;

public class Domain {
	
	
	private static final String DOMAIN = "messenger.example";
	private static final boolean RUN_LOCAL = false;
	private static final boolean prefix = true;
	private static final String PORT = "80";
	
	private Domain() {
    }
	
	public static final String getDomain() {
		
		if (RUN_LOCAL == false) {
			if (prefix == true) {
				return "www." + DOMAIN;
			}
			else {
				return DOMAIN;
			}
		}
		else {
			return "";
		}
		
	}
	
	public static final String getPort() {
		if (RUN_LOCAL == false) {
			return "";
		}
		else {
			return PORT;
		}
	}

}
