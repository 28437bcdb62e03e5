package garrara.auctionsieve;

/**
 * Shows any exception that no code caught to the user.
 */
public class GenericExceptionHandler implements Thread.UncaughtExceptionHandler {

	public void handle(Throwable t) {
		AuctionSieve.showGenericExceptionMessage(t);
	}

	/**
	 * Only the exception is shown; the thread it came from is not used.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		handle(e);
	}
}
