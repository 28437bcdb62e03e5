/*
 * Turns the proxy options into JVM-wide system properties and a default Authenticator. All four
 * host and port properties are cleared first, so switching between HTTP and SOCKS, or turning the
 * proxy off, leaves no old setting behind. A blank username removes the default Authenticator.
 */
package garrara.auctionsieve.net;

import garrara.auctionsieve.AuctionSieveOptions;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Applies the proxy options to the JVM's network settings. Called at start and after the Options
 * dialog.
 */
public class ProxyManager {

	public static void initialise() {
		final AuctionSieveOptions options = AuctionSieveOptions.getInstance();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("socksProxyHost");
		System.clearProperty("socksProxyPort");
		if (options.useProxy) {
			// The prefix selects the http.proxyHost/Port pair or the socksProxyHost/Port pair.
			String prefix = options.useSocksProxy ? "socksProxy" : "http.proxy";
			System.setProperty(prefix + "Host", options.proxyHost);
			System.setProperty(prefix + "Port", options.proxyPort);
		}
		if (options.username != null && options.username.length() > 0) {
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(options.username, options.password.toCharArray());
				}
			});
		} else {
			Authenticator.setDefault(null);
		}
	}
}
