package app.ui3;

import e2.m_2;

import game.core.ResourceLoader;

public class DirectoryTextureLoader extends f2.h_2 {

   final String directory;

   public DirectoryTextureLoader(String textureName) {
      // Backslashes become slashes so lastIndexOf finds the directory on any path style.
      textureName = textureName.replaceAll("\\\\", "/");
      int i = textureName.lastIndexOf('/');
      if (i >= 0) {
         directory = textureName.substring(0, i);
      } else {
         // With no directory the loaded path starts with "/".
         directory = "";
      }
   }

   @Override
   protected m_2 o(r1.a_2 textureAtlasName) {
      return ResourceLoader.loadLinearTexture(directory + "/" + textureAtlasName.m()).f();
   }

}
