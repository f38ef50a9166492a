/*
 * Data holder for an attachment: material, visibility, bounds, and per-bone matrices that
 * Bone.applyTimelines combines into vertexTransforms.
 */
package app.spine;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.g3d.Material;

import com.badlogic.gdx.utils.ArrayMap;

public class Attachment{
    public Material region;
    public boolean visible = true;
    public Bounds bounds;

    public ArrayMap<Bone, Matrix4> transform;
    public Matrix4[] vertexTransforms;
}
