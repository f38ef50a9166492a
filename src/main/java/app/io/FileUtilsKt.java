package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Static entry points grouping file read, write, copy and delete helpers.
 */
public final class FileUtilsKt extends FileTreeUtilsKt {
	/**
	 * Each method forwards unchanged to the matching helper; mask and marker are passed through as
	 * given.
	 */
	public static List readLines(File $this$readLines, Charset charset, int mask, Object marker) {
		return FileReadWriteUtilsKt.readLines($this$readLines, charset, mask, marker);
	}

	public static String readText(File $this$readText, Charset charset, int mask, Object marker) {
		return FileReadWriteUtilsKt.readText($this$readText, charset, mask, marker);
	}

	public static void writeText(File $this$writeText, String text, Charset charset) throws IOException {
		FileReadWriteUtilsKt.writeText($this$writeText, text, charset);
	}
	
	/**
	 * Arguments are forwarded in the same order, including onError, mask and marker.
	 */
	public static File copyRecursively(File $this$copyRecursively, File target, boolean overwrite, int onError, int mask,
									   Object marker) {
		return FileTreeUtilsKt.copyRecursively($this$copyRecursively, target, overwrite, onError, mask, marker);
	}

	public static boolean deleteRecursively(File $this$deleteRecursively) {
		return FileTreeUtilsKt.deleteRecursively($this$deleteRecursively);
	}
}
