/*
 * Its key noticeExchange names the flag that keeps it shown only once.
 */
package notices;

/**
 * Announcement listed in PopupManager, shown once.
 */
public class ExchangePopup extends Notice {
    public ExchangePopup() {
        super("noticeExchange", "Exchange", "Trade your draw tokens for great rewards!");
    }
}
