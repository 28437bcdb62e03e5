/*
 * Collects an optional name and e-mail and required comments in an option dialog, then sends them
 * by opening a mailto URL through BrowserLauncher. The name and e-mail are stored in the options
 * and saved before the mail opens, so the next dialog starts with them. The fromMenu flag only
 * decides whether the thank-you line appears above the fields.
 */
package garrara.auctionsieve.ui;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Help > Give Feedback..., and after a first run, at Quit: the comments go out as an e-mail
 * through the user's mail program.
 */
public class FeedbackDialog {
	private boolean fromMenu;

	public FeedbackDialog(boolean fromMenu) {
		this.fromMenu = fromMenu;
	}

	public void show() {
		AuctionSieveOptions options = AuctionSieveOptions.instance;
		JTextField nameTextField = new JTextField(options.feedbackName, 25);
		JTextField emailTextField = new JTextField(options.feedbackEmail, 25);
		JTextArea commentsTextArea = new JTextArea(8, 40);
		commentsTextArea.setLineWrap(true);
		commentsTextArea.setWrapStyleWord(true);

		JPanel fieldsPanel = new JPanel(new GridLayout(0, 2));
		fieldsPanel.add(new JLabel("Your name (optional) : "));
		fieldsPanel.add(nameTextField);
		fieldsPanel.add(new JLabel("Your e-mail (optional) : "));
		fieldsPanel.add(emailTextField);
		fieldsPanel.add(new JLabel("Your comments :"));
		JPanel panel = new JPanel(new BorderLayout());
		if (!fromMenu) {
			panel.add(new JLabel("Thanks for trying AuctionSieve! What did you think of it?"), BorderLayout.NORTH);
		}
		panel.add(fieldsPanel, BorderLayout.CENTER);
		panel.add(new JScrollPane(commentsTextArea), BorderLayout.SOUTH);

		Object[] buttons = { "Send", "Cancel" };
		// Index 0 is Send. Cancel returns 1 and closing the window returns CLOSED_OPTION, and
		// either one ends the loop with nothing sent. Empty comments show the same panel again, so
		// the typed text is kept.
		while (JOptionPane.showOptionDialog(AuctionSieve.ui, panel, "Give Feedback", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]) == 0) {
			if (commentsTextArea.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(AuctionSieve.ui, "Please enter your comments");
				continue;
			}
			options.feedbackName = nameTextField.getText().trim();
			options.feedbackEmail = emailTextField.getText().trim();
			options.save();
			// The body puts the name, the e-mail and the program version after the comments, each
			// on its own line.
			String body = commentsTextArea.getText() + "\n\nName: " + options.feedbackName
				+ "\nE-mail: " + options.feedbackEmail + "\nAuctionSieve " + AuctionSieve.VERSION;
			try {
				// encode can throw UnsupportedEncodingException, a subclass of IOException, so the
				// same handler catches it along with a failed browser launch.
				BrowserLauncher.openURL("mailto:help@bidfilter.example?subject=" + encode("AuctionSieve feedback")
					+ "&body=" + encode(body));
			} catch (IOException e) {
				AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
			}
			return;
		}
	}

	/**
	 * mailto: links take %20 for spaces, not the + of form encoding.
	 */
	private static String encode(String text) throws UnsupportedEncodingException {
		// Example: "Nice & quick" form-encodes to "Nice+%26+quick" and becomes
		// "Nice%20%26%20quick". A literal plus is already encoded as "%2B", so only the pluses
		// that stand for spaces are replaced.
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}
}
