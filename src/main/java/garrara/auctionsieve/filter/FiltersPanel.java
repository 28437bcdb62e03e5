/*
 * Edits a sieve's minimum and maximum price from two text fields. Both fields share one handler,
 * which tells them apart by identity and parses the text, with a blank meaning 0, i.e. no bound.
 * It writes the value into sievePanel.sieve.filters, saves the sieve and, when autoFind is on,
 * refilters the shown results. setFilters only fills the fields and saves nothing.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "Price from [ ] to [ ]": an empty field is no bound.
 */
public class FiltersPanel {
	private SievePanel sievePanel;
	private JPanel panel;
	private JTextField minPriceTextField = new JTextField(6);
	private JTextField maxPriceTextField = new JTextField(6);

	public FiltersPanel(SievePanel sievePanel) {
		this.sievePanel = sievePanel;
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createTitledBorder("Filters"));
		panel.add(new JLabel("Price from"));
		panel.add(minPriceTextField);
		panel.add(new JLabel("to"));
		panel.add(maxPriceTextField);
		addPriceListeners(minPriceTextField);
		addPriceListeners(maxPriceTextField);
	}

	private void addPriceListeners(final JTextField field) {
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				priceEntered(field);
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) priceEntered(field);
			}
		});
	}

	private void priceEntered(JTextField field) {
		Filters filters = sievePanel.sieve.filters;
		// The current bound is kept so that bad input can be undone and an unchanged value can
		// skip the save.
		double oldPrice = field == minPriceTextField ? filters.minPrice : filters.maxPrice;
		double price;
		try {
			String text = field.getText().trim();
			// A blank is stored as 0, which Filters reads as no bound, so typing 0 also clears the
			// bound.
			price = text.length() == 0 ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(AuctionSieve.ui, "Please enter a price, such as 12.50");
			field.setText(priceText(oldPrice));
			return;
		}
		// Pressing Enter and then leaving the field runs this twice. The second run finds the same
		// value and returns before saving again.
		if (price == oldPrice) return;
		if (field == minPriceTextField) {
			filters.minPrice = price;
		} else {
			filters.maxPrice = price;
		}
		sievePanel.sieve.save();
		if (AuctionSieveOptions.instance.autoFind) sievePanel.filteredResultsPanel.refilterMainResults();
	}

	private static String priceText(double price) {
		// 0 shows as an empty field, the reverse of how a blank is parsed; 12.5 shows as "12.5".
		return price == 0 ? "" : String.valueOf(price);
	}

	public JPanel getPanel() {
		return panel;
	}

	public void setFilters(Filters filters) {
		minPriceTextField.setText(priceText(filters.minPrice));
		maxPriceTextField.setText(priceText(filters.maxPrice));
	}
}
