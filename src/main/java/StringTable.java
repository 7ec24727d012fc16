public class StringTable {
	public final String lookupString(MainCanvas canvas, int resourceId) {
		String string = new String(canvas.resources.getString(66));
		switch (resourceId) {
		case 1:
			string = canvas.resources.getString(66);

			break;

		case 2:
			string = canvas.resources.getString(67);

			break;

		case 3:
			string = canvas.resources.getString(68);

			break;

		case 4:
			string = canvas.resources.getString(69);

			break;

		case 5:
			string = canvas.resources.getString(70);

			break;

		case 6:
			string = canvas.resources.getString(71);
			break;

		case 7:
			string = canvas.resources.getString(72);

			break;

		case 8:
			string = canvas.resources.getString(73);

			break;

		case 9:
			string = canvas.resources.getString(74);

			break;

		case 10:
			string = canvas.resources.getString(75);

			break;

		case 11:
			string = canvas.resources.getString(76);

			break;

		case 60:
			string = canvas.resources.getString(77);
		}

		return string;
	}
}
