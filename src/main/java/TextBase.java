/**
 * Indexed string table; lookupString returns an empty string for out-of-range indexes or a
 * released table.
 */
public class TextBase {
	
	public String[] texts = null;
	
	public final String lookupString(int k)
	{
		try {
			return (k < texts.length) ? texts[k] : ""; 
		}
		catch (Exception e) {}
		return "";
	}
	
	final void release()
	{
		texts = null;
	}
}
