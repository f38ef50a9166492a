/*
 * Reads configuration resources found through ResourceLoader.getAtlas, either as trimmed text
 * lines or as JSON decoded by GameUtils.gson, and turns alternating integer lines into ItemStack
 * pairs. Both file loaders log the file name and return null when the file does not exist.
 */
package app.toolkit;

import game2.ItemStack;

import game.core.ResourceLoader;

import java.util.ArrayList;

import com.badlogic.gdx.files.FileHandle;

/**
 * 配置加载工具类
 */
public class ConfigLoader {

  /** 从索引 off 开始，解析成对的整数，遇空字符串提前结束 */
  public static ArrayList<ItemStack> parsePoints(String[] lines, int off) {
    return parsePointsRange(lines, off, lines.length);
  }

  /** 从索引 off 开始到 to 之前，解析成对的整数，遇空字符串提前结束 */
  public static ArrayList<ItemStack> parsePointsRange(String[] lines, int off, int to) {
    ArrayList<ItemStack> points = new ArrayList<>();
    // Entries are consumed in pairs, first and second value; for {"3","7","","9"} from index 0 the
    // result is one ItemStack(3, 7), because the blank ends the scan.
    for (int i = off; i < to; i += 2) {
      if (GameUtils.isBlank(lines[i])) break;
      points.add(new ItemStack(Integer.parseInt(lines[i]), Integer.parseInt(lines[i + 1])));
    }
    return points;
  }

  /** 读取配置文件并按 \n 分割，返回每一行 */
  public static String[] loadLines(String path) {
    FileHandle config = ResourceLoader.getAtlas(path);
    if (!config.exists()) {
      String[] split = path.split("/");
      // Only the last path segment labels the error, e.g. "data/cfg/route.txt" logs "#route.txt#".
      String errorLabel = split[split.length - 1];
      app.log.DebugLog.printError("#" + errorLabel + "# _loadConfig faild! > file[" + config.path() + "] not found!");
      return null;
    }
    String cfgStr = config.readString();
    // Trimming first drops leading and trailing blank lines, and removing \r lets CRLF files split
    // cleanly on \n.
    cfgStr = cfgStr.trim();
    cfgStr = cfgStr.replace("\r", "");
    return cfgStr.split("\n");
  }

  /** 安全解析字符串为整数，空字符串或解析失败返回 defaultValue */
  public static int parseIntOrDefault(String value, int defaultValue) {
    if (GameUtils.isBlank(value)) return defaultValue;
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /** 读取文件并作为 JSON 解析，返回指定类型实例 */
  public static <T> T loadJsonFile(String path, Class<T> type) {
    FileHandle config = ResourceLoader.getAtlas(path);
    if (!config.exists()) {
      String[] split = path.split("/");
      String errorLabel = split[split.length - 1];
      app.log.DebugLog.printError("#" + errorLabel + "# _loadConfig faild! > file[" + config.path() + "] not found!");
      return null;
    }
    return GameUtils.gson.fromJson(config.readString(), type);
  }

  /** JSON 字符串解析为指定类型 */
  public static <T> T fromJson(String json, Class<T> type) {
    return GameUtils.gson.fromJson(json, type);
  }

  /** 对象序列化为 JSON 字符串 */
  public static String toJson(Object obj) {
    return GameUtils.gson.toJson(obj);
  }
}
