/*
 * Declares two fixed atlas files. Separately, it derives texture atlas file names from the public
 * fields of AssetNames.
 */
package game2;

import assets.AssetNames;

import java.lang.reflect.Field;
import java.util.ArrayList;

// 这里面的图集名通过字段名称反推得到
public enum Atlas {
    PACK_ATLAS("images/packui.atlas"),
    GAME_ATLAS("images/packgame.atlas");

    public final String path;

    private static ArrayList<String> atlasNames;

    Atlas(String path) {
        this.path = path;
    }

    /**
     * The list is built once and cached in atlasNames. Each public AssetNames field whose name
     * ends in "_json" and contains no "$" adds one entry; for example, a field bird_json becomes
     * bird_texture.atlas. Later calls return the same mutable list.
     */
    public static ArrayList<String> getTextureAtlasNames() {
        if (atlasNames != null) return atlasNames;
        atlasNames = new ArrayList<>();
        Field[] fields = AssetNames.class.getFields();
        for (Field field : fields) {
            String name = field.getName();
            if (name.endsWith("_json") && !name.contains("$")) {
                String atlasName = name.substring(0, name.length() - 5) + "_texture.atlas";
                atlasNames.add(atlasName);
            }
        }
        return atlasNames;

    }

}
