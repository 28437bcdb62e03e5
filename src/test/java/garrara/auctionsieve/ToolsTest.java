/*
 * Drives the Tools and Help menu dialogs of one running program through the Gui helpers and checks
 * what each dialog changes: options and proxy settings, update checks, tips and feedback. The
 * setup writes a local update file and points the update URL property at it before the program
 * starts, so the update checks read that file. Every test opens its dialog with menu and most
 * dismiss it with close, which waits until the dialog is gone. All tests share the running program
 * and the static options instance, and the update test puts back the URL property it changes.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.ui.TipOfTheDayDialog;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tools and Help menus.
 */
public class ToolsTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.cleanFiles();
		// The file offers a stable and a beta version, and the update test expects only the beta
		// check to report a newer one.
		PrintWriter out = new PrintWriter(new FileOutputStream("update.properties"));
		out.println("version=1.7.8\nbetaVersion=1.7.9.1\ndownloadURL=http://download.example/");
		out.close();
		System.setProperty("auctionsieve.update.url", new File("update.properties").toURI().toString());
		Gui.saveSearchSieve("Lamps", "lamp");
		// The sieve is saved before the program starts.
		Gui.startProgram();
	}

	/**
	 * Clicks the named item anywhere in the menu bar, then waits for a dialog with the given title
	 * and returns it.
	 */
	private static Dialog menu(String item, String dialogTitle) throws Exception {
		Gui.click(AuctionSieve.ui.getJMenuBar(), item);
		return Gui.waitForDialog(dialogTitle);
	}

	/**
	 * Blocks until the dialog has closed, so the next step cannot find the old dialog.
	 */
	private static void close(Dialog dialog, String button) throws Exception {
		Gui.click(dialog, button);
		Gui.waitFor(Gui.closed(dialog));
	}

	@Test
	public void optionsAreAppliedAndSavedAndABadProxyPortRefused() throws Exception {
		Dialog dialog = menu("Options...", "Options");
		((JCheckBox) Gui.button(dialog, "Sieve on the fly")).setSelected(false);
		((JCheckBox) Gui.button(dialog, "Use a proxy")).setSelected(true);
		// The first text field takes the proxy host and the second takes the port.
		Gui.find(dialog, JTextField.class, 0).setText("proxy.example");
		// A non-numeric port makes OK show an error message and keeps the Options dialog, which is
		// looked up again after the message is closed.
		Gui.find(dialog, JTextField.class, 1).setText("31x");
		Gui.click(dialog, "OK");
		assertEquals("The proxy port must be a number", Gui.closeMessage());
		dialog = Gui.waitForDialog("Options");
		Gui.find(dialog, JTextField.class, 1).setText("3128");
		close(dialog, "OK");
		// Turning off sieve on the fly is expected to clear the auto-find checkbox in the results
		// panel, and the wait polls until that happens.
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AuctionSieve.ui.sievePanel.filteredResultsPanel.highlightedWordPanel.autoFindCheckBox.isSelected();
			}
		});
		assertFalse(AuctionSieveOptions.instance.autoFind);
		assertEquals("proxy.example", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		// The saved file uses its own key names: filterOnTheFly, useProxy and proxyPort.
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream("auctionsieve.properties");
		saved.load(in);
		in.close();
		assertEquals("false", saved.getProperty("filterOnTheFly"));
		assertEquals("3128", saved.getProperty("proxyPort"));
		assertEquals("true", saved.getProperty("useProxy"));

		// With SOCKS chosen, initialise clears the HTTP proxy properties and sets the SOCKS host
		// instead; once the proxy is off, it clears both SOCKS properties.
		AuctionSieveOptions.instance.useSocksProxy = true;
		ProxyManager.initialise();
		assertNull(System.getProperty("http.proxyHost"));
		assertEquals("proxy.example", System.getProperty("socksProxyHost"));
		AuctionSieveOptions.instance.useProxy = false;
		ProxyManager.initialise();
		assertNull(System.getProperty("socksProxyHost"));
		assertNull(System.getProperty("socksProxyPort"));
	}

	/**
	 * A beta counts only in the beta check; an unreadable update file is shown.
	 */
	@Test
	public void updateChecksAnnounceOnlyANewerVersion() throws Exception {
		// The stable version is not taken as newer, while the beta check shows the beta version in
		// the first label and the download URL in the second.
		close(menu("Check for updates", "No new version"), "OK");
		Dialog dialog = menu("Check for beta updates", "New version");
		assertTrue(Gui.find(dialog, JLabel.class, 0).getText().contains("1.7.9.1"));
		assertEquals("http://download.example/", Gui.find(dialog, JLabel.class, 1).getText());
		close(dialog, "OK");

		String url = System.getProperty("auctionsieve.update.url");
		// A missing update file makes the check show an error dialog; the URL is put back
		// afterwards so later checks read the real file.
		System.setProperty("auctionsieve.update.url", url + ".missing");
		close(menu("Check for updates", "Error!"), "OK");
		System.setProperty("auctionsieve.update.url", url);
	}

	@Test
	public void tipOfTheDayShowsTheNextTips() throws Exception {
		// Starting at the last tip shows that Next wraps to the first tip, while the stored number
		// goes on to length + 1 and is not wrapped.
		AuctionSieveOptions.instance.tipNumber = TipOfTheDayDialog.tips.length - 1;
		final Dialog dialog = menu("Tip of the Day", "Tip of the Day");
		JTextArea tip = Gui.find(dialog, JTextArea.class, 0);
		assertEquals(TipOfTheDayDialog.tips[TipOfTheDayDialog.tips.length - 1], tip.getText());
		Gui.click(dialog, "Next");
		Gui.click(dialog, "Show tips on startup");
		// The empty task goes through Gui.onEdt so that the assertions follow the event-thread
		// work started by the two clicks.
		Gui.onEdt(new Runnable() {
			public void run() {
			}
		});
		assertEquals(TipOfTheDayDialog.tips[0], tip.getText());
		assertEquals(TipOfTheDayDialog.tips.length + 1, AuctionSieveOptions.instance.tipNumber);
		assertTrue(AuctionSieveOptions.instance.showTipsOnStartup);
		close(dialog, "Close");
	}

	@Test
	public void feedbackRefusesBlankComments() throws Exception {
		Dialog dialog = menu("Give Feedback...", "Give Feedback");
		// A comment of spaces counts as blank, so Send shows a message and leaves the dialog open
		// to be cancelled.
		Gui.find(dialog, JTextArea.class, 0).setText("  ");
		Gui.click(dialog, "Send");
		assertEquals("Please enter your comments", Gui.closeMessage());
		close(Gui.waitForDialog("Give Feedback"), "Cancel");
	}
}
