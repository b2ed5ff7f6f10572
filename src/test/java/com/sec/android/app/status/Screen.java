package com.sec.android.app.status;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting on a screen's timer thread, node files. */
public final class Screen {
	private Screen() {
	}

	/** Runs the main looper one message at a time until the check holds (at most 5 s). */
	static void until(BooleanSupplier check) throws InterruptedException {
		// Returns without failing once the check holds or 5 s pass; the caller's next assertion
		// reports a timeout.
		for (long end = System.currentTimeMillis() + 5000; !check.getAsBoolean() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// The pause gives the screen's own thread time to post; runOneTask then runs one
			// posted message.
			Thread.sleep(5);
		}
	}

	/** Writes a node the screen reads; a relative path lies under the working directory. */
	public static File node(String path, String text) throws Exception {
		File file = new File(path);
		// The path needs a parent directory: a bare file name has a null parent and throws here.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** Deletes the node and the directories above it that are left empty. */
	public static void remove(File file) {
		// delete() refuses a directory that still holds files, so the walk leaves every directory
		// in use and goes on up to the root.
		for (File f = file; f != null; f = f.getParentFile()) {
			f.delete();
		}
	}
}
