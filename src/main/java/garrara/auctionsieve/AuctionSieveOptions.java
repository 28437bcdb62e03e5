package garrara.auctionsieve;

import garrara.app.Version;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.io.HBProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Application options, loaded from and saved to a properties file.
 */
public class AuctionSieveOptions {

	/**
	 * properties filenames
	 */
	private String AUCTION_SIEVE_OPTIONS_FILENAME = "auctionsieve.properties";
		
	public static AuctionSieveOptions instance;
	
	/**
	 * The instance is assigned only at the end of the constructor, so the object created here
	 * reaches the caller through that field and not through the expression. This is not
	 * synchronized: two threads that both see null each build an instance and each load the file.
	 */
	public static AuctionSieveOptions getInstance() {
		if (instance == null) {
			new AuctionSieveOptions();
		}
		return instance;
	}
	
	public boolean scrollToCatchWordOnAdd = true;
	
	/**
	 * When set true, retrieve new results when a catch word is added. When set false,
	 * retrieve only when user clicks the retrieve button
	 */
	public boolean autoFind = true;
	
	/**
	 * Show an error message when no searches succeed in Main
	 */
	public boolean displayErrorWhenRetrievalsFail = true;
	
	/**
	 * Download auction images when filtering for auction listings
	 */
	public boolean downloadAuctionImages = true;
	
	/**
	 * Show the AuctionSieve background image
	 */
	public boolean showBackgroundImage = true;

	public boolean showToolTips = true;

	public boolean positionResultsOnLeft = false;
	
	/**
	 * Saved as its country code
	 */
	private EbaySite defaultEbaySite = EbaySite.US;

	public String lookAndFeel;

	/**
	 * x,y window position
	 */
	public int x = 20, y = 20;
	
	/**
	 * Dimensions of Main
	 */
	public int width = -1, height = -1;
	
	/**
	 * The divider location on the main ASMain
	 */
	public int mainAndWordPaneDividerLocation = 200;
	
	/**
	 * The value -1 is the unset default for divider locations. It is written out and read back
	 * unchanged.
	 */
	public int leftPaneDividerLocation = -1;
	
	public int catchAndTrashPaneDividerLocation = -1;

	/**
	 * Main pane and AllItemsPanel pane
	 */
	public int mainAndSinglewWordPaneDividerLocation = -1;
	
	/**
	 * ASResultsTabs pane and the watchlist panel pane at the bottom
	 */
	public int watchlistAndSubresultsPaneDividerLocation = -1;
	
	/**
	 * ASResultsTabs pane and the price history panel pane at the bottom
	 */
	public int pricehistoryAndSubresultsPaneDividerLocation = -1;
	
	/**
	 * When false, view all listings in seperate pages, instead of the
	 * default fast-view listings.
	 */
	public boolean useFastViewAll = true;
	
	public boolean reuseBrowserWindowOnView = false;
	
	public boolean useFileToURL = false;
	
	public boolean autoUpdateCheckOnStartup; //Default set in constructor
	
	public boolean autoUpdateCheckForBeta;
	
	public boolean refreshWatchlistOnStartup; //Default set in constructor
	
	public boolean downloadWatchlistAuctionImages; //Default set in constructor
	
	public boolean watchClipboard; //Default set in constructor
	
	public boolean autoAddToWatchlist; // Default set in constructor
	
	
	/**
	 * Has the user ever added an item to the watchlist?
	 */
	public boolean doneFirstAddToWatchlist;
	
	
	public boolean notifyUserBeforeItemEnd;
	
	
	/**
	 * The number of minutes user is warned before item ends
	 */
	public int minutesBeforeItemEndNotification;
	
	/**
	 * Warn if user tries to open lots of links
	 */
	public boolean warnLotsOfLinks;
	
	public boolean showTipsOnStartup;
	
	public int tipNumber;

	/**
	 * Set if the page view number used for retrieving items
	 * is show for debug purpose
	 */
	public boolean showWeighting;
	
	public String lastSieveUsedName;
	
	/**
	 * Used to track when updates to the properties occur
	 */
	public Version propertiesLastSavedWithVersion;
	
	public boolean firstRun;

	public boolean useProxy; // Default set in constructor
	
	public boolean useSocksProxy; // Default set in constructor
	
	public String proxyHost; // Default set in constructor
	
	public String proxyPort; // Default set in constructor
	
	public String username; // Default set in constructor
	
	public String password; // Default set in constructor
	
	public int viewClicks;
	
	public int auctionsRetrieved;
	
	/**
	 * User's name 
	 */
	public String feedbackName;
	
	/**
	 * User's e-mail
	 */
	public String feedbackEmail;
	
	/**
	 * Is the 'ignore already seen' option ticked?
	 */
	public boolean ignoreAlreadySeen;
	
	public boolean showSieveOptions; // Default set in constructor
	
	public int sieveOptionsPanelHeight; // Default set in constructor
	
	public int filteredResultsSortedColumnIndex;
	
	public boolean filteredResultsSortedAscending;
	
	public int singleWordResultsSortedColumnIndex;
	
	public boolean singleWordResultsSortedAscending;
	
	
	/**
	 * Sets the defaults, loads the saved options and registers this as the instance.
	 */
	public AuctionSieveOptions() {
		// Mac platforms get different defaults for how listings open. A value stored in the file
		// still overrides them, because load() runs afterwards.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			reuseBrowserWindowOnView = true;
			useFileToURL = true;
		}
		

		autoUpdateCheckOnStartup = true;
		refreshWatchlistOnStartup = true;
		downloadWatchlistAuctionImages = true;
		watchClipboard = true;
		autoAddToWatchlist = false;
		
		// Five minutes is the warning lead time used until a saved value replaces it.
		minutesBeforeItemEndNotification = 5;
		
		warnLotsOfLinks = true;		

		showTipsOnStartup = true;
		
		// Used when loading properties if no saved version is present
		propertiesLastSavedWithVersion = new Version(1, 0, 0, 0);

		useProxy = false;
		useSocksProxy = false;
		proxyHost = "";
		proxyPort = "";
		username = "";
		password = "";

		viewClicks = 0;
		auctionsRetrieved = 0;

		feedbackName = "";
		feedbackEmail = "";
		
		showSieveOptions = false; // Default set in constructor
		sieveOptionsPanelHeight = 200; // Default set in constructor
		
		// Column index 1 is the initial sort column for both result tables, sorted ascending.
		filteredResultsSortedColumnIndex = 1;
		filteredResultsSortedAscending = true;
		
		singleWordResultsSortedColumnIndex = 1;
		singleWordResultsSortedAscending = true;
		
		// Every default has to be assigned before this call, because load() passes each current
		// field value as the fallback for a key that is absent from the file.
		load();

		// The instance is registered only after load() returns, so code that calls getInstance()
		// during loading finds null and starts a second construction.
		instance = this;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Option Loading
	// //////////////////////////////////////////////////////////////////////////
	
	private void load() {
		
		HBProperties properties = new HBProperties();
		
		// If the file is missing or unreadable, every field keeps its default and the properties
		// object stays empty, so every getProperty call below returns its fallback.
		try {
			//Load options
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(AUCTION_SIEVE_OPTIONS_FILENAME));
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		catch (IOException ioe) {
			//File could not be read - treat as first run and keep the default values
			firstRun = true;
			propertiesLastSavedWithVersion = AuctionSieve.VERSION;
			// The results pane goes on the left only for new users. Existing files without this
			// key keep the false default.
			positionResultsOnLeft = true;
		}
		
		//Get options from properties file
		x = properties.getProperty("x", x);
		y = properties.getProperty("y", y);
		width = properties.getProperty("width", width);
		height = properties.getProperty("height", height);

		mainAndWordPaneDividerLocation = properties.getProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
		catchAndTrashPaneDividerLocation = properties.getProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
		mainAndSinglewWordPaneDividerLocation = properties.getProperty("mainAndSinglewWordPaneDividerLocation", mainAndSinglewWordPaneDividerLocation);
		watchlistAndSubresultsPaneDividerLocation = properties.getProperty("watchlistAndSubresultsPaneDividerLocation", watchlistAndSubresultsPaneDividerLocation);
		pricehistoryAndSubresultsPaneDividerLocation = properties.getProperty("pricehistoryAndSubresultsPaneDividerLocation", pricehistoryAndSubresultsPaneDividerLocation);
		leftPaneDividerLocation = properties.getProperty("leftPaneDividerLocation", leftPaneDividerLocation);

		lastSieveUsedName = properties.getProperty("lastSieveUsedName", lastSieveUsedName);

		// The stored text is parsed into a Version, and a missing key round-trips the current
		// value through toString().
		propertiesLastSavedWithVersion = new Version(properties.getProperty("propertiesLastSavedWithVersion", propertiesLastSavedWithVersion.toString()));
		
		ignoreAlreadySeen = properties.getProperty("ignoreAlreadySeen", ignoreAlreadySeen);
		scrollToCatchWordOnAdd = properties.getProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
		// The field and the key have different names: autoFind is stored under "filterOnTheFly",
		// and save() writes the same key. Both places must change together, or saved settings will
		// be lost.
		autoFind = properties.getProperty("filterOnTheFly", autoFind);
		showSieveOptions = properties.getProperty("showSieveOptions", showSieveOptions);
		sieveOptionsPanelHeight = properties.getProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);
		warnLotsOfLinks = properties.getProperty("warnLotsOfLinks", warnLotsOfLinks);
		showWeighting = properties.getProperty("showWeighting", showWeighting);

		showBackgroundImage = properties.getProperty("showBackgroundImage", showBackgroundImage);

		useFastViewAll = properties.getProperty("useFastViewAll", useFastViewAll);
		reuseBrowserWindowOnView = properties.getProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
		useFileToURL = properties.getProperty("useFileToURL", useFileToURL);
		
		showToolTips = properties.getProperty("showToolTips", showToolTips);
		positionResultsOnLeft = properties.getProperty("positionResultsOnLeft", positionResultsOnLeft);
		downloadAuctionImages = properties.getProperty("downloadAuctionImages", downloadAuctionImages);

		autoUpdateCheckOnStartup = properties.getProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
		autoUpdateCheckForBeta = properties.getProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);
		refreshWatchlistOnStartup = properties.getProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
		downloadWatchlistAuctionImages = properties.getProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
		watchClipboard = properties.getProperty("watchClipboard", watchClipboard);
		autoAddToWatchlist = properties.getProperty("autoAddToWatchlist", autoAddToWatchlist);
		displayErrorWhenRetrievalsFail = properties.getProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);

		lookAndFeel = properties.getProperty("lookAndFeel", lookAndFeel);

		showTipsOnStartup = properties.getProperty("showTipsOnStartup", showTipsOnStartup);
		tipNumber = properties.getProperty("tipNumber", tipNumber);
		
		viewClicks = properties.getProperty("viewClicks", viewClicks);
		auctionsRetrieved = properties.getProperty("auctionsRetrieved", auctionsRetrieved);

		// A missing key is looked up as an empty country code. What EbaySite.get returns for a
		// code it does not know decides the default site, and getCountryCode() is called on it in
		// save().
		setDefaultEbaySite(EbaySite.get(properties.getProperty("defaultEbaySite", "")));

		doneFirstAddToWatchlist = properties.getProperty("doneFirstAddToWatchlist", doneFirstAddToWatchlist);
		
		minutesBeforeItemEndNotification = properties.getProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
		notifyUserBeforeItemEnd = properties.getProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);

		filteredResultsSortedColumnIndex = properties.getProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
		filteredResultsSortedAscending = properties.getProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);

		singleWordResultsSortedColumnIndex = properties.getProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
		singleWordResultsSortedAscending = properties.getProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);

		useProxy = properties.getProperty("useProxy", useProxy);
		useSocksProxy = properties.getProperty("useSocksProxy", useSocksProxy);
		proxyHost = properties.getProperty("proxyHost", proxyHost);
		proxyPort = properties.getProperty("proxyPort", proxyPort);
		username = properties.getProperty("username", username);
		password = properties.getProperty("password", password);

		feedbackName = properties.getProperty("feedbackName", feedbackName);
		feedbackEmail = properties.getProperty("feedbackEmail", feedbackEmail);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Option Saving
	// //////////////////////////////////////////////////////////////////////////
	
	public void save() {
		// A fresh properties object is built each time, so only the keys written below reach the
		// file. Any key that is present in the file but not written here is dropped on the next
		// save.
		HBProperties properties = new HBProperties();
		
		properties.setProperty("x", x);
		properties.setProperty("y", y);
		properties.setProperty("width", width);
		properties.setProperty("height", height);
		
		properties.setProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
		properties.setProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
		properties.setProperty("mainAndSinglewWordPaneDividerLocation", mainAndSinglewWordPaneDividerLocation);
		properties.setProperty("watchlistAndSubresultsPaneDividerLocation", watchlistAndSubresultsPaneDividerLocation);
		properties.setProperty("pricehistoryAndSubresultsPaneDividerLocation", pricehistoryAndSubresultsPaneDividerLocation);
		properties.setProperty("leftPaneDividerLocation", leftPaneDividerLocation);

		// String options that may be null go through setPropertyWithNullCheck, while primitives
		// use setProperty.
		properties.setPropertyWithNullCheck("lastSieveUsedName", lastSieveUsedName);

		// The running version is written, not the field value, so the next load reports the
		// version that last saved the file.
		properties.setPropertyWithNullCheck("propertiesLastSavedWithVersion", AuctionSieve.VERSION.toString());
		
		properties.setProperty("ignoreAlreadySeen", ignoreAlreadySeen);
		properties.setProperty("filterOnTheFly", autoFind);
		properties.setProperty("showSieveOptions", showSieveOptions);
		properties.setProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);
		properties.setProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
		
		properties.setProperty("warnLotsOfLinks", warnLotsOfLinks);
		properties.setProperty("showWeighting", showWeighting);
		
		properties.setProperty("showBackgroundImage", showBackgroundImage);
		
		properties.setProperty("useFastViewAll", useFastViewAll);
		properties.setProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
		properties.setProperty("useFileToURL", useFileToURL);
		
		properties.setProperty("showToolTips", showToolTips);
		properties.setProperty("positionResultsOnLeft", positionResultsOnLeft);
		properties.setProperty("downloadAuctionImages", downloadAuctionImages);
		
		properties.setProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
		properties.setProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);
		properties.setProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
		properties.setProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
		properties.setProperty("watchClipboard", watchClipboard);
		properties.setProperty("autoAddToWatchlist", autoAddToWatchlist);
		properties.setProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);
		
		properties.setPropertyWithNullCheck("lookAndFeel", lookAndFeel);
		
		properties.setProperty("showTipsOnStartup", showTipsOnStartup);
		properties.setProperty("tipNumber", tipNumber);

		properties.setProperty("viewClicks", viewClicks);
		properties.setProperty("auctionsRetrieved", auctionsRetrieved);

		// getCountryCode() is called without a null check, so the default site must be non-null by
		// the time save() runs.
		properties.setPropertyWithNullCheck("defaultEbaySite", getDefaultEbaySite().getCountryCode());
		
		properties.setProperty("doneFirstAddToWatchlist", doneFirstAddToWatchlist);

		properties.setProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
		properties.setProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);
		
		properties.setProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
		properties.setProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
		
		properties.setProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
		properties.setProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
		
		properties.setProperty("useProxy", useProxy);
		properties.setProperty("useSocksProxy", useSocksProxy);
		properties.setPropertyWithNullCheck("proxyHost", proxyHost);
		properties.setPropertyWithNullCheck("proxyPort", proxyPort);
		properties.setPropertyWithNullCheck("username", username);
		properties.setPropertyWithNullCheck("password", password);

		properties.setPropertyWithNullCheck("feedbackName", feedbackName);
		properties.setPropertyWithNullCheck("feedbackEmail", feedbackEmail);

		
		// Save the options
		try {
			// The file name is relative, so the file is read and written in the process working
			// directory.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(AUCTION_SIEVE_OPTIONS_FILENAME));
			try {
				properties.store(out, "AuctionSieve properties");
			} finally {
				out.close();
			}
		}
		catch (IOException ioe) {
			// A failed save is shown to the user, and the in-memory options remain unchanged.
			AuctionSieve.showGenericExceptionMessage(ioe);
		}
	}

	public EbaySite getDefaultEbaySite() {
		return defaultEbaySite;
	}

	/**
	 * The setter also updates the static EbaySite.defaultEbaySite, so the two always stay in step.
	 * Assigning the private field directly would skip that.
	 */
	public void setDefaultEbaySite(EbaySite defaultEbaySite) {
		this.defaultEbaySite = defaultEbaySite;
		EbaySite.defaultEbaySite = defaultEbaySite;
	}
	
}
