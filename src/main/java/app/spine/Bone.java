/*
 * Node of a bone tree with position, rotation, scale, local and world matrices, attachments and
 * child bones. updateTransforms recomputes local then world matrices going down the tree, so a
 * parent is updated before its children. applyTimelines then writes each attachment's vertex
 * matrices from the current world matrices. addChildAt blocks cycles and keeps each bone under at
 * most one parent.
 */
package app.spine;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Bone{

    protected Bone parent;
    
    public String name;
    public boolean inheritScale = true;
    public boolean dirty;
    
    public final Vector3 position = new Vector3();
    public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Matrix4 localTransform = new Matrix4();
    public final Matrix4 worldTransform = new Matrix4();
    public Array<Attachment> timelines = new Array<Attachment>(2);

    public Matrix4 getLocalTransform(){
        // The matrix is rebuilt from position, rotation and scale only while dirty is false; with
        // dirty set, the stored matrix is returned as is.
        if (!dirty) localTransform.set(position, rotation, scale);
	return localTransform;
    }
    
    public void updateTransforms(boolean recursive){
        this.getLocalTransform();
        this.getWorldTransform();
        
	if (recursive){
            for (Bone kid: children) kid.updateTransforms(true);
	}
    }

    public Matrix4 getWorldTransform(){
        // Reads the parent's stored world matrix without recomputing it; with inheritScale false
        // or no parent, world equals local.
        if (inheritScale && parent != null)
	    worldTransform.set(parent.worldTransform).mul(localTransform);
        else 
            worldTransform.set(localTransform);
        
	return worldTransform;
    }
    
    public void applyTimelines(boolean recursive){
        for (Attachment let: timelines){
	    ArrayMap bm = let.transform;
	    if (bm == null) continue;
	    Matrix4[] tr = let.vertexTransforms;
	    if (tr == null) continue;
	    int n = bm.size;
	    // Skipped when map and array sizes differ, since entry i of the map fills slot i of the
	    // array.
	    if (n != let.vertexTransforms.length) continue;
	    
            for (int i = 0; i < n; ++i){
                // Slot i becomes the world matrix of key bone i times that key's stored matrix.
                let.vertexTransforms[i]
                .set(let.transform.keys[i].worldTransform)
                .mul(let.transform.values[i]);
            }
        }
        
	if (recursive)
            for (Bone c: children) c.applyTimelines(true);
    }

    public Bone getParent(){
        return parent;
    }

    public <T extends Bone> int addChild(T child){
        return addChildAt(-1, child);
    }

    public <T extends Bone> int addChildAt(int idx, T child){
        // Walks up from this bone; adding this bone or any ancestor as a child would form a cycle.
        for (Bone p = this; p != null; p = p.getParent()) if (p == child)
           throw new GdxRuntimeException("Cannot add a parent as a child");

        Bone pp = child.getParent();
	// Detaches the child from its previous parent first, even when that parent is this bone.
	if (pp != null && !pp.removeChild(child))
	    throw new GdxRuntimeException("Could not remove child from its current parent");

	int i;
	// Any out-of-range index, including -1 from addChild, appends; the index actually used is
	// returned.
	if (0 <= idx && idx < children.size){
	    children.insert(idx, child);
	    i = idx;
	}
	else{
	    i = children.size;
	    children.add(child);
	}

	child.parent = this;
	return i;
    }

    public <T extends Bone> boolean removeChild(T child){
        final boolean ok = children.removeValue(child, true);
	if (ok) child.parent = null;
	return ok;
    }

    /**
     * Checks every bone at one level before descending, so the shallowest match wins; subtrees are
     * then searched depth-first in order.
     */
    public static Bone findBone(Array<Bone> bb, String name, boolean recursive, boolean ignoreCase){
	final int m = bb.size;
	if (ignoreCase){
	    for (int i = 0; i < m; ++i){
		Bone b = bb.get(i);
		if (b.name.equalsIgnoreCase(name)) return b;
	    }
	}
	else{
	    for (int i = 0; i < m; ++i){
		Bone b = bb.get(i);
		if (b.name.equals(name)) return b;
	    }
	}

	if (!recursive) return null;

	for (int i = 0; i < m; ++i){
	    Bone x = findBone(bb.get(i).children, name, true, ignoreCase);
	    if (x != null) return x;
	}
	return null;
    }

    /**
     * Changed only through addChildAt and removeChild, which keep each child's parent link
     * matching this list.
     */
    private final Array<Bone> children = new Array<Bone>(2);
}
