/*
 * Shows the list of groups with a popup main menu, two sub-menus, a confirmation box, a message
 * box and a paged text panel, and sends key presses to whichever of these the state field selects.
 * Other screens hand work back through the shared MainCanvas: refresh reads its items,
 * pendingSelection and pendingMessage, and then clears the last two. keyPressed handles the soft
 * keys first and maps every other key to a game action, and FIRE on a menu leads to
 * handleGroupCommand, handleOptionMenu or handleToolsMenu. Deletions and resets are staged in
 * pendingAction or confirmReset and shown in the confirmation state, and only the left soft key
 * carries them out through applyPendingAction.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Menu and list screen driven by state, which holds one of the state constants below.
 */
public class GroupScreen extends BaseScreen {

	/**
	 * Shared application state: the item vector, fonts, palette, layout sizes and the MIDlet used
	 * to switch screens.
	 */
	private MainCanvas canvas = null;
	/**
	 * Rebuilt from canvas.items by rebuildListView whenever the items may have changed; its
	 * selected index picks the group to open, edit or delete.
	 */
	private ListView listView = null;

	/**
	 * Main popup whose visible entries depend on whether any items exist, as set by
	 * updateGroupMenu; the option and tools menus are painted over it.
	 */
	private PopupMenu groupMenu = null;
	private PopupMenu optionMenu = null;
	private PopupMenu toolsMenu = null;

	/**
	 * One box shared by the confirmation and message states; each use replaces the previous
	 * instance.
	 */
	private MessageBox messageBox = null;
	
	/**
	 * Created only when the donate entry is chosen and disposed when that state is left, so it is
	 * null in every other state.
	 */
	private ListPanel donateView = null;

	/**
	 * Holds the value of one of the seven fields below; createWidgets sets it to stateList, and 0
	 * matches no branch in paint or keyPressed.
	 */
	private char state = 0;
	private char stateList = 1;
	private char stateGroupMenu = 2;
	private char stateOptionMenu = 3;
	private char stateMessageBox = 4;
	private char stateConfirm = 5;
	private char stateToolsMenu = 6;
	private char stateDonate = 7;
	
	/**
	 * Set while a reset waits for confirmation; the left soft key then deletes everything and
	 * refills the items from templates.
	 */
	private boolean confirmReset = false;
	/**
	 * -1 means nothing is staged and 1 deletes the selected group; any other value makes
	 * applyPendingAction delete all groups, and the tools menu stages 0.
	 */
	private short pendingAction = -1;

	/**
	 * Builds all widgets at once; if an exception is thrown it is caught, and fields not yet
	 * created stay null.
	 */
	public GroupScreen(MainCanvas canvas) {
		try {
			this.setFullScreenMode(true);
			this.canvas = canvas;
			createWidgets();
			
		} catch (Exception e) {
		}

	}

	/**
	 * Also called after delete all to rebuild from scratch. It forces the list state, recreates
	 * the three menus (passing 1 for the main menu and 2 for both sub-menus) and rebuilds the
	 * list.
	 */
	private void createWidgets() {
		try {
			this.state = this.stateList;
			
			/* Main menu */
			this.groupMenu = null;
			this.groupMenu = new PopupMenu(this.canvas, "GROUP_MAIN", this.canvas.fonts.smallBoldFont,
					this.canvas.fonts.smallFont, this.canvas.palette.primaryImage,
					this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width,
					this.canvas.titleBarHeight, 1, this.canvas.useIcons);
			// Must run after the main menu exists, because it sets the visibility of that menu's
			// entries.
			this.updateGroupMenu();

			/* Options sub-menu */
			this.optionMenu = null;
			this.optionMenu = new PopupMenu(this.canvas, "GROUP_OPTN", this.canvas.fonts.smallBoldFont,
					this.canvas.fonts.smallFont, this.canvas.palette.primaryImage,
					this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width,
					this.canvas.titleBarHeight, 2, this.canvas.useIcons);

			/* Tools sub-menu */
			this.toolsMenu = null;
			this.toolsMenu = new PopupMenu(this.canvas, "TOOLS", this.canvas.fonts.smallBoldFont,
				this.canvas.fonts.smallFont, this.canvas.palette.primaryImage,
				this.canvas.palette.secondaryImage, this.canvas.height, this.canvas.width,
				this.canvas.titleBarHeight, 2, this.canvas.useIcons);

			this.rebuildListView();
			
		} catch (Exception e) {
		}
	}

	/**
	 * Brings the menu and the list back in line with canvas.items, then applies the hand-off
	 * values the canvas carries.
	 */
	public final void refresh() {
		/* Update menu with or without contacts */
		this.updateGroupMenu();

		this.rebuildListView();

		// A pendingSelection of -1 jumps to the last row; any other value moves the selection by
		// that many rows, so 0 leaves the rebuilt list where it starts.
		if (this.canvas.pendingSelection == -1) {
			this.listView.scrollToBottom();
		}
		else {
			this.listView.moveBy(this.canvas.pendingSelection);
		}

		// Reset so that a later refresh made without a new request does not move the selection
		// again.
		this.canvas.pendingSelection = 0;
		
		if (this.canvas.pendingMessage != 0) {
			
			if (this.messageBox != null) {
				this.messageBox = null;
			}

			// A non-zero pendingMessage is shown once as a message box, then cleared.
			this.messageBox = new MessageBox(new StringTable().lookupString(this.canvas, this.canvas.pendingMessage), this.canvas.fonts.smallBoldFont, this.canvas.height,
					this.canvas.width, this.canvas.titleBarHeight);
			
			// The message stays over the list until the right soft key closes it.
			this.state = this.stateMessageBox;
			
			/* Reset the flag */
			this.canvas.pendingMessage = 0;
		}
	}

	/**
	 * Example: with three items the menu shows the group sub-menu, tools, donate, about and exit
	 * but not add; with no items it shows add, donate, about and exit. The selection returns to
	 * the first entry on each call.
	 */
	private void updateGroupMenu() {
		try {
			this.groupMenu.selected = 0;

			/* With items, adding moves to the options sub-menu */
			boolean flag = this.canvas.items != null && this.canvas.items.size() > 0;
			
			if (flag) {
				this.groupMenu.setVisible("GP_ADD", false);
				this.groupMenu.setVisible("GP_MN_GRP", true);
				this.groupMenu.setVisible("GP_MN_TOOLS", true);
				
			} else {				
				this.groupMenu.setVisible("GP_ADD", true);
				this.groupMenu.setVisible("GP_MN_GRP", false);
				this.groupMenu.setVisible("GP_MN_TOOLS", false);
			}

			this.groupMenu.setVisible("GP_MN_DONATE", true);
			this.groupMenu.setVisible("GP_MN_ABOUT", true);
			this.groupMenu.setVisible("GP_MN_EXIT", true);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Releases the old view before creating the new one; the list area is the screen height minus
	 * the header and title bars and sits below the header.
	 */
	private void rebuildListView() {
		try {
			/* Free the old list view */
			if (this.listView != null) {
				this.listView.release();
				this.listView = null;
			}

			/* Rebuild it */
			this.listView = new ListView(this.canvas.items, this.canvas.fonts.plainFont, this.canvas.width,
					this.canvas.height - this.canvas.headerBarHeight - this.canvas.titleBarHeight,
					this.canvas.headerBarHeight, 1, this.canvas.rowsPerPage, this.canvas.useIcons);
		} 
		catch (Exception e) {
		}
	}

	/**
	 * Draws the background and title, then either the donate panel alone or the list with the
	 * overlay the state calls for, each with its own soft-key labels.
	 */
	public final void paint(Graphics g) {
		try {			
			this.fillBackground(g, this.canvas.width, this.canvas.height);

			/* Paint title */
			this.drawTitle(g, this.canvas.fonts.plainFont, this.canvas.resources.lookupString(0),
					this.canvas.width, this.canvas.headerBarHeight);

			/* Show the list */			
			if (this.state == this.stateDonate) {
				this.donateView.paintList(g);
				
				drawSoftKeys(g, this.canvas.fonts.smallBoldFont,
						null, null,
						this.canvas.resources.lookupString(10),
						this.canvas.height, this.canvas.width);
			}
			else {
			
				this.listView.paint(g);
	
				if (this.state == this.stateList) {
					/* Show the softkeys */
					int softRight = 11;
					// With an empty list the middle label passed is null; softMiddle is looked up
					// only when items exist.
					int softMiddle = (this.canvas.items.size() > 0 ? 1 : -1);
	
					drawSoftKeys(g, this.canvas.fonts.smallBoldFont,					
							this.canvas.resources.lookupString(15),
							(this.canvas.items.size() > 0 ? this.canvas.resources.lookupString(softMiddle) : null),
							this.canvas.resources.lookupString(softRight),
							this.canvas.height, this.canvas.width);
	
				} else if (this.state == this.stateGroupMenu || this.state == this.stateOptionMenu || this.state == this.stateToolsMenu) {
	
					// The main menu is painted under either sub-menu, so the sub-menu appears
					// layered over it.
					this.groupMenu.paint(g, true);
					
					if (this.state == this.stateOptionMenu) {
						
						this.optionMenu.paint(g, true);
						
					} else if (this.state == this.stateToolsMenu) {
						
						this.toolsMenu.paint(g, true);
					}
	
					/* Show the softkeys */
					drawSoftKeys(g, this.canvas.fonts.smallBoldFont, 
							null,
							this.canvas.resources.lookupString(7),
							this.canvas.resources.lookupString(10),
							this.canvas.height, this.canvas.width);
	
				} else if (this.state == this.stateConfirm) {
					
					// Confirmation has two soft-key labels: the left one confirms (key code -6)
					// and the right one cancels (key code -7).
					this.messageBox.drawBox(g);
					
					/* Show the softkeys */
					drawSoftKeys(g, this.canvas.fonts.smallBoldFont,
							this.canvas.resources.lookupString(17), 
							null,
							this.canvas.resources.lookupString(18),
							this.canvas.height, this.canvas.width);
	
				} else if (this.state == this.stateMessageBox) {
					this.messageBox.drawBox(g);
					
					/* Show the softkeys */
					drawSoftKeys(g, this.canvas.fonts.smallBoldFont,
							null,
							null,
							this.canvas.resources.lookupString(86), 
							this.canvas.height, this.canvas.width);
				}
			}
		} 
		catch (Exception e) {
		}
	}

	public final void commandAction(Command c, Displayable d) {
	}

	protected final void keyRepeated(int keyCode) {}

	/**
	 * The soft keys (-7 right, -6 left) are handled first and return early; every other key goes
	 * through getGameAction.
	 */
	protected final void keyPressed(int keyCode) {
		try {
			/* Right soft-key */
			if (keyCode == -7) {

				if (this.state == this.stateList) {
					// The right soft key on the plain list leaves the application.
					this.canvas.midlet.mainExit();

				} else if (this.state == this.stateGroupMenu || this.state == this.stateOptionMenu || this.state == this.stateToolsMenu) {

					this.goBack();

				} else if (this.state == this.stateConfirm || this.state == this.stateMessageBox) {

					// Cancelling a confirmation drops both staged operations, so a later confirm
					// cannot run them.
					if (this.messageBox != null) {
						this.messageBox.release();
						this.messageBox = null;
					}

					/* Drop any pending operation */
					this.pendingAction = -1;
					this.confirmReset = false;

					/* Select the first group */
					this.optionMenu.selected = 0;

					/* Switch back to list */
					this.state = this.stateList;
					
					repaint();

				} else if (this.state == this.stateDonate) {
					// The state is already the list when paint next runs, so the panel disposed
					// below is not painted.
					this.state = this.stateList;
					
					repaint();
					
					if (this.donateView != null) {
						this.donateView.dispose();
						this.donateView = null;
					}
				}
				
				return;
			}

			// The left soft key opens the main menu from the list or confirms a staged operation;
			// in other states it does nothing.
			if (keyCode == -6) {

				if (this.state == this.stateList) {
					
					this.state = this.stateGroupMenu;
					
					repaint();

				} else if (this.state == this.stateConfirm) {

					/* Do the pending deletion */
					if (this.pendingAction != -1) {
						/* Apply pending operation */
						this.applyPendingAction();
						
						/* Clear flag */
						this.pendingAction = -1;

					} else if (this.confirmReset) {

						// A reset first deletes everything the same way as delete all, by staging
						// 0 and applying it, and then reseeds the items below.
						this.pendingAction = 0;

						/* Apply pending operation */
						this.applyPendingAction();
						
						/* Clear flag */
						this.pendingAction = -1;
						
						/* Reset database */
						try {
							/* Get items from template */
							TemplateFactory factory = new TemplateFactory();						    
							// The delete step emptied the items vector, so it now holds only the
							// template entries, which are serialized and saved as the new group
							// store.
							factory.populateTemplates(this.canvas.items);
							
							TextTools math = new TextTools();
							String edata = math.serializeGroupEntries(this.canvas.items);
							
							RecordDatabase rs = new RecordDatabase();
							rs.setStoreName(rs.groupDbName);
							rs.saveRecord(edata);
							rs = null;

							factory = null;
							
						} catch (Exception e) {
						}

						// Rebuilds the menu and the list from the new items so that add is hidden
						// again.
						this.refresh();
												
						/* Turn off flag */
						this.confirmReset = false;
					}

					if (this.messageBox != null) {
						this.messageBox.release();
						this.messageBox = null;
					}

					/* Select the first group */
					this.optionMenu.selected = 0;

					/* Switch back to list */
					this.state = this.stateList;
					
					repaint();
				}

				return;
			}

		} catch (Exception e) {
		}

		// getGameAction returns 0 for keys that have no game action, and those keys are ignored.
		int gameAction = this.getGameAction(keyCode);

		if (gameAction == 0)
			return;

		try {

			switch (gameAction) {

			case Canvas.UP:

				// UP and DOWN move within the list or menu the state shows; in the donate state
				// they turn pages of the panel.
				if (this.state == this.stateList)
					this.listView.moveUp();

				else if (this.state == this.stateGroupMenu)
					this.groupMenu.selectPrevious();

				else if (this.state == this.stateOptionMenu)
					this.optionMenu.selectPrevious();

				else  if (this.state == this.stateToolsMenu)
					this.toolsMenu.selectPrevious();
				
				else  if (this.state == this.stateDonate)
					this.donateView.prevPage();
				
				repaint();

				break;

			case Canvas.FIRE:				
				// FIRE on an empty list does nothing; otherwise the chosen row is handed to the
				// item-list screen through canvas.selectedIndex.
				if (this.state == this.stateList && this.listView.getCount() > 0) {
					/* Open the selected group */
					this.canvas.selectedIndex = this.listView.selected;
					this.canvas.midlet.DisplayItemListWnd();

				} else if (this.state == this.stateGroupMenu) {
					/* App Menu */
					this.handleGroupCommand(false);

				} else if (this.state == this.stateOptionMenu) {
					
					this.handleOptionMenu();
					
				} else  if (this.state == this.stateToolsMenu) {
					
					this.handleToolsMenu();
				}
				break;

			case Canvas.DOWN:

				if (this.state == this.stateList)
					this.listView.moveDown();

				else if (this.state == this.stateGroupMenu)
					this.groupMenu.selectNext();

				else if (this.state == this.stateOptionMenu)
					this.optionMenu.selectNext();

				else  if (this.state == this.stateToolsMenu)
					this.toolsMenu.selectNext();
				
				else  if (this.state == this.stateDonate)
					this.donateView.nextPage();
				
				repaint();

				break;

			case Canvas.RIGHT:
				// RIGHT acts like FIRE on the main menu but with intercept set, so it skips about
				// and exit and still opens the sub-menus.
				if (this.state == this.stateGroupMenu)
					this.handleGroupCommand(true);
				break;

			case Canvas.LEFT:
				// LEFT steps back one menu level, as the right soft key does.
				if (this.state == this.stateGroupMenu || this.state == this.stateOptionMenu || this.state == this.stateToolsMenu)
					this.goBack();
				break;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Acts on the key of the main menu's selected entry; intercept is true for the RIGHT key,
	 * which makes the about and exit entries do nothing.
	 */
	private void handleGroupCommand(boolean intercept) {
		String cmd = null;

		try {
			cmd = this.groupMenu.getSelectedKey();

			if (cmd == null)
				return;

			// Adding resets both menu selections and returns the state to the list before the
			// editor screen opens in mode 1 with index -1.
			if (cmd.compareTo("GP_ADD") == 0) {

				/* Select the first group */
				this.groupMenu.selected = 0;
				
				this.optionMenu.selected = 0;
				this.state = this.stateList;
				
				this.canvas.midlet.DisplayWizardWnd(1, -1);

			} else if (cmd.compareTo("GP_MN_GRP") == 0) {

				this.state = this.stateOptionMenu;
								
				repaint();

			} else if (cmd.compareTo("GP_MN_TOOLS") == 0) {

				this.state = this.stateToolsMenu;
								
				repaint();

			} else if (cmd.compareTo("GP_MN_DONATE") == 0) {
				
				// The panel is filled with fixed text lines and split into pages before the state
				// changes, so paint can draw it at once.
				this.donateView = new ListPanel(this.canvas);
				
				donateView.addItem("MifSafe is free software.", donateView.TYPE_ITEM, false);
				donateView.addItem("But I do encourage people to donate with Pay Pal, to help spend time to improve existing application and release new ones. I really appreciate your donations. Thanks again to everyone who has already donated.", donateView.TYPE_ITEM, false);
				donateView.addItem("Please, visit the MifSafe Official Site where you can find the link to Pay Pal donate:", donateView.TYPE_ITEM, false);
				donateView.addItem("http://safe-app.example", donateView.TYPE_ITEM, false);
				donateView.computePages();

				this.state = this.stateDonate;				
				repaint();

			} else if (cmd.compareTo("GP_MN_ABOUT") == 0) {

				if (!intercept) {
					/* Select the first group */
					this.groupMenu.selected = 0;

					this.state = this.stateList;
					
					this.canvas.midlet.DisplayAbout();
				}

			} else if (cmd.compareTo("GP_MN_EXIT") == 0) {

				if (!intercept) {					
					this.canvas.midlet.mainExit();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A sub-menu returns to the main menu and the main menu returns to the list; each step resets
	 * the menu it leaves to its first entry.
	 */
	private void goBack() {

		if (this.state == this.stateGroupMenu) {
			/* Select the first group */
			this.groupMenu.selected = 0;
			this.state = this.stateList;
			
		} else if (this.state == this.stateOptionMenu) {

			/* Select the first group */
			this.optionMenu.selected = 0;
			this.state = this.stateGroupMenu;
			
		} else if (this.state == this.stateToolsMenu) {

			/* Select the first group */
			this.toolsMenu.selected = 0;
			this.state = this.stateGroupMenu;
		}
				
		repaint();
	}

	/**
	 * Edit opens the editor in mode 2 with the selected list row. Delete only stages pendingAction
	 * 1 and shows the confirmation, so applyPendingAction does the removal.
	 */
	private void handleOptionMenu() {
		String cmd = null;

		try {
			cmd = this.optionMenu.getSelectedKey();

			if (cmd == null) {
				return;
			}
			
			if (cmd.compareTo("GP_ADD") == 0) {
				
				/* Select the first group */
				this.groupMenu.selected = 0;
								
				this.optionMenu.selected = 0;
				this.state = this.stateList;
				
				this.canvas.midlet.DisplayWizardWnd(1, -1);

			} else if (cmd.compareTo("GP_OP_EDT") == 0) {

				this.groupMenu.selected = 0;
				
				/* Edit the selected group */
				this.optionMenu.selected = 0;
				this.state = this.stateList;
				
				this.canvas.midlet.DisplayWizardWnd(2, this.listView.selected);

			} else if (cmd.compareTo("GP_OP_DEL") == 0) {

				if (this.messageBox != null) {
					this.messageBox = null;
				}

				this.messageBox = new MessageBox(this.canvas.resources.lookupString(44), this.canvas.fonts.smallBoldFont,
						this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);

				/* Switch to delete mode */
				this.pendingAction = 1;
				this.state = this.stateConfirm;
				
				repaint();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The password entry opens the tools screen with code 1. Delete all stages pendingAction 0 and
	 * reset sets confirmReset, and both then wait in the confirmation state.
	 */
	private void handleToolsMenu() {
		String cmd = null;

		try {
			/* Select the first group */
			this.groupMenu.selected = 0;
			
			cmd = this.toolsMenu.getSelectedKey();

			if (cmd == null) {
				return;
			}
						
			if (cmd.compareTo("TOOLS_PASS") == 0) {

				/* Select the first group */
				this.toolsMenu.selected = 0;
				this.state = this.stateList;
				
				this.canvas.midlet.Tools(1);

			} else if (cmd.compareTo("TOOLS_DELETEALL") == 0) {

				/* Select the first group */
				this.toolsMenu.selected = 0;

				if (this.messageBox != null) {
					this.messageBox = null;
				}

				this.messageBox = new MessageBox(this.canvas.resources.lookupString(45), this.canvas.fonts.smallBoldFont,
						this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);

				this.pendingAction = 0;
				this.state = this.stateConfirm;
				
				repaint();

			} else if (cmd.compareTo("TOOLS_RESET") == 0) {

				/* Select the first group */
				this.toolsMenu.selected = 0;

				if (this.messageBox != null) {
					this.messageBox = null;
				}

				this.messageBox = new MessageBox(this.canvas.resources.lookupString(89), this.canvas.fonts.smallBoldFont,
						this.canvas.height, this.canvas.width, this.canvas.titleBarHeight);

				/* Switch to reset mode */
				this.state = this.stateConfirm;
				
				this.confirmReset = true;
				
				repaint();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Carries out the staged operation on the in-memory items and the record stores, then returns
	 * to the list. Value 1 removes one group: its own store is deleted by slot, its row is
	 * removed, and the group index is rewritten from the remaining items.
	 */
	private void applyPendingAction() {
		try {
			/* Reset option menu */
			this.optionMenu.selected = 0;
			
			if (this.pendingAction == 1) {
				int rsid = -1;
				
				// The item is read before listView.removeItem runs, while the selection still
				// points at it.
				Record item = (Record) this.canvas.items.elementAt(this.listView.selected);

				/* Reflect changes into memory list */
				rsid = item.slot;

				item.delete();
				item = null;

				/* Do the deletion */
				this.listView.removeItem();

				/* Update database */
				RecordDatabase rs = null;
				TextTools math = new TextTools();

				String edata = math.serializeGroupEntries(this.canvas.items);				
				rs = new RecordDatabase();
				rs.setStoreId(rsid);				
				rs.deleteStore();
				// The same RecordDatabase object is pointed from the group's own store to the
				// group index store.
				rs.setStoreName(rs.groupDbName);				
				// An empty list is not written: the store is removed, as delete all does.
				if (edata.length() == 0)
					rs.deleteStore();
				else
					rs.saveRecord(edata);				
				rs = null;

				// After the last group is removed the selection becomes -1 and the menu goes back
				// to offering add.
				if (this.canvas.items.size() == 0) {
					
					this.listView.selected = -1;

					/* Update menu if there's no Items on database */
					this.updateGroupMenu();
				}

			} else {
				// Any other value deletes every group's store by slot, empties the vector, deletes
				// the group index store and rebuilds all widgets; createWidgets also sets the
				// state back to the list.
				Record item = null;

				int rsid = -1;				
				// The count is read once, and the vector is only emptied after the loop, so every
				// index stays valid while stores are deleted.
				int count = this.canvas.items.size();

				RecordDatabase rs = new RecordDatabase();

				for (int i = 0; i < count; i++) {
					item = (Record) this.canvas.items.elementAt(i);

					/* Reflect changes into memory list */
					rsid = item.slot;

					item.delete();
					item = null;

					rs.setStoreId(rsid);
					rs.deleteStore();
				}

				this.canvas.items.removeAllElements();

				rs.setStoreName(rs.groupDbName);				
				rs.deleteStore();
				rs = null;

				/* Free resources */
				collectGarbage();
				
				/* Recreates everything */
				this.createWidgets();
			}

			/* Switch back to list */
			this.state = this.stateList;
			
			repaint();

		} catch (Exception e) {
		}
	}

	/**
	 * Releases each widget and nulls its field, so the null checks make a repeated call harmless;
	 * the MIDlet calls this when it shuts down.
	 */
	public final void disposeWidgets() {
		
		if (this.listView != null) {
			this.listView.release();
			this.listView = null;
		}

		if (this.groupMenu != null) {
			this.groupMenu.release();
			this.groupMenu = null;
		}

		if (this.optionMenu != null) {			
			this.optionMenu.release();
			this.optionMenu = null;
		}

		if (this.toolsMenu != null) {			
			this.toolsMenu.release();
			this.toolsMenu = null;
		}

		if (this.messageBox != null) {
			this.messageBox.release();
			this.messageBox = null;
		}

		if (this.donateView != null) {
			this.donateView.dispose();
			this.donateView = null;
		}
	}
}
