/*
 * Loads and caches Spine skeleton data and builds animated actors that share one
 * PolygonSpriteBatch, handing texture lookup to a replaceable RegionProvider. A read goes from
 * loadSkeletonData through readSkeletonData to SkeletonJson, whose attachment loader calls
 * findRegion for each mesh or region attachment. The static skeletonData field carries the file's
 * path into that lookup while the read runs. The default AtlasRegionResolver finds files across
 * several libGDX file types, prefers an atlas beside the skeleton, falls back to loose image
 * files, and caches atlases and textures until disposed. Every static entry point goes through the
 * lazily created singleton.
 */
package actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class SpineManager implements Disposable{
	/**
	 * Created on first use by getInstance and cleared by dispose.
	 */
	private static SpineManager instance;

	/**
	 * Mesh and region attachments are bound to a texture region; bounding box, point, clipping and
	 * path attachments need none.
	 */
	static final AttachmentLoader attachmentLoader = new AttachmentLoader() {
		@Override
		public MeshAttachment newMeshAttachment(Skin atlas, String name, String path) {
			// Reads the static skeletonData, which is set only while readSkeletonData runs.
			TextureRegion region = requireRegion(skeletonData, atlas, name, path);
			final MeshAttachment attachment = new MeshAttachment(name);
			attachment.setRegion(region);
			return attachment;
		}

		@Override
		public BoundingBoxAttachment newBoundingBoxAttachment(Skin atlas, String name) {
			return new BoundingBoxAttachment(name);
		}

		@Override
		public PointAttachment newPointAttachment(Skin atlas, String name) {
			return new PointAttachment(name);
		}

		@Override
		public RegionAttachment newRegionAttachment(Skin atlas, String name, String path) {
			TextureRegion region = requireRegion(skeletonData, atlas, name, path);
			final RegionAttachment attachment = new RegionAttachment(name);
			attachment.setRegion(region);
			return attachment;
		}

		@Override
		public ClippingAttachment newClippingAttachment(Skin atlas, String name) {
			return new ClippingAttachment(name);
		}

		@Override
		public PathAttachment newPathAttachment(Skin atlas, String name) {
			return new PathAttachment(name);
		}

		public TextureRegion requireRegion(SkeletonData skeletonData, Skin atlas, String attachmentName, String regionName) {
			TextureRegion region = findRegion(skeletonData, atlas, attachmentName, regionName);
			// A null region from the provider stops loading with an exception naming both the
			// region and the attachment.
			if (region == null)
				throw new RuntimeException("Region not found in atlas: " + regionName + " (region attachment: " + attachmentName + ")");
			return region;
		}
	};


	/**
	 * The skeleton file being read, named by its path (with ".json"). The stock attachment
	 * loader is not given the SkeletonData, and the region lookup needs the file's path.
	 */
	static SkeletonData skeletonData;

	static final SkeletonJson skeletonLoader = new SkeletonJson(attachmentLoader);
	/**
	 * Shared renderer handed to every actor that createSkeleton builds.
	 */
	static final SkeletonRenderer jsonLoader = new SkeletonRenderer();

	/**
	 * Batch given to every created actor; it is disposed only if this manager created it.
	 */
	PolygonSpriteBatch textureCache;
	Map<String, SkeletonData> skeletonDataCache;
	RegionProvider regionProvider;

	boolean ownsCache = false;

	private SpineManager() {
		this.skeletonDataCache = new HashMap<>();
		// The field is always null at this point, so the manager creates the batch with size 1000
		// and owns it.
		if (textureCache == null) {
			textureCache = new PolygonSpriteBatch(1000);
			ownsCache = true;
		}
		regionProvider = new AtlasRegionResolver();
	}

	public static SpineManager getInstance() {
		if (instance == null) {
			instance = new SpineManager();
		}
		return instance;
	}

	public static void putSkeletonData(String key, SkeletonData skeletonData) {
		getInstance().skeletonDataCache.put(key, skeletonData);
	}

	public static AnimActor createSkeleton(String path) {
		SkeletonData skeletonData = loadSkeletonData(path);
		// Skeleton data is shared through the cache, while each actor gets its own Skeleton and
		// AnimationState.
		AnimActor result = new AnimActor(jsonLoader, new Skeleton(skeletonData), new AnimationState(new AnimationStateData(skeletonData)));
		result.buffer = getInstance().textureCache;
		return result;
	}

	public static FileHandle getFileHandle(String path) {
		return getInstance().regionProvider.findFile(path);
	}

	public static SkeletonData loadSkeletonData(String skeletonPath) {
		// Keyed by the path string exactly as given, so two different spellings of one file are
		// loaded twice.
		SkeletonData result = getInstance().skeletonDataCache.get(skeletonPath);
		if (result == null) {
			result = readSkeletonData(skeletonPath, getFileHandle(skeletonPath));
			putSkeletonData(skeletonPath, result);
		}
		return result;
	}

	/**
	 * The stock reader takes only the file and names the data without its folder and extension,
	 * so the path is kept for the loader during the read and set as the data's name after it.
	 */
	static SkeletonData readSkeletonData(String skeletonPath, FileHandle file) {
		// Placeholder named with the path; while the read runs, the attachment loader passes it to
		// findRegion.
		skeletonData = new SkeletonData();
		skeletonData.setName(skeletonPath);
		try {
			SkeletonData result = skeletonLoader.readSkeletonData(file);
			// Renamed so that getName returns the full path, which is also the cache key.
			result.setName(skeletonPath);
			return result;
		} finally {
			// Cleared even when the read throws.
			skeletonData = null;
		}
	}

	public static TextureRegion findRegion(SkeletonData skeletonData, Skin atlas, String attachmentName, String regionName) {
		return getInstance().regionProvider.getRegion(skeletonData, atlas, attachmentName, regionName);
	}

	public static void setRegionProvider(RegionProvider regionProvider) {
		getInstance().regionProvider = regionProvider;
	}

	@Override
	public void dispose() {
		// A batch that this manager did not create is left to its owner.
		if (ownsCache && textureCache != null) {
			textureCache.dispose();
			textureCache = null;
		}
		skeletonDataCache.clear();
		if (regionProvider instanceof Disposable) {
			((Disposable) regionProvider).dispose();
		}
		// Clearing the singleton lets getInstance build a fresh manager.
		if (instance == this) {
			instance = null;
		}
	}

	public static class AtlasRegionResolver implements RegionProvider, Disposable {
		/**
		 * Maps each skeleton name to its atlas path; an empty string marks a skeleton with no
		 * atlas, so the lookup is not retried.
		 */
		Map<String, String> atlasNameByPath;
		/**
		 * Holds atlases keyed by atlas path and loose textures keyed by region name, all of them
		 * disposed by dispose.
		 */
		Map<String, Disposable> extraTextures;

		Texture fallbackTexture;
		TextureAtlas currentAtlas;

		public AtlasRegionResolver() {
			atlasNameByPath = new HashMap<>();
			extraTextures = new HashMap<>();
		}

		@Override
		public FileHandle findFile(String path) {
			// Tries local, internal, external and absolute storage in that order; the classpath
			// handle is returned even if it does not exist.
			FileHandle file = Gdx.files.local(path);
			if (file.exists()) {
				return file;
			}
			file = Gdx.files.internal(path);
			if (file.exists()) {
				return file;
			}
			file = Gdx.files.external(path);
			if (file.exists()) {
				return file;
			}
			file = Gdx.files.absolute(path);
			if (file.exists()) {
				return file;
			}
			file = Gdx.files.classpath(path);
			return file;
		}

		@Override
		public TextureRegion getRegion(SkeletonData skeletonData, Skin atlas, String attachmentName, String regionName) {
			String skeletonDataPath = skeletonData.getName();
			String base = atlasNameByPath.get(skeletonDataPath);
			if (base == null) {
				// For example, spine/hero.json maps to spine/hero.atlas.
				base = toAtlasPath(skeletonData.getName());
				Gdx.app.log(":SpineM", "关联图集未配置,尝试获取图集[" + base + "]");
				if (findFile(base).exists()) {
					setAtlasName(skeletonDataPath, base);
					Gdx.app.log(":SpineM", "图集已配置[" + base + "]");
				} else {
					setAtlasName(skeletonDataPath, "");
					Gdx.app.log(":SpineM", "图集不存在[" + base + "]");
					base = "";
				}
			}

			TextureRegion textureData = null;
			if (!"".equals(base)) {
				currentAtlas = getAtlas(base);
				if (currentAtlas != null) {
					// Null when the atlas lacks the region, in which case lookup falls through to
					// a loose texture.
					textureData = currentAtlas.findRegion(regionName);
				}
			}
			if (textureData == null) {
				// A region name that has already been loaded reuses its cached texture in a new
				// TextureRegion.
				if (!extraTextures.containsKey(regionName)) {
	                Gdx.app.log(":SpineM", "尝试单独获取资源[" + regionName + "]");
					skeletonDataPath = skeletonData.getName();
					// Strips the 5-character extension to find the "<name>_texture" directory.
					String textureDir = skeletonDataPath.substring(0, skeletonDataPath.length() - 5) + "_texture";
					Texture texture;
					// java.io.File checks the directory relative to the working directory, not
					// through the libGDX file types.
					if (new File(textureDir).exists()) {
						Gdx.app.log(":SpineM", "存在关联目录["+textureDir+"]");
						texture = loadTexture(textureDir + "/" + regionName);
					} else {
						// For spine/hero.json and the region body, this gives
						// spine/hero.json/../body.
						String siblingPath = skeletonDataPath + "/../" + regionName;
						Gdx.app.log(":SpineM", "尝试获取从同级目录获取["+siblingPath+"]");
						texture = loadTexture(siblingPath);
					}

					textureData = new TextureRegion(texture);
					// Cached under the region name, including the fallback texture when the file
					// was missing.
					putLoadedTexture(regionName, texture);
				} else {
					textureData = new TextureRegion((Texture) extraTextures.get(regionName));
				}
			}
			return textureData;
		}

		@Override
		public void dispose() {
			atlasNameByPath.clear();
			// Each dispose is wrapped so that one failing resource does not stop the rest.
			for (Disposable texture : extraTextures.values()) {
				try {
					texture.dispose();
				} catch (Exception ex) {
				}
			}
			extraTextures.clear();
		}

		public void putLoadedTexture(String path, Disposable value) {
			extraTextures.put(path, value);
		}

		public Texture getFallbackTexture() {
			if (fallbackTexture == null) {
				// Made once: a 2x2 white pixmap is uploaded as a texture and then freed.
				Pixmap pixel = new Pixmap(2, 2, Pixmap.Format.RGBA4444);
				pixel.setColor(Color.WHITE);
				pixel.fill();
				fallbackTexture = new Texture(pixel);
				pixel.dispose();
			}
			return fallbackTexture;
		}

		public String toAtlasPath(String resourceName) {
			final int i = resourceName.lastIndexOf('.');
			// When there is no dot, or only one at index 0, the suffix is simply appended, so hero
			// becomes hero.atlas.
			if(i > 0)
				return resourceName.substring(0, i) + ".atlas";
			return resourceName + ".atlas";
		}

		public Texture loadTexture(String path) {
			FileHandle handle = findFile(path);

			// A bare name that does not exist is retried with .png, then with .jpg.
			if (!path.endsWith(".png")
					&& !path.endsWith(".jpg")
					&& !path.endsWith(".jpeg")
					&& !handle.exists()) {
				handle = findFile(path + ".png");
				if (!handle.exists())
					handle = findFile(path + ".jpg");
			}

			if (handle.exists()) {
				try {
					return new Texture(handle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Gdx.app.log(":SpineM", "资源获取["+path+"]不存在!");
			return getFallbackTexture();
		}

		public TextureAtlas getAtlas(String atlasPath) {
			final FileHandle file = findFile(atlasPath);
			return loadAtlas(atlasPath, file);
		}

		public TextureAtlas loadAtlas(String atlasPath, FileHandle file) {
			// Each atlas is loaded once per path and shared by later lookups.
			if (extraTextures.containsKey(atlasPath)) {
				return (TextureAtlas) extraTextures.get(atlasPath);
			} else {
				final TextureAtlas atlas = new TextureAtlas(file);
				putLoadedTexture(atlasPath, atlas);
				return atlas;
			}
		}

		public void setAtlasName(String skeletonDataPath, String atlasName) {
			atlasNameByPath.put(skeletonDataPath, atlasName);
		}
	}

	public interface RegionProvider {
		/**
		 * getRegion resolves one attachment's texture, while findFile turns any path into a handle
		 * and is used for skeleton files as well.
		 */
		public TextureRegion getRegion(SkeletonData skeletonData, Skin atlas, String attachmentName, String regionName);

		public FileHandle findFile(String path);
	}
}
