/*
 * Tells whether a string has email-address shape by a whole-string regex match; null gives false.
 */
package jp.prilerio.android.library.validator;

/**
 * メールアドレス形式かどうかをチェックする
 */
public class EmailAddressValidator {

	public static final String EMAIL_ADDRESS_PATERN =
			"^[a-zA-Z0-9][-a-zA-Z0-9_.+]*@[-a-zA-Z0-9_]+\\.+[-a-zA-Z0-9_.]+$";

	/**
	 * 形式のチェック
	 * @param string 文字列
	 * @return boolean
	 */
	public static boolean match(String string) {
		boolean result = false;
		if (string == null) {
			result = false;
		} else {
	    	if (string.matches(EmailAddressValidator.EMAIL_ADDRESS_PATERN)) {
	    		result = true;
	    	}
		}
		return result;
	}
}
