/*
 * Listener that, when fired, drops the owner screen's pending command by setting it to null.
 */
package unnamed;

final class ClearPendingCallback implements Listener {
	private final OwnerScreen owner;

	ClearPendingCallback(OwnerScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Object sender) {
		OwnerScreen.state(owner).pendingCommand = null;
	}
}
