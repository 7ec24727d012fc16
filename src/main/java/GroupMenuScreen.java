import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Group list screen with a state machine: MENU browses the list, LIST shows the main menu, OPTIONS
 * shows the group submenu over it, CONFIRM asks before a delete and ERROR shows a message.
 */
public class GroupMenuScreen extends BaseScreen
{
        private MainCanvas canvas = null;
        private PagedList pagedList = null;
        private OptionList mainMenu = null;
        private OptionList optionMenu = null;
        private MessagePopup dialog = null;
        /**
         * The state stays 0 until buildMenus sets MENU; in state 0 paint draws no buttons.
         */
        private char state = '\000';
        private char STATE_MENU = '\001';
        private char STATE_LIST = '\002';
        private char STATE_OPTIONS = '\003';
        private char STATE_ERROR = '\004';
        private char STATE_CONFIRM = '\005';

        public GroupMenuScreen(MainCanvas paramMainCanvas)
        {
                try
                {
                        setFullScreenMode(true);
                        this.canvas = paramMainCanvas;
                        buildMenus();
                }
                catch (Exception localException) {}
        }

        private void buildMenus()
        {
                try
                {
                        this.state = this.STATE_MENU;
                        this.mainMenu = null;
                        // Judging by the fillRect call in paint, pendingGroupId is passed as a
                        // width and pendingItemId as a height; the next-to-last argument separates
                        // the main menu (1) from the options menu (2).
                        this.mainMenu = new OptionList("GROUP_MAIN", this.canvas.fonts.smallBoldFont, this.canvas.fonts.smallFont, this.canvas.palette.primaryImage, this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight, 1, this.canvas.useIcons);
                        updateMainMenuCommands();
                        this.optionMenu = null;
                        this.optionMenu = new OptionList("GROUP_OPTN", this.canvas.fonts.smallBoldFont, this.canvas.fonts.smallFont, this.canvas.palette.primaryImage, this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight, 2, this.canvas.useIcons);
                        buildItemList();
                }
                catch (Exception localException) {}
        }

        /**
         * Called by the application when the screen is shown again after edits elsewhere.
         */
        public final void refresh()
        {
                updateMainMenuCommands();
                buildItemList();
                // A scroll offset of -1 is a one-shot request to jump to the last item, such as
                // one just added; it is reset to 0 so the jump happens only once.
                if (this.canvas.scrollOffset == -1)
                {
                        this.canvas.scrollOffset = 0;
                        this.pagedList.moveToBottom();
                }
                // A nonzero pendingTool is a pending error code; the error is shown once and
                // then cleared to 0.
                if (this.canvas.pendingTool != 0)
                {
                        if (this.dialog != null) {
                                this.dialog = null;
                        }
                        this.dialog = new MessagePopup(new StringTable().lookupString(this.canvas, this.canvas.pendingTool), this.canvas.fonts.smallBoldFont, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);
                        this.state = this.STATE_ERROR;
                        this.canvas.pendingTool = 0;
                }
        }

        /**
         * The main menu cursor returns to the top each time its entries are enabled or disabled.
         */
        private void updateMainMenuCommands()
        {
                try
                {
                        this.mainMenu.cursor = 0;
                        // bool is true when there are no groups: GP_ADD is enabled only then, and the
                        // two other entries only while groups exist.
                        boolean bool = (this.canvas.items != null) && (this.canvas.items.size() > 0) ? false : true;
                        if (!bool) {
                                this.mainMenu.setItemEnabled("GP_ADD", false);
                                this.mainMenu.setItemEnabled("GP_MN_ADD2GP", true);
                                this.mainMenu.setItemEnabled("GP_MN_GRP", true);
                        } else {
                                this.mainMenu.setItemEnabled("GP_ADD", true);
                                this.mainMenu.setItemEnabled("GP_MN_ADD2GP", false);
                                this.mainMenu.setItemEnabled("GP_MN_GRP", false);
                        }
                }
                catch (Exception localException) {}
        }

        private void buildItemList()
        {
                try
                {
                        this.pagedList = null;
                        // The list height is the screen height minus the title band (marginY) and
                        // marginX.
                        this.pagedList = new PagedList(this.canvas.items, this.canvas.fonts.plainFont, this.canvas.width, this.canvas.height - this.canvas.headerBarHeight - this.canvas.titleBarHeight, this.canvas.headerBarHeight, 1, this.canvas.rowsPerPage, this.canvas.useIcons);
                }
                catch (Exception localException) {}
        }

        public final void paint(Graphics paramGraphics)
        {
                try
                {
                        paramGraphics.setColor(16777215);
                        paramGraphics.fillRect(0, 0, this.canvas.width, this.canvas.height);
                        // Layers are drawn back to front: background, title, list, then any menu
                        // or dialog, with the soft-key labels last.
                        drawTitle(paramGraphics, this.canvas.fonts.plainFont, "MifSafe", this.canvas.width, this.canvas.headerBarHeight);
                        this.pagedList.paint(paramGraphics);
                        if (this.state == this.STATE_MENU)
                        {
                                drawSoftKeys(paramGraphics, this.canvas.fonts.smallBoldFont, "Menu", "Open", "Exit", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_LIST)
                        {
                                // The argument true draws the main menu as the active layer; in
                                // OPTIONS it is drawn inactive under the submenu.
                                this.mainMenu.paint(paramGraphics, true);
                                drawSoftKeys(paramGraphics, this.canvas.fonts.smallBoldFont, null, "Select", "Back", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_OPTIONS)
                        {
                                this.mainMenu.paint(paramGraphics, false);
                                this.optionMenu.paint(paramGraphics, true);
                                drawSoftKeys(paramGraphics, this.canvas.fonts.smallBoldFont, null, "Select", "Back", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_CONFIRM)
                        {
                                this.dialog.paint(paramGraphics);
                                drawSoftKeys(paramGraphics, this.canvas.fonts.smallBoldFont, "Yes", null, "No", this.canvas.height, this.canvas.width);
                        }
                        else if (this.state == this.STATE_ERROR)
                        {
                                this.dialog.paint(paramGraphics);
                                drawSoftKeys(paramGraphics, this.canvas.fonts.smallBoldFont, null, null, "Cancel", this.canvas.height, this.canvas.width);
                        }
                }
                catch (Exception localException) {}
        }

        public final void commandAction(Command paramCommand, Displayable paramDisplayable) {}

        protected final void keyRepeated(int paramInt) {}

        /**
         * Soft keys -6 and -7 are checked by raw key code before game actions, because they have
         * no game action mapping.
         */
        protected final void keyPressed(int paramInt)
        {
                try
                {
                        // right soft key
                        if (paramInt == -7)
                        {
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
                                // Closing a dialog always returns to MENU, whether it held a
                                // confirmation or an error.
                                if ((this.state == this.STATE_CONFIRM) || (this.state == this.STATE_ERROR))
                                {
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
                        else if (paramInt == -6)
                        {
                                if (this.state == this.STATE_MENU)
                                {
                                        this.state = this.STATE_LIST;
                                        repaint();
                                }
                                else if (this.state == this.STATE_CONFIRM)
                                {
                                        // The delete runs only after the user confirms with the
                                        // left soft key in CONFIRM state.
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
                catch (Exception localException1) {}
                // Game action values used here are those of Canvas: 1 up, 2 left, 5 right, 6 down,
                // 8 fire; 0 means the key has none.
                int i = 0;
                if ((i = getGameAction(paramInt)) == 0) {
                        return;
                }
                try
                {
                        switch (i)
                        {
                                case 1: // up
                                        if (this.state == this.STATE_MENU) {
                                                this.pagedList.moveUp();
                                        } else if (this.state == this.STATE_LIST) {
                                                this.mainMenu.moveUp();
                                        } else if (this.state == this.STATE_OPTIONS) {
                                                this.optionMenu.moveUp();
                                        }
                                        repaint();
                                        break;
                                case 2: // left
                                        if ((this.state == this.STATE_LIST) || (this.state == this.STATE_OPTIONS)) {
                                                goBack();
                                        }
                                        break;
                                case 5: // right
                                        if (this.state == this.STATE_LIST) {
                                                // Right opens only submenu-type entries; About and
                                                // Exit need fire, so the key cannot trigger them by
                                                // accident.
                                                handleMenuChoice(true);
                                        }
                                        break;
                                case 6: // down
                                        if (this.state == this.STATE_MENU) {
                                                this.pagedList.moveDown();
                                        } else if (this.state == this.STATE_LIST) {
                                                this.mainMenu.moveDown();
                                        } else if (this.state == this.STATE_OPTIONS) {
                                                this.optionMenu.moveDown();
                                        }
                                        repaint();
                                        break;
                                case 8: // fire
                                        // The list must not be empty before it is opened, because
                                        // selectedIndex would point at no group.
                                        if ((this.state == this.STATE_MENU) && (this.pagedList.getItemCount() > 0))
                                        {
                                                // The chosen index is stored on the shared canvas,
                                                // where the record screen reads it.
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
                catch (Exception localException2) {}
        }

        /**
         * paramBoolean is true when the call came from the right key, which blocks the About and
         * Exit entries.
         */
        private void handleMenuChoice(boolean paramBoolean)
        {
                Object localObject = null;
                try
                {
                        String str = this.mainMenu.getSelectedValue();
                        if (str == null) {
                                return;
                        }
                        if (str.compareTo("GP_ADD") == 0)
                        {
                                this.mainMenu.cursor = 0;
                                this.optionMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                // Mode 1 with index -1 asks the wizard to add a group; mode 2 with
                                // an index edits that group.
                                this.canvas.midlet.DisplayWizardWnd(1, -1);
                        }
                        else if (str.compareTo("GP_MN_GRP") == 0)
                        {
                                this.state = this.STATE_OPTIONS;
                                repaint();
                        }
                        else if ((str.compareTo("GP_MN_ABOUT") == 0) && (!paramBoolean))
                        {
                                this.mainMenu.cursor = 0;
                                this.state = this.STATE_MENU;
                                this.canvas.midlet.DisplayAbout();
                        }
                        else if ((str.compareTo("GP_MN_EXIT") == 0) && (!paramBoolean))
                        {
                                this.canvas.midlet.mainExit();
                        }
                }
                catch (Exception localException)
                {
                }
        }

        /**
         * Back moves up one level: from OPTIONS to LIST and from LIST to MENU, resetting the
         * cursor of the menu being closed.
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
                Object localObject = null;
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
                                this.canvas.midlet.DisplayWizardWnd(2, this.pagedList.selectedIndex);
                        }
                        else if (str.compareTo("GP_OP_DEL") == 0)
                        {
                                if (this.dialog != null) {
                                        this.dialog = null;
                                }
                                this.dialog = new MessagePopup("Do you want to delete this group?", this.canvas.fonts.smallBoldFont, this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);
                                this.state = this.STATE_CONFIRM;
                                repaint();
                        }
                }
                catch (Exception localException)
                {
                }
        }

        /**
         * The order matters: the store id is read before the folder is cleared, and the entry is
         * removed from the list before the group index is saved, so the saved index no longer
         * holds the deleted group.
         */
        private void deleteSelectedGroup()
        {
                Object localObject1 = null;
                Object localObject2 = null;
                try
                {
                        this.optionMenu.cursor = 0;
                        int i = 0;
                        Record localFolder = (Record)this.canvas.items.elementAt(this.pagedList.selectedIndex);
                        i = localFolder.slot;
                        localFolder.delete();
                        localFolder = null;
                        // removeSelected presumably removes the entry from canvas.groups, which
                        // the list shares, since the serialized index is built from that vector.
                        this.pagedList.removeSelected();
                        String str = new TextTools().serializeGroupEntries(this.canvas.items);
                        // The group's own record store is deleted first, then the same object is
                        // switched to the group index store to save the new list.
                        localObject1 = new RecordDatabase();
                        ((RecordDatabase)localObject1).setStoreId(i);
                        ((RecordDatabase)localObject1).deleteStore();
                        ((RecordDatabase)localObject1).setStoreName(((RecordDatabase)localObject1).groupDbName);
                        ((RecordDatabase)localObject1).saveRecord(str);
                        // Once the last group is gone, the main menu entries are updated to the
                        // empty-list layout.
                        if (this.canvas.items.size() == 0) {
                                updateMainMenuCommands();
                        }
                        this.state = this.STATE_MENU;
                        repaint();
                        localObject1 = null;
                        localObject2 = null;
                }
                catch (Exception localException)
                {
                }
                finally
                {
                        localObject1 = null;
                        localObject2 = null;
                }
        }

        /**
         * Releases the child widgets; the screen should not be painted afterwards, because paint
         * uses pagedList.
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
