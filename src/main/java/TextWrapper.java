/*
 * Breaks a string into display lines no wider than a pixel width for a given font. Each pass of
 * the loop takes the next word up to a space or newline. A word too wide for a line is split into
 * a fitting head and a remainder. The pieces are either appended to the current line or start new
 * lines, and a newline forces the current line out. The lines come back in a Vector, and a null
 * string gives null.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextWrapper {

    public TextWrapper() {
	}
	
	public final Vector wrapText(String string, Font font, int width) {
		String linePart		= null;
		String word 		= null;
		String line 		= null;
		boolean newLine 	= true;
		boolean lineBreak 	= false;
		int letter 			= 0;
		int length			= 0;
		int wordLength 		= 0;
		int lineLength 		= 0;
		int wordWidth	 	= 0;
		int spaceWidth 		= 0;
		int lineNum 		= 0;
		Vector lines 		= null;

		try {
			if (string == null) {
				return null;
			}
			
			length 	= string.length();			
			lines 	= new Vector();			
			spaceWidth = font.stringWidth(" ");

			for (letter = 0; letter < length; ++letter) {
				int space	= string.indexOf(" ", letter);
				int lnBreak = string.indexOf("\n", letter);
				
				// The word ends at the space when a space comes before the next newline or there
				// is no newline; otherwise it ends at the newline or the end of the string.
				if (space != -1 && ((space < lnBreak && lnBreak != -1) || (space > lnBreak && lnBreak == -1))) {
					// When letter already sits on a space, word stays null from the previous pass,
					// so runs of spaces are skipped.
					if (letter != space) {
						word = string.substring(letter, space);
						word = word.trim();
						letter = space;
					}
				} else {
					if (lnBreak != -1) {
						if (letter != lnBreak) {
							word = string.substring(letter, lnBreak);
							word = word.trim();
							letter = lnBreak;
							lineBreak = true;
						} else {
						  word = "\n";
						  // A newline that no word ends, after a space or another newline, ends the
						  // line too; an empty line is kept.
						  lines.addElement(newLine ? "" : line);
						  line = null;
						  newLine = true;
						}
					} else {
						word = string.substring(letter, length);
						word = word.trim();
						letter = length;
					}
				}

				if ((word != null && (wordLength = word.length()) > 0) && word.compareTo("\n") != 0) {					
					// The head keeps the longest prefix narrower than width: with 10-pixel
					// letters, width 50 and "abcdefgh", pos stops at 5, word becomes "abcd" and
					// linePart "efgh".
					if (font.stringWidth(word) >= width) {
						int pos = 0;
						
						do {
							++pos;
						} while ((font.substringWidth(word, 0, pos) < width) && pos < wordLength);

						linePart = word.substring(pos - 1, wordLength);
						word = word.substring(0, pos - 1);
					} 
					
					wordWidth = word != null ? font.stringWidth(word) : 0;
					lineLength = (linePart != null ? font.stringWidth(linePart) : 0);
					
					// From here on wordLength holds the width needed for the word,
					// its overflow part and the separating spaces.
					wordLength = wordWidth + lineLength + 
								  (lineLength != 0 ? spaceWidth : 0);

					if (!newLine) {
						wordLength += spaceWidth;
					}
					
					if (newLine) {
						line = new String("");
					}
					
					lineNum = font.stringWidth(line);					
					
					// Fast path: the word, its remainder and the spaces all fit after the current
					// line's width, so they are joined with single spaces.
					if ((lineNum + wordLength) <= width) {
						if (!newLine) {
							line = new StringBuffer().append(line).append(" ").toString();
						}
						
						if (word != null) {
							line = new StringBuffer().append(line).append(word).toString();
						}
						
						if (linePart != null) {
							line = new StringBuffer().append(line).append(" ").append(linePart).toString();
						}
						
						newLine = false;
					} else {
						// Otherwise the current line is flushed only when the word itself does not
						// fit after a space; the remainder is then checked separately and may
						// start yet another line.
						if ((lineNum + spaceWidth + wordWidth) > width) {
							if (line != null && line.length() > 0) {
								lines.addElement(line);
							}
							line = new String("");
							newLine = true;
							lineNum = font.stringWidth(line);
						}
						
						if (!newLine) {
							line = new StringBuffer().append(line).append(" ").toString();
						}
						
						line = new StringBuffer().append(line).append(word).toString();
						lineNum = font.stringWidth(line);
						
						if (linePart != null) {
							if (lineLength != 0 && (lineNum + spaceWidth + lineLength) > width) {
								if (line != null && line.length() > 0) {
									lines.addElement(line);
								}
								line = new String("");
								newLine = true;
								lineNum = font.stringWidth(line);
							}
							
							if (!newLine) {
								line = new StringBuffer().append(line).append(" ").toString();
							}
							
							line = new StringBuffer().append(line).append(linePart).toString();
							lineNum = font.stringWidth(line);
						}
						
						newLine = false;
					}
					
					// The word ended at a newline, whether or not it fitted on the line.
					if (lineBreak == true) {
						lineBreak = false;
						newLine = true;
						lines.addElement(line);
						line = null;
					} 
				}
				
				word = null;
				linePart = null;
			}
			
			// Text that does not end in a newline leaves its last line here.
			if (line != null && line.length() > 0) {
				lines.addElement(line);
				line = null;
			}
		} catch(Exception exception) {
			// On any exception, the lines built so far are still returned.
			line = null;
			linePart = null;
			word = null;
		} finally {
			line = null;
			linePart = null;
			word = null;
		}

		return lines;
	}

}
