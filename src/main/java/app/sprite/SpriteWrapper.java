package app.sprite;

import o3.b_2;
import o3.e_2;

public class SpriteWrapper
{
    /**
     * Instance methods read this field at call time, so setTarget redirects later calls.
     */
    private e_2 target;

    public SpriteWrapper(e_2 target)
    {
        this.target = target;
    }

    /**
     * Index 1 is used both for the parent alignment and for the sprite's vertex.
     */
    public static void placeAt(e_2 parent, b_2 sprite)
    {
        placeAtIndex(parent, sprite, 1);
    }

    public static void placeAtOffset(e_2 parent, b_2 sprite, float offsetX, float offsetY)
    {
        placeAtIndexOffset(parent, sprite, 1, offsetX, offsetY);
    }

    public static void placeAtIndex(e_2 parent, b_2 sprite, int index)
    {
        placeAtIndexVertexOffset(parent, sprite, index, index, 0F, 0F);
    }

    public static void placeAtIndexOffset(e_2 parent, b_2 sprite, int index, float offsetX, float offsetY)
    {
        placeAtIndexVertexOffset(parent, sprite, index, index, offsetX, offsetY);
    }

    public static void placeAtIndexVertex(e_2 parent, b_2 sprite, int index, int vertex)
    {
        placeAtIndexVertexOffset(parent, sprite, index, vertex, 0F, 0F);
    }

    public static void placeAtIndexVertexOffset(e_2 parent, b_2 sprite, int index, int vertex, float offsetX, float offsetY)
    {
        ScaledPlacer.placeScaled(parent, sprite, index, vertex, offsetX, offsetY);
    }

    public static void setSizeFrom(e_2 sprite, b_2 other)
    {
        ScaledPlacer.placeSized(sprite, other);
    }

    public static void placeAll(e_2 sprite, int index, b_2... others)
    {
        ScaledPlacer.placeScaledAll(sprite, index, others);
    }

    /**
     * Uses 12 as the index for every sprite.
     */
    public static void placeAllDefault(e_2 sprite, b_2... others)
    {
        placeAll(sprite, 12, others);
    }

    public static void placeAtVertex(e_2 parent, b_2 sprite, int vertex)
    {
        placeAtVertexIndexOffset(parent, sprite, vertex, vertex, 0F, 0F);
    }

    public static void placeAtVertexOffset(e_2 parent, b_2 sprite, int vertex, float offsetX, float offsetY)
    {
        placeAtVertexIndexOffset(parent, sprite, vertex, vertex, offsetX, offsetY);
    }

    /**
     * Unlike the placeAt overloads, this does not call V1 on the parent before positioning.
     */
    public static void placeAtVertexIndexOffset(e_2 parent, b_2 sprite, int index, int vertex, float offsetX, float offsetY)
    {
        AlignedPlacer.place(parent, sprite, index, vertex, offsetX, offsetY);
    }

    public void placeAt(b_2 sprite)
    {
        placeAtIndex(target, sprite, 1);
    }

    public void placeAtOffset(b_2 sprite, float offsetX, float offsetY)
    {
        placeAtIndexOffset(target, sprite, 1, offsetX, offsetY);
    }

    public void placeAtIndex(b_2 sprite, int index)
    {
        placeAtIndexVertexOffset(target, sprite, index, index, 0F, 0F);
    }

    public void placeAtIndexOffset(b_2 sprite, int index, float offsetX, float offsetY)
    {
        placeAtIndexVertexOffset(target, sprite, index, index, offsetX, offsetY);
    }

    public void placeAtIndexVertexOffset(b_2 sprite, int index, int vertex, float offsetX, float offsetY)
    {
        ScaledPlacer.placeScaled(target, sprite, index, vertex, offsetX, offsetY);
    }

    public void setSizeFrom(b_2 other)
    {
        ScaledPlacer.placeSized(target, other);
    }

    public void placeAll(int index, b_2... others)
    {
        ScaledPlacer.placeScaledAll(target, index, others);
    }

    public void placeAllDefault(b_2... others)
    {
        placeAll(12, others);
    }

    public void placeAtVertexOffset(b_2 sprite, int vertex, float offsetX, float offsetY)
    {
        placeAtVertexIndexOffset(target, sprite, vertex, vertex, offsetX, offsetY);
    }

    public void placeAtVertexIndexOffset(b_2 sprite, int index, int vertex, float offsetX, float offsetY)
    {
        AlignedPlacer.place(target, sprite, index, vertex, offsetX, offsetY);
    }

    public void setTarget(e_2 target)
    {
        this.target = target;
    }

    // Positions the sprite relative to the parent's bounds without adding it to the parent.
    private static class AlignedPlacer
    {
        public static void place(e_2 parent, b_2 sprite, int index, int vertex, float offsetX, float offsetY)
        {
            sprite.B1(
                    parent.T0() * AlignmentUtils.getAlignmentX(index) + offsetX,
                    parent.G0() * AlignmentUtils.getAlignmentY(index) + offsetY,
                    vertex
            );
        }
    }

    // Adds the sprite to the parent first, then positions or sizes it.
    private static class ScaledPlacer
    {
        /**
         * V1 runs before B1 on every call, so repeated calls with the same sprite repeat V1. T0
         * and G0 are read after V1.
         */
        public static void placeScaled(e_2 parentSprite, b_2 sprite, int index, int vertex, float offsetX, float offsetY)
        {
            parentSprite.V1(sprite);

            sprite.B1(
                    parentSprite.T0() * AlignmentUtils.getAlignmentX(index) + offsetX,
                    parentSprite.G0() * AlignmentUtils.getAlignmentY(index) + offsetY,
                    vertex
            );
        }

        public static void placeSized(e_2 parent, b_2 other)
        {
            parent.V1(other);
            // Sets the parent's values from the other sprite after V1 has run on it.
            parent.H1(other.T0(), other.G0());
        }

        public static void placeScaledAll(e_2 parent, int index, b_2... others)
        {
            // An empty array does nothing. No offset is applied, and index serves as both the
            // alignment flags and the vertex.
            for(b_2 sprite : others)
            {
                parent.V1(sprite);

                sprite.B1(
                        parent.T0() * AlignmentUtils.getAlignmentX(index),
                        parent.G0() * AlignmentUtils.getAlignmentY(index),
                        index
                );
            }
        }
    }
}
