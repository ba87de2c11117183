package Undefine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;

import vn.me.core.BaseCanvas;

public class MGOMidlet extends MIDlet {

    protected void destroyApp(boolean unconditional) {
        GameState.shutdown();
    }

    protected void pauseApp() {
        GameState.onPause();
    }

    protected void startApp() {
        // A non-null current displayable means the MIDlet was paused and started again, so it only
        // resumes.
        if (Display.getDisplay(this).getCurrent() != null) {			
			GameState.onResume();
			return;
		}
		if (BaseCanvas.instance == null) {
			GameState.init(this);	
		}		
		
		GameState.start();
    }

    public void RunApp() {
    	startApp();
    }

}
