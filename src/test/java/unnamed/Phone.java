package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs one MIDlet in MicroEmulator's headless phone, in this test's JVM, and presses
 * its soft keys as the phone does.
 */
public class Phone
{
	private Phone()
	{
	}

	/**
	 * Starts the MIDlet and waits until its canvas has had its first paint and the help alert is up.
	 */
	public static MIDlet start(String midletClass) throws Exception
	{
		// The flag asks the emulator to load the MIDlet through this JVM's own class loader. The
		// tests cast the MIDlet to its own class, and that cast only works when both share one
		// loader.
		Headless.main(new String[]{"--usesystemclassloader", midletClass});
		// Poll instead of reading the bridge once, since the MIDlet may not be registered yet when
		// main returns.
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet()!=null);
		MIDlet midlet=MIDletBridge.getCurrentMIDlet();
		waitFor("the help alert", () -> current(midlet) instanceof Alert);
		return midlet;
	}

	public static Displayable current(MIDlet midlet)
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Presses the alert's own dismiss key, which hands the display back to the canvas.
	 */
	public static Alert dismissHelp(MIDlet midlet) throws Exception
	{
		waitFor("the help alert", () -> current(midlet) instanceof Alert);
		Alert alert=(Alert)current(midlet);
		// The dismiss goes through the emulator's display access, the path a real key press takes,
		// and not through setCurrent.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		waitFor("the canvas", () -> !(current(midlet) instanceof Alert));
		return alert;
	}

	/**
	 * The command with this label on the displayable, or null when it has none.
	 */
	public static Command command(Displayable displayable, String label) throws Exception
	{
		// Displayable gives no public way to list its commands, so reflection reads the list it
		// keeps.
		Method getCommands=Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands=(Vector)getCommands.invoke(displayable);
		for(int i=0; i<commands.size(); i++)
		{
			Command command=(Command)commands.elementAt(i);
			// When two commands share a label, the first one added wins.
			if(command.getLabel().equals(label)) return command;
		}
		return null;
	}

	/**
	 * Presses a soft key: the MIDlet gets commandAction for the canvas's command with this label.
	 */
	public static void press(MIDlet midlet, Displayable canvas, String label) throws Exception
	{
		Command command=command(canvas, label);
		// fail throws, so commandAction is never called with a null command.
		if(command==null) fail("no soft key "+label);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, canvas);
	}

	/**
	 * The phone pauses the MIDlet and resumes it, as it does for a call: the loop that ran before
	 * runs on, and no second one starts. Returns that loop.
	 */
	public static Thread pauseAndResume(MIDlet midlet, Callable<Thread> loop) throws Exception
	{
		// The loop is read before and after. Getting the same live Thread back shows that startApp
		// carried on with the old loop and did not start a new one.
		Thread running=loop.call();
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		if(loop.call()!=running || !running.isAlive()) fail("resume did not go on with the one loop");
		return running;
	}

	/**
	 * The application manager destroys the MIDlet: its loop ends.
	 */
	public static void destroy(MIDlet midlet, Thread loop) throws Exception
	{
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		waitFor("the loop to end", () -> !loop.isAlive());
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// There is a 20-second limit and a 5 ms poll. A condition that is already true returns at
		// once, without sleeping.
		long end=System.currentTimeMillis()+20000;
		while(!condition.call())
		{
			if(System.currentTimeMillis()>end) fail("timed out waiting for "+what);
			Thread.sleep(5);
		}
	}

	public static Object get(Object target, String name) throws Exception
	{
		return field(target, name).get(target);
	}

	public static void set(Object target, String name, Object value) throws Exception
	{
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws Exception
	{
		// This looks only at fields declared on the runtime class itself. A field inherited from a
		// superclass throws NoSuchFieldException.
		Field field=target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
