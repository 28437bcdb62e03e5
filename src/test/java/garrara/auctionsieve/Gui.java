package garrara.auctionsieve;

import ebay.EbayServer;

import garrara.auctionsieve.sieve.Sieve;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user would, on saved files written here, against the stand-in eBay
 * server, and finds and works the windows it opens.
 */
public class Gui {
	/**
	 * Set by startServer and shared by the tests that start on "Lamps".
	 */
	public static EbayServer server;

	/**
	 * The listings: lamps ending in 30 minutes and 2 hours, a vase in 50 hours, a lamp that ended.
	 */
	public static void startServer() throws Exception {
		// In each tab-separated line, the fifth field is minutes to the end (3000 is 50 hours, -10
		// has already ended) and the sixth is the category number that the category tests search.
		PrintWriter out = new PrintWriter(new FileOutputStream("listings.txt"));
		out.println("2001\tBrass lamp vintage\t40.00\t3\t30\t1200\tseller1\tBoston");
		out.println("2002\tGlass lamp broken\t10.00\t0\t120\t1200\tseller2\tDenver");
		out.println("2003\tGlass vase\t25.00\t5\t3000\t1300\tseller3\tReno");
		out.println("2004\tOld lamp ended\t5.00\t1\t-10\t1200\tseller4\tMiami");
		out.close();
		// Port 0 lets the server take a free port, which getPort reads back for the URL property.
		server = new EbayServer(new File("listings.txt"), 0);
		// Set before main runs; the program retrieves from this address.
		System.setProperty("auctionsieve.ebay.url", "http://127.0.0.1:" + server.getPort());
	}

	/**
	 * Clears the working directory's saved files and writes options that keep start-up dialogs
	 * away; extra option lines are added as given.
	 */
	public static void cleanFiles(String... optionLines) throws Exception {
		for (String name : new String[] { "watchlist.dat", "pricehistory.dat", "auctionsieve.properties" }) {
			// delete returns false for a missing file, so a first run needs no check.
			new File(name).delete();
		}
		File[] sieves = new File("sieves").listFiles();
		// listFiles gives null while "sieves" doesn't exist yet.
		for (int i = 0; sieves != null && i < sieves.length; i++) sieves[i].delete();
		PrintWriter out = new PrintWriter(new FileOutputStream("auctionsieve.properties"));
		// The embedded newlines make this one println write three option lines.
		out.println("autoUpdateCheckOnStartup=false\nshowTipsOnStartup=false\nwatchClipboard=false");
		for (String line : optionLines) out.println(line);
		out.close();
	}

	public static Sieve saveSearchSieve(String name, String searchTerm) {
		Sieve sieve = new Sieve(name);
		sieve.searchGetters.add(new garrara.auctionsieve.sieve.SearchGetter(searchTerm, "US"));
		sieve.save();
		return sieve;
	}

	/**
	 * Starts the server, and the program on a search sieve "Lamps" for "lamp".
	 */
	public static void startOnLamps(String... optionLines) throws Exception {
		cleanFiles(optionLines);
		startServer();
		saveSearchSieve("Lamps", "lamp");
		startProgram();
	}

	/**
	 * Runs main and waits for the window.
	 */
	public static void startProgram() throws Exception {
		AuctionSieve.main(new String[0]);
		waitForWindow();
	}

	public static void waitForWindow() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AuctionSieve.uiConstructed;
			}
		});
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
		// Waits out events already queued on the event thread, so whatever the condition set off
		// has been handled when this returns.
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	public static void onEdt(Runnable runnable) throws Exception {
		// invokeAndWait throws when called on the event thread itself, so there the runnable runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) runnable.run();
		else SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Runs the runnable on the event thread without waiting, for what opens a modal dialog.
	 */
	public static void later(Runnable runnable) {
		// invokeAndWait would block until a modal dialog closed, and only the caller can close it.
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Waits until the dialog has the focus, which X gives it after it is mapped: a JOptionPane
	 * clears its value when the map's COMPONENT_SHOWN event comes, so a click before it is lost.
	 */
	public static Dialog waitForDialog(final String title) throws Exception {
		// A one-element array lets the anonymous Callable hand back the match.
		final Dialog[] found = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					// Showing alone is not enough; the dialog must also be focused, as explained
					// above.
					if (window instanceof Dialog && window.isShowing() && window.isFocused() && title.equals(((Dialog) window).getTitle())) {
						found[0] = (Dialog) window;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/**
	 * The message of the "Message" dialog, which is then closed.
	 */
	public static String closeMessage() throws Exception {
		Dialog dialog = waitForDialog("Message");
		JOptionPane pane = find(dialog, JOptionPane.class, 0);
		String message = String.valueOf(pane.getMessage());
		click(dialog, "OK");
		// Waits for the dialog to close, so the next waitForDialog("Message") can't find this one
		// again.
		waitFor(closed(dialog));
		return message;
	}

	public static Callable<Boolean> closed(final Window window) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !window.isShowing();
			}
		};
	}

	/**
	 * Clicks the button with that text on the event thread, without waiting.
	 */
	public static void click(Container container, String text) {
		// The button is looked up on the calling thread, so a missing text fails at once with an
		// AssertionError.
		final AbstractButton button = button(container, text);
		later(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	public static AbstractButton button(Container container, String text) {
		for (AbstractButton button : all(container, AbstractButton.class)) {
			if (text.equals(button.getText())) return button;
		}
		// The first match in depth-first order wins.
		throw new AssertionError("no button " + text);
	}

	public static <T> T find(Container container, Class<T> type, int index) {
		// Matches are counted depth-first, a container before its children; an index out of range
		// throws IndexOutOfBoundsException.
		return all(container, type).get(index);
	}

	public static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
		return found;
	}

	private static <T> void collect(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component)) found.add(type.cast(component));
		// A JMenu's items sit in its popup rather than among its components, so they are walked
		// separately; this is what lets menu items be clicked from the menu bar.
		if (component instanceof javax.swing.JMenu) {
			for (Component item : ((javax.swing.JMenu) component).getMenuComponents()) collect(item, type, found);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) collect(child, type, found);
		}
	}
}
