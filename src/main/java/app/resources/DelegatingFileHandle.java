package app.resources;

import f.h_2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DelegatingFileHandle extends r1.a_2
{
    r1.a_2 delegate;

    public DelegatingFileHandle(r1.a_2 source)
    {
        this.delegate = source;
        ResourceValidator.validateFields();

    }

    @Override
    public OutputStream A(boolean append) {
        return delegate.A(append);
    }

    @Override
    public void B(InputStream input, boolean append) {
        delegate.B(input, append);
    }

    @Override
    public r1.a_2 a(String name) {
        return delegate.a(name);
    }

    @Override
    public void d(r1.a_2 target) {
        delegate.d(target);
    }


    @Override
    public boolean equals(Object other) {
        return delegate.equals(other);
    }


    @Override
    public boolean f() {
        return delegate.f();
    }

    @Override
    public String g() {
        return delegate.g();
    }

    @Override
    public File h() {
        return delegate.h();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean i() {
        return delegate.i();
    }

    @Override
    public long j() {
        return delegate.j();
    }

    @Override
    public r1.a_2[] k() {
        return delegate.k();
    }

    @Override
    public void l() {
        delegate.l();
    }

    @Override
    public String m() {
        return delegate.m();
    }

    @Override
    public String n() {
        return delegate.n();
    }

    @Override
    public r1.a_2 o() {
        return delegate.o();
    }

    @Override
    public String p() {
        return delegate.p();
    }

    @Override
    public String q() {
        return delegate.q();
    }

    @Override
    public InputStream s() {
        return new KeyedInputStream(delegate.s());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }


    @Override
    public r1.a_2 y(String name) {
        try {
            return TextureCache.getFile(name.endsWith(".properties") &&  name.length() > 32 ? "values/strings" +name.substring(32) : name);
        } catch (Exception e){
            e.printStackTrace();
        }
        return delegate.y(name);
    }

    @Override
    public h_2.a_2 z() {
        return delegate.z();
    }


}
