/*
 * Its key noticeItem names the flag that keeps it shown only once.
 */
package notices;

/**
 * Announcement listed in PopupManager, shown once.
 */
public class ItemPopup extends Notice {
    public ItemPopup() {
        super("noticeItem", "New Items", "New props are waiting for you in the shop!");
    }
}
