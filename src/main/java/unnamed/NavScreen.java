package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public class NavScreen implements Drawable {

	public boolean	pending					= false;
	public Stack	screenStack				= new Stack();
	public String	title;
	public Command	leftAction;
	public Command	centerAction;
	public Command	rightAction;
	private Component	leftSoftKey;
	private Component	centerSoftKey;
	private Component	rightSoftKey;
	public static Image		titleBarImage;

	public TextField	inputField;
	public Menu       activeMenu;
	public Group	rootGroup;
	public boolean	active					= false;
	public Font		style;
	public Component	capturedItem;
	public static Dialog	currentDialog;
	public static Label infoPopup;
	private boolean	softKeyBarEnabled		= false;
	public String	bannerText;

	public static Vector	dialogs	= new Vector();
	public static Vector	animations	= new Vector();

	public static boolean	canExit()
	{
		return false;
	}

	public NavScreen() {
		this(false);
	}

	public NavScreen(boolean enableSoftKeys) {
		if (enableSoftKeys) {
			rootGroup = new Group(0, 0, BaseCanvas.w, BaseCanvas.h);
			softKeyBarEnabled = true;
			buildBar();
			leftSoftKey = new Component();
			leftSoftKey.setBounds(0, BaseCanvas.h - Theme.headerHeight, BaseCanvas.w / 3, Theme.headerHeight);
			centerSoftKey = new Component();
			centerSoftKey.setBounds(BaseCanvas.w / 3, BaseCanvas.h - Theme.headerHeight, BaseCanvas.w / 3, Theme.headerHeight);
			rightSoftKey = new Component();
			rightSoftKey.setBounds(2 * BaseCanvas.w / 3, BaseCanvas.h - Theme.headerHeight, BaseCanvas.w / 3,
					Theme.headerHeight);
			leftSoftKey.centerCommand = new Command(0, "", this);
			centerSoftKey.centerCommand = new Command(1, "", this);
			rightSoftKey.centerCommand = new Command(2, "", this);
			leftSoftKey.visible = false;
			centerSoftKey.visible = false;
			rightSoftKey.visible = false;
		}
		style = Resources.defaultFont;
	}

	public final void update() {
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog dialog = (Dialog) dialogs.elementAt(i);
			dialog.update();
			if (dialog.finished)
			{
				dialogs.removeElement(dialog);
				if (dialogs.isEmpty())
				{
					currentDialog = null;
					if (rootGroup != null)
					{
						rootGroup.absoluteX().show();
					}
				}
				else
				{
					currentDialog = (Dialog) dialogs.lastElement();
					currentDialog.absoluteX().show();
				}
			}
		}
		if (infoPopup != null)
		{
			infoPopup.update();
		}
		int i = 0;
		while (i < animations.size()) {
			Effect effect = (Effect) animations.elementAt(i);
			if (effect != null && effect.running)
			{
				effect.update(System.currentTimeMillis());
			}
			if (effect.running) {
				i++;
				continue;
			}
			animations.removeElement(effect);
		}
	}

	public void relayout() {
		if (rootGroup != null) {
			rootGroup.width = BaseCanvas.w;
			rootGroup.height = BaseCanvas.h;
			if (softKeyBarEnabled)
			{
				leftSoftKey.width = centerSoftKey.width = rightSoftKey.width = BaseCanvas.thirdWidth;
				leftSoftKey.height = centerSoftKey.height = rightSoftKey.height = BaseCanvas.thirdWidth;
				centerSoftKey.left = BaseCanvas.thirdWidth;
				rightSoftKey.left = BaseCanvas.twoThirdsWidth;
				leftSoftKey.top = centerSoftKey.top = rightSoftKey.top = BaseCanvas.h - Theme.headerHeight;
			}
		}
		titleBarImage = null;
		buildBar();
	}

	public final void restore(int i) {
		show(0, false);
	}

	public void show(int i, boolean pushToStack) {
		if (BaseCanvas.getCurrentScreen() != this) {
			switch (i) {
			case -1:
				if (rootGroup != null) {
					rootGroup.left = -BaseCanvas.w;
				}
				break;
			case 1:
				rootGroup.left = BaseCanvas.w;
				break;
			}
			if (pushToStack
					&& (screenStack.empty() || screenStack.peek() != BaseCanvas.getCurrentScreen() || ((NavScreen) screenStack
							.peek()).title.equals(((NavScreen) BaseCanvas.getCurrentScreen()).title))) {
				if (BaseCanvas.getCurrentScreen().activeMenu != null) {
					BaseCanvas.getCurrentScreen().hideMenu();
				}
				screenStack.push(BaseCanvas.getCurrentScreen());
			}
		}
		GraphicsUtil.clearCaches();
		BaseCanvas.setCurrentScreen(this);
		if (dialogs.isEmpty()) {
			return;
		}
		for (int i2 = dialogs.size(); --i2 >= 0;) {
			if (!((Dialog) dialogs.elementAt(i2)).persistent) {
				dismissDialog((Dialog) dialogs.elementAt(i2));
				((Dialog) dialogs.elementAt(i2)).finished = true;
			}
		}
	}

	public final void back() {
		if (screenStack.empty()) {
			return;
		}
		((NavScreen) screenStack.pop()).show(-1, false);
	}

	private static void buildBar() {
		if (titleBarImage == null) {
			titleBarImage = Image.createImage(BaseCanvas.w, Theme.footerHeight);
			Graphics graphics = titleBarImage.getGraphics();
			GraphicsUtil.gradientEnabled = false;
			GraphicsUtil.drawCachedBackground(graphics, Theme.colorBottom, Theme.backgroundColor,
					BaseCanvas.w, Theme.footerHeight, BaseCanvas.w, 10 + Theme.footerHeight);
			GraphicsUtil.gradientEnabled = true;
			graphics.setColor(0);
			graphics.drawLine(0, 0, BaseCanvas.w, 0);
			graphics.setColor(Theme.titleLineColor);
			graphics.drawLine(0, 1, BaseCanvas.w, 1);
		}
	}

	public void paint() {
		BaseCanvas.g.translate(-BaseCanvas.g.getTranslateX(), -BaseCanvas.g.getTranslateY());
		BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
		paintBackground();
		renderLayers();
		if (bannerText != null) {
			Theme.drawTitleBar(bannerText);
		}
		if (infoPopup != null) {
			infoPopup.paint();
		}
		if (softKeyBarEnabled) {
			Theme.drawScreen(this);
		}
		for (int i = 0; i < animations.size(); i++) {
			Effect effect = (Effect) animations.elementAt(i);
			if (effect != null && effect.running) {
				if (effect.fullScreen) {
					BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
				} else {
					BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h
							- Theme.headerHeight);
				}
				effect.draw();
			}
		}
		BaseCanvas.g.setClip(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	public void renderLayers() {
		if (rootGroup != null) {
			rootGroup.render();
		}
		if (!dialogs.isEmpty()) {
			int i4 = dialogs.size();
			for (int i = 0; i < i4; i++) {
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

	public boolean onKey(int i, int i2) {
		if (infoPopup != null && infoPopup.text != null
				&& i2 == ((Integer) infoPopup.text.data).intValue()) {
			if (i == 1) {
				infoPopup.text.fire(new Command[] { infoPopup.text });
				return true;
			}
			return true;
		} else if (i == 1 && i2 == -5 && activeMenu == null) {
			dispatchCenter(this.getActiveGroup());
			return true;
		} else if (i2 == -6) {
			if (i == 0) {
				dispatchLeft(this.getActiveGroup());
				return true;
			}
			return true;
		} else if (i2 == -7) {
			if (i == 0) {
				fireRight(this.getActiveGroup());
				return true;
			}
			return true;
		} else {
			Group group = this.getActiveGroup();
			if (group != null) {
				return group.onKey(i, i2);
			}
		}
		return false;
	}

	public void paintBackground() {
		BaseCanvas.g.setColor(Theme.backgroundColor);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	public void onShow() {
	}

	public final void setTitle(String title2) {
		bannerText = title2;
	}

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
		Group group = this.getActiveGroup();
		if (group != null) {
			group.onPress(x, y);
			if (this.activeMenu != null && !this.activeMenu.contains(x, y)) {
				Menu.updateThumb();
			}
		}
	}

	public void onPointerDragged(int x, int y) {
		if (capturedItem != null) {
			capturedItem.onDrag(x, y);
			return;
		}
		Component component = null;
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
			dispatchCenter(this.getActiveGroup());
			return;
		}
		if (rightSoftKey != null && rightSoftKey.pressed
				&& rightSoftKey.contains(x, y)) {
			rightSoftKey.pressed = false;
			fireRight(this.getActiveGroup());
			return;
		}
		if (capturedItem == null) {
			this.getActiveGroup().getActiveChild(true).onRelease(x, y);
		} else {
			capturedItem.onRelease(x, y);
			capturedItem = null;
		}
	}

	private void dispatchLeft(Group group) {
		if (group != null) {
			Component active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				Command cmd = active.getLeftCommand();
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

	private void dispatchCenter(Group group) {
		if (group != null) {
			Component active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				Command cmd = active.getCenterCommand();
				if (cmd != null) {
					if (activeMenu != null) {
						System.out.println(toString() + "Hide menu khi focus");
						hideMenu();
					}
					cmd.fire(new Object[] { cmd, active });
					return;
				}
			} else if (group.centerCommand != null) {
				if (activeMenu != null) {
					hideMenu();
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

	private void fireRight(Group group) {
		if (group != null) {
			Component active = group.getActiveChild(true);
			if (active != null) {
				active.pressed = false;
				Command cmd = active.getRightCommand();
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

	public final void showMenu(Vector items, int i) {
		if (items == null || items.isEmpty()) {
			return;
		}
		if (activeMenu != null) {
			activeMenu.setItems(items, i);
			activeMenu.changed = true;
		} else {
			activeMenu = new Menu();
			activeMenu.detailPanel = rootGroup.getActiveChild(true);
			activeMenu.setItems(items, i);
			rootGroup.addChild(activeMenu);
			activeMenu.show();
		}
	}

	public final void hideMenu() {
		rootGroup.removeChild(activeMenu);
		if (activeMenu != null && activeMenu.detailPanel != null
				&& activeMenu.detailPanel.enabled && currentDialog == null) {
			activeMenu.detailPanel.show();
		}
		activeMenu = null;
	}

	public final void focus(Component focused) {
		if (focused == null) {
			return;
		}
		Group group = currentDialog == null ? rootGroup : currentDialog;
		if (group != null) {
			Component active = group.getActiveChild(true);
			if (active != group) {
				active.setHighlighted(false);
			}
			if (focused != null) {
				focused.setHighlighted(true);
				Component current;
				for (current = focused.parent; current != null; current = current.parent) {
					if (current instanceof Group) {
						((Group) current).focusedChild = focused;
					}
				}
				if (active != null) {
					active.refresh();
				}
				if (focused != null) {
					// scroll the nearest scrollable ancestor to the focused branch
					current = focused;
					for (Component current2 = current.parent; current2 != null;) {
						if (!current2.isScrollable()) {
							current = current2;
							current2 = current2.parent;
						} else {
							if (current2 instanceof Group) {
								((Group) current2).copyBoundsFrom(current);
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

	public final void pushDialog(Dialog dialog, boolean fromLeft) {
		dialog.finished = false;
		dialog.slideIn = fromLeft;
		if (fromLeft) {
			dialog.left = -dialog.width;
			dialog.targetX = (BaseCanvas.w - dialog.width) >> 1;
		}
		dialog.parentGroup = rootGroup.getActiveChild(true);
		if (dialog.parentGroup != rootGroup) {
			dialog.parentGroup.setHighlighted(false);
		}
		dialogs.addElement(dialog);
		currentDialog = dialog;
		if (dialog.focusedChild != null) {
			dialog.focusedChild.show();
		} else if (dialog.buttons.length > 0) {
			dialog.buttons[0].show();
		} else {
			dialog.show();
		}
	}

	public void showDialog(Dialog popup) {
		pushDialog(popup, true);
	}

	public final void resumeDialog() {
		dismissDialog(currentDialog);
	}

	public static void dismissDialog(Dialog popup) {
		if (popup == null || dialogs.isEmpty()) {
			return;
		}
		popup.dispose();
	}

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
		rootGroup.absoluteX().show();
	}

	public void onMessage(String message) {
	}

	public final boolean handleKey(int key) {
		Component instance;
		if (currentDialog != null) {
			instance = currentDialog.getActiveChild(true);
			if (instance instanceof TextField) {
				return instance.onKey(0, key);
			}
		} else {
			if (this.rootGroup != null) {
				instance = rootGroup.getActiveChild(true);
				if (instance instanceof TextField) {
					return instance.onKey(0, key);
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

	public final void addComponent(Component component) {
		if (rootGroup != null) {
			rootGroup.addChild(component);
		}
	}

	public final void removeComponent(Component component) {
		if (rootGroup != null) {
			rootGroup.removeChild(component);
		}
	}

	public static void showInfo(String s) {
		if (Theme.layoutMode == 0) {
			infoPopup = new Label(s);
		} else {
			infoPopup = new Label(s, Resources.defaultFont);
		}
		infoPopup.textColor = Theme.infoBarColor;
		infoPopup.mode = 1;
		infoPopup.style = 1;
		infoPopup.setBounds(0, 0, BaseCanvas.w, Theme.infoBarHeight);
		// start above the top edge of the screen
		infoPopup.top = -infoPopup.height;
		infoPopup.start();
	}

	public void handle(Object event) {
		switch (((Command) ((Object[]) ((Object[]) (Object[]) event))[0]).id) {
		case -6:
			if (inputField.getText().length() == 0
					&& rootGroup.containsChild(inputField)) {
				((TextField) inputField).changed = false;
				removeComponent(inputField);
				return;
			}
			if (inputField.getText().length() > 0
					&& !rootGroup.containsChild(inputField)) {
				((TextField) inputField).changed = true;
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
			vector.addElement(new Command(-5, Strings.getString(17), this));
			vector.addElement(new Command(-4, Strings.getString(2), this));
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
		((TextField) inputField).changed = false;
	}

	public final Group getActiveGroup() {
		Group group = null;
		if (activeMenu != null) {
			group = activeMenu;
		} else if (currentDialog != null) {
			group = currentDialog;
		} else if (rootGroup != null) {
			group = rootGroup;
		}
		return group;
	}

	public final Component getFocused() {
		return rootGroup.getActiveChild(true);
	}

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
