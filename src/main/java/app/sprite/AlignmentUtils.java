package app.sprite;

import log.a_2;

public class AlignmentUtils
{
    // Fraction of the width the alignment flags point at.
    public static float getAlignmentX(int alignment)
    {
        if(a_2.d(alignment))
            return 0F;

        if(a_2.e(alignment))
            return 1F;

        return 0.5F;
    }

    // Fraction of the height the alignment flags point at.
    public static float getAlignmentY(int alignment)
    {
        if(a_2.a(alignment))
            return 0F;

        if(a_2.f(alignment))
            return 1F;

        return 0.5F;
    }
}
