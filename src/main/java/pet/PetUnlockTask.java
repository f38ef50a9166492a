/*
 * Guide-flow step that shows the unlock dialog for its pet when updated, and calls notifyListener
 * once that dialog is hidden; PetSystem enqueues it after a win unlocks a pet.
 */
package pet;

import com.badlogic.gdx.pets.data.PetData;

import app.control.TickController;
import app.pet.UnlockDialog;
import app.ui.popup.PopupView;

class PetUnlockTask extends TickController {

    final PetData data;

    final PetSystem petSystem;

    PetUnlockTask(PetSystem petSystem,PetData data)
    {
        this.petSystem=petSystem;
        this.data=data;
    }

    private void onDialogHidden(PopupView popup)
    {
        notifyListener();
    }

    @Override
    protected void update() {
        UnlockDialog.create(data).setHideCallback(popup -> onDialogHidden(popup));
    }
}
