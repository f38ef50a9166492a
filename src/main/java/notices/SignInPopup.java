/*
 * Its key noticeSignIn names the flag that keeps it shown only once.
 */
package notices;

/**
 * Announcement listed in PopupManager, shown once.
 */
public class SignInPopup extends Notice {
    public SignInPopup() {
        super("noticeSignIn", "Daily Check-in", "Check in every day to collect free rewards!");
    }
}
