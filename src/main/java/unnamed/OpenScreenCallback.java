/*
 * Listener that builds a localized menu entry for the current screen and installs it both as the
 * owner's pending command and as the holder row's center command.
 */
package unnamed;

import vn.me.core.BaseCanvas;

final class OpenScreenCallback implements Listener {
	private final ItemRow holder;
	private final OwnerScreen owner;

	OpenScreenCallback(OwnerScreen owner, ItemRow holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void handle(Object sender) {
		// The cast requires the current screen to be an OwnerScreen, otherwise a
		// ClassCastException is thrown.
		OwnerScreen.state(owner).pendingCommand =
				new MenuEntry(Lang.get(419), (OwnerScreen) BaseCanvas.getCurrentScreen());
		// Both fields then point at one entry, so nulling the pending command later leaves this
		// reference in place.
		this.holder.centerCommand = OwnerScreen.state(owner).pendingCommand;
	}
}
