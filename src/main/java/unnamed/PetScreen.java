/*
 * Lists the player's pets in a paged grid, shows the focused pet's label as wrapped help text, and
 * offers a menu to enhance, evolve or delete the selected pet. Menu picks, arrow taps and focus
 * changes all arrive in handle. Enhance and evolve open an UpgradePanel and remember the pet in
 * editedPet. Delete sends a request over Account.connection. Server replies come in through
 * handleFormResult, handlePetSaved, handlePetDeleted and handlePetRenamed, which update or rebuild
 * pets and the grid. These handlers need setPets to have filled pets first, and handlePetSaved
 * also needs form to have been opened.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class PetScreen extends NavScreen{
    private PagedGrid petList;
    /**
     * Array given to setPets, later replaced by the evolve and delete handlers; every entry's
     * listener is this screen, so focus events on a pet reach handle.
     */
    private InventorySlot[] pets;
    /**
     * Focused pet's label wrapped to BaseCanvas.w - 40, drawn in the top panel; null when focus is
     * on something that is not a pet.
     */
    private String[]      helpText;
    /**
     * Upgrade dialog last opened; its mode, 2 for enhance or 3 for evolve, decides how the server
     * replies are read.
     */
    private UpgradePanel                     form;
    /**
     * Pet the form was opened for; after an evolve, handlePetSaved copies it into the new pet
     * before overwriting the changed fields.
     */
    private InventorySlot                    editedPet;
    private CenteredImage    leftArrow;
    private CenteredImage    rightArrow;
    private int              arrowY        = 96;
    /**
     * The two 30-pixel arrows sit side by side at the right edge; with w = 240, left spans
     * 165..195 and right spans 195..225.
     */
    private int              leftArrowX    = ((BaseCanvas.w - 30) - 30) - 15;
    private int              rightArrowX   = (BaseCanvas.w - 30) - 15;

    /**
     * Builds the grid and both arrows, but the arrows are not added to rootGroup here; setPets
     * adds them only when there is more than one page.
     */
    public PetScreen() {
        super(true);
        this.active = true;
        this.style = FontManager.getFont();
        this.rightAction = new MenuEntry(1, Strings.getString(2), this);
        // Grid height leaves room for the top panel and header; e.g. h = 320 and headerHeight = 20
        // give 320 - 100 - 15 - 9 - 20 = 176.
        this.petList = new PagedGrid(114, BaseCanvas.w - 30, ((BaseCanvas.h - 100) - 15) - 9 - ThemeDrawer.headerHeight, 30);
        this.rootGroup.addChild(this.petList);
        this.centerAction = new MenuEntry(2, Strings.getString(7), this);
        Image leftImage = null;
        try {
            leftImage = Image.createImage("/pet/left.png");
        } catch (IOException e) {
            // On a load failure the image stays null and the arrow is still built with it.
            e.printStackTrace();
        }
        this.leftArrow = new CenteredImage(leftImage);
        this.leftArrow.setBounds(this.leftArrowX, this.arrowY, 30, 20);
        // Ids 17 and 18 are turned into page changes in handle.
        this.leftArrow.setCommand(new MenuEntry(17, "", this));
        Image rightImage = null;
        try {
            rightImage = Image.createImage("/pet/right.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.rightArrow = new CenteredImage(rightImage);
        this.rightArrow.setBounds(this.rightArrowX, this.arrowY, 30, 20);
        this.rightArrow.setCommand(new MenuEntry(18, "", this));
    }

    /**
     * Removes the arrows first so repeated calls never add them twice. For a null or empty array
     * it shows one disabled placeholder cell and leaves pets at its previous value.
     */
    public final void setPets(InventorySlot[] pets) {
        this.rootGroup.removeChild(this.leftArrow);
        this.rootGroup.removeChild(this.rightArrow);
        if (pets == null || pets.length <= 0) {
            Cell cell = new Cell(Strings.getString(27), Resources.font);
            cell.enabled = false;
            this.petList.clearChildren();
            this.petList.addChild(cell);
            return;
        }
        this.pets = pets;
        for (int i = 0; i < this.pets.length; i++) {
            this.pets[i].listener = this;
        }
        this.petList.setCells(pets);
        this.petList.showPage(0);
        if (this.petList.pageCount > 1) {
            this.rootGroup.addChild(this.leftArrow);
            this.rootGroup.addChild(this.rightArrow);
        }
    }

    /**
     * Clears to black, draws the help panel at y 20 with lines stepping by font height + 2 from y
     * 25, then the list panel. Draws one 5-pixel dot per page at y 107, starting at x 20 and
     * stepping 10. The current page is white; other pages are grey.
     */
    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        Backdrop.current.setMode(0);
        ThemeDrawer.drawPanel(10, 20, BaseCanvas.w - 20, 80);
        if (this.helpText != null) {
            int y = 25;
            for (int i = 0; i < this.helpText.length; i++) {
                Resources.font.drawString(BaseCanvas.g, this.helpText[i], 20, y, 0);
                y += Resources.font.getHeight() + 2;
            }
        }
        ThemeDrawer.drawPanel(10, 100, BaseCanvas.w - 20, ((BaseCanvas.h - 100) - 5) - ThemeDrawer.headerHeight);
        int x = 20;
        for (int page = 0; page < this.petList.pageCount; page++) {
            if (page == this.petList.currentPage) {
                BaseCanvas.g.setColor(16777215);
            } else {
                BaseCanvas.g.setColor(10000536);
            }
            BaseCanvas.g.fillArc(x, 107, 5, 5, 0, 360);
            x += 10;
        }
    }

    /**
     * data is an Object[] of {MenuEntry, source widget}. A null entry means a focus change. If the
     * source is one of pets with a label, the label is wrapped into helpText. A pet without a
     * label leaves helpText unchanged. Any other source clears it.
     */
    public final void handle(Object data) {
        MenuEntry action = (MenuEntry) ((Object[]) data)[0];
        if (action == null) {
            Widget2 source = (Widget2) ((Object[]) data)[1];
            boolean isItem = false;
            for (int i = 0; i < this.pets.length; i++) {
                if (source == this.pets[i]) {
                    isItem = true;
                }
            }
            if (!isItem) {
                this.helpText = null;
                return;
            }
            InventorySlot item = (InventorySlot) source;
            if (item.label != null) {
                this.helpText = Resources.font.wrap(item.label, BaseCanvas.w - 40);
                return;
            }
            return;
        }
        switch (action.id) {
            case 1:
                back();
                return;
            case 2:
                Widget2 selected = this.petList.getActiveChild(true);
                // getActiveChild(true) returning the grid itself means no cell is focused, so no
                // menu opens.
                if (selected != null && selected != this.petList) {
                    this.petList.getActiveChild(true);
                    Vector items = new Vector();
                    // The menu entries carry ids 3 (enhance), 4 (evolve) and 5, which is handled
                    // as delete.
                    items.addElement(new MenuEntry(3, Strings.getString(28), this));
                    items.addElement(new MenuEntry(4, Strings.getString(29), this));
                    items.addElement(new MenuEntry(5, Strings.getString(2), this));
                    showMenu(items, 2);
                    return;
                } else {
                    return;
                }
            case 3:
                Widget2 selectedForEnhance = this.petList.getActiveChild(true);
                if (selectedForEnhance == null || selectedForEnhance == this.petList) {
                    return;
                }
                // Casting assumes every grid cell is a pet. Slot 0 of the form gets the chosen
                // pet; the reply later fills slot 1 or 2.
                InventorySlot petToEnhance = (InventorySlot) this.petList.getActiveChild(true);
                if (petToEnhance != null) {
                    this.form = new UpgradePanel(2);
                    this.form.setSlot(0, petToEnhance.slotIndex, petToEnhance.imageKey, petToEnhance.label, petToEnhance.code);
                    pushDialog(this.form, false);
                    this.editedPet = petToEnhance;
                    return;
                }
                return;
            case 4:
                Widget2 selectedForEvolve = this.petList.getActiveChild(true);
                if (selectedForEvolve == null || selectedForEvolve == this.petList) {
                    return;
                }
                InventorySlot petToEvolve = (InventorySlot) this.petList.getActiveChild(true);
                if (petToEvolve != null) {
                    this.form = new UpgradePanel(3);
                    this.form.setSlot(0, petToEvolve.slotIndex, petToEvolve.imageKey, petToEvolve.label, petToEvolve.code);
                    pushDialog(this.form, false);
                    this.editedPet = petToEvolve;
                    return;
                }
                return;
            case 5:
                Widget2 selectedForDelete = this.petList.getActiveChild(true);
                if (selectedForDelete == null || selectedForDelete == this.petList) {
                    return;
                }
                InventorySlot petToDelete = (InventorySlot) this.petList.getActiveChild(true);
                if (petToDelete != null) {
                    // Only the request is sent here, as message 81 with sub-byte 83 and the slot
                    // index; the local list changes in handlePetDeleted.
                    Dialog.showWaiting();
                    Message2 serverMsg = new Message2(81);
                    serverMsg.writeByte2((byte) 83);
                    serverMsg.writeInt2(petToDelete.slotIndex);
                    Account.connection.send(serverMsg);
                    serverMsg.close();
                    return;
                }
                return;
            case 17:
                // Clamps at the first page; case 18 clamps at the last, e.g. with pageCount 3 and
                // currentPage 2 it stays on 2.
                this.petList.showPage(this.petList.currentPage == 0 ? 0 : this.petList.currentPage - 1);
                return;
            case 18:
                this.petList.showPage(this.petList.currentPage == this.petList.pageCount - 1 ? this.petList.pageCount - 1 : this.petList.currentPage + 1);
                return;
            default:
                // Ids not listed here are handled by NavScreen.
                super.handle(data);
                return;
        }
    }

    /**
     * Does nothing when no form is open. Reads slot, image key, label and an int, in that order.
     * Mode 2 fills slot 1, or slot 2 when that int equals 12, with code 0. Mode 3 reads one more
     * int as the code and fills slot 1. The form is then pushed again with true in either case.
     */
    public final void handleFormResult(Message2 serverMsg) {
        if (this.form != null) {
            try {
                int slot = serverMsg.getReader().readInt();
                String imageKey = serverMsg.getReader().readUTF();
                String label = serverMsg.getReader().readUTF();
                int error = serverMsg.getReader().readInt();
                switch (this.form.mode) {
                    case 2:
                        int slotIndex = 1;
                        if (error == 12) {
                            slotIndex = 2;
                        }
                        this.form.setSlot(slotIndex, slot, imageKey, label, (byte) 0);
                        break;
                    case 3:
                        this.form.setSlot(1, slot, imageKey, label, (byte) serverMsg.getReader().readInt());
                        break;
                }
                pushDialog(this.form, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads slot, frame, name and code as ints and UTF. The frame becomes the image key as a
     * decimal string. In mode 2 every pet with that slot is updated in place.
     */
    public final void handlePetSaved(Message2 serverMsg) {
        try {
            int slotIndex = serverMsg.getReader().readInt();
            int frame = serverMsg.getReader().readInt();
            String petName = serverMsg.getReader().readUTF();
            int code = serverMsg.getReader().readInt();
            if (this.form.mode == 2) {
                for (int i = 0; i < this.pets.length; i++) {
                    if (this.pets[i].slotIndex == slotIndex) {
                        this.pets[i].label = petName;
                        this.pets[i].imageKey = String.valueOf(frame);
                        this.pets[i].setCode((byte) code);
                    }
                }
            } else {
                InventorySlot newPet = new InventorySlot();
                newPet.copyFrom(this.editedPet);
                newPet.slotIndex = slotIndex;
                newPet.imageKey = String.valueOf(frame);
                newPet.label = petName;
                newPet.setCode((byte) code);
                newPet.listener = this;
                // After an evolve, the two pets whose slots match form.choices are dropped and the
                // new pet is appended; e.g. 5 pets minus 2 plus 1 gives 4, i.e. length - 1. This
                // needs exactly two distinct matches. Otherwise the index runs out of range, the
                // exception is caught and printed, and pets stays unchanged.
                InventorySlot[] newPets = new InventorySlot[(this.pets.length - 1)];
                int idx = 0;
                for (int i = 0; i < this.pets.length; i++) {
                    if (!(this.pets[i].slotIndex == this.form.choices[0] || this.pets[i].slotIndex == this.form.choices[1])) {
                        newPets[idx++] = this.pets[i];
                    }
                }
                newPets[idx] = newPet;
                this.pets = new InventorySlot[newPets.length];
                System.arraycopy(newPets, 0, this.pets, 0, this.pets.length);
                // The grid is taken out of rootGroup while its cells are replaced, then put back
                // after resetting to page 0.
                this.rootGroup.removeChild(this.petList);
                this.petList.setCells(this.pets);
                this.petList.showPage(0);
                this.rootGroup.addChild(this.petList);
            }
            closeAllDialogs();
            // The result panel gets a new slot built from the reply, not the stored pet.
            MessagePanel messager = new MessagePanel(true);
            InventorySlot slot = new InventorySlot();
            slot.slotIndex = slotIndex;
            slot.imageKey = String.valueOf(frame);
            slot.setCode((byte) code);
            messager.show(slot, petName);
            pushDialog(messager, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every pet whose slot differs from the one in the reply; e.g. 4 pets with one match
     * give 3. If no pet matches, the copy overflows and is caught, and pets is left as before.
     */
    public final void handlePetDeleted(Message2 serverMsg) {
        try {
            int slot = serverMsg.getReader().readInt();
            InventorySlot[] newPets = new InventorySlot[(this.pets.length - 1)];
            int idx = 0;
            for (int i = 0; i < this.pets.length; i++) {
                if (this.pets[i].slotIndex != slot) {
                    newPets[idx++] = this.pets[i];
                }
            }
            this.pets = new InventorySlot[newPets.length];
            System.arraycopy(newPets, 0, this.pets, 0, this.pets.length);
            this.rootGroup.removeChild(this.petList);
            this.petList.setCells(this.pets);
            this.petList.showPage(0);
            this.rootGroup.addChild(this.petList);
            closeAllDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handlePetRenamed(Message2 serverMsg) {
        try {
            int slotIndex = serverMsg.getReader().readInt();
            String imageKey = serverMsg.getReader().readUTF();
            String label = serverMsg.getReader().readUTF();
            // The code is read as a byte here, unlike the int reads in the other handlers.
            byte code = serverMsg.getReader().readByte();
            for (int i = 0; i < this.pets.length; i++) {
                if (this.pets[i].slotIndex == slotIndex) {
                    this.pets[i].label = label;
                    this.pets[i].imageKey = imageKey;
                    this.pets[i].setCode(code);
                    // Only the first matching pet is updated. If it is focused, a focus event is
                    // replayed through its listener so helpText is rewrapped with the new label.
                    if (this.petList.getActiveChild(true) == this.pets[i]) {
                        this.pets[i].listener.handle(new Object[]{null, this.pets[i]});
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
