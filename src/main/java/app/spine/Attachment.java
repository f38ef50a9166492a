package app.spine;

import com.badlogic.gdx.math.Matrix4;

import render.Region;

import log.BoneMatrixMap;

/**
 * vertexTransforms must have one matrix per transform entry, or Bone.applyTimelines skips this
 * attachment.
 */
public class Attachment{
    public Region region;
    public boolean visible = true;
    public Bounds bounds;

    public BoneMatrixMap<Bone, Matrix4> transform;
    public Matrix4[] vertexTransforms;
}
