import java.util.Vector;

/**
 * A group: its name and icon, the type (1..5) of its entries, and the slot (1..60) that names its
 * store, database<slot>. records holds the group's Entry objects.
 */
public class Record {

	public String name = null;
	public String iconFile = null;
	public int type = 0;
	public int slot = 0;
	public Vector records = null;

	public Record()
	{
		this.records = new Vector();
	}

	/**
	 * Empties the group's entries. The group list and the stores are left as they are.
	 */
	public final void delete()
	{
		this.records.removeAllElements();
	}
}
