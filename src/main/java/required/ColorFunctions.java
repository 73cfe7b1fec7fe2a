/*
 * Converts a number from 0 to 255 into a gray hex color string by repeating its two hex digits
 * three times. It also exposes a fixed value of 250 for each of red, green and blue.
 */
package required;

public class ColorFunctions {
	
	
	private static final int HEXADECIMAL_BASE = 16;
	
	private static final int COLOR_COMPONENT_RED = 250;
	private static final int COLOR_COMPONENT_GREEN = 250;
	private static final int COLOR_COMPONENT_BLUE = 250;
	
    
    private ColorFunctions() {
    }
    
    
    public static String returnHexadecimalColor(int colorId) {
    	
    	String firstComponent = "";
    	String secondComponent = "";
    	
    	// Starts at -1 so the pair (0,0) counts as id 0; the pair that matches colorId has digits
    	// colorId/16 and colorId%16, so 26 stops at i=1, j=10 and gives #1A1A1A.
    	int count = -1;
    	
    	for (int i = 0; i<HEXADECIMAL_BASE; i++) {
    		
    		firstComponent = returnComponent(i);
    		
    		for (int j = 0; j<HEXADECIMAL_BASE; j++) {
    			
    			secondComponent = returnComponent(j);
    			
    			count++;
    			
    			if (count == colorId) {
    				break;
    			}
    			
    		}
    		if (count == colorId) {
				break;
			}
    	}
    	
    	// A colorId outside 0 to 255 never matches, so both loops run out and the last digits F
    	// and F give #FFFFFF.
    	return "#" + firstComponent + secondComponent + firstComponent + secondComponent + firstComponent + secondComponent;
    	
    }
    
    public static int red() {
    	return COLOR_COMPONENT_RED;
    }
    
    public static int green() {
    	return COLOR_COMPONENT_GREEN;
    }
    
    public static int blue() {
    	return COLOR_COMPONENT_BLUE;
    }
    
    /**
     * Maps 10 to 15 to the letters A to F, and any other value to its decimal text.
     */
    private static String returnComponent(int location) {
    	
    	String component = "";
    	
    	switch (location) {
    		case 10: component = "A";
    			break;
    		case 11: component = "B";
    			break;
    		case 12: component = "C";
    			break;
    		case 13: component = "D";
    			break;
    		case 14: component = "E";
    			break;
    		case 15: component = "F";
    			break;
    		default: component = Integer.toString(location);
    			break;
    	}
    	
    	return component;
    	
    }

}
