/*
 * Checks EmailAddressValidator.match on well-formed addresses with dots, plus, underscore and
 * hyphen, and on inputs without an at sign, with a leading dot, with a dotless domain, empty or
 * null.
 */
package jp.prilerio.android.library.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailAddressValidatorTest {

	@Test
	public void acceptsAddresses() {
		assertTrue(EmailAddressValidator.match("taro.yamada+news@mail.example.co.jp"));
		assertTrue(EmailAddressValidator.match("a_1@b-2.c"));
	}

	@Test
	public void rejectsWhatIsNoAddress() {
		assertFalse(EmailAddressValidator.match("taro.example.com"));
		assertFalse(EmailAddressValidator.match(".taro@example.com"));
		assertFalse(EmailAddressValidator.match("taro@example"));
		assertFalse(EmailAddressValidator.match(""));
		assertFalse(EmailAddressValidator.match(null));
	}
}
