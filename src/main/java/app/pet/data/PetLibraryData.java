/*
 * Named container whose two-element short array and four lists are final and created empty, so
 * they are filled in place and never replaced.
 */
package app.pet.data;

import com.badlogic.gdx.utils.Array;

public class PetLibraryData {
	public String name;
	public final short[] starLevels = new short[2];
	public final Array<SkillData> petList = new Array<>();
	public final Array<PetData2> groupList = new Array<>();
	public final Array<SkinData> skillList = new Array<>();
	public final Array<PetGroupData> groupDataList = new Array<>();

}
