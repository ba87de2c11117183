package galrolia;

import javax.microedition.midlet.MIDlet;

/**
 * All lifecycle callbacks are empty; starting this MIDlet shows nothing.
 */
public class Midlet extends MIDlet {

	public void startApp() {
		
	}
	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}


}
