package actor;

import e2.Color;
import e2.Pixmap;
import e2.Texture;

import f.Gdx;

import f2.TextureAtlas;
import f2.TextureRegion;
import f2.l_2;

import log.Disposable;

import r1.FileHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.data.AnimationState;
import app.data.AnimationStateData;
import app.data.Skeleton;
import app.data.SkeletonData;
import app.data.p_2;
import app.data.q_2;
import app.data.r_2;

import z3.AttachmentLoader;
import z3.ClippingAttachment;
import z3.d_2;
import z3.f_2;
import z3.g_2;
import z3.h_2;
import z3.i_2;

/**
 * Process-wide holder for skeleton data by path, one texture cache, and the region provider that
 * resolves attachment images.
 */
public class SpineManager implements Disposable{
	private static SpineManager instance;

	/**
	 * The two attachment kinds built with a path need a region. A missing region throws instead of
	 * yielding an attachment without one.
	 */
	static final AttachmentLoader attachmentLoader = new AttachmentLoader() {
		@Override
		public f_2 a(SkeletonData skeletonData, r_2 atlas, String name, String path) {
			TextureRegion region = requireRegion(skeletonData, atlas, name, path);
			final f_2 attachment = new f_2(name);
			attachment.u(region);
			return attachment;
		}

		@Override
		public d_2 b(SkeletonData skeletonData, r_2 atlas, String name) {
			return new d_2(name);
		}

		@Override
		public h_2 c(SkeletonData skeletonData, r_2 atlas, String name) {
			return new h_2(name);
		}

		@Override
		public i_2 d(SkeletonData skeletonData, r_2 atlas, String name, String path) {
			TextureRegion region = requireRegion(skeletonData, atlas, name, path);
			final i_2 attachment = new i_2(name);
			attachment.n(region);
			return attachment;
		}

		@Override
		public ClippingAttachment e(SkeletonData skeletonData, r_2 atlas, String name) {
			return new ClippingAttachment(name);
		}

		@Override
		public g_2 f(SkeletonData skeletonData, r_2 atlas, String name) {
			return new g_2(name);
		}

		public TextureRegion requireRegion(SkeletonData skeletonData, r_2 atlas, String attachmentName, String regionName) {
			TextureRegion region = findRegion(skeletonData, atlas, attachmentName, regionName);
			if (region == null)
				throw new RuntimeException("Region not found in atlas: " + regionName + " (region attachment: " + attachmentName + ")");
			return region;
		}
	};


	static final p_2 skeletonLoader = new p_2(attachmentLoader);
	static final q_2 jsonLoader = new q_2();

	l_2 textureCache;
	Map<String, SkeletonData> skeletonDataCache;
	RegionProvider regionProvider;

	boolean ownsCache = false;

	private SpineManager() {
		this.skeletonDataCache = new HashMap<>();
		if (textureCache == null) {
			textureCache = new l_2(1000);
			ownsCache = true;
		}
		regionProvider = new AtlasRegionResolver();
	}

	/**
	 * Created lazily on first use.
	 */
	public static SpineManager getInstance() {
		if (instance == null) {
			instance = new SpineManager();
		}
		return instance;
	}

	public static void putSkeletonData(String key, SkeletonData skeletonData) {
		getInstance().skeletonDataCache.put(key, skeletonData);
	}

	/**
	 * Skeleton data is shared by every actor made from the same path. Each actor gets its own
	 * Skeleton and AnimationState and shares the manager's texture cache.
	 */
	public static AnimActor createSkeleton(String path) {
		SkeletonData skeletonData = loadSkeletonData(path);
		AnimActor result = new AnimActor(jsonLoader, new Skeleton(skeletonData), new AnimationState(new AnimationStateData(skeletonData)));
		result.buffer = getInstance().textureCache;
		return result;
	}

	public static FileHandle getFileHandle(String path) {
		return getInstance().regionProvider.findFile(path);
	}

	/**
	 * Loaded once per path and kept until dispose, so later calls return the cached instance.
	 */
	public static SkeletonData loadSkeletonData(String skeletonPath) {
		SkeletonData result = getInstance().skeletonDataCache.get(skeletonPath);
		if (result == null) {
			result = skeletonLoader.g(skeletonPath, getFileHandle(skeletonPath));
			putSkeletonData(skeletonPath, result);
		}
		return result;
	}

	public static TextureRegion findRegion(SkeletonData skeletonData, r_2 atlas, String attachmentName, String regionName) {
		return getInstance().regionProvider.getRegion(skeletonData, atlas, attachmentName, regionName);
	}

	/**
	 * Applies only to later lookups. Skeleton data already loaded keeps the regions it got.
	 */
	public static void setRegionProvider(RegionProvider regionProvider) {
		getInstance().regionProvider = regionProvider;
	}

	@Override
	public void dispose() {
		// The texture cache is released only when this manager created it.
		if (ownsCache && textureCache != null) {
			textureCache.dispose();
			textureCache = null;
		}
		skeletonDataCache.clear();
	}

	public static class AtlasRegionResolver implements RegionProvider, Disposable {
		Map<String, String> atlasNameByPath;
		Map<String, Disposable> extraTextures;

		Texture fallbackTexture;
		TextureAtlas currentAtlas;

		public AtlasRegionResolver() {
			atlasNameByPath = new HashMap<>();
			extraTextures = new HashMap<>();
		}

		@Override
		public FileHandle findFile(String path) {
			// Tries each file location in turn and returns the first that exists. The last
			// candidate is returned without a check, so callers test existence again.
			FileHandle file = Gdx.files.c(path);
			if (file.f()) {
				return file;
			}
			file = Gdx.files.a(path);
			if (file.f()) {
				return file;
			}
			file = Gdx.files.g(path);
			if (file.f()) {
				return file;
			}
			file = Gdx.files.f(path);
			if (file.f()) {
				return file;
			}
			file = Gdx.files.h(path);
			return file;
		}

		@Override
		public TextureRegion getRegion(SkeletonData skeletonData, r_2 atlas, String attachmentName, String regionName) {
			// The atlas is resolved once per skeleton file. An empty name records that no atlas
			// exists, so the search is not repeated.
			String skeletonDataPath = skeletonData.k();
			String base = atlasNameByPath.get(skeletonDataPath);
			if (base == null) {
				base = toAtlasPath(skeletonData.k());
				Gdx.app.a(":SpineM", "关联图集未配置,尝试获取图集[" + base + "]");
				if (findFile(base).f()) {
					setAtlasName(skeletonDataPath, base);
					Gdx.app.a(":SpineM", "图集已配置[" + base + "]");
				} else {
					setAtlasName(skeletonDataPath, "");
					Gdx.app.a(":SpineM", "图集不存在[" + base + "]");
					base = "";
				}
			}

			TextureRegion textureData = null;
			// When there is no atlas, or the atlas lacks the region, the region is loaded as a
			// separate image.
			if (!"".equals(base)) {
				currentAtlas = getAtlas(base);
				if (currentAtlas != null) {
					textureData = currentAtlas.c(regionName);
				}
			}
			if (textureData == null) {
				// Loose textures are cached by region name alone, so two skeletons using the same
				// name share the first texture loaded.
				if (!extraTextures.containsKey(regionName)) {
	                Gdx.app.a(":SpineM", "尝试单独获取资源[" + regionName + "]");
					skeletonDataPath = skeletonData.k();
					// Strips the 5-character extension to find the "<name>_texture" directory.
					String textureDir = skeletonDataPath.substring(0, skeletonDataPath.length() - 5) + "_texture";
					Texture texture;
					// A "<name>_texture" directory beside the skeleton takes precedence over the
					// skeleton's own folder.
					if (new File(textureDir).exists()) {
						Gdx.app.a(":SpineM", "存在关联目录["+textureDir+"]");
						texture = loadTexture(textureDir + "/" + regionName);
					} else {
						String siblingPath = skeletonDataPath + "/../" + regionName;
						Gdx.app.a(":SpineM", "尝试获取从同级目录获取["+siblingPath+"]");
						texture = loadTexture(siblingPath);
					}

					textureData = new TextureRegion(texture);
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
			for (Disposable texture : extraTextures.values()) {
				// Failures are ignored so the remaining resources are still released.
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
			// Built once and reused for every image that cannot be loaded.
			if (fallbackTexture == null) {
				Pixmap pixel = new Pixmap(2, 2, Pixmap.Format.RGBA4444);
				pixel.z(Color.e);
				pixel.h();
				fallbackTexture = new Texture(pixel);
				pixel.dispose();
			}
			return fallbackTexture;
		}

		/**
		 * Example: hero/boy.json gives hero/boy.atlas. A name whose only dot is at index 0 keeps
		 * it and gets .atlas appended.
		 */
		public String toAtlasPath(String resourceName) {
			final int i = resourceName.lastIndexOf('.');
			if(i > 0)
				return resourceName.substring(0, i) + ".atlas";
			return resourceName + ".atlas";
		}

		public Texture loadTexture(String path) {
			FileHandle handle = findFile(path);

			// A path with no image extension that does not exist is retried with .png, then .jpg.
			if (!path.endsWith(".png")
					&& !path.endsWith(".jpg")
					&& !path.endsWith(".jpeg")
					&& !handle.f()) {
				handle = findFile(path + ".png");
				if (!handle.f())
					handle = findFile(path + ".jpg");
			}

			// A missing file, or one that fails to load, yields the fallback texture, so callers
			// always receive a texture.
			if (handle.f()) {
				try {
					return new Texture(handle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Gdx.app.a(":SpineM", "资源获取["+path+"]不存在!");
			return getFallbackTexture();
		}

		public TextureAtlas getAtlas(String atlasPath) {
			final FileHandle file = findFile(atlasPath);
			return loadAtlas(atlasPath, file);
		}

		public TextureAtlas loadAtlas(String atlasPath, FileHandle file) {
			// Atlases share extraTextures with loose textures, so dispose releases them too.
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
		public TextureRegion getRegion(SkeletonData skeletonData, r_2 atlas, String attachmentName, String regionName);

		public FileHandle findFile(String path);
	}
}
