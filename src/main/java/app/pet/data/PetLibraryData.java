package app.pet.data;

import app.collection.ObjectList;

public class PetLibraryData {
	public String name;
	/**
	 * Fixed at two entries; the array itself is final and cannot be replaced.
	 */
	public final short[] starLevels = new short[2];
	public final ObjectList<SkillData> petList = new ObjectList<>();
	public final ObjectList<PetData2> groupList = new ObjectList<>();
	public final ObjectList<SkinData> skillList = new ObjectList<>();
	public final ObjectList<PetGroupData> groupDataList = new ObjectList<>();

}
