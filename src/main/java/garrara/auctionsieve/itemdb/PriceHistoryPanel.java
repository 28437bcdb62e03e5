/*
 * Reuses the watchlist tab's layout for PriceHistory. It shows Final price and Ended in place of
 * current price and time left, with no Last updated column. It has no Refresh button and uses its
 * own saved divider position.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieveOptions;

/**
 * The Price History tab: the watchlist's table on the ended auctions, with their final prices.
 */
public class PriceHistoryPanel extends WatchListPanel {
	private static final String[] PRICE_HISTORY_COLUMNS = {
		WatchListTableModel.CHECKBOX_COLUMN_NAME, WatchListTableModel.VIEW_COLUMN_NAME,
		WatchListTableModel.ITEM_ID_COLUMN_NAME, WatchListTableModel.TITLE_COLUMN_NAME,
		WatchListTableModel.FINAL_PRICE_COLUMN_NAME, WatchListTableModel.BIDS_COLUMN_NAME,
		WatchListTableModel.ENDED_COLUMN_NAME, WatchListTableModel.SELLER_COLUMN_NAME,
		WatchListTableModel.LOCATION_COLUMN_NAME, WatchListTableModel.CATEGORY_COLUMN_NAME,
		WatchListTableModel.EBAYSITE_COLUMN_NAME };

	public PriceHistoryPanel() {
		super(PriceHistory.instance, PRICE_HISTORY_COLUMNS, AuctionSieveOptions.instance.pricehistoryAndSubresultsPaneDividerLocation, false);
	}
}
