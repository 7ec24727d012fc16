/*
 * Full-screen group browser that shows the canvas's group records in a paged list and layers a
 * main menu, an options submenu and popup dialogs over it. A single char state picks what paint
 * draws on top of the list, which soft key labels appear and how keyPressed routes each key. Soft
 * keys are resolved first, then game actions. The list, menus and dialogs are built from fonts,
 * images and sizes held on the shared MainCanvas, and the list is built from canvas.items, so
 * refresh rebuilds it after that vector changes. Choices that leave this screen reset state and
 * cursors first, then call the midlet to show another window.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GroupMenuScreen extends BaseScreen
{
        /**
         * Shared canvas supplying fonts, palette images, screen metrics, the items vector and the
         * midlet used to switch windows.
         */
        private MainCanvas canvas = null;
        /**
         * Group list, replaced wholesale by buildItemList, so a reference kept from before a
         * refresh points at a discarded list.
         */
        private PagedList pagedList = null;
        private OptionList mainMenu = null;
        private OptionList optionMenu = null;
        /**
         * One popup serves both the delete confirmation and the error message; it is replaced each
         * time one opens and cleared when it is dismissed.
         */
        private MessagePopup dialog = null;
        /**
         * Current mode. It is 0 only before buildMenus runs, and for 0 paint draws no menu or
         * dialog and the soft keys do nothing.
         */
        private char state = 0;
        /**
         * The mode values are non-final instance fields, so they cannot be switch labels and every
         * check on them is an if chain.
         */
        private char STATE_MENU = 1;
        private char STATE_LIST = 2;
        private char STATE_OPTIONS = 3;
        private char STATE_ERROR = 4;
        private char STATE_CONFIRM = 5;

        public GroupMenuScreen(MainCanvas canvas)
        {
                try
                {
                        // Any failure here, including one inside buildMenus, is swallowed, leaving
                        // the fields not yet set as null.
                        setFullScreenMode(true);
                        this.canvas = canvas;
                        buildMenus();
                }
                catch (Exception e) {}
        }

        private void buildMenus()
        {
                try
                {
                        // Each step relies on the one before: updateMainMenuCommands touches
                        // mainMenu, so mainMenu must be built first.
                        this.state = this.STATE_MENU;
                        this.mainMenu = null;
                        // The next-to-last argument separates the main menu (1) from the options
                        // menu (2).
                        this.mainMenu = new OptionList("GROUP_MAIN", this.canvas.fonts.smallBoldFont, this.canvas.fonts.smallFont, this.canvas.palette.primaryImage, this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight, 1, this.canvas.useIcons);
                        // On a null mainMenu this would fail inside its own try and leave every
                        // entry at its default enablement.
                        updateMainMenuCommands();
                        this.optionMenu = null;
                        this.optionMenu = new OptionList("GROUP_OPTN", this.canvas.fonts.smallBoldFont, this.canvas.fonts.smallFont, this.canvas.palette.primaryImage, this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight, 2, this.canvas.useIcons);
                        buildItemList();
                }
                catch (Exception e) {}
        }

        /**
         * Re-reads shared canvas state after another window changes it: menu entries, a fresh
         * list, a one-time jump to the bottom and any pending error.
         */
        public final void refresh()
        {
                updateMainMenuCommands();
                buildItemList();
                // A scrollOffset of -1 is a one-shot request: it is reset to 0 and the newly built
                // list's cursor moves to its last row.
                if (this.canvas.scrollOffset == -1)
                {
                        this.canvas.scrollOffset = 0;
                        this.pagedList.moveToBottom();
                }
                // A nonzero pendingMessage is a pending error code; the error is shown once and
                // then cleared to 0.
                if (this.canvas.pendingMessage != 0)
                {
                        if (this.dialog != null) {
                                this.dialog = null;
                        }
                        // The text comes from StringTable keyed by the code. Entering STATE_ERROR
                        // makes paint overlay the popup with only a Cancel label.
                        this.dialog = new MessagePopup(new StringTable().lookupString(this.canvas, this.canvas.pendingMessage), this.canvas.fonts.smallBoldFont, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);
                        this.state = this.STATE_ERROR;
                        this.canvas.pendingMessage = 0;
                }
        }

        private void updateMainMenuCommands()
        {
                try
                {
                        // The cursor returns to the first entry every time the enablement is
                        // recalculated.
                        this.mainMenu.cursor = 0;
                        // GP_ADD is enabled only when there are no groups, and the two other entries
                        // only while groups exist.
                        boolean noGroups = (this.canvas.items != null) && (this.canvas.items.size() > 0) ? false : true;
                        // noGroups is true when items is null or has size 0; a size of 1 or more
                        // counts as having groups.
                        if (!noGroups) {
                                this.mainMenu.setItemEnabled("GP_ADD", false);
                                this.mainMenu.setItemEnabled("GP_MN_ADD2GP", true);
                                this.mainMenu.setItemEnabled("GP_MN_GRP", true);
                        } else {
                                this.mainMenu.setItemEnabled("GP_ADD", true);
                                this.mainMenu.setItemEnabled("GP_MN_ADD2GP", false);
                                this.mainMenu.setItemEnabled("GP_MN_GRP", false);
                        }
                }
                catch (Exception e) {}
        }

        private void buildItemList()
        {
                try
                {
                        // The previous list is dropped. If construction fails, pagedList stays
                        // null, and paint and the key handlers then fail inside their own catch
                        // blocks.
                        this.pagedList = null;
                        // The list height is the screen height minus the title band and the soft
                        // key bar.
                        this.pagedList = new PagedList(this.canvas.items, this.canvas.fonts.plainFont, this.canvas.width, this.canvas.height - this.canvas.headerBarHeight - this.canvas.titleBarHeight, this.canvas.headerBarHeight, 1, this.canvas.rowsPerPage, this.canvas.useIcons);
                }
                catch (Exception e) {}
        }

        /**
         * Paints back to front: white fill, title bar, the group list, then the overlay the state
         * selects, so menus and dialogs cover the list.
         */
        public final void paint(Graphics g)
        {
                try
                {
                        // 16777215 is 0xFFFFFF, white.
                        g.setColor(16777215);
                        g.fillRect(0, 0, this.canvas.width, this.canvas.height);
                        drawTitle(g, this.canvas.fonts.plainFont, "MifSafe", this.canvas.width, this.canvas.headerBarHeight);
                        this.pagedList.paint(g);
                        // Each branch pairs its overlay with left, centre and right soft key
                        // labels, and null leaves a slot blank. In list mode the labels match
                        // keyPressed: left opens the menu, FIRE opens the group and right exits.
                        if (this.state == this.STATE_MENU)
                        {
                                drawSoftKeys(g, this.canvas.fonts.smallBoldFont, "Menu", "Open", "Exit", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_LIST)
                        {
                                this.mainMenu.paint(g, true);
                                drawSoftKeys(g, this.canvas.fonts.smallBoldFont, null, "Select", "Back", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_OPTIONS)
                        {
                                // In options mode the main menu stays visible but unfocused
                                // beneath the focused options menu.
                                this.mainMenu.paint(g, false);
                                this.optionMenu.paint(g, true);
                                drawSoftKeys(g, this.canvas.fonts.smallBoldFont, null, "Select", "Back", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_CONFIRM)
                        {
                                this.dialog.paint(g);
                                drawSoftKeys(g, this.canvas.fonts.smallBoldFont, "Yes", null, "No", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_ERROR)
                        {
                                this.dialog.paint(g);
                                drawSoftKeys(g, this.canvas.fonts.smallBoldFont, null, null, "Cancel", this.canvas.height, this.canvas.width);
                        }
                }
                catch (Exception e) {}
        }

        public final void commandAction(Command c, Displayable d) {}

        protected final void keyRepeated(int keyCode) {}

        /**
         * Soft keys return once handled. Other keys go through getGameAction and act on the list,
         * main menu or options menu that the state selects.
         */
        protected final void keyPressed(int keyCode)
        {
                try
                {
                        // right soft key
                        if (keyCode == -7)
                        {
                                // Right key: exit from list mode, one level back from either menu,
                                // or dismiss a dialog without acting.
                                if (this.state == this.STATE_MENU)
                                {
                                        this.canvas.midlet.mainExit();
                                        return;
                                }
                                if ((this.state == this.STATE_LIST) || (this.state == this.STATE_OPTIONS))
                                {
                                        goBack();
                                        return;
                                }
                                if ((this.state == this.STATE_CONFIRM) || (this.state == this.STATE_ERROR))
                                {
                                        // Dismissing also resets the options cursor and returns to
                                        // list mode, not to the options menu that opened the
                                        // confirmation.
                                        if (this.dialog != null)
                                        {
                                                this.dialog.clear();
                                                this.dialog = null;
                                        }
                                        this.optionMenu.cursor = 0;
                                        this.state = this.STATE_MENU;
                                        repaint();
                                        return;
                                }
                                return;
                        }
                        // left soft key
                        else if (keyCode == -6)
                        {
                                // Left key opens the main menu from list mode and is the Yes
                                // answer in confirm mode. In other modes it does nothing.
                                if (this.state == this.STATE_MENU)
                                {
                                        this.state = this.STATE_LIST;
                                        repaint();
                                }
                                else if (this.state == this.STATE_CONFIRM)
                                {
                                        // The delete runs before the popup is cleared.
                                        // deleteSelectedGroup sets list mode itself, and the lines
                                        // after set it again, so list mode holds even when the
                                        // delete fails inside its own catch.
                                        deleteSelectedGroup();
                                        if (this.dialog != null)
                                        {
                                                this.dialog.clear();
                                                this.dialog = null;
                                        }
                                        this.optionMenu.cursor = 0;
                                        this.state = this.STATE_MENU;
                                        repaint();
                                }
                                return;
                        }
                }
                catch (Exception e) {}
                // Reached only for keys that are not soft keys, or when soft key handling threw. A
                // game action of 0 means the key maps to none.
                int action = getGameAction(keyCode);
                if (action == 0) {
                        return;
                }
                try
                {
                        switch (action)
                        {
                                // In confirm and error modes, up and down move nothing but still
                                // repaint.
                                case UP:
                                        if (this.state == this.STATE_MENU) {
                                                this.pagedList.moveUp();
                                        } else if (this.state == this.STATE_LIST) {
                                                this.mainMenu.moveUp();
                                        } else if (this.state == this.STATE_OPTIONS) {
                                                this.optionMenu.moveUp();
                                        }
                                        repaint();
                                        break;
                                case LEFT:
                                        if ((this.state == this.STATE_LIST) || (this.state == this.STATE_OPTIONS)) {
                                                goBack();
                                        }
                                        break;
                                // Right acts only in menu mode, selecting with fromRightKey set.
                                // It is ignored in the options menu.
                                case RIGHT:
                                        if (this.state == this.STATE_LIST) {
                                                handleMenuChoice(true);
                                        }
                                        break;
                                case DOWN:
                                        if (this.state == this.STATE_MENU) {
                                                this.pagedList.moveDown();
                                        } else if (this.state == this.STATE_LIST) {
                                                this.mainMenu.moveDown();
                                        } else if (this.state == this.STATE_OPTIONS) {
                                                this.optionMenu.moveDown();
                                        }
                                        repaint();
                                        break;
                                case FIRE:
                                        // The list must not be empty before it is opened, because
                                        // selectedIndex would point at no group.
                                        if ((this.state == this.STATE_MENU) && (this.pagedList.getItemCount() > 0))
                                        {
                                                // The chosen row index is stored on the shared
                                                // canvas before the item window is shown.
                                                this.canvas.selectedIndex = this.pagedList.selectedIndex;
                                                this.canvas.midlet.DisplayItemListWnd();
                                        }
                                        else if (this.state == this.STATE_LIST)
                                        {
                                                handleMenuChoice(false);
                                        }
                                        else if (this.state == this.STATE_OPTIONS)
                                        {
                                                handleOptionChoice();
                                        }
                                        break;
                        }
                }
                catch (Exception e) {}
        }

        /**
         * fromRightKey is true when the call came from the right key, which blocks the About and
         * Exit entries.
         */
        private void handleMenuChoice(boolean fromRightKey)
        {
                try
                {
                        // getSelectedValue yields the entry key, such as GP_ADD; null ends the
                        // call with no change.
                        String str = this.mainMenu.getSelectedValue();
                        if (str == null) {
                                return;
                        }
                        if (str.compareTo("GP_ADD") == 0)
                        {
                                // Cursors and state are reset before the wizard opens, so the
                                // screen is back in list mode afterwards. Adding passes mode 1 and
                                // index -1, while editing passes mode 2 and the selected row.
                                this.mainMenu.cursor = 0;
                                this.optionMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                this.canvas.midlet.DisplayWizardWnd(1, -1);
                        }
                        else if (str.compareTo("GP_MN_GRP") == 0)
                        {
                                this.state = this.STATE_OPTIONS;
                                repaint();
                        }
                        else if ((str.compareTo("GP_MN_ABOUT") == 0) && (!fromRightKey))
                        {
                                this.mainMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                this.canvas.midlet.DisplayAbout();
                        }
                        else if ((str.compareTo("GP_MN_EXIT") == 0) && (!fromRightKey))
                        {
                                this.canvas.midlet.mainExit();
                        }
                }
                catch (Exception e)
                {
                }
        }

        /**
         * Steps back exactly one overlay level and resets the cursor of the menu being closed.
         * From any other state it does nothing.
         */
        private void goBack()
        {
                if (this.state == this.STATE_LIST)
                {
                        this.mainMenu.cursor = 0;
                        this.state = this.STATE_MENU;
                        repaint();
                }
                else if (this.state == this.STATE_OPTIONS)
                {
                        this.optionMenu.cursor = 0;
                        this.state = this.STATE_LIST;
                        repaint();
                }
        }

        private void handleOptionChoice()
        {
                try
                {
                        String str = this.optionMenu.getSelectedValue();
                        if (str == null) {
                                return;
                        }
                        if (str.compareTo("GP_ADD") == 0)
                        {
                                this.mainMenu.cursor = 0;
                                this.optionMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                this.canvas.midlet.DisplayWizardWnd(1, -1);
                        }
                        else if (str.compareTo("GP_OP_EDT") == 0)
                        {
                                this.mainMenu.cursor = 0;
                                this.optionMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                // Editing passes the list's selected row as the group index, with
                                // the same resets as adding.
                                this.canvas.midlet.DisplayWizardWnd(2, this.pagedList.selectedIndex);
                        }
                        else if (str.compareTo("GP_OP_DEL") == 0)
                        {
                                if (this.dialog != null) {
                                        this.dialog = null;
                                }
                                // The confirmation replaces any earlier popup. The delete itself
                                // waits for the left key in confirm mode.
                                this.dialog = new MessagePopup("Do you want to delete this group?", this.canvas.fonts.smallBoldFont, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);
                                this.state = this.STATE_CONFIRM;
                                repaint();
                        }
                }
                catch (Exception e)
                {
                }
        }

        /**
         * Deletes the selected group record, removes it from the list, drops the store whose id is
         * the group's slot, and rewrites the group index store from the remaining items.
         */
        private void deleteSelectedGroup()
        {
                RecordDatabase database = null;
                try
                {
                        this.optionMenu.cursor = 0;
                        Record group = (Record)this.canvas.items.elementAt(this.pagedList.selectedIndex);
                        // The slot is read before delete so the store id is still at hand once the
                        // record reference is dropped.
                        int slot = group.slot;
                        group.delete();
                        group = null;
                        // removeSelected removes the entry from canvas.items, which
                        // the list shares, before the group index is built from that vector.
                        this.pagedList.removeSelected();
                        // The index is serialized after the removal, e.g. deleting one of three
                        // groups serializes only the remaining two.
                        String str = new TextTools().serializeGroupEntries(this.canvas.items);
                        database = new RecordDatabase();
                        // The slot's store is removed first; then the same database object is
                        // pointed at the group index store and the new index is saved. A failure
                        // partway leaves the later steps undone.
                        database.setStoreId(slot);
                        database.deleteStore();
                        database.setStoreName(database.groupDbName);
                        database.saveRecord(str);
                        // Only an emptied list changes the menu entries: GP_ADD is enabled again
                        // and the two group entries are disabled.
                        if (this.canvas.items.size() == 0) {
                                updateMainMenuCommands();
                        }
                        this.state = this.STATE_MENU;
                        repaint();
                        database = null;
                }
                catch (Exception e)
                {
                }
                finally
                {
                        database = null;
                }
        }

        /**
         * Releases the list, both menus and any popup, nulling each after release, so a repeated
         * call skips it.
         */
        public final void dispose()
        {
                if (this.pagedList != null)
                {
                        this.pagedList.release();
                        this.pagedList = null;
                }
                if (this.mainMenu != null)
                {
                        this.mainMenu.release();
                        this.mainMenu = null;
                }
                if (this.optionMenu != null)
                {
                        this.optionMenu.release();
                        this.optionMenu = null;
                }
                if (this.dialog != null)
                {
                        this.dialog.clear();
                        this.dialog = null;
                }
        }
}
