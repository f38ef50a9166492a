/*
 * Places actors in a group by libGDX alignment flags, through static methods that take the group
 * and instance methods that use the stored target group. Each call reaches one of two nested
 * placers: ScaledPlacer adds the actor to the group before positioning or sizing it, AlignedPlacer
 * only positions it. In both, the index flags pick a point as a fraction of the group's width and
 * height, and the vertex flags pick which point of the actor is set there; overloads default both
 * to 1 (Align.center) or 12 (Align.bottomLeft) and offsets to zero.
 */
package app.sprite;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SpriteWrapper
{
    /**
     * Group used by every instance method and read at call time, so setTarget redirects all later
     * calls.
     */
    private Group target;

    public SpriteWrapper(Group target)
    {
        this.target = target;
    }

    public static void placeAt(Group parent, Actor sprite)
    {
        placeAtIndex(parent, sprite, 1);
    }

    public static void placeAtOffset(Group parent, Actor sprite, float offsetX, float offsetY)
    {
        placeAtIndexOffset(parent, sprite, 1, offsetX, offsetY);
    }

    public static void placeAtIndex(Group parent, Actor sprite, int index)
    {
        placeAtIndexVertexOffset(parent, sprite, index, index, 0F, 0F);
    }

    public static void placeAtIndexOffset(Group parent, Actor sprite, int index, float offsetX, float offsetY)
    {
        placeAtIndexVertexOffset(parent, sprite, index, index, offsetX, offsetY);
    }

    public static void placeAtIndexVertex(Group parent, Actor sprite, int index, int vertex)
    {
        placeAtIndexVertexOffset(parent, sprite, index, vertex, 0F, 0F);
    }

    public static void placeAtIndexVertexOffset(Group parent, Actor sprite, int index, int vertex, float offsetX, float offsetY)
    {
        ScaledPlacer.placeScaled(parent, sprite, index, vertex, offsetX, offsetY);
    }

    public static void setSizeFrom(Group sprite, Actor other)
    {
        ScaledPlacer.placeSized(sprite, other);
    }

    public static void placeAll(Group sprite, int index, Actor... others)
    {
        ScaledPlacer.placeScaledAll(sprite, index, others);
    }

    public static void placeAllDefault(Group sprite, Actor... others)
    {
        // 12 is Align.bottomLeft, so each actor's bottom-left corner goes to the group's
        // bottom-left corner.
        placeAll(sprite, 12, others);
    }

    /**
     * Unlike the placeAtIndex overloads, this family never adds the sprite to the parent.
     */
    public static void placeAtVertex(Group parent, Actor sprite, int vertex)
    {
        placeAtVertexIndexOffset(parent, sprite, vertex, vertex, 0F, 0F);
    }

    public static void placeAtVertexOffset(Group parent, Actor sprite, int vertex, float offsetX, float offsetY)
    {
        placeAtVertexIndexOffset(parent, sprite, vertex, vertex, offsetX, offsetY);
    }

    public static void placeAtVertexIndexOffset(Group parent, Actor sprite, int index, int vertex, float offsetX, float offsetY)
    {
        AlignedPlacer.place(parent, sprite, index, vertex, offsetX, offsetY);
    }

    public void placeAt(Actor sprite)
    {
        placeAtIndex(target, sprite, 1);
    }

    public void placeAtOffset(Actor sprite, float offsetX, float offsetY)
    {
        placeAtIndexOffset(target, sprite, 1, offsetX, offsetY);
    }

    public void placeAtIndex(Actor sprite, int index)
    {
        placeAtIndexVertexOffset(target, sprite, index, index, 0F, 0F);
    }

    public void placeAtIndexOffset(Actor sprite, int index, float offsetX, float offsetY)
    {
        placeAtIndexVertexOffset(target, sprite, index, index, offsetX, offsetY);
    }

    public void placeAtIndexVertexOffset(Actor sprite, int index, int vertex, float offsetX, float offsetY)
    {
        ScaledPlacer.placeScaled(target, sprite, index, vertex, offsetX, offsetY);
    }

    public void setSizeFrom(Actor other)
    {
        ScaledPlacer.placeSized(target, other);
    }

    public void placeAll(int index, Actor... others)
    {
        ScaledPlacer.placeScaledAll(target, index, others);
    }

    public void placeAllDefault(Actor... others)
    {
        placeAll(12, others);
    }

    public void placeAtVertexOffset(Actor sprite, int vertex, float offsetX, float offsetY)
    {
        placeAtVertexIndexOffset(target, sprite, vertex, vertex, offsetX, offsetY);
    }

    public void placeAtVertexIndexOffset(Actor sprite, int index, int vertex, float offsetX, float offsetY)
    {
        AlignedPlacer.place(target, sprite, index, vertex, offsetX, offsetY);
    }

    public void setTarget(Group target)
    {
        this.target = target;
    }

    // Positions the sprite relative to the parent's bounds without adding it to the parent.
    private static class AlignedPlacer
    {
        /**
         * Only the parent's width and height are used, not its position, so the result lines up
         * with the parent's bounds when the sprite is the parent's child; e.g. a 200x100 parent
         * with index Align.right and zero offsets gives x 200 and y 50.
         */
        public static void place(Group parent, Actor sprite, int index, int vertex, float offsetX, float offsetY)
        {
            sprite.setPosition(
                    parent.getWidth() * AlignmentUtils.getAlignmentX(index) + offsetX,
                    parent.getHeight() * AlignmentUtils.getAlignmentY(index) + offsetY,
                    vertex
            );
        }
    }

    // Adds the sprite to the parent first, then positions or sizes it.
    private static class ScaledPlacer
    {
        public static void placeScaled(Group parentSprite, Actor sprite, int index, int vertex, float offsetX, float offsetY)
        {
            // Adding first makes the position below local to parentSprite; scene2d's addActor also
            // takes the actor out of any previous parent.
            parentSprite.addActor(sprite);

            sprite.setPosition(
                    parentSprite.getWidth() * AlignmentUtils.getAlignmentX(index) + offsetX,
                    parentSprite.getHeight() * AlignmentUtils.getAlignmentY(index) + offsetY,
                    vertex
            );
        }

        public static void placeSized(Group parent, Actor other)
        {
            // The group is resized to match the added actor, not the other way round.
            parent.addActor(other);
            parent.setSize(other.getWidth(), other.getHeight());
        }

        public static void placeScaledAll(Group parent, int index, Actor... others)
        {
            // The same index serves as both the group point and the actor's anchor, with no
            // offsets: in a 300x200 group with Align.center every actor is centred at (150, 100),
            // and an empty array does nothing.
            for(Actor sprite : others)
            {
                parent.addActor(sprite);

                sprite.setPosition(
                        parent.getWidth() * AlignmentUtils.getAlignmentX(index),
                        parent.getHeight() * AlignmentUtils.getAlignmentY(index),
                        index
                );
            }
        }
    }
}
