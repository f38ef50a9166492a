package app.resources;

import e2.m_2;

import f2.o_2;

import z0.n_2;
import z0.p_2;

public class TextureAtlasLoader extends n_2<o_2, z0.o_2.a_2> {

    String folder;
    o_2.c_2 atlasData;

    public TextureAtlasLoader(z0.e_2 resolver) {
        super(resolver);
    }

    @Override
    public j4.b_2<y0.a_2> a(String fileName, r1.a_2 file, z0.o_2.a_2 parameter) {
        int index = fileName.lastIndexOf('/');
        this.folder = fileName.substring(0, index + 1);
        r1.a_2 imagesDir = new r1.a_2(this.folder);
        if (parameter != null)
            atlasData = new o_2.c_2(file, imagesDir, parameter.b);
        else {
            boolean flag = false;
            atlasData = new o_2.c_2(file, imagesDir, flag);
        }

        j4.b_2<y0.a_2> dependencies = new j4.b_2<>();
        for (o_2.c_2.p_2 page : atlasData.a()) {
            p_2.b_2 textureParams = new p_2.b_2();
            textureParams.b = page.f;
            textureParams.c = page.e;
            textureParams.f = page.g;
            textureParams.g = page.h;
            String path = folder.concat(page.a.m());
            dependencies.a(new y0.a_2<>(path, m_2.class, textureParams));
        }
        return dependencies;
    }

    @Override
    public o_2 c(y0.d_2 assetManager, String fileName, r1.a_2 file, z0.o_2.a_2 parameter) {
        for (o_2.c_2.p_2 page : this.atlasData.a()) {

            String path = page.a.p();
            String normalizedPath = path.replaceAll("\\\\", "/");
            page.b = assetManager.n(normalizedPath, m_2.class);
        }
        return new o_2(this.atlasData);
    }
}
