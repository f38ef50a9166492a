/*
 * An AssetManager loader that builds particle effects as DirectoryTextureLoader instances, so
 * textures loaded by file come from the folder of the asset's own fileName.
 */
package app.ui3;

public class ProjectAssetLoader extends com.badlogic.gdx.assets.loaders.ParticleEffectLoader {
   public ProjectAssetLoader(com.badlogic.gdx.assets.loaders.FileHandleResolver resolver) {
      super(resolver);
   }

   @Override
   public com.badlogic.gdx.graphics.g2d.ParticleEffect load(com.badlogic.gdx.assets.AssetManager resolver, String fileName, com.badlogic.gdx.files.FileHandle file, com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter parameter) {
      com.badlogic.gdx.graphics.g2d.ParticleEffect loader = new DirectoryTextureLoader(fileName);
      if (parameter != null && parameter.atlasFile != null) {
         // The atlas is fetched from the AssetManager, so it must already be loaded; regions are
         // taken from it using the prefix.
         loader.load(file, resolver.get(parameter.atlasFile, com.badlogic.gdx.graphics.g2d.TextureAtlas.class),
                 parameter.atlasPrefix);
      } else if (parameter != null && parameter.imagesDir != null) {
         loader.load(file, parameter.imagesDir);
      } else {
         // Without parameters, images are looked up next to the effect file. loadTexture still
         // keeps only each handle's name and uses the folder of fileName.
         loader.load(file, file.parent());
      }
      return loader;
   }
}
