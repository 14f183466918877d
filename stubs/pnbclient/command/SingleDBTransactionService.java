/*
 * Stand-in for the pnbclient command SingleDBTransactionService: the project only builds and configures it.
 */
package pnbclient.command;

import pnbclient.PnbService;

public class SingleDBTransactionService extends PnbService {
	public SingleDBTransactionService() {
	}

	public SingleDBTransactionService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}
}
