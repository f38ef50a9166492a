package app.reward;

import render.Batch;

import gl.Shader;

import effects.Shaders;

import scene.Container;

public class ShaderGroup extends Container {
    protected boolean useShader = false;

    @Override
    public void draw(Batch parentBatch, float parentAlpha) {
        // With no shader set, drawing goes straight through without any batch flushes.
        if(!useShader){
            super.draw(parentBatch, parentAlpha);
            return;
        }
        Shader prevShader = parentBatch.getShader();

        // Flushes before and after so that sprites already queued draw with the old shader and
        // only this group's children use the default one.
        parentBatch.flush();
        parentBatch.setShader(Shaders.defaultShader());
        super.draw(parentBatch, parentAlpha);
        parentBatch.flush();
        parentBatch.setShader(prevShader);
    }

    public void setUseShader(boolean useShader) {
        this.useShader = useShader;
    }
}
