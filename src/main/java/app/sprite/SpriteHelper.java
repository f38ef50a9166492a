/*
 * Static helpers that place, size and scale scene2d actors by libGDX alignment flags. Placement
 * overloads fill in defaults, with 1 meaning Align.center, and lead to two methods: one anchors an
 * actor inside its parent's bounds, the other matches it to a point on another actor. Scaling
 * helpers derive a factor for scaleWithPivot and return the actor for chaining.
 */
package app.sprite;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpriteHelper
{
    public static void setAlignedPosition(Actor sprite, int flags)
    {
        setAlignedPositionIndexOffset(sprite, flags, flags, 0F, 0F);
    }

    public static void setAlignedPositionOffset(Actor sprite, int flags, float offsetX, float offsetY)
    {
        setAlignedPositionIndexOffset(sprite, flags, flags, offsetX, offsetY);
    }

    /**
     * The sprite needs a parent already, since the parent's size fixes the target point: in a
     * 200x100 parent with Align.topRight for both flags and offset (-5, -5), the sprite's
     * top-right corner lands at (195, 95).
     */
    public static void setAlignedPositionIndexOffset(Actor sprite, int alignSrcFlags, int alignDestFlags, float offsetX, float offsetY)
    {
        Actor host = sprite.getParent();

        sprite.setPosition(
                host.getWidth() * AlignmentUtils.getAlignmentX(alignDestFlags) + offsetX,
                host.getHeight() * AlignmentUtils.getAlignmentY(alignDestFlags) + offsetY,
                alignSrcFlags
        );
    }

    public static void copyPositionFrom(Actor sprite, Actor source)
    {
        copyPositionFromIndex(sprite, source, 1);
    }

    public static void copyPositionFromOffset(Actor sprite, Actor source, float offsetX, float offsetY)
    {
        copyPositionFromIndexOffset(sprite, source, 1, offsetX, offsetY);
    }

    public static void copyPositionFromIndex(Actor sprite, Actor source, int index)
    {
        copyVertexPositionOffset(sprite, source, index, index, 0F, 0F);
    }

    public static void copyPositionFromIndexOffset(Actor sprite, Actor source, int index, float offsetX, float offsetY)
    {
        copyVertexPositionOffset(sprite, source, index, index, offsetX, offsetY);
    }

    public static void copyVertexPosition(Actor sprite, Actor source, int vertexDest, int vertexSrc)
    {
        copyVertexPositionOffset(sprite, source, vertexDest, vertexSrc, 0F, 0F);
    }

    // Places the sprite's vertexDest point at the source's vertexSrc point.
    public static void copyVertexPositionOffset(Actor sprite, Actor source, int vertexDest, int vertexSrc, float offsetX, float offsetY)
    {
        // getX/getY and setPosition both work in parent coordinates, so the points coincide only
        // when the two actors share a parent space.
        sprite.setPosition(
                source.getX(vertexSrc) + offsetX,
                source.getY(vertexSrc) + offsetY,
                vertexDest
        );
    }

    public static Vector2 getAlignedSize(Actor sprite, int flags)
    {
        // Distance from the bottom-left corner to the aligned point, e.g. (20, 10) for a 40x20
        // actor with Align.center.
        return new Vector2(
                AlignmentUtils.getAlignmentX(flags) * sprite.getWidth(),
                AlignmentUtils.getAlignmentY(flags) * sprite.getHeight()
        );
    }

    public static Actor setSizeFrom(Actor sprite, Actor other)
    {
        sprite.setSize(other.getWidth(), other.getHeight());

        return sprite;
    }

    public static Actor fitHeight(Actor sprite, float maxHeight)
    {
        // The factor can exceed 1, so this also enlarges: height 50 with maxHeight 100 doubles
        // both sides, and a zero height gives an infinite or NaN factor.
        return scaleBy(sprite, maxHeight / sprite.getHeight());
    }

    public static Actor scaleBy(Actor sprite, float scale)
    {
        // 12 is Align.bottomLeft (bottom 4 plus left 8).
        return scaleWithPivot(sprite, scale, 12);
    }

    public static Actor scaleWithPivot(Actor sprite, float scale, int pivot)
    {
        // The origin is saved and restored around the resize so the caller's origin values
        // survive; a 100x50 actor at scale 0.5 becomes 50x25.
        float x = sprite.getOriginX();
        float y = sprite.getOriginY();
        sprite.setOrigin(pivot);
        sprite.setSize(sprite.getWidth() * scale, sprite.getHeight() * scale);
        sprite.setOrigin(x, y);

        return sprite;
    }

    public static Actor fitWidth(Actor sprite, float maxWidth)
    {
        return scaleBy(sprite, maxWidth / sprite.getWidth());
    }

    public static Actor fitInside(Actor sprite, float maxWidth, float maxHeight)
    {
        // Only the longer side is matched, a square going by width: an 80x80 actor with limits
        // 40x60 ends up 40x40.
        if(sprite.getWidth() >= sprite.getHeight())
            fitWidth(sprite, maxWidth);
        else
            fitHeight(sprite, maxHeight);

        return sprite;
    }
}
