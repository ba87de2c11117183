/*
 * Base screen that owns a root widget tree, an optional three-part soft-key bar at the bottom, and
 * a history stack of earlier screens, and routes every key and pointer event to the layer on top.
 * It has three layers: an open list menu, otherwise the top dialog, otherwise the root group.
 * Dialogs, running effects, the info popup and the soft-key bar image are static, so every screen
 * shares them. Each frame `update` advances and prunes that shared state, then `paint` draws
 * background, layers, title, popup, soft-key bar and effects in that order. `show` makes a screen
 * current and records the old one so `back` can return to it.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public class NavScreen implements Drawable, Listener {

	public boolean	pending					= false;
	/**
	 * Per instance: `show` pushes the screen being left onto the stack of the screen being shown,
	 * and `back` pops from it.
	 */
	public Stack	screenStack				= new Stack();
	public String	title;
	public MenuEntry	leftAction;
	public MenuEntry	centerAction;
	public MenuEntry	rightAction;
	private Widget2	leftSoftKey;
	private Widget2	centerSoftKey;
	private Widget2	rightSoftKey;
	/**
	 * Cached drawing of the soft-key bar background, shared by all screens; `buildBar` only draws
	 * it while null, so `relayout` nulls it to force a redraw at the new size.
	 */
	public static Image		softKeyBarImage;

	public TextField	inputField;
	public ListMenu       activeMenu;
	public Menu	rootGroup;
	public boolean	active					= false;
	public Font		style;
	public Widget2	capturedItem;
	public static Dialog	currentDialog;
	public static Cell infoPopup;
	private boolean	softKeyBarEnabled		= false;
	public String	bannerText;

	/**
	 * Dialogs in the order they were pushed; the last element is the one `currentDialog` should
	 * point at once `update` has pruned hidden ones.
	 */
	public static Vector	dialogs	= new Vector();
	public static Vector	animations	= new Vector();

	public static boolean	canExit()
	{
		return false;
	}

	public NavScreen() {
		this(false);
	}

	/**
	 * With soft keys on, the root group gets an empty linear layout and the bottom strip is split
	 * into three equal keys, e.g. w=240 gives widths of 80 at lefts 0, 80 and 160. Their entries
	 * use ids 0, 1 and 2 with this screen as listener, and `handle` turns those ids back into the
	 * left, center and right key codes. The keys start disabled.
	 */
	public NavScreen(boolean enableSoftKeys) {
		if (enableSoftKeys) {
			rootGroup = new Menu(0, 0, BaseCanvas.w, BaseCanvas.h) {
				// each screen places the children of its root itself; removing one moves no other
				protected void layoutLinear() {
				}
			};
			softKeyBarEnabled = true;
			buildBar();
			leftSoftKey = new Widget2();
			leftSoftKey.setBounds(0, BaseCanvas.h - ThemeDrawer.headerHeight, BaseCanvas.w / 3, ThemeDrawer.headerHeight);
			centerSoftKey = new Widget2();
			centerSoftKey.setBounds(BaseCanvas.w / 3, BaseCanvas.h - ThemeDrawer.headerHeight, BaseCanvas.w / 3, ThemeDrawer.headerHeight);
			rightSoftKey = new Widget2();
			rightSoftKey.setBounds(2 * BaseCanvas.w / 3, BaseCanvas.h - ThemeDrawer.headerHeight, BaseCanvas.w / 3,
					ThemeDrawer.headerHeight);
			leftSoftKey.centerCommand = new MenuEntry(0, "", this);
			centerSoftKey.centerCommand = new MenuEntry(1, "", this);
			rightSoftKey.centerCommand = new MenuEntry(2, "", this);
			leftSoftKey.enabled = false;
			centerSoftKey.enabled = false;
			rightSoftKey.enabled = false;
		}
		style = Resources.font;
	}

	/**
	 * Dialogs are ticked in push order. A dialog found hidden is removed and `i` is stepped back
	 * so the element that slides into its slot is not skipped. When the last dialog goes, focus
	 * returns to the root's focused leaf. Otherwise the new top dialog becomes current and its
	 * focused leaf is shown.
	 */
	public final void update() {
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog dialog = (Dialog) dialogs.elementAt(i);
			dialog.tick();
			if (dialog.hidden)
			{
				dialogs.removeElement(dialog);
				i--;
				if (dialogs.isEmpty())
				{
					currentDialog = null;
					if (rootGroup != null)
					{
						rootGroup.focusedLeaf().show();
					}
				}
				else
				{
					currentDialog = (Dialog) dialogs.lastElement();
					currentDialog.focusedLeaf().show();
				}
			}
		}
		if (infoPopup != null)
		{
			infoPopup.tick();
		}
		// Effects are advanced with the current time; the index only moves on while an effect
		// stays active, so removing a finished one does not skip its successor.
		int i = 0;
		while (i < animations.size()) {
			Effect effect = (Effect) animations.elementAt(i);
			if (effect != null && effect.active)
			{
				effect.update(System.currentTimeMillis());
			}
			if (effect.active) {
				i++;
				continue;
			}
			animations.removeElement(effect);
		}
	}

	/**
	 * Resizes the root to the canvas and moves the soft keys onto the canvas third boundaries,
	 * then rebuilds the shared bar image at the new width.
	 */
	public void relayout() {
		if (rootGroup != null) {
			rootGroup.width = BaseCanvas.w;
			rootGroup.height = BaseCanvas.h;
			if (softKeyBarEnabled)
			{
				leftSoftKey.width = centerSoftKey.width = rightSoftKey.width = BaseCanvas.thirdWidth;
				leftSoftKey.height = centerSoftKey.height = rightSoftKey.height = ThemeDrawer.headerHeight;
				centerSoftKey.left = BaseCanvas.thirdWidth;
				rightSoftKey.left = BaseCanvas.twoThirdsWidth;
				leftSoftKey.top = centerSoftKey.top = rightSoftKey.top = BaseCanvas.h - ThemeDrawer.headerHeight;
			}
		}
		softKeyBarImage = null;
		buildBar();
	}

	/**
	 * The argument is ignored: the screen is shown with no slide offset and nothing pushed onto
	 * the history.
	 */
	public final void restore(int i) {
		show(0, false);
	}

	/**
	 * Direction -1 parks the root one screen width to the left, 1 parks it one width to the right,
	 * and any other value leaves its position alone. The current screen is pushed unless it is
	 * already on top of the stack under the same title, which keeps repeated shows from stacking
	 * duplicates. Its open menu is closed first so it does not come back open.
	 */
	public void show(int direction, boolean pushToStack) {
		if (BaseCanvas.getCurrentScreen() != this) {
			switch (direction) {
			case -1:
				if (rootGroup != null) {
					rootGroup.left = -BaseCanvas.w;
				}
				break;
			case 1:
				if (rootGroup != null) {
					rootGroup.left = BaseCanvas.w;
				}
				break;
			}
			if (pushToStack
					&& (screenStack.empty() || screenStack.peek() != BaseCanvas.getCurrentScreen() || !((NavScreen) screenStack
							.peek()).title.equals(((NavScreen) BaseCanvas.getCurrentScreen()).title))) {
				if (BaseCanvas.getCurrentScreen().activeMenu != null) {
					BaseCanvas.getCurrentScreen().closeMenu();
				}
				screenStack.push(BaseCanvas.getCurrentScreen());
			}
		}
		// Caches are cleared before the switch so the new screen does not draw stale graphics.
		GraphicsUtil.clearCaches();
		BaseCanvas.setCurrentScreen(this);
		if (dialogs.isEmpty()) {
			return;
		}
		// Walks from the top down so every non-persistent dialog is dismissed when the screen
		// changes, while persistent ones stay.
		for (int i = dialogs.size(); --i >= 0;) {
			if (!((Dialog) dialogs.elementAt(i)).persistent) {
				dismissDialog((Dialog) dialogs.elementAt(i));
				((Dialog) dialogs.elementAt(i)).hidden = true;
			}
		}
	}

	/**
	 * The popped screen is shown sliding in from the left, with `pushToStack` false so going back
	 * does not grow the history again.
	 */
	public final void back() {
		if (screenStack.empty()) {
			return;
		}
		((NavScreen) screenStack.pop()).show(-1, false);
	}

	/**
	 * The bar is footerHeight tall and as wide as the canvas. Background caching is switched off
	 * only around this one drawing and switched back on after it, then a black line and a
	 * title-coloured line are drawn along the top two pixel rows.
	 */
	private static void buildBar() {
		if (softKeyBarImage == null) {
			softKeyBarImage = Image.createImage(BaseCanvas.w, ThemeDrawer.footerHeight);
			Graphics graphics = softKeyBarImage.getGraphics();
			GraphicsUtil.backgroundCachingEnabled = false;
			GraphicsUtil.drawCachedBackground(graphics, ThemeDrawer.colorBottom, ThemeDrawer.backgroundColor,
					BaseCanvas.w, ThemeDrawer.footerHeight, BaseCanvas.w, 10 + ThemeDrawer.footerHeight);
			GraphicsUtil.backgroundCachingEnabled = true;
			graphics.setColor(0);
			graphics.drawLine(0, 0, BaseCanvas.w, 0);
			graphics.setColor(ThemeDrawer.titleLineColor);
			graphics.drawLine(0, 1, BaseCanvas.w, 1);
		}
	}

	/**
	 * The translation is reset to the origin and the clip to the whole canvas, because earlier
	 * drawing may have left either changed.
	 */
	public void paint() {
		BaseCanvas.g.translate(-BaseCanvas.g.getTranslateX(), -BaseCanvas.g.getTranslateY());
		BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
		paintBackground();
		renderLayers();
		if (bannerText != null) {
			ThemeDrawer.drawTitleBar(bannerText);
		}
		if (infoPopup != null) {
			infoPopup.render();
		}
		if (softKeyBarEnabled) {
			ThemeDrawer.drawScreen(this);
		}
		for (int i = 0; i < animations.size(); i++) {
			Effect effect = (Effect) animations.elementAt(i);
			if (effect != null && effect.active) {
				// Effects that are not full screen are clipped to leave the bottom strip of
				// headerHeight free, so they never cover the soft-key bar.
				if (effect.fullScreen) {
					BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
				} else {
					BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h
							- ThemeDrawer.headerHeight);
				}
				effect.draw();
			}
		}
		BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	/**
	 * Order sets stacking: root first, dialogs in push order so the newest is drawn on top, and
	 * the open menu above everything. The size is re-checked each step in case rendering shrinks
	 * the dialog list.
	 */
	public void renderLayers() {
		if (rootGroup != null) {
			rootGroup.render();
		}
		if (!dialogs.isEmpty()) {
			int count = dialogs.size();
			for (int i = 0; i < count; i++) {
				if (i < dialogs.size()) {
					((Dialog) dialogs.elementAt(i)).render();
				}
			}
		}
		if (activeMenu != null) {
			activeMenu.render();
		}
	}

	public void tick() {
		if (rootGroup != null) {
			rootGroup.tick();
		}
	}

	/**
	 * Key codes -6, -5 and -7 drive the left, center and right actions. The info popup's command
	 * carries its trigger key as an Integer in `data`; that key is consumed for any event type but
	 * fires only on type 1. Left and right fire on type 0, center on type 1 and only while no menu
	 * is open. Any other key, or center while a menu is open, goes to the active group.
	 */
	public boolean onKey(int type, int keyCode) {
		if (infoPopup != null && infoPopup.centerCommand != null
				&& keyCode == ((Integer) infoPopup.centerCommand.data).intValue()) {
			if (type == 1) {
				infoPopup.centerCommand.fire(new MenuEntry[] { infoPopup.centerCommand });
				return true;
			}
			return true;
		} else if (type == 1 && keyCode == -5 && activeMenu == null) {
			fireCenter(this.getActiveGroup());
			return true;
		} else if (keyCode == -6) {
			if (type == 0) {
				dispatchLeft(this.getActiveGroup());
				return true;
			}
			return true;
		} else if (keyCode == -7) {
			if (type == 0) {
				fireRight(this.getActiveGroup());
				return true;
			}
			return true;
		} else {
			Menu group = this.getActiveGroup();
			if (group != null) {
				return group.onKey(type, keyCode);
			}
		}
		return false;
	}

	public void paintBackground() {
		BaseCanvas.g.setColor(ThemeDrawer.backgroundColor);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	public void onShow() {
	}

	public final void setTitle(String text) {
		bannerText = text;
	}

	/**
	 * A press on a soft key only marks it pressed; `onPointerReleased` fires it only if the
	 * release lands on the same key. Other presses go to the active group, and a press outside an
	 * open menu dismisses the menu.
	 */
	public void onPointerPressed(int x, int y) {
		if (leftSoftKey != null && leftSoftKey.contains(x, y)) {
			leftSoftKey.pressed = true;
			return;
		}
		if (centerSoftKey != null && centerSoftKey.contains(x, y)) {
			centerSoftKey.pressed = true;
			return;
		}
		if (rightSoftKey != null && rightSoftKey.contains(x, y)) {
			rightSoftKey.pressed = true;
			return;
		}
		Menu group = this.getActiveGroup();
		if (group != null) {
			group.onPress(x, y);
			if (this.activeMenu != null && !this.activeMenu.contains(x, y)) {
				ListMenu.dismiss();
			}
		}
	}

	/**
	 * A captured item receives every drag. Otherwise the order here is dialog, then menu, then
	 * root, which differs from `getActiveGroup`, where the menu comes first.
	 */
	public void onPointerDragged(int x, int y) {
		if (capturedItem != null) {
			capturedItem.onDrag(x, y);
			return;
		}
		Widget2 component = null;
		if (currentDialog != null)
		{
			component = currentDialog.getActiveChild(true);
		}
		else if (activeMenu != null)
		{
			component = activeMenu.getActiveChild(true);
		}
		else if (this.rootGroup != null)
		{
			component = rootGroup.getActiveChild(true);
		}
		if (component != null)
		{
			component.onDrag(x, y);
		}
	}

	public void onPointerReleased(int x, int y) {
		if (leftSoftKey != null && leftSoftKey.pressed
				&& leftSoftKey.contains(x, y)) {
			leftSoftKey.pressed = false;
			dispatchLeft(this.getActiveGroup());
			return;
		}
		if (centerSoftKey != null && centerSoftKey.pressed
				&& centerSoftKey.contains(x, y)) {
			centerSoftKey.pressed = false;
			fireCenter(this.getActiveGroup());
			return;
		}
		if (rightSoftKey != null && rightSoftKey.pressed
				&& rightSoftKey.contains(x, y)) {
			rightSoftKey.pressed = false;
			fireRight(this.getActiveGroup());
			return;
		}
		// A captured item gets the release and is then let go, so the next gesture starts
		// uncaptured.
		if (capturedItem == null) {
			Menu group = this.getActiveGroup();
			Widget2 component = group != null ? group.getActiveChild(true) : null;
			if (component != null) {
				component.onRelease(x, y);
			}
		} else {
			capturedItem.onRelease(x, y);
			capturedItem = null;
		}
	}

	/**
	 * Fallback chain: the focused child's left command, else the group's own command when it has
	 * no focused child, else the screen's `leftAction`. The last step applies only when no dialog
	 * or menu is open. A focused child without a left command also falls through to `leftAction`.
	 */
	private void dispatchLeft(Menu group) {
		if (group != null) {
			Widget2 active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				MenuEntry cmd = active.getLeftCommand();
				if (cmd != null) {
					cmd.fire(new Object[] { cmd, active });
					return;
				}
			} else if (group.leftCommand != null) {
				group.leftCommand.fire(new Object[] { group.leftCommand,
						group });
				return;
			}
		}
		if (currentDialog == null && activeMenu == null && leftAction != null) {
			leftAction.fire(new Object[] { leftAction, leftSoftKey });
		}
	}

	/**
	 * Same chain as `dispatchLeft`, except an open menu is closed before a child or group command
	 * fires, and the screen's `centerAction` is blocked only by an open dialog.
	 */
	public final void fireCenter(Menu group) {
		if (group != null) {
			Widget2 active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				MenuEntry cmd = active.getCenterCommand();
				if (cmd != null) {
					if (activeMenu != null) {
						System.out.println(toString() + "Hide menu khi focus");
						closeMenu();
					}
					cmd.fire(new Object[] { cmd, active });
					return;
				}
			} else if (group.centerCommand != null) {
				if (activeMenu != null) {
					closeMenu();
				}
				group.centerCommand.fire(new Object[] { group.centerCommand,
						group });
				return;
			}
		}
		if (currentDialog == null && centerAction != null) {
			centerAction.fire(new Object[] { centerAction, centerSoftKey });
			return;
		}
	}

	public final void fireRight(Menu group) {
		if (group != null) {
			Widget2 active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				MenuEntry cmd = active.getRightCommand();
				if (cmd != null) {
					cmd.fire(new Object[] { cmd, active });
					return;
				}
			} else if (group.rightCommand != null) {
				group.rightCommand.fire(new Object[] { group.rightCommand,
						group });
				return;
			}
		}
		if (currentDialog == null && rightAction != null) {
			rightAction.fire(new Object[] { rightAction, rightSoftKey });
		}
	}

	/**
	 * Null or empty item lists are ignored. An open menu just takes the new items; a new one
	 * records the root's focused child as `detailPanel` so `closeMenu` can give focus back to it.
	 */
	public final void showMenu(Vector items, int anchor) {
		if (items == null || items.isEmpty()) {
			return;
		}
		if (activeMenu != null) {
			activeMenu.setItems(items, anchor);
			activeMenu.changed = true;
		} else {
			activeMenu = new ListMenu();
			activeMenu.detailPanel = rootGroup.getActiveChild(true);
			activeMenu.setItems(items, anchor);
			rootGroup.addChild(activeMenu);
			activeMenu.show();
		}
	}

	/**
	 * Focus goes back to the widget that held it when the menu opened, but only if that widget is
	 * still enabled and no dialog has taken over.
	 */
	public final void closeMenu() {
		rootGroup.removeChild(activeMenu);
		if (activeMenu != null && activeMenu.detailPanel != null
				&& activeMenu.detailPanel.enabled && currentDialog == null) {
			activeMenu.detailPanel.show();
		}
		activeMenu = null;
	}

	/**
	 * Searches the current dialog, else the root. The old active child is unhighlighted, unless it
	 * is the group itself, and the new one is highlighted. Every Menu ancestor then records the
	 * new widget as `focusedChild`, so `getActiveChild` follows it down. Finally the old widget is
	 * told it lost focus.
	 */
	public final void focus(Widget2 focused) {
		if (focused == null) {
			return;
		}
		Menu group = currentDialog == null ? rootGroup : currentDialog;
		if (group != null) {
			Widget2 active = group.getActiveChild(true);
			if (active != group) {
				active.propagateHighlight(false);
			}
			if (focused != null) {
				focused.propagateHighlight(true);
				Widget2 current;
				for (current = focused.parent; current != null; current = current.parent) {
					if (current instanceof Menu) {
						((Menu) current).focusedChild = focused;
					}
				}
				if (active != null) {
					active.onFocusLost();
				}
				if (focused != null) {
					// scroll the nearest scrollable ancestor to the focused branch
					current = focused;
					for (Widget2 ancestor = current.parent; ancestor != null;) {
						if (!ancestor.isScrollable()) {
							current = ancestor;
							ancestor = ancestor.parent;
						} else {
							if (ancestor instanceof Menu) {
								((Menu) ancestor).scrollToShow(current);
								break;
							}
							break;
						}
					}
					focused.notifyListener();
				}
			}
		}
	}

	/**
	 * From the left, the dialog starts one dialog width off screen and slides to a centred target,
	 * e.g. w=240 and width 200 give left -200 and targetX 20. The root's focused child is
	 * remembered in `content` and unhighlighted. The dialog's own focused child, else its first
	 * child, else the dialog itself, then takes focus.
	 */
	public final void pushDialog(Dialog dialog, boolean fromLeft) {
		dialog.hidden = false;
		dialog.autoHide = fromLeft;
		if (fromLeft) {
			dialog.left = -dialog.width;
			dialog.targetX = (BaseCanvas.w - dialog.width) >> 1;
		}
		dialog.content = rootGroup.getActiveChild(true);
		if (dialog.content != rootGroup) {
			dialog.content.setHighlighted(false);
		}
		dialogs.addElement(dialog);
		currentDialog = dialog;
		if (dialog.focusedChild != null) {
			dialog.focusedChild.show();
		} else if (dialog.children.length > 0) {
			dialog.children[0].show();
		} else {
			dialog.show();
		}
	}

	public void showDialog(Dialog popup) {
		pushDialog(popup, true);
	}

	public final void closeCurrentDialog() {
		dismissDialog(currentDialog);
	}

	/**
	 * Only disposes the dialog; it leaves the shared list, and `update` drops a dialog once it is
	 * hidden.
	 */
	public static void dismissDialog(Dialog popup) {
		if (popup == null || dialogs.isEmpty()) {
			return;
		}
		popup.dispose();
	}

	/**
	 * Unlike `dismissDialog`, this empties the list at once and moves focus back to the root, so a
	 * root group is required.
	 */
	public final void closeAllDialogs() {
		if (rootGroup == null || dialogs.isEmpty()) {
			return;
		}
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog dialog = (Dialog) dialogs.elementAt(i);
			dialog.dispose();
		}
		dialogs.removeAllElements();
		currentDialog = null;
		rootGroup.focusedLeaf().show();
	}

	public void onMessage(String message) {
	}

	/**
	 * Typed keys go to a focused TextField in the top dialog or the root. On the root with no text
	 * field focused, a positive key goes to `inputField` while no menu is open; negative codes
	 * such as the soft keys never reach it.
	 */
	public final boolean handleKey(int key) {
		Widget2 focused;
		if (currentDialog != null) {
			focused = currentDialog.getActiveChild(true);
			if (focused instanceof TextField) {
				return focused.onKey(0, key);
			}
		} else {
			if (this.rootGroup != null) {
				focused = rootGroup.getActiveChild(true);
				if (focused instanceof TextField) {
					return focused.onKey(0, key);
				}
				if (this.inputField != null && currentDialog == null
						&& activeMenu == null && key > 0) {
					return inputField.onKey(0, key);
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public void restoreDialogFocus() {
		if (currentDialog != null) {
			currentDialog.hidden = false;
			currentDialog.show();
		}
	}

	public final void addComponent(Widget2 component) {
		if (rootGroup != null) {
			rootGroup.addChild(component);
		}
	}

	public final void removeComponent(Widget2 component) {
		if (rootGroup != null) {
			rootGroup.removeChild(component);
		}
	}

	/**
	 * Replaces any earlier popup. The new bar spans the full width, is infoBarHeight tall and
	 * starts one height above the top edge before `start` runs.
	 */
	public static void showInfo(String text) {
		if (ThemeDrawer.themeStyle == 0) {
			infoPopup = new Cell(text);
		} else {
			infoPopup = new Cell(text, Resources.font);
		}
		infoPopup.textColor = ThemeDrawer.infoBarColor;
		infoPopup.mode = 1;
		infoPopup.style = 1;
		infoPopup.setBounds(0, 0, BaseCanvas.w, ThemeDrawer.infoBarHeight);
		// start above the top edge of the screen
		infoPopup.top = -infoPopup.height;
		infoPopup.start();
	}

	/**
	 * The event is an array whose first element is the fired MenuEntry. Ids 0 to 2 are the
	 * soft-key entries and are replayed as type-1 key events. Id -6 removes an empty input field
	 * or shows a non-empty one, and a lone "*" opens the editor and resets the field. Id -3 offers
	 * entries -5 and -4 in a menu. Ids -4 and -2 fall through to clearing and removing the field,
	 * and -2 first sends the trimmed text if any is left.
	 */
	public void handle(Object event) {
		switch (((MenuEntry) ((Object[]) event)[0]).id) {
		case -6:
			if (inputField.getText().length() == 0
					&& rootGroup.containsChild(inputField)) {
				inputField.changed = false;
				removeComponent(inputField);
				return;
			}
			if (inputField.getText().length() > 0
					&& !rootGroup.containsChild(inputField)) {
				inputField.changed = true;
				addComponent(inputField);
				inputField.show();
				if ("*".equals(inputField.text)) {
					new TextEditor(inputField).open(false);
					inputField.reset();
				}
			}
			return;
		case -5:
			new TextEditor(inputField).open(false);
			return;
		case -4:
			break;
		case -3:
			Vector vector = new Vector(2);
			vector.addElement(new MenuEntry(-5, Strings.getString(17), this));
			vector.addElement(new MenuEntry(-4, Strings.getString(2), this));
			this.showMenu(vector, 0);
			return;
		case -2:
			String text = inputField.getText().trim();
			if (text.length() > 0) {
				onMessage(text);
			}
			break;
		case 0: {
			this.onKey(1, -6);
			return;
		}
		case 1: {
			this.onKey(1, -5);
			return;
		}
		case 2: {
			this.onKey(1, -7);
			return;
		}
		default:
			return;
		}
		removeComponent(inputField);
		inputField.setText("");
		inputField.changed = false;
	}

	/**
	 * The layer that gets input: an open menu, else the top dialog, else the root; null when none
	 * exists.
	 */
	public final Menu getActiveGroup() {
		Menu group = null;
		if (activeMenu != null) {
			group = activeMenu;
		} else if (currentDialog != null) {
			group = currentDialog;
		} else if (rootGroup != null) {
			group = rootGroup;
		}
		return group;
	}

	public final Widget2 getFocused() {
		return rootGroup.getActiveChild(true);
	}

	/**
	 * Removes only the first effect whose id is 1 and stops there.
	 */
	public static void removeFinishedEffect() {
		for (int i = 0; i < animations.size(); i++) {
			Effect effect = (Effect) animations.elementAt(i);
			if (effect.id == 1) {
				animations.removeElement(effect);
				return;
			}
		}
	}
}
