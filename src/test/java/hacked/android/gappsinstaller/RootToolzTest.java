/*
 * Checks RootToolz's two helpers directly on the Robolectric application: copying an input stream
 * into a file stream, and showing a toast.
 */
package hacked.android.gappsinstaller;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.Toast;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootToolzTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void isToFosCopiesEveryChunkAndClosesTheFile() throws Exception {
		byte[] data = new byte[2500];
		// A fixed seed makes the 2500 bytes the same on every run.
		new Random(7).nextBytes(data);
		File out = new File(app.getFilesDir(), "copy");
		FileOutputStream fos = new FileOutputStream(out);
		new RootToolz(app).is_to_fos(new ByteArrayInputStream(data), fos);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// Writing after the copy must throw, which shows is_to_fos closed the output stream
		// itself.
		assertThrows(java.io.IOException.class, () -> fos.write(1));
		// A failed write, as on a full storage, is thrown on.
		assertThrows(java.io.IOException.class, () -> new RootToolz(app).is_to_fos(new ByteArrayInputStream(data), fos));
	}

	@Test
	public void toastIsShort() {
		new RootToolz(app).toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// The duration must be the short one, not only the text shown.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}
}
