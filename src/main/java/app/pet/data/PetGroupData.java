package app.pet.data;

import app.collection.ObjectList;

public class PetGroupData {
    public String name;
    /**
     *<br>动作数据列表
     */
    public ObjectList<ActionData> sections = new ObjectList<>();

}
