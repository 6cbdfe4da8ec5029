/*
 * Drives the installer activity under Robolectric against a fake device tree rooted at
 * DEVICE_ROOT, with su resolved from the stubs directory on PATH. Each test starts from an emptied
 * device root, clicks the version button and then checks the toast, the files written and the
 * shell commands recorded in the console file under that root. console() is the only reader of
 * that record, so checks on commands go through it.
 */
package hacked.android.gappsinstaller;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallGappsTest {

	/**
	 * DEVICE_ROOT must be set: Paths.get on a null value throws, so no test in this class can be
	 * built without it.
	 */
	private final Path device = Paths.get(System.getenv("DEVICE_ROOT"));
	private InstallGapps activity;

	@Before
	public void setUp() throws Exception {
		// su must be the device stand-in in stubs/, never this machine's own.
		assertTrue(System.getenv("PATH").startsWith(new File("stubs").getAbsolutePath() + ":"));
		// Wiping the whole tree removes every file and console line a prior test left; waitFor
		// makes the delete finish before the directory is recreated.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", device.toString()}).waitFor();
		Files.createDirectories(device);
		// setup() takes the activity through create, start and resume, so its views exist for
		// findViewById.
		activity = Robolectric.buildActivity(InstallGapps.class).setup().get();
	}

	@Test
	public void startsWithFixedInstructionsAndMenu() {
		EditText instructions = activity.findViewById(R.id.editText1);
		assertFalse(instructions.isEnabled());
		assertTrue(instructions.getText().toString().startsWith("Instructions: \n1. Click on Your Android Version"));
		assertEquals("Android 4.4.2", ((Button) activity.findViewById(R.id.button1)).getText().toString());
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void unrootedDeviceIsRefused() throws Exception {
		activity.findViewById(R.id.button1).performClick();
		assertEquals("Device not rooted move along!", ShadowToast.getTextOfLatestToast());
		// The pause gives any background install time to write something, so the absence checks
		// below mean it never ran.
		Thread.sleep(500);
		assertFalse(new File(activity.getFilesDir(), "gapps.tar.xz").exists());
		assertFalse(console().contains("tar Jxvf"));
	}

	@Test
	public void rootedDeviceGetsGappsInstalledAndReboots() throws Exception {
		// Unlike the unrooted test, the device here has data/data and system folders to install
		// into.
		Files.createDirectories(device.resolve("data/data"));
		Files.createDirectories(device.resolve("system"));
		// The device's data folder of this app is Robolectric's.
		Files.createSymbolicLink(device.resolve("data/data/hacked.android.gappsinstaller"), activity.getFilesDir().getParentFile().toPath());
		activity.findViewById(R.id.button1).performClick();
		assertEquals("Root access found!", ShadowToast.getTextOfLatestToast());
		// Polls at most 300 times at 100 ms, about 30 seconds, for the reboot and exit; on timeout
		// the asserts below still run and fail.
		for (int i = 0; i < 300 && !console().endsWith("$ reboot\nnoted: reboot\n$ exit\n"); i++) {
			Thread.sleep(100);
		}
		File files = activity.getFilesDir();
		// The copied archive must have exactly this length, not just exist.
		assertEquals(300, new File(files, "gapps.tar.xz").length());
		assertTrue(new File(files, "busybox_jb").canExecute());
		assertTrue(Files.exists(device.resolve("system/etc/g.prop")));
		assertTrue(Files.exists(device.resolve("system/priv-app/Placeholder.apk")));
		assertFalse(Files.exists(device.resolve("system/app/FaceLock.apk")));
		String console = console();
		assertTrue(console.contains("$ mount -o remount,rw /system\n"));
		assertTrue(console.contains("$ /data/data/hacked.android.gappsinstaller/files/busybox_jb tar Jxvf /data/data/hacked.android.gappsinstaller/files/gapps.tar.xz -C /system || exit 1\n"));
		assertTrue(console.contains("$ mount -o remount,ro /system\n"));
		assertTrue(console.endsWith("$ reboot\nnoted: reboot\n$ exit\n"));
	}

	private String console() throws Exception {
		Path console = device.resolve("console");
		// A missing console yields an empty string, so the contains and endsWith checks fail
		// instead of throwing.
		return Files.exists(console) ? new String(Files.readAllBytes(console)) : "";
	}
}
