/*
 * Plain data for one frame: arrays of region indices, offsets, transforms and anchors.
 */
package unnamed;

public final class Frame {
	public byte[] regionIndices;
	public int[] offsetX;
	public int[] offsetY;
	public byte[] transforms;
	public int[][] anchors;
}
