/**
 * A plain holder for seven optional string fields of one record; unset fields stay null, and
 * ListView's text list shows only firstValue.
 */
public class Entry {

	public String firstValue = null; 
	public String secondValue = null;
	public String thirdValue = null;
	public String fourthValue = null;
	public String fifthValue = null; 
	public String sixthValue = null;
	public String seventhValue = null;
	
	public Entry()
	{}
	
	/**
	 * Copies each non-null argument into a new String and keeps null arguments as null.
	 */
	public Entry(String v1, String v2, String v3, String v4, String v5, String v6, String v7)
	{
		this.firstValue = (v1 != null) ? new String(v1) : null;
		this.secondValue = (v2 != null) ? new String(v2) : null;
		this.thirdValue = (v3 != null) ? new String(v3) : null;
		this.fourthValue = (v4 != null) ? new String(v4) : null;
		this.fifthValue = (v5 != null) ? new String(v5) : null;
		this.sixthValue = (v6 != null) ? new String(v6) : null;
		this.seventhValue = (v7 != null) ? new String(v7) : null;
	}
}
