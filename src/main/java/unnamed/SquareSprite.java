/*
 * Inventory slot fixed at 40 by 40 that also records an item id.
 */
package unnamed;

public final class SquareSprite extends InventorySlot {
	public int itemId;

	public SquareSprite() {
		this.width = 40;
		this.height = 40;
	}
	
}
