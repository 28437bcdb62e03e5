/*
 * Starts the application. main installs error handlers and launches run on a thread in its own
 * group. run sets up the proxy, the Look and Feel and a splash screen, optionally checks for
 * updates, picks or creates the initial Sieve, then builds and shows the main UI. Static fields
 * such as instance, ui, firstRun and createdFirstSieve are shared state for other classes;
 * uiConstructed turns true only once the UI is shown. Errors end in showGenericExceptionMessage,
 * which shows a dialog with a copyable stack trace, and shutdown moves ended watch-list items into
 * the price history.
 */
package garrara.auctionsieve;

import garrara.app.Version;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.FirstTimeNewSieveDialog;
import garrara.auctionsieve.ui.AuctionSieveUI;
import garrara.auctionsieve.ui.FeedbackDialog;
import garrara.auctionsieve.ui.SplashScreen;
import garrara.auctionsieve.ui.TipOfTheDayDialog;
import garrara.auctionsieve.ui.UpdateHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class AuctionSieve implements Runnable {

  /**
   * Copied from the options at startup and forced true when no Sieve exists yet; shutdown reads it
   * to decide whether to show the feedback dialog.
   */
  public static boolean firstRun;
  /**
   * Set only when setInitialSieve had to create a Sieve because none existed;
   * beforeFirstSieveCreation combines it with firstRun.
   */
  public static boolean createdFirstSieve;
  public static AuctionSieve instance;

  public static Version VERSION = new Version(1, 7, 8, 0);

  public static ThreadGroup myThreadGroup;
  public AuctionSieveOptions auctionSieveOptions;
  public static AuctionSieveUI ui;
  public static boolean uiConstructed = false;
  public Sieve currentSieve;

  private SplashScreen splashScreen;

  /**
   * Uses the platform file separator, while imagesDirDefault always uses '/'; iconImage is loaded
   * through the former as a relative path.
   */
  public static final String imagesDir = "images" + System.getProperty("file.separator");
  public static final String imagesDirDefault = "images" + "/";

  public static ImageIcon iconImage = new ImageIcon(imagesDir + "icon.jpg");


  /*
   * Main
   */
  public static void main(String[] args) {
    // Names the handler class for exceptions on the AWT event thread.
    System.setProperty("sun.awt.exception.handler", "garrara.auctionsieve.GenericExceptionHandler");
    // Java 7 and later ignore that property, so the handler is also installed for every thread.
    Thread.setDefaultUncaughtExceptionHandler(new GenericExceptionHandler());
    try {
      AuctionSieve as = new AuctionSieve();
      // Exceptions escaping the run thread reach the error dialog through this group, except
      // ThreadDeath, which is thrown when a thread is stopped.
      myThreadGroup = new ThreadGroup("mine") {
      public void uncaughtException(Thread t, Throwable e) {
        if (!(e instanceof ThreadDeath))
          showGenericExceptionMessage(e);
        }
      };
      // run executes on this new thread, so main returns as soon as it has started it.
      new Thread(myThreadGroup, as).start();
    } catch (Throwable t) {
      showGenericExceptionMessage(t);
      }
    }


  public AuctionSieve() {
    // Published in the static field so other classes can reach the running application and its
    // options.
    instance = this;
    auctionSieveOptions = new AuctionSieveOptions();
    }

  /**
   * The steps are ordered: the Look and Feel is set before any Swing component is created, and the
   * update check runs while the splash is still visible. The Sieve is chosen before the UI is
   * built because updateUI takes currentSieve.
   */
  public void run() { 
    ProxyManager.initialise();
    setLookAndFeel();

    //splash screen
    splashScreen = new SplashScreen();
    splashScreen.show();

    // Copied before setInitialSieve, which may still force it to true on a fresh install.
    firstRun = auctionSieveOptions.firstRun;
    
    if (auctionSieveOptions.autoUpdateCheckOnStartup) {
      UpdateHandler updaterHandler = 
        new UpdateHandler(splashScreen, auctionSieveOptions.autoUpdateCheckForBeta);
      updaterHandler.checkForUpdates(firstRun);
      }
      
    setInitialSieve();
    ui = new AuctionSieveUI();
    ui.createIt();
    ui.updateUI(currentSieve); 
    ui.show();
    uiConstructed = true;
    splashScreen.hide();

    // The tip dialog opens only while tipNumber still indexes a tip, so it stops appearing once
    // every tip has been shown.
    if (auctionSieveOptions.showTipsOnStartup && 
      auctionSieveOptions.tipNumber < TipOfTheDayDialog.tips.length) new TipOfTheDayDialog().show();

    ClipboardWatcher.getInstance().checkState();
    }

  /*
   * If no Look and Feel is stored in the options, the current default L&F is
   * recorded, unless the default is Metal, in which case the system L&F is
   * set and recorded instead.
   *
   * If the stored L&F is not the current one, the matching installed L&F is set.
   */
  private void setLookAndFeel() {
    LookAndFeel lastLnfFromSystemFile =     //save the last Look and Feel before we change it
      UIManager.getLookAndFeel();

    String lnfFromFile = auctionSieveOptions.lookAndFeel;

    if (lnfFromFile == null) {
      auctionSieveOptions.lookAndFeel = lastLnfFromSystemFile.getName();   //which will be the default lnf, as we can't have changed it yet
      // If switching to the system Look and Feel throws, the default's name stays recorded and
      // Metal stays in use.
      if ("Metal".equalsIgnoreCase(auctionSieveOptions.lookAndFeel)) {   //default lnf is Metal, so we can use getSystemLookAndFeel
        String systemLnf = UIManager.getSystemLookAndFeelClassName();
        try {
          UIManager.setLookAndFeel(systemLnf);       
          auctionSieveOptions.lookAndFeel = UIManager.getLookAndFeel().getName();
          }
        catch (Exception e) {}
        }
      }
    else
    if (!lnfFromFile.equals(lastLnfFromSystemFile.getName())) {
      // Matches by display name, not class name. If no installed Look and Feel has that name, or
      // setting it throws, the current one is kept.
      UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
      for (int i=0; i<lnfs.length; i++) {
        UIManager.LookAndFeelInfo lnfInfo = lnfs[i];
        if (lnfInfo.getName().equals(lnfFromFile)) {
          try {
            UIManager.setLookAndFeel(lnfInfo.getClassName());
            }
          catch (Exception e) {}
          break;
          }
        }
      }
    }

  private void setInitialSieve() {
    Sieve initialSieve;

    if (noSievesExist()) {
      firstRun = true;      //special case, a new install with no Sieve yet
      // createNewSieve exits the program when the dialog returns no Sieve, so initialSieve is
      // never null here.
      initialSieve = createNewSieve();
      createdFirstSieve = true;
      }
    else
      initialSieve = getLastSieveUsed();

    setSieve(initialSieve);
    }

  private boolean noSievesExist() {
    return SieveList.getInstance().getNames().size() == 0;
    }

  private Sieve createNewSieve() {
    FirstTimeNewSieveDialog sieveDialog;
    Sieve sieveCreatedInDialog;

    // Hides the splash so it cannot cover the first-Sieve dialog.
    splashScreen.hide();
    sieveDialog = new FirstTimeNewSieveDialog();
    sieveCreatedInDialog = sieveDialog.showAndGetNewSieve();
    if (sieveCreatedInDialog == null) {
      JOptionPane.showMessageDialog(null, 
        "You must create a new Sieve to continue. Thanks for trying AuctionSieve.");
      System.exit(0);
      }
    return sieveCreatedInDialog;
    }

  /**
   * Falls back to the first listed Sieve when the stored name is empty, null or not found. get(0)
   * relies on setInitialSieve having called this only when the list is non-empty.
   */
  private Sieve getLastSieveUsed() {
    String prevSieveName;
    Sieve prevSieve = null;

    prevSieveName = auctionSieveOptions.lastSieveUsedName;
    if ((prevSieveName != null) && (prevSieveName.length() != 0)) {
      prevSieve = SieveList.getInstance().getSieve(prevSieveName);
      }
    if (prevSieve == null) {
      ArrayList sieveNameList = SieveList.getInstance().getNames();
      String sieveName = (String)sieveNameList.get(0); //grab the first one in the list
      prevSieve = SieveList.getInstance().getSieve(sieveName);
      }
    return prevSieve;
    }

  public void setSieve(Sieve sieve) {
    currentSieve = sieve;
    // Keeps the options in step with the selection, so getLastSieveUsed can find this Sieve by
    // name.
    auctionSieveOptions.lastSieveUsedName = sieve.name;
    }

  public static void showGenericExceptionMessage(Throwable t) {
    showGenericExceptionMessage(null, t);
    }

  public static void showGenericExceptionMessage(String whileText, Throwable t) {
    showGenericExceptionMessage(whileText, t, null);
    }

  public static void showGenericExceptionMessage(
      String whileText, Throwable t, String additionalDetails) {

    StringWriter sWriter = new StringWriter();
    PrintWriter pWriter = new PrintWriter(sWriter);
    // Captures the stack trace as text for the read-only area below.
    t.printStackTrace(pWriter);

    //top label
    JPanel topLabelPanel = new JPanel(new GridLayout(6, 1));
    if (whileText == null)
      topLabelPanel.add(new JLabel("An error has occurred:"));
    else
      topLabelPanel.add(
        new JLabel("An error has occurred while " + whileText));
    topLabelPanel.add(new JLabel(" "));
    topLabelPanel.add(new JLabel(t.toString()));
    topLabelPanel.add(new JLabel(" "));
    topLabelPanel.add(new JLabel("If you are unable to resolve this problem,"));
    topLabelPanel.add(new JLabel("please contact support@helpdesk.example with the following information:"));

    //stack trace
    String stackTrace;
    // The text always starts with the version line; the extra details, when given, sit between it
    // and the trace.
    if (additionalDetails == null)
      stackTrace = "AuctionSieve version " + VERSION + "\n" + sWriter.toString();
    else
      stackTrace = "AuctionSieve version " + VERSION + "\n" + additionalDetails + "\n" + sWriter.toString();

    final JTextArea stackTraceTextArea = new JTextArea(stackTrace, 8, 60);
    stackTraceTextArea.setEditable(false);
    stackTraceTextArea.setToolTipText("Copy this text and paste it in an email to support@helpdesk.example");
    JButton copyButton = new JButton("Copy to clipboard");
    copyButton.setMnemonic(KeyEvent.VK_C);
    copyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String stackTrace = stackTraceTextArea.getText();
        StringSelection ss = new StringSelection(stackTrace);
        // The owner callback is empty because nothing needs to happen when another program
        // replaces the clipboard contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, new ClipboardOwner() {
          public void lostOwnership(Clipboard clipboard, Transferable transferable) { }});
        // ui is still null if the error occurs before the UI is built; JOptionPane then uses a
        // default parent frame.
        JOptionPane.showMessageDialog(ui, "Text copied!");
        }
      });
    JPanel copyButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    copyButtonPanel.add(copyButton);

    //border layout with stack trace and button
    JPanel debugPanel = new JPanel(new BorderLayout());
    debugPanel.add(topLabelPanel, BorderLayout.NORTH);
    debugPanel.add(new JScrollPane(stackTraceTextArea), BorderLayout.CENTER);
    debugPanel.add(copyButtonPanel, BorderLayout.SOUTH);

    //show
    JOptionPane.showMessageDialog(ui, debugPanel, "Error!", JOptionPane.ERROR_MESSAGE);
    }

  /**
   * Runs in this order: listeners are removed, then the ended items are moved, and the feedback
   * dialog is shown last, only on a first run.
   */
  public void shutdown() {
    //remove listeners
    PriceHistory.instance.removeListeners();
    WatchList.instance.removeListeners();

    //move ended items to the price history
    Set ebayItems = WatchList.instance.getEndedItems();
    // The same set is added to the history and then removed from the watch list, so each ended
    // item moves rather than being copied.
    PriceHistory.instance.addEbayItems(ebayItems);
    WatchList.instance.removeEbayItems(ebayItems);

    if (AuctionSieve.firstRun) new FeedbackDialog(false).show();
    }

  /**
   * True during a first run until setInitialSieve has created the first Sieve.
   */
  public static boolean beforeFirstSieveCreation() {
    return AuctionSieve.firstRun && !AuctionSieve.createdFirstSieve;
    }

  }
