package app.sprite;

import com.badlogic.gdx.utils.Align;

public class AlignmentUtils
{
    // Fraction of the width the alignment flags point at.
    public static float getAlignmentX(int alignment)
    {
        if(Align.isLeft(alignment))
            return 0F;

        if(Align.isRight(alignment))
            return 1F;

        return 0.5F;
    }

    // Fraction of the height the alignment flags point at.
    public static float getAlignmentY(int alignment)
    {
        if(Align.isBottom(alignment))
            return 0F;

        if(Align.isTop(alignment))
            return 1F;

        return 0.5F;
    }
}
