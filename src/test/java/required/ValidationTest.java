/*
 * Checks each of Validation's three rules with one or two valid inputs and several invalid ones.
 * Empty strings, spaces, hyphens and minus signs are refused. An address needs exactly four parts,
 * each made of digits and no greater than 255.
 */
package required;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationTest {
	
	private final Validation validation = new Validation();
	
	@Test
	public void channelIdsAreLettersAndDigitsOnly() {
		assertTrue(validation.alphanumericValidation("MEMBER1"));
		assertFalse(validation.alphanumericValidation(""));
		assertFalse(validation.alphanumericValidation("MEMBER 1"));
		assertFalse(validation.alphanumericValidation("MEMBER-1"));
	}
	
	@Test
	public void portsAndVideoIdsAreDigitsOnly() {
		assertTrue(validation.integerValidation("800"));
		assertFalse(validation.integerValidation(""));
		assertFalse(validation.integerValidation("12a"));
		assertFalse(validation.integerValidation("-1"));
	}
	
	@Test
	public void addressesAreFourNumbersUpTo255() {
		assertTrue(validation.ipAddressValidation("127.0.0.1"));
		assertTrue(validation.ipAddressValidation("255.255.255.255"));
		assertFalse(validation.ipAddressValidation(""));
		assertFalse(validation.ipAddressValidation("256.0.0.1"));
		assertFalse(validation.ipAddressValidation("1.2.3"));
		assertFalse(validation.ipAddressValidation("1.2.3.4.5"));
		// '1..2.3' splits into four parts, one of them empty, so it is refused by the digit check
		// rather than by the part count.
		assertFalse(validation.ipAddressValidation("1..2.3"));
		assertFalse(validation.ipAddressValidation("1.2.3.a"));
	}
}
