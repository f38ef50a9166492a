/*
 * Fixed event instances sent to layers and popups. Receivers compare them by reference, so a new
 * LayerEvent with the same code does not match a constant.
 */
package app.ui.popup;

public class LayerEvent {
	public final int code;

	public LayerEvent(int code) {
		super();
		this.code = code;
	}

	public static final LayerEvent ADDED = new LayerEvent(1001);
	public static final LayerEvent OPENED = new LayerEvent(1002);
	public static final LayerEvent SHOWN = new LayerEvent(1003);
	public static final LayerEvent REMOVED = new LayerEvent(1004);
	public static final LayerEvent RESET = new LayerEvent(1104);
	public static final LayerEvent REFRESH = new LayerEvent(1105);

}
