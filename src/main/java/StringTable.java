/**
 * Maps a small id onto a string in the canvas resources: ids 1 to 11 read resources 66 to 76 in
 * order, and id 60 reads 77, so id 4 gives 69. Any other id falls through to the starting value,
 * resource 66, which is the same text id 1 returns.
 */
public class StringTable {
	public final String lookupString(MainCanvas canvas, int resourceId) {
		String string = new String(canvas.resources.lookupString(66));
		switch (resourceId) {
		case 1:
			string = canvas.resources.lookupString(66);

			break;

		case 2:
			string = canvas.resources.lookupString(67);

			break;

		case 3:
			string = canvas.resources.lookupString(68);

			break;

		case 4:
			string = canvas.resources.lookupString(69);

			break;

		case 5:
			string = canvas.resources.lookupString(70);

			break;

		case 6:
			string = canvas.resources.lookupString(71);
			break;

		case 7:
			string = canvas.resources.lookupString(72);

			break;

		case 8:
			string = canvas.resources.lookupString(73);

			break;

		case 9:
			string = canvas.resources.lookupString(74);

			break;

		case 10:
			string = canvas.resources.lookupString(75);

			break;

		case 11:
			string = canvas.resources.lookupString(76);

			break;

		case 60:
			string = canvas.resources.lookupString(77);
		}

		return string;
	}
}
