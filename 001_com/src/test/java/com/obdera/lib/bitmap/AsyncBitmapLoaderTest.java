/*
 * Follows one image through AsyncBitmapLoader's three sources: the first call returns null and
 * downloads in the background, a second call with the same URL returns the very same bitmap from
 * memory, and a different URL with the same file name is read from the images folder without a new
 * request. NATIVE graphics mode lets the decoded bitmap keep its real width of 8.
 */
package com.obdera.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncBitmapLoaderTest {

	@Test
	public void downloadsThenServesFromMemoryThenFromTheSdFolder() {
		// The images folder lives on external storage, which is reported as mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer server = StandInServer.start();
		String url = server.baseUrl() + "/files/logo.png";
		final AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
		AsyncBitmapLoader.ImageCallBack callBack = (imageUrl, bitmap) -> loaded.set(bitmap);

		assertNull(AsyncBitmapLoader.loadBitmap(url, "images", callBack));
		TestSupport.await("the download", () -> loaded.get() != null);
		assertEquals(8, loaded.get().getWidth());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "images/logo.png").exists());

		// assertSame: the memory hit must be the same Bitmap object, not a fresh decode.
		assertSame(loaded.get(), AsyncBitmapLoader.loadBitmap(url, "images", callBack));

		// The count must not grow when /other/logo.png is loaded, since it has the same file name
		// as the saved images/logo.png.
		int requests = server.received("logo.png").size();
		Bitmap fromDisk = AsyncBitmapLoader.loadBitmap(server.baseUrl() + "/other/logo.png", "images", callBack);
		assertNotNull(fromDisk);
		assertEquals(requests, server.received("logo.png").size());
	}
}
