/*
 * Named record whose list of ActionData starts out as an empty Array.
 */
package app.pet.data;

import com.badlogic.gdx.utils.Array;

public class PetGroupData {
    public String name;
    /**
     *<br>动作数据列表
     */
    public Array<ActionData> sections = new Array<>();

}
