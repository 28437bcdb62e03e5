package garrara.ui;

import javax.swing.AbstractButton;

public class UIUtils {

	/**
	 * Underlines the character at index as the mnemonic, instead of its first occurrence.
	 */
	public static void setDisplayedMnemonicIndex(AbstractButton button, int index) {
		// Swing refuses an index below -1 or past the end of the button's text.
		button.setDisplayedMnemonicIndex(index);
	}
}
