/*
 * Builds the main window's menu bar and carries out its commands: creating, selecting and renaming
 * sieves, opening the options and help dialogs, checking for updates and quitting. The Sieves menu
 * is rebuilt from the sorted sieve names whenever a sieve is created, selected or renamed, and
 * each of its items switches to that sieve on a background thread. Every sieve change goes through
 * setSieve, which ignores null and otherwise updates the application's current sieve and then the
 * window. The window in turn calls back into sieveNameChanged here. Help entries show message
 * boxes holding link labels built by ASUIUtils.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.SelectSieveDialog;
import garrara.auctionsieve.sieve.dialog.SieveDetailsDialog;
import garrara.auctionsieve.sieve.dialog.StandardNewSieveDialog;
import garrara.auctionsieve.sieve.dialog.WeightingHelpDialog;
import garrara.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AuctionSieveMenu {

	/**
	 * Built once by the constructor and handed to the frame through getMenuBar.
	 */
	private JMenuBar menuBar;
	/**
	 * Kept so that refreshSievesMenu can empty and refill it.
	 */
	private JMenu sievesMenu;
	/**
	 * Kept so that its text can follow the current sieve's name.
	 */
	private JMenuItem sieveDetailsMenuItem;
	/**
	 * Loaded once per menu instance from the images directory and reused each time About is shown.
	 */
	private ImageIcon aboutImage = new ImageIcon(AuctionSieve.imagesDir + "about.jpg");

	public AuctionSieveMenu() {
		createMenuBar();
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	private void createMenuBar() {
		menuBar = new JMenuBar();

		// Menus appear left to right in call order. refreshSievesMenu must follow
		// createSievesMenu, because sievesMenu is null until then.
		createFileMenu();
		createToolsMenu();
		createSievesMenu();
		refreshSievesMenu();
		createHelpMenu();
	}

	private void createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);

		// item: New Sieve
		JMenuItem newSieveMenuItem = new JMenuItem("New Sieve...", KeyEvent.VK_N);
		newSieveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNewSieveDialog();
			}
		});
		fileMenu.add(newSieveMenuItem);

		// item: Select Sieve
		JMenuItem selectSieveMenuItem = new JMenuItem("Select Sieve...", KeyEvent.VK_S);
		selectSieveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSieve();
			}
		});
		fileMenu.add(selectSieveMenuItem);

		// item: Properties for <sieve name>
		sieveDetailsMenuItem = new JMenuItem("Sieve details...", KeyEvent.VK_P);
		sieveDetailsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSieveDetailsDialog();
			}
		});
		fileMenu.add(sieveDetailsMenuItem);

		// item: Quit
		JMenuItem quitMenuItem = new JMenuItem("Quit", KeyEvent.VK_Q);
		quitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieve.ui.doQuit();
			}
		});
		fileMenu.add(quitMenuItem);
	}

	private void createToolsMenu() {
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_L);
		menuBar.add(toolsMenu);

		JMenuItem optionsMenuItem = new JMenuItem("Options...", KeyEvent.VK_O);
		optionsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showOptionsDialog();
			}
		});
		toolsMenu.add(optionsMenuItem);

		JMenuItem checkForUpdatesMenuItem = new JMenuItem("Check for updates");
		checkForUpdatesMenuItem.setMnemonic(KeyEvent.VK_U);
		checkForUpdatesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The check runs on its own thread in the program's thread group, so the menu
				// action returns at once. The two update items differ only in the boolean passed
				// to UpdateHandler.
				Runnable theRunnable = new Runnable() {
					public void run() {
						new UpdateHandler(AuctionSieve.ui, false).checkForUpdates(true);
					}
				};
				Thread t = new Thread(AuctionSieve.myThreadGroup, theRunnable);
				t.start();
			}
		});
		toolsMenu.add(checkForUpdatesMenuItem);

		JMenuItem checkForBetaUpdatesMenuItem = new JMenuItem("Check for beta updates");
		checkForBetaUpdatesMenuItem.setMnemonic(KeyEvent.VK_B);
		checkForBetaUpdatesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Runnable theRunnable = new Runnable() {
					public void run() {
						new UpdateHandler(AuctionSieve.ui, true).checkForUpdates(true);
					}
				};
				Thread t = new Thread(AuctionSieve.myThreadGroup, theRunnable);
				t.start();
			}
		});
		toolsMenu.add(checkForBetaUpdatesMenuItem);
	}
	
	private void createSievesMenu() {
		sievesMenu = new JMenu("Sieves");
		sievesMenu.setMnemonic(KeyEvent.VK_V);
		menuBar.add(sievesMenu);
	}
	
	public void refreshSievesMenu() {
		// clear out items
		sievesMenu.removeAll();

		// populate items
		ArrayList<String> sieveNames = SieveList.getNamesSorted();
		for (String sieveName : sieveNames) {
			JMenuItem sieveItem = new JMenuItem(sieveName);
			sieveItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Choosing the sieve already in use does nothing. Otherwise the sieve is
					// looked up by name and applied on a new thread in the program's thread group,
					// off the event dispatch thread.
					if (!sieveName.equals(AuctionSieve.instance.currentSieve.name)) {
						new Thread(AuctionSieve.myThreadGroup, new Runnable() {
							public void run() {
								Sieve selectedSieve = SieveList.getInstance().getSieve(sieveName);
								setSieve(selectedSieve);
							}
						}).start();
					}
				}
			});
			sievesMenu.add(sieveItem);
		}
	}

	private JMenu createHelpMenu() {
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(helpMenu);

		// item: Help
		JMenuItem helpMenuItem = new JMenuItem("Help");
		helpMenuItem.setMnemonic(KeyEvent.VK_H);
		helpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveMenu.this.showHelp();
			}
		});
		helpMenu.add(helpMenuItem);

		// item: Tour
		JMenuItem tourMenuItem = new JMenuItem("Tour");
		tourMenuItem.setMnemonic(KeyEvent.VK_T);
		tourMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveMenu.this.showTour();
			}
		});
		helpMenu.add(tourMenuItem);

		// item: Forums
		JMenuItem forumsMenuItem = new JMenuItem("Forums");
		forumsMenuItem.setMnemonic(KeyEvent.VK_F);
		forumsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveMenu.this.showForums();
			}
		});
		helpMenu.add(forumsMenuItem);

		// item: Catch Word weighting help
		JMenuItem catchWordWeightingHelpMenuItem = new JMenuItem("Catch Word weighting help");
		catchWordWeightingHelpMenuItem.setMnemonic(KeyEvent.VK_W);
		// Index 11 of the text is the lowercase w that starts "weighting"; the first W, in "Word",
		// is at index 6.
		UIUtils.setDisplayedMnemonicIndex(catchWordWeightingHelpMenuItem, 11);
		catchWordWeightingHelpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveMenu.this.showHelpCatchWordWeighting();
			}
		});
		helpMenu.add(catchWordWeightingHelpMenuItem);

		// item: Tip Of Day
		JMenuItem tipDayMenuItem = new JMenuItem("Tip of the Day");
		tipDayMenuItem.setMnemonic(KeyEvent.VK_D);
		tipDayMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TipOfTheDayDialog().show();
			}
		});
		helpMenu.add(tipDayMenuItem);

		// item: Give Feedback
		JMenuItem feedbackMenuItem = new JMenuItem("Give Feedback...");
		feedbackMenuItem.setMnemonic(KeyEvent.VK_K);
		feedbackMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The feedback dialog is shown from a new thread that is created without the
				// program's thread group.
				new Thread(new Runnable() {
					public void run() {
						new FeedbackDialog(true).show();
					}
				}).start();
			}
		});
		helpMenu.add(feedbackMenuItem);

		// item: About
		JMenuItem aboutMenuItem = new JMenuItem("About");
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveMenu.this.showAbout();
			}
		});
		helpMenu.add(aboutMenuItem);

		return helpMenu;
	}

	private void showAbout() {
		JPanel myPanel = new JPanel(new BorderLayout());

		JLabel aboutJLabel = new JLabel(aboutImage);
		aboutJLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a double click on the image opens the credits message; single clicks do
				// nothing.
				if (e.getClickCount() == 2) {
					JOptionPane.showMessageDialog(AuctionSieve.ui, "Thanks to my beta testers - Alex Mercer, Jordan Vale, Sam Ortiz - and extra special thanks to Morgan, my lovely wife. I love you!", "Credits", JOptionPane.PLAIN_MESSAGE);
				}
			}
		});
		myPanel.add(aboutJLabel, BorderLayout.CENTER);

		JLabel nameJLabel = new JLabel("AuctionSieve " + AuctionSieve.VERSION + " Copyright 2005 Example Software Inc", SwingConstants.CENTER);
		myPanel.add(nameJLabel, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(AuctionSieve.ui, myPanel, "About AuctionSieve", JOptionPane.PLAIN_MESSAGE);
	}

	private void showHelp() {
		// One left-aligned FlowLayout is shared by the three row panels. It holds only alignment
		// and gaps, so sharing it does not link the panels' layouts.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		final String siteAddress = "http://www.bidfilter.example";
		JLabel siteJLabel = ASUIUtils.createLinkJLabel(siteAddress, siteAddress);
		JPanel sitePanel = new JPanel(flowLayout);
		sitePanel.add(new JLabel("For help, please visit "));
		sitePanel.add(siteJLabel);

		final String forumAddress = "http://www.bidfilter.example/forums/";
		JLabel forumsJLabel = ASUIUtils.createLinkJLabel(forumAddress, forumAddress);
		JPanel forumsPanel = new JPanel(flowLayout);
		forumsPanel.add(new JLabel("or "));
		forumsPanel.add(forumsJLabel);

		// The mail label passes a mailto URL to the same browser launcher that the web links use.
		JLabel helpEmailJLabel = ASUIUtils.createLinkJLabel("help@bidfilter.example", "mailto:help@bidfilter.example");
		JPanel helpPanel = new JPanel(flowLayout);
		helpPanel.add(new JLabel("Or send an email to "));
		helpPanel.add(helpEmailJLabel);

		// BorderLayout stacks the three rows from top to bottom: site, forums, then email.
		JPanel myPanel = new JPanel(new BorderLayout());
		myPanel.add(sitePanel, BorderLayout.NORTH);
		myPanel.add(forumsPanel, BorderLayout.CENTER);
		myPanel.add(helpPanel, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(AuctionSieve.ui, myPanel, "Help", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showTour() {
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);

		final String tourAddress = "http://www.bidfilter.example/tour/";
		JLabel tourJLabel = ASUIUtils.createLinkJLabel(tourAddress, tourAddress);
		JPanel tourPanel = new JPanel(flowLayout);
		tourPanel.add(new JLabel("A tour with screenshots is available here "));
		tourPanel.add(tourJLabel);

		JPanel myPanel = new JPanel(new BorderLayout());
		myPanel.add(tourPanel, BorderLayout.CENTER);

		JOptionPane.showMessageDialog(AuctionSieve.ui, myPanel, "Tour", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showForums() {
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);

		final String forumAddress = "http://www.bidfilter.example/forums/";
		JLabel forumsJLabel = ASUIUtils.createLinkJLabel(forumAddress, forumAddress);
		JPanel forumsPanel = new JPanel(flowLayout);
		forumsPanel.add(new JLabel("For feature requests, questions and chat, visit the forums! "));
		forumsPanel.add(forumsJLabel);

		JPanel myPanel = new JPanel(new BorderLayout());
		myPanel.add(forumsPanel, BorderLayout.CENTER);

		JOptionPane.showMessageDialog(AuctionSieve.ui, myPanel, "Forums", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showHelpCatchWordWeighting() {
		new WeightingHelpDialog().show(AuctionSieve.ui);
	}

	private void showOptionsDialog() {
		// After show returns, the window resyncs its controls from the options.
		new OptionsDialog().show(AuctionSieve.ui);
		AuctionSieve.ui.optionsUpdated();
	}

	private void showSieveDetailsDialog() {
		// The name is captured before the dialog and read again afterwards, to detect a rename.
		String oldName = AuctionSieve.instance.currentSieve.name;
		new SieveDetailsDialog(AuctionSieve.ui).show(AuctionSieve.instance.currentSieve);
		String newName = AuctionSieve.instance.currentSieve.name;
		// On a rename, the getter and options panels are refreshed. The window's tab and this menu
		// are then relabelled through sieveNameChanged.
		if (newName != oldName) {
			AuctionSieve.ui.sievePanel.sieveControlPanel.updateMainGetterPanel();
			AuctionSieve.ui.sievePanel.sieveOptionsPanel.sieveChanged();
			AuctionSieve.ui.sieveNameChanged(newName);
		}
	}

	private void selectSieve() {
		// A null result is ignored by setSieve, and the Sieves menu is rebuilt either way.
		setSieve(new SelectSieveDialog().showAndGetSieve());
		refreshSievesMenu();
	}

	private void showNewSieveDialog() {
		Sieve newSieve = new StandardNewSieveDialog(AuctionSieve.ui).showAndGetNewSieve();
		setSieve(newSieve);
		// The menu is rebuilt here only when the dialog returned a sieve.
		if (newSieve != null) {
			refreshSievesMenu();
		}
	}

	/**
	 * The application-level sieve is replaced first. The window then renames its tab and this menu
	 * and loads the sieve into the sieve panel.
	 */
	private void setSieve(Sieve newSieve) {
		if (newSieve != null) {
			AuctionSieve.instance.setSieve(newSieve);
			AuctionSieve.ui.updateUI(newSieve);
		}
	}

	/**
	 * Called by the window whenever the current sieve's name changes, including after every
	 * setSieve. It relabels the details item and rebuilds the Sieves menu so that it lists the
	 * current names.
	 */
	public void sieveNameChanged(String lastSieveUsedName) {
		sieveDetailsMenuItem.setText("Properties for " + lastSieveUsedName + "...");
		refreshSievesMenu();
	}
}
