/*
 * Wraps an existing libGDX file handle and forwards almost every call to it, so path, type,
 * listing and writing behave exactly as the wrapped handle does. Only two calls differ. read()
 * returns the source stream wrapped in KeyedInputStream, which transforms bytes as they are read.
 * sibling() first resolves the name through TextureCache.getFile. TextureCache.getFile builds
 * these wrappers for resource names it replaces with hashed names, and each construction also runs
 * ResourceValidator.validateFields.
 */
package app.resources;

import com.badlogic.gdx.Files;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DelegatingFileHandle extends com.badlogic.gdx.files.FileHandle
{
    com.badlogic.gdx.files.FileHandle delegate;

    public DelegatingFileHandle(com.badlogic.gdx.files.FileHandle source)
    {
        this.delegate = source;
        // validateFields acts only on alternate calls, so every second wrapper created performs
        // the field check and may exit the application.
        ResourceValidator.validateFields();

    }

    @Override
    public OutputStream write(boolean append) {
        return delegate.write(append);
    }

    @Override
    public void write(InputStream input, boolean append) {
        delegate.write(input, append);
    }

    @Override
    public com.badlogic.gdx.files.FileHandle child(String name) {
        return delegate.child(name);
    }

    @Override
    public void copyTo(com.badlogic.gdx.files.FileHandle target) {
        delegate.copyTo(target);
    }


    @Override
    public boolean equals(Object other) {
        // equals and hashCode both go to the wrapped handle, which keeps the two consistent when
        // wrappers are used as map keys.
        return delegate.equals(other);
    }


    @Override
    public boolean exists() {
        return delegate.exists();
    }

    @Override
    public String extension() {
        return delegate.extension();
    }

    @Override
    public File file() {
        return delegate.file();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean isDirectory() {
        return delegate.isDirectory();
    }

    @Override
    public long length() {
        return delegate.length();
    }

    @Override
    public com.badlogic.gdx.files.FileHandle[] list() {
        return delegate.list();
    }

    @Override
    public void mkdirs() {
        delegate.mkdirs();
    }

    @Override
    public String name() {
        return delegate.name();
    }

    @Override
    public String nameWithoutExtension() {
        return delegate.nameWithoutExtension();
    }

    @Override
    public com.badlogic.gdx.files.FileHandle parent() {
        return delegate.parent();
    }

    @Override
    public String path() {
        return delegate.path();
    }

    @Override
    public String pathWithoutExtension() {
        return delegate.pathWithoutExtension();
    }

    @Override
    public InputStream read() {
        return new KeyedInputStream(delegate.read());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }


    @Override
    public com.badlogic.gdx.files.FileHandle sibling(String name) {
        try {
            // A .properties name longer than 32 characters has its first 32 characters replaced by
            // values/strings; a 32-character prefix followed by _en.properties becomes
            // values/strings_en.properties. Any other name is passed through unchanged.
            return TextureCache.getFile(name.endsWith(".properties") &&  name.length() > 32 ? "values/strings" +name.substring(32) : name);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when getFile throws; the wrapped handle then resolves the name itself.
        return delegate.sibling(name);
    }

    @Override
    public Files.FileType type() {
        return delegate.type();
    }


}
