/*
 * Listener that shows the waiting dialog before having Equipper send a cancel.
 */
package unnamed;

final class ResetCallback implements Listener {
	ResetCallback(GameScreen screen) {
	}

	@Override
	public final void handle(Object sender) {
		Dialog.showWaiting();
		Equipper.sendCancel();
	}
}
