/*
 * Names dialog kinds. Each has a string name, which setName can replace at runtime, and a
 * persistent flag fixed at construction. Three constants set the flag to true: GamePropBuy,
 * DialogRevive and ReMoveAD.
 */
package game2;

public enum DialogType {
    MainLevelCoinOrBtn("MainLevel", false),
    DialogPetsShow("PetsShowDialog", false),
    DialogTaskShow("TaskShowDialog", false),
    DialogLifeBuy("LifeBuyDialog", false),
    GamePropBuy("GamePropBuy", true), // 游戏中道具购买

    StartDialogBuy("StartDialog", false),
    DialogRevive("ReviveDialog", true),

    FreeCoinMain("FreeCoin", false),
    ReMoveAD("RemoveAD", true),
    FLIP_CARD("Card", false),
    ;

    String name;
    final boolean persistent;

    DialogType(String name, boolean persistent) {
        this.persistent = persistent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
