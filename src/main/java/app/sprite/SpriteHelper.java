package app.sprite;

import d3.m_2;
import o3.b_2;

public class SpriteHelper
{
    public static void setAlignedPosition(b_2 sprite, int flags)
    {
        // The same flags serve as both the source and the destination alignment.
        setAlignedPositionIndexOffset(sprite, flags, flags, 0F, 0F);
    }

    public static void setAlignedPositionOffset(b_2 sprite, int flags, float offsetX, float offsetY)
    {
        setAlignedPositionIndexOffset(sprite, flags, flags, offsetX, offsetY);
    }

    /**
     * alignDestFlags picks the point on the host and alignSrcFlags is passed to B1. For example,
     * an X fraction of 0.5 and a T0 of 200 with offsetX 4 gives x = 104.
     */
    public static void setAlignedPositionIndexOffset(b_2 sprite, int alignSrcFlags, int alignDestFlags, float offsetX, float offsetY)
    {
        b_2 host = sprite.K0();

        sprite.B1(
                host.T0() * AlignmentUtils.getAlignmentX(alignDestFlags) + offsetX,
                host.G0() * AlignmentUtils.getAlignmentY(alignDestFlags) + offsetY,
                alignSrcFlags
        );
    }

    /**
     * Uses index 1 for both the source point and the destination point.
     */
    public static void copyPositionFrom(b_2 sprite, b_2 source)
    {
        copyPositionFromIndex(sprite, source, 1);
    }

    public static void copyPositionFromOffset(b_2 sprite, b_2 source, float offsetX, float offsetY)
    {
        copyPositionFromIndexOffset(sprite, source, 1, offsetX, offsetY);
    }

    public static void copyPositionFromIndex(b_2 sprite, b_2 source, int index)
    {
        copyVertexPositionOffset(sprite, source, index, index, 0F, 0F);
    }

    public static void copyPositionFromIndexOffset(b_2 sprite, b_2 source, int index, float offsetX, float offsetY)
    {
        copyVertexPositionOffset(sprite, source, index, index, offsetX, offsetY);
    }

    public static void copyVertexPosition(b_2 sprite, b_2 source, int vertexSrc, int vertexDest)
    {
        copyVertexPositionOffset(sprite, source, vertexSrc, vertexDest, 0F, 0F);
    }

    // Places the sprite's vertexDest point at the source's vertexSrc point.
    public static void copyVertexPositionOffset(b_2 sprite, b_2 source, int vertexDest, int vertexSrc, float offsetX, float offsetY)
    {
        sprite.B1(
                source.V0(vertexSrc) + offsetX,
                source.X0(vertexSrc) + offsetY,
                vertexDest
        );
    }

    /**
     * Each component is the alignment fraction times the sprite's value, so it is always 0, half
     * or the full value.
     */
    public static m_2 getAlignedSize(b_2 sprite, int flags)
    {
        return new m_2(
                AlignmentUtils.getAlignmentX(flags) * sprite.T0(),
                AlignmentUtils.getAlignmentY(flags) * sprite.G0()
        );
    }

    public static b_2 setSizeFrom(b_2 sprite, b_2 other)
    {
        sprite.H1(other.T0(), other.G0());

        return sprite;
    }

    public static b_2 fitHeight(b_2 sprite, float maxHeight)
    {
        // A zero value from G0 gives an infinite or NaN scale, because float division does not
        // throw.
        return scaleBy(sprite, maxHeight / sprite.G0());
    }

    public static b_2 scaleBy(b_2 sprite, float scale)
    {
        // Pivot 12 is passed through unchanged, the same value placeAllDefault uses.
        return scaleWithPivot(sprite, scale, 12);
    }

    public static b_2 scaleWithPivot(b_2 sprite, float scale, int pivot)
    {
        // These two values are read before y1 changes the pivot and are written back afterwards.
        // Reading them after y1 would restore different values.
        float x = sprite.I0();
        float y = sprite.J0();
        sprite.y1(pivot);
        sprite.H1(sprite.T0() * scale, sprite.G0() * scale);
        sprite.x1(x, y);

        return sprite;
    }

    public static b_2 fitWidth(b_2 sprite, float maxWidth)
    {
        // A zero value from T0 gives an infinite or NaN scale, because float division does not
        // throw.
        return scaleBy(sprite, maxWidth / sprite.T0());
    }

    public static b_2 fitInside(b_2 sprite, float maxWidth, float maxHeight)
    {
        // Ties go to fitWidth. Only one axis is fitted, so the other bound is not enforced.
        if(sprite.T0() >= sprite.G0())
            fitWidth(sprite, maxWidth);
        else
            fitHeight(sprite, maxHeight);

        return sprite;
    }
}
