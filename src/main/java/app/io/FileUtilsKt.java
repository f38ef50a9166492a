package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Static entry points grouping file read, write, copy and delete helpers.
 */
public final class FileUtilsKt {
	/**
	 * Each method forwards to the matching helper of Kotlin's FilesKt; bit 1 of mask selects the
	 * default charset (UTF-8), as Kotlin's own default does, and marker is unused.
	 */
	public static List readLines(File $this$readLines, Charset charset, int mask, Object marker) {
		return FilesKt.readLines($this$readLines, (mask & 1) != 0 ? Charsets.UTF_8 : charset);
	}

	public static String readText(File $this$readText, Charset charset, int mask, Object marker) {
		return FilesKt.readText($this$readText, (mask & 1) != 0 ? Charsets.UTF_8 : charset);
	}

	public static void writeText(File $this$writeText, String text, Charset charset) throws IOException {
		FilesKt.writeText($this$writeText, text, charset);
	}
	
	/**
	 * Forwards to Kotlin's FilesKt.copyTo; bits 2 and 4 of mask select the defaults (no overwrite,
	 * 8192 bytes), as Kotlin's own defaults do.
	 */
	public static File copyTo(File $this$copyTo, File target, boolean overwrite, int bufferSize, int mask,
							  Object marker) {
		return FilesKt.copyTo($this$copyTo, target, (mask & 2) == 0 && overwrite, (mask & 4) != 0 ? 8192 : bufferSize);
	}

	public static boolean deleteRecursively(File $this$deleteRecursively) {
		return FilesKt.deleteRecursively($this$deleteRecursively);
	}
}
