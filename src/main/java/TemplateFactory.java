import java.util.Vector;

public class TemplateFactory {

	/**
	 * Appends seven templates in list order. slot is distinct for each template, while
	 * type is shared: email, software and website all use 3.
	 */
	public final void populateTemplates(Vector templates)
	{
		Record rec = new Record();
		
		// Template for Contact
		rec.name = "Contact";
		rec.iconFile = "contact.png";
		rec.type = 1;
		rec.slot = 1;
		templates.addElement(rec);
			 
		// Template for Credit Card
		rec = new Record();
		rec.name = "Credit Card";			
		rec.iconFile = "credit.png";
		rec.type = 2;
		rec.slot = 2;
		templates.addElement(rec);
		
		// Template for Email account
		rec = new Record();
		rec.name = "Email account";
		rec.iconFile = "email.png";
		rec.type = 3;
		rec.slot = 3;
		templates.addElement(rec);
		
		// Template for Other
		rec = new Record();
		// Other comes before Personal note, so ids do not follow list order.
		rec.name = "Other";			
		rec.iconFile = "star.png";
		rec.type = 5;
		rec.slot = 7;
		templates.addElement(rec);
		
		// Template for Personal note
		rec = new Record();
		rec.name = "Personal note";
		rec.iconFile = "note.png";
		rec.type = 4;
		rec.slot = 6;
		templates.addElement(rec);
		
		// Template for Software password
		rec = new Record();
		rec.name = "Software password";
		rec.iconFile = "comp.png";
		rec.type = 3;
		rec.slot = 5;
		templates.addElement(rec);
		
		// Template for Website password
		rec = new Record();
		rec.name = "Website password";
		rec.iconFile = "web.png";
		rec.type = 3;
		rec.slot = 4;
		templates.addElement(rec);		
	}
}
