package required;

public class Validation {
	
	public Validation() {}
	
	/* Channel ids: one or more letters or digits */
	public boolean alphanumericValidation(String text) {
		return text.matches("[a-zA-Z0-9]+");
	}
	
	/* Ports and video ids: one or more digits */
	public boolean integerValidation(String text) {
		return text.matches("[0-9]+");
	}
	
	/* Dotted IPv4 address: four numbers from 0 to 255 */
	public boolean ipAddressValidation(String text) {
		String[] numbers = text.split("\\.", -1);
		if(numbers.length!=4) {return false;}
		for (int i=0; i<numbers.length; i++) {
			if(!integerValidation(numbers[i]) || numbers[i].length()>3 || Integer.parseInt(numbers[i])>255) {return false;}
		}
		return true;
	}
}
