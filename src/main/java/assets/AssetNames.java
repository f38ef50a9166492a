package assets;

/**
 * Resource constants of the skeleton files that come with a packed texture atlas: one public
 * String field per file, named after the file with its dot written as '_' (so the names end in
 * "_json"), valued with the file's path. game2.Atlas derives the atlas names from these fields.
 * The assets of this build pack no skeleton atlas, so there are no fields yet.
 */
public class AssetNames {
}
