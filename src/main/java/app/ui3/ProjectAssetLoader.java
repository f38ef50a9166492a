package app.ui3;

public class ProjectAssetLoader extends z0.i_2 {
   public ProjectAssetLoader(z0.e_2 resolver) {
      super(resolver);
   }

   @Override
   public f2.h_2 c(y0.d_2 resolver, String fileName, r1.a_2 file, z0.i_2.a_2 parameter) {
      f2.h_2 loader = new DirectoryTextureLoader(fileName);
      // Atlas parameters take priority over image parameters; without either, the file's own value
      // is used.
      if (parameter != null && parameter.b != null) {
         loader.h(file, resolver.n(parameter.b, f2.o_2.class),
                 parameter.c);
      } else if (parameter != null && parameter.d != null) {
         loader.j(file, parameter.d);
      } else {
         loader.j(file, file.o());
      }
      return loader;
   }
}
