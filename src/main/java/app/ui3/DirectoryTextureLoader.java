/*
 * A particle effect that loads its textures through ResourceLoader, from the folder of the given
 * effect path and not from the file handles the effect supplies.
 */
package app.ui3;

import com.badlogic.gdx.graphics.Texture;

import game.core.ResourceLoader;

public class DirectoryTextureLoader extends com.badlogic.gdx.graphics.g2d.ParticleEffect {

   final String directory;

   public DirectoryTextureLoader(String textureName) {
      // Backslashes become slashes, so "fx\\fire.p" yields the directory "fx". A name without a
      // slash yields "", which gives texture paths such as "/spark.png".
      textureName = textureName.replaceAll("\\\\", "/");
      int i = textureName.lastIndexOf('/');
      if (i >= 0) {
         directory = textureName.substring(0, i);
      } else {
         directory = "";
      }
   }

   @Override
   protected Texture loadTexture(com.badlogic.gdx.files.FileHandle textureAtlasName) {
      return ResourceLoader.loadLinearTexture(directory + "/" + textureAtlasName.name()).getTexture();
   }

}
