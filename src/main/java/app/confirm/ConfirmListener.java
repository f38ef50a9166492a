/*
 * Single-method callback interface receiving a billing logger, an event listener, dialog texts and
 * a Boolean decision action.
 */
package app.confirm;

import app.functional.ValueAction;
import game.events.GameEventListener;
import billing.BillingLogger;

public interface ConfirmListener
{
    public void onConfirm(BillingLogger director, GameEventListener listener, String title, String question, String agreeBtnText, ValueAction<Boolean> decision, String noBtnText);
}
