/*
 * Stand-in for the pnbclient alias SingleDBTransactionService: the project only builds and configures it.
 */
package pnbclient.alias;

import pnbclient.PnbService;

public class SingleDBTransactionService extends PnbService {
	public SingleDBTransactionService() {
	}

	public SingleDBTransactionService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}
}
