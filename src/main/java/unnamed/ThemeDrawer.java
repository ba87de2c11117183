/*
 * Draws the interface chrome onto BaseCanvas.g from theme colours and sizes kept in mutable public
 * static fields: a gradient title bar, soft-key labels along the bottom, window frames and panels,
 * button, row and text-field backgrounds and borders, and a scroll bar. drawTitleBar and
 * drawScreen first undo any translation and draw in screen coordinates. The widget-level methods
 * draw from 0,0 in the current translation, so the widget's origin must already be translated
 * before they are called. drawScreen picks which soft-key commands to show and hands them to
 * drawSoftKeys. useAlternateTheme changes themeStyle, and themeStyle selects which branch
 * drawBevel paints.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class ThemeDrawer {
	public static int colorTop = 0x05456B;
	public static int colorBottom = 0x0869A0;
	public static int titleLineColor = 0xFFFFFF;
	public static int borderColor = 0x736D6B;
	public static int colorRed = 0xFF0000;
	private static int inactiveFillColor = 0x666666;
	public static int backgroundColor = 0x000000;
	public static int accentColor = 0x52130D;
	public static int hoverColor = 0xFFFFFF;
	public static int selectedGradientBottom = 0xFF9000;
	public static int selectedGradientTop = 0xFAC200;
	public static int rowHeight = 0x28;
	public static int titleHeight = 0x14;
	public static int headerHeight = 0x14;
	public static int footerHeight = 0x14;
	public static int bevelSize = 0x8;
	public static int sidePadding = 0x3;
	public static int cornerRadius = 0x6;
	public static byte themeStyle;
	public static int infoBarColor = 0xFFFFFF;
	public static int infoBarHeight = 0x14;

	// Switches to the alternate theme style and its colors.
	public static void useAlternateTheme() {
		themeStyle = 0x1;
		borderColor = 0x11B3FF;
		backgroundColor = 0xFFFFFF;
		accentColor = 0x88A4BB;
		hoverColor = 0x0;
	}

	public static void drawTitleBar(String title) {
		// Cancels the current translation so the bar starts at the screen's top-left corner.
		BaseCanvas.g.translate((-BaseCanvas.g.getTranslateX()),(-BaseCanvas.g.getTranslateY()));
		BaseCanvas.g.setClip(0x0,0x0,BaseCanvas.w,titleHeight);
		GraphicsUtil.drawCachedGradient(BaseCanvas.g,colorTop,colorBottom,
										0x0,0x0,BaseCanvas.w,titleHeight,false);

		BaseCanvas.g.setColor(titleLineColor);
		BaseCanvas.g.drawLine(0x0,titleHeight - 0x1,BaseCanvas.w,titleHeight - 0x1);
		// The subtraction binds tighter than the shift, so y is (titleHeight - fontHeight) >> 1,
		// e.g. (20 - 12) >> 1 = 4. Anchor 0x11 has the same bit value as MIDP TOP|HCENTER.
		Resources.font.drawString(BaseCanvas.g,title,BaseCanvas.centerX,titleHeight - Resources.font.getHeight() >> 0x1,0x11);
	}

	public static void drawScreen(NavScreen screen) {
		BaseCanvas.g.translate((-BaseCanvas.g.getTranslateX()),(-BaseCanvas.g.getTranslateY()));
		BaseCanvas.g.setClip(0x0,0x0,BaseCanvas.w,BaseCanvas.h);
		// The soft-key bar image sits 1 px below the top of the footer strip and is drawn only
		// while the screen is not active.
		if(NavScreen.softKeyBarImage != null && ! screen.active) {
			BaseCanvas.g.drawImage(NavScreen.softKeyBarImage,0x0,BaseCanvas.h - footerHeight + 0x1,0x14);
		}

		MenuEntry left;
		MenuEntry center;
		MenuEntry right;
		Font font;
		// Order of precedence: an open menu (no left key; centre and right keys come from the
		// menu), then the current dialog, then the focused widget, then the screen's own actions.
		if(screen.activeMenu != null) {
			font = screen.style;
			left = null;
			center = screen.activeMenu.centerCommand;
			right = screen.activeMenu.rightCommand;
		} else {
			// The dialog branch returns early, so the screen's own actions are never drawn while a
			// dialog is showing. The dialog's active child supplies the commands when there is
			// one.
			if(NavScreen.currentDialog != null) {
				Widget2 activeChild;
				if((activeChild = NavScreen.currentDialog.getActiveChild(true)) != null) {
					drawSoftKeys(screen.style,activeChild.getLeftCommand(),activeChild.getCenterCommand(),activeChild.getRightCommand());
					return;
				}

				drawSoftKeys(screen.style,NavScreen.currentDialog.leftCommand,NavScreen.currentDialog.centerCommand,NavScreen.currentDialog.rightCommand);
				return;
			}

			if(screen.getActiveGroup() == null) {
				font = screen.style;
				left = screen.leftAction;
				center = screen.centerAction;
				right = screen.rightAction;
			} else {
				Widget2 focused;
				MenuEntry focusedLeft = (focused = screen.getFocused()).getLeftCommand();
				MenuEntry focusedCenter = focused.getCenterCommand();
				MenuEntry focusedRight = focused.getRightCommand();
				font = screen.style;
				// activeMenu is always null in this branch, so each test reduces to whether the
				// focused widget has a command for that key. The screen's action is used only when
				// the focused widget has none.
				left = (screen.activeMenu == null && focusedLeft == null) ? screen.leftAction : focusedLeft;
				center = (screen.activeMenu == null && focusedCenter == null) ? screen.centerAction : focusedCenter;
				right = (screen.activeMenu == null && focusedRight == null) ? screen.rightAction : focusedRight;
			}
		}

		drawSoftKeys(font,left,center,right);
	}

	private static void drawSoftKeys(Font font,MenuEntry left,MenuEntry center,MenuEntry right) {
		if(left != null) {
			// Labels are vertically centred in the footer using the height of Resources.font, e.g.
			// h = 320, footer 20, font 12: ((20 - 12) >> 1) + 300 = 304. Anchors 0x14, 0x11 and
			// 0x18 have the MIDP TOP|LEFT, TOP|HCENTER and TOP|RIGHT bit values.
			font.drawString(BaseCanvas.g,left.label,sidePadding,(footerHeight - Resources.font.getHeight() >> 0x1)
							+ BaseCanvas.h - footerHeight,0x14);
		}

		if(center != null) {
			font.drawString(BaseCanvas.g,center.label,BaseCanvas.centerX,(footerHeight - Resources.font.getHeight() >> 0x1)
							+ BaseCanvas.h - footerHeight,0x11);
		}

		if(right != null) {
			font.drawString(BaseCanvas.g,right.label,BaseCanvas.w - sidePadding,(footerHeight - Resources.font.getHeight() >> 0x1)
							+ BaseCanvas.h - footerHeight,0x18);
		}
	}

	/**
	 * Layers white 1 px edges and an inner rectangle under a black rounded outline and a black
	 * rectangle 3 px in, within a width by height box at the current origin.
	 */
	public static void drawWindowFrame(int width,int height) {
		BaseCanvas.g.translate(0x0,0x0);
		BaseCanvas.g.setColor(0xFFFFFF);
		BaseCanvas.g.fillRect(0x2,0x1,width - 0x4,0x1);
		BaseCanvas.g.fillRect(0x2,height - 0x2,width - 0x4,0x1);
		BaseCanvas.g.fillRect(0x1,0x2,0x1,height - 0x4);
		BaseCanvas.g.fillRect(width - 0x2,0x2,0x1,height - 0x4);
		BaseCanvas.g.drawRect(0x2,0x2,width - 0x5,height - 0x5);
		BaseCanvas.g.setColor(0x0);
		BaseCanvas.g.drawRoundRect(0x0,0x0,width - 0x1,height - 0x1,0xA,0xA);
		BaseCanvas.g.drawRect(0x3,0x3,width - 0x7,height - 0x7);
		BaseCanvas.g.translate(0x0,0x0);
	}

	public static void drawPanel(int x,int y,int width,int height) {
		// drawWindowFrame draws at 0,0, so the panel is positioned by translating here. The final
		// translate restores the caller's origin.
		BaseCanvas.g.translate(x,y);
		BaseCanvas.g.setColor(colorTop);
		// The fill is inset 3 px on every side, leaving the outer ring for the frame lines.
		BaseCanvas.g.fillRect(0x3,0x3,width - 0x6,height - 0x6);
		drawWindowFrame(width,height);
		BaseCanvas.g.translate(-x,-y);
	}

	public static void drawInnerFill(Dialog dialog) {
		GraphicsUtil.drawCachedGradient(BaseCanvas.g,colorTop,colorBottom,0x3,0x3,dialog.width - 0x6,dialog.height - 0x2,false);
	}

	public static void drawButtonBackground(Widget widget) {
		if(widget.isPressed()) {
			// A highlight colour whose top byte is zero, e.g. 0x00FF0000, falls back to the
			// selected gradient. A non-zero top byte, e.g. 0xFFFF0000, fills a rounded rectangle
			// with that colour instead.
			if(widget.highlightColor >>> 0x18 == 0x0) {
				GraphicsUtil.drawCachedGradient(BaseCanvas.g,selectedGradientTop,selectedGradientBottom,
												0x1,0x1,widget.width - 0x2,widget.height - 0x2,false);
			} else {
				BaseCanvas.g.setColor(widget.highlightColor);
				BaseCanvas.g.fillRoundRect(0x0,0x0,widget.width - 0x1,widget.height - 0x1,0x6,0x6);
			}
		} else if(widget.highlighted && widget.mode == 0) {
			if(widget.highlightColor >>> 0x18 == 0x0) {
				GraphicsUtil.drawCachedGradient(BaseCanvas.g,colorBottom,colorTop,
												0x1,0x1,widget.width - 0x2,widget.height - 0x2,false);
			} else {
				BaseCanvas.g.setColor(widget.highlightColor);
				BaseCanvas.g.fillRoundRect(0x0,0x0,widget.width - 0x1,widget.height - 0x1,0x6,0x6);
			}
		} else if(widget.normalColor >>> 0x18 != 0x0) {
			BaseCanvas.g.setColor(widget.normalColor);
			BaseCanvas.g.fillRoundRect(0x0,0x0,widget.width - 0x1,widget.height - 0x1,0x6,0x6);
		}
	}

	public static void drawButtonBorder(Widget widget) {
		if(widget.highlighted) {
			BaseCanvas.g.setColor(borderColor);
			BaseCanvas.g.drawRoundRect(0x1,0x1,widget.width - 0x3,widget.height - 0x3,0x6,0x6);
		}
	}

	public static void drawButtonIcon(Widget widget) {
		if((widget.mode == 0x1 || widget.mode == 0x2) && widget.toggled && widget.icon != null) {
			// The icon is vertically centred, e.g. a 16 px icon in a 30 px widget gets y = (30 -
			// 16) >> 1 = 7.
			BaseCanvas.g.drawImage(widget.icon,0x1,widget.height - widget.icon.getHeight() >> 0x1,0x14);
		}
	}

	public static void drawBevel(Widget widget) {
		// In style 0, a widget that is neither toggled nor highlighted gets no bevel. In style 1
		// it gets a normalColor fill with a grey top and left edge and a dark right edge.
		if(themeStyle == 0) {
			if(! widget.toggled && ! widget.highlighted) {
				return;
			}

			if(widget.highlighted) {
				BaseCanvas.g.setColor(widget.highlightColor);
			} else {
				BaseCanvas.g.setColor(inactiveFillColor);
			}

			// The fill is followed by dark 0x323232 edges on top, left and right, plus single
			// corner pixels that round the top corners.
			BaseCanvas.g.fillRect(0x2,0x2,widget.width - 0x4,widget.height - 0x2);
			BaseCanvas.g.setColor(0x323232);
			BaseCanvas.g.fillRect(0x2,0x0,widget.width - 0x4,0x1);
			BaseCanvas.g.fillRect(0x0,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(widget.width - 0x1,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(0x1,0x1,0x1,0x1);
			BaseCanvas.g.fillRect(widget.width - 0x2,0x1,0x1,0x1);
		} else {
			if(! widget.toggled && ! widget.highlighted) {
				BaseCanvas.g.setColor(widget.normalColor);
				BaseCanvas.g.fillRect(0x1,0x3,widget.width - 0x2,widget.height - 0x2);
				BaseCanvas.g.setColor(0x636C67);
				BaseCanvas.g.fillRect(0x1,0x2,widget.width - 0x2,0x1);
				BaseCanvas.g.fillRect(0x0,0x3,0x1,widget.height - 0x2);
				BaseCanvas.g.fillRect(0x1,0x3,0x1,0x1);
				BaseCanvas.g.fillRect(widget.width - 0x2,0x3,0x1,0x1);
				BaseCanvas.g.setColor(0x323232);
				BaseCanvas.g.fillRect(widget.width - 0x1,0x3,0x1,widget.height - 0x2);
				return;
			}

			if(widget.highlighted) {
				BaseCanvas.g.setColor(widget.highlightColor);
			} else {
				BaseCanvas.g.setColor(0xDCECFF);
			}

			BaseCanvas.g.fillRect(0x2,0x2,widget.width - 0x4,widget.height - 0x2);
			BaseCanvas.g.setColor(0x323232);
			BaseCanvas.g.fillRect(0x2,0x0,widget.width - 0x4,0x1);
			BaseCanvas.g.fillRect(0x0,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(widget.width - 0x1,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(0x1,0x1,0x1,0x1);
			BaseCanvas.g.fillRect(widget.width - 0x2,0x1,0x1,0x1);
			// Style 1 adds white lines just inside the dark edges as a raised highlight.
			BaseCanvas.g.setColor(0xFFFFFF);
			BaseCanvas.g.fillRect(0x2,0x1,widget.width - 0x4,0x1);
			BaseCanvas.g.fillRect(0x1,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(widget.width - 0x2,0x2,0x1,widget.height - 0x1);
			BaseCanvas.g.fillRect(0x2,0x2,0x1,0x1);
			BaseCanvas.g.fillRect(widget.width - 0x3,0x2,0x1,0x1);
		}

	}

	public static void drawOutline(TextField box) {
		if(box.highlighted) {
			BaseCanvas.g.setColor(borderColor);
		} else {
			BaseCanvas.g.setColor(titleLineColor);
		}

		// A non-zero inset moves the left edge right by inset and narrows the width by the same
		// amount, so the right edge stays at width - 1.
		if(box.inset == 0x0) {
			BaseCanvas.g.drawRoundRect(0x0,0x0,box.width - 0x1,box.height - 0x1,cornerRadius,cornerRadius);
		} else {
			BaseCanvas.g.drawRoundRect(0x0 + box.inset,0x0,box.width - 0x1 - box.inset,box.height - 0x1,cornerRadius,cornerRadius);
		}

	}

	public static void drawFrameBackground(ItemRow row) {
		if(row.isPressed()) {
			GraphicsUtil.drawCachedGradient(BaseCanvas.g,selectedGradientTop,selectedGradientBottom,
											0x0,0x0,row.width - 0x1,row.height - 0x1,false);
		} else if(row.highlighted) {
			GraphicsUtil.drawCachedGradient(BaseCanvas.g,colorTop,colorBottom,0x0,0x0,row.width - 0x1,row.height - 0x1,false);
		}

	}

	public static void drawFrameBorder(ItemRow row) {
		// The top separator line is always drawn; the rounded border is added only for the
		// highlighted row.
		BaseCanvas.g.setColor(0x555555);
		BaseCanvas.g.drawLine(0x0,0x0,row.width - 0x1,0x0);
		if(row.highlighted) {
			BaseCanvas.g.setColor(borderColor);
			BaseCanvas.g.drawRoundRect(0x0,0x0,row.width - 0x1,row.height - 0x1,cornerRadius,cornerRadius);
		}

	}

	public static void drawDialogFrame(ListMenu menu) {
		// Draws the same layered frame as drawWindowFrame, sized from the menu, without touching
		// the translation.
		BaseCanvas.g.setColor(16777215);
		BaseCanvas.g.fillRect(2,1,menu.width - 4,1);
		BaseCanvas.g.fillRect(2,menu.height - 2,menu.width - 4,1);
		BaseCanvas.g.fillRect(1,2,1,menu.height - 4);
		BaseCanvas.g.fillRect(menu.width - 2,2,1,menu.height - 4);
		BaseCanvas.g.drawRect(2,2,menu.width - 5,menu.height - 5);
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.drawRoundRect(0,0,menu.width - 1,menu.height - 1,10,10);
		BaseCanvas.g.drawRect(3,3,menu.width - 7,menu.height - 7);
	}

	public static void fillDialogBackground(ListMenu menu) {
		// Uses a fixed colour equal to colorTop's initial value, so it does not follow later
		// changes to colorTop.
		BaseCanvas.g.setColor(0x05456B);
		BaseCanvas.g.fillRect(3,3,menu.width - 6,menu.height - 6);
	}

	public static void drawScrollBar(Widget2 pane) {
		// The bar appears only while scrolling is still moving toward its target or the user is
		// dragging.
		if(pane.scrollY != pane.targetScrollY || pane.dragging) {
			// Shrinks the clip by padding on all sides, e.g. padding 2 turns a 100 px wide clip
			// into 96 px starting 2 px further in. MIDP setClip replaces rather than intersects,
			// so the matching call afterwards restores the original clip exactly.
			BaseCanvas.g.setClip(BaseCanvas.g.getClipX() + pane.padding,BaseCanvas.g.getClipY() + pane.padding,
								BaseCanvas.g.getClipWidth() - (pane.padding << 0x1),BaseCanvas.g.getClipHeight() - (pane.padding << 0x1));
			BaseCanvas.g.setColor(0xBFBEAC7);
			// A 4 px rounded outer thumb hugs the right edge inside the padding. The 2 px inner
			// strip is inset 1 px horizontally and 2 px at each end.
			BaseCanvas.g.fillRoundRect(pane.width - 0x4 - pane.padding,pane.thumbOffset,0x4,pane.thumbHeight,0x4,0x4);
			BaseCanvas.g.setColor(0xDE8223);
			BaseCanvas.g.fillRect(pane.width - 0x3 - pane.padding,pane.thumbOffset + 0x2,0x2,pane.thumbHeight - 0x4);
			BaseCanvas.g.setClip(BaseCanvas.g.getClipX() - pane.padding,BaseCanvas.g.getClipY() - pane.padding,
								BaseCanvas.g.getClipWidth() + (pane.padding << 0x1),BaseCanvas.g.getClipHeight() + (pane.padding << 0x1));
		}

	}
}
