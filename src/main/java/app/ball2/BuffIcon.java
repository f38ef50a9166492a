/*
 * Names buff kinds, each with an optional icon path and a derived secondary icon.
 */
package app.ball2;

public enum BuffIcon {
    /**
     * None and YhcBuff have a null path, so getSecondaryIcon returns an empty string for them.
     */
    None(null),Slow("images/game/buff/zy-icon4.png"),Stop("images/game/buff/zy-icon2.png"),Back("images/game/buff/zy-icon5.png"),YhcBuff(null);

    final String iconPath;

    BuffIcon(String iconPath){
        this.iconPath=iconPath;
    }

    /**
     * Maps each of the three known icon paths to the same path with a -2 suffix; a non-null path
     * outside those three also gives an empty string.
     */
    public String getSecondaryIcon(){
        String ret="";
        if(iconPath==null) return ret;
        ret=iconPath.equals("images/game/buff/zy-icon4.png")?"images/game/buff/zy-icon4-2.png":ret;
        ret=iconPath.equals("images/game/buff/zy-icon2.png")?"images/game/buff/zy-icon2-2.png":ret;
        ret=iconPath.equals("images/game/buff/zy-icon5.png")?"images/game/buff/zy-icon5-2.png":ret;
        return ret;
    }

    public String getIconPath() {
        return iconPath;
    }

}
