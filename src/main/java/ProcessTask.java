/**
 * Stores the owner's entries under a new pass phrase on a background thread. start sets running
 * before the thread begins so callers can poll it. A failure sets the screen's errorCode to 1, and
 * both outcomes clear the copied strings.
 */
class ProcessTask implements Runnable {
	private MainCanvas 		 owner 		 	= null;
	private String 			 passphrase		= null;
	private String 			 label 		 	= null;
	private final PasswordSetupScreen screen;
	
	public boolean running = false;

	ProcessTask(PasswordSetupScreen screen, MainCanvas owner, String passphrase, String label) {
		this.screen 	= screen;
		this.passphrase = null;
		this.label 		= null;
		this.running 	= false;
		
		this.owner 		= owner;		
		this.passphrase = passphrase != null ? new String(passphrase) : null;
		this.label 		= label != null ? new String(label) : null;		
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}

	public final void run() {		
		synchronized (this) {
			Record entry = null;
			
			try {				
				if (this.passphrase != null && this.passphrase.length() > 0) {
					EntrySaver saver = new EntrySaver();
					saver.init(this.passphrase, this.label);
					
					// The new pass phrase is taken only once its check record is stored.
					owner.passphrase = null;
					owner.passphrase = new String(this.passphrase);
					
					int count = owner.items.size();
					
					// The loop stops early once owner.modified turns true, leaving later entries
					// unsaved; with an empty list nothing is stored.
					for (int i = 0; i < count && !owner.modified; ++i) {
						entry = (Record)owner.items.elementAt(i);
						if (!saver.save(entry, owner.passphrase)) {
							throw new Exception("Entry not stored");
						}
					}
				}
			} catch (Exception exception) {
				entry 	= null;
				screen.errorCode = 1;
				
				reset();
				running = false;
				return;
			} finally {
				// This runs after the catch's return as well, so reset and running = false happen
				// on every exit.
				entry 	= null;
				
				reset();				
				running = false;
			}
		}
	}

	private void reset() {
		this.passphrase = null;
		this.label	  	= null;		
	}
}
