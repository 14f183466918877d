/*
 * Stand-in for the pnbclient command MultiDBTransactionService: the project only builds and configures it.
 */
package pnbclient.command;

import pnbclient.PnbService;

public class MultiDBTransactionService extends PnbService {
	public MultiDBTransactionService() {
	}

	public MultiDBTransactionService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}
}
