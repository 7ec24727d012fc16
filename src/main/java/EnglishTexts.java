/**
 * Fills the inherited texts table with the English user-interface strings, one per index, which
 * lookupString in TextBase returns by number, so each string's position is its identity.
 */
public class EnglishTexts extends TextBase {

	public EnglishTexts()
	{
		// The table holds exactly 90 entries, indexes 0 to 89, and every one is assigned below;
		// lookupString answers an empty string for index 90 or more, so adding a string also needs
		// this size raised.
		texts = new String[90];

		// Index 0 is the application name; indexes 1 to 21 are short command and button labels.
		texts[0] = "MifSafe";
		texts[1] = "Open";		
		texts[2] = "Add";
		texts[3] = "Add new";
		texts[4] = "Edit";
		texts[5] = "Delete";
		texts[6] = "Delete all";
		texts[7] = "Select";
		texts[8] = "Save";
		texts[9] = "Continue";
		texts[10] = "Back";
		texts[11] = "Exit";
		texts[12] = "Call";
		texts[13] = "Call to mobile";
		// Indexes 22 to 27 name record kinds and groups; 24 and 25 carry their field count inside
		// the label text.
		texts[14] = "Call to home";
		texts[15] = "Menu";
		texts[16] = "Options";
		texts[17] = "Yes";
		texts[18] = "No";			
		texts[19] = "Enter";			
		// Indexes 28 to 49 are menu titles, group and password form labels, a loading notice and
		// delete confirmations.
		texts[20] = "Password";		
		texts[21] = "Finish";		
		texts[22] = "Contact";
		texts[23] = "Credit Card";
		texts[24] = "Note (2 fields)";
		texts[25] = "Note (3 fields)";
		texts[26] = "Add Group";
		texts[27] = "Group";
		texts[28] = "Tools";
		texts[29] = "About";
		texts[30] = "Current";
		texts[31] = "All";
		texts[32] = "Reminder";
		texts[33] = "Enter Password";
		texts[34] = "Group name";
		texts[35] = "Group icon";
		texts[36] = "New Group";
		texts[37] = "Edit Group";
		texts[38] = "Access code";
		texts[39] = "Optional. Note";
		texts[40] = "Change the password.";
		texts[41] = "New Access code";
		// Indexes 50 to 65 are short field labels for names, phones, cards, logins and notes.
		texts[42] = "Retype new code";
		texts[43] = "Loading data...";
		texts[44] = "Do you want to delete this group?";
		texts[45] = "Do you want to delete all groups ?";
		texts[46] = "Do you want to delete this record?";
		texts[47] = "Do you want to delete all records?";
		texts[48] = "Select the template for this group.";
		texts[49] = "Select the icon for this group.";
		texts[50] = "Name";
		texts[51] = "Mobile";
		texts[52] = "Home";
		texts[53] = "Address";
		texts[54] = "Email";
		texts[55] = "Card name";
		texts[56] = "Bank name";
		texts[57] = "Owner name";
		// Indexes 66 to 78 are error and warning messages, several of them about a required field
		// left empty.
		texts[58] = "Card number";
		texts[59] = "Expiration date";
		texts[60] = "Bank account";
		texts[61] = "PIN";
		texts[62] = "Title";
		texts[63] = "User name";
		texts[64] = "Note";
		texts[65] = "Body";
		texts[66] = "Internal error. Please try again.";
		texts[67] = "Record was not added. Group name field can not be empty.";
		texts[68] = "Record was not added. Contact name field can not be empty.";
		texts[69] = "Record was not added. Card name field can not be empty.";
		texts[70] = "Record was not added. User name field can not be empty.";
		// Indexes 79 to 85 are the welcome and password-change texts; the leading hyphens are part
		// of the stored strings.
		texts[71] = "Record was not added. Title field can not be empty.";
		texts[72] = "Warning! Not enough memory to save the data.";
		texts[73] = "Internal error. The operation can not be done.";
		texts[74] = "The password is not correct. Please try again.";
		texts[75] = "Does not exists any reminder about your password.";
		texts[76] = "The password is not same in New Access Code field and Retype New code field. Enter the same code in these fields.";
		texts[77] = "New group can not be added: to much groups.";
		// Indexes 86 to 88 are three more button labels, and 89 asks to confirm resetting the
		// application, which deletes all data.
		texts[78] = "Can not to call. Please, check the telephone number.";
		texts[79] = "Welcome to MifSafe!";
		texts[80] = "-To continue the work and to secure the information it is necessary to choose a secret code (password).";
		texts[81] = "The password is case sensitive.";
		texts[82] = "Please, remember it for futher successful program implementation.";
		texts[83] = "-Optional: In case you forget your password choose the question or write any note. Do not write in the note your password, because this field will not be secret.";
		texts[84] = "-To secure the information with the change password process all data will be re-encrypted with the new password.";
		texts[85] = "Change the password process and re-encrypt user data finished.";
		texts[86] = "Cancel";
		texts[87] = "Donate";
		texts[88] = "Reset";
		texts[89] = "Do you want to reset application to initial state ? All data will be deleted, groups and storages will be deleted."; 
	}
}
