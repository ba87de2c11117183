/*
 * Parses a binary sprite description into regions (source rectangles), frames built from placed
 * regions plus per-slot anchor points, and animations as sequences of frame indices and delays.
 * Sections are read in a fixed order: slot count, regions, frames, animations, and each count is a
 * signed byte. The stream is closed only after a full read; an IOException prints its trace and
 * leaves the arrays partly filled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteData {
	
	private int slotCount;
	public Frame[] frames;
	public Region[] regions;
	public Animation[] animations;
	public final void load(DataInputStream inputStream) {
		try {
			// Sizes every frame's anchor table below.
			this.slotCount = inputStream.readByte();
			
			byte regionCount = inputStream.readByte();
			regions = new Region[regionCount];
			for (int i = 0; i < regionCount; i++) {
				regions[i] = new Region();
				regions[i].srcX = inputStream.readInt();
				regions[i].srcY = inputStream.readInt();
				regions[i].width = inputStream.readInt();
				regions[i].height = inputStream.readInt();
			}
			
			byte frameTotal = inputStream.readByte();
			frames = new Frame[frameTotal];
			for (int i = 0; i < frameTotal; i++) {
				frames[i] = new Frame();
				Frame frame = frames[i];
				
				// A byte per frame is read and discarded before the part count.
				inputStream.readByte();
				byte partCount = inputStream.readByte();
				
				frame.regionIndices = new byte[partCount];
				frame.offsetX = new int[partCount];
				frame.offsetY = new int[partCount];
				frame.transforms = new byte[partCount];
				for (int j = 0; j < partCount; j++) {
					frame.regionIndices[j] = inputStream.readByte();
					frame.offsetX[j] = inputStream.readInt();
					frame.offsetY[j] = inputStream.readInt();
					frame.transforms[j] = inputStream.readByte();
				}
				
				// Each listed slot gets element 0 set to 1 as a presence flag, plus its x and y;
				// unlisted slots stay all zero. Each slot index read must be below slotCount.
				frame.anchors = new int[this.slotCount][3];
				byte anchorCount = inputStream.readByte();
				for (int j = 0; j < anchorCount; j++) {
					byte idx = inputStream.readByte();
					frame.anchors[idx][0] = 1;
					frame.anchors[idx][1] = inputStream.readInt();
					frame.anchors[idx][2] = inputStream.readInt();
				}
			}
			
			byte animationTotal = inputStream.readByte();
			animations = new Animation[animationTotal];
			for (int i = 0; i < animationTotal; i++) {
				animations[i] = new Animation();
				animations[i].owner = this;
				Animation animation = this.animations[i];
				// Another skipped byte comes before each animation's default delay.
				inputStream.readByte();
				animation.defaultDelay = inputStream.readInt();
				
				byte stepCount = inputStream.readByte();
				animation.frameCount = stepCount;
				animation.frameIndices = new byte[stepCount];
				animation.frameDelays = new int[stepCount];
				for (int j = 0; j < stepCount; j++) {
					animation.frameIndices[j] = inputStream.readByte();
					animation.frameDelays[j] = inputStream.readInt();
					// -1 means "use the animation's default delay"
					if (animation.frameDelays[j] == -1) {
						animation.frameDelays[j] = animation.defaultDelay;
					}
				}
			}
			
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	} 
	
}
