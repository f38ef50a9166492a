/*
 * Record tied to a mesh, slot index and x/y pair; apply fills its centre and half extents, and
 * matches compares only identity fields.
 */
package app.spine;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.math.collision.BoundingBox;

public class Bounds
{
	public Mesh owner;
	public int slotIndex;
	public int x, y;
	public float progress = -1f;

	public final Vector3 start = new Vector3();
	public final Vector3 end = new Vector3();
	public String name;

	/**
	 * Scratch box shared by every instance and reused by each apply call.
	 */
	private static final BoundingBox s_matrix = new BoundingBox();

	public boolean matches(Bounds b)
	{
		// Equal when owner is the same object and slotIndex, x and y match; name, start, end and
		// progress are ignored.
		return (b == this) || (
				b != null
				&& b.owner == this.owner
				&& b.slotIndex == this.slotIndex
				&& b.x == this.x && b.y == this.y
				);
	}

	public void apply()
	{
		// x and y are passed as the offset and count arguments of calculateBoundingBox.
		owner.calculateBoundingBox(s_matrix, x, y);
		s_matrix.getCenter(this.start);
		// end becomes half the box dimensions and progress its length; a 2x4x0 box gives end (1,
		// 2, 0) and progress about 2.24.
		s_matrix.getDimensions(this.end).scl(.5f);

		progress = end.len();
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		else if(o == this)
		{
			return true;
		}
		else if(! (o instanceof Bounds))
		{
			return false;
		}

		return matches((Bounds)o);
	}
}
