/*
 * Receives progress updates as a single float named percent.
 */
package ui.gesture;

public interface ProgressListener {
    void onProgress(float percent);
}
