package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsAndLogsInToTheMap() throws Exception {
		GameHarness.start();
		GameHarness.logIn("hero", "secret");
		// Login completes on its own; the hero is read only after the map screen shows.
		GameHarness.waitForScreen(GameScreen.class);
		assertEquals("hero", Game.hero.name);
	}
}
