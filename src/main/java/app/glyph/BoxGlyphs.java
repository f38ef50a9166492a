package app.glyph;

/**
 * Box-drawing characters (U+2500-U+257F) and block elements (U+2580-U+259F) via structured rect data.
 * 160 codepoints, each with a variable number of rectangles (4 floats per rectangle).
 * Each glyph maps to a set of rectangles in cell-relative coordinates (0-1).
 */
public class BoxGlyphs {

    /**
     * Check if a codepoint has rectangle data in glyphRects.
     */
    public static boolean isBoxDrawingChar(int c) {
        // Returns true exactly for the codepoints whose glyphRects entry holds at least one
        // rectangle, so a true result means glyphRects[c - 0x2500] is in bounds and non-empty.
        return (c >= 0x2500 && c <= 0x256C) || (c >= 0x2574 && c <= 0x2590) || (c >= 0x2594 && c <= 0x259F);
    }

    /**
     * Rectangle data: each entry is [x, y, w, h] in cell-normalized coordinates (0-1).
     * 160 codepoints (0x2500..0x259F).
     */
    public static final float[][] glyphRects = {
        // 0x2500 BOX DRAWINGS LIGHT HORIZONTAL
        {0.00f,0.45f,1.00f,0.10f},
        // 0x2501 BOX DRAWINGS HEAVY HORIZONTAL
        {0.00f,0.40f,1.00f,0.20f},
        // 0x2502 BOX DRAWINGS LIGHT VERTICAL
        {0.45f,0.00f,0.10f,1.00f},
        // 0x2503 BOX DRAWINGS HEAVY VERTICAL
        {0.40f,0.00f,0.20f,1.00f},
        // 0x2504 BOX DRAWINGS LIGHT TRIPLE DASH HORIZONTAL
        {0.00f,0.45f,0.20f,0.10f, 0.40f,0.45f,0.20f,0.10f, 0.80f,0.45f,0.20f,0.10f},
        // 0x2505 BOX DRAWINGS HEAVY TRIPLE DASH HORIZONTAL
        {0.00f,0.40f,0.20f,0.20f, 0.40f,0.40f,0.20f,0.20f, 0.80f,0.40f,0.20f,0.20f},
        // 0x2506 BOX DRAWINGS LIGHT TRIPLE DASH VERTICAL
        {0.45f,0.00f,0.10f,0.20f, 0.45f,0.40f,0.10f,0.20f, 0.45f,0.80f,0.10f,0.20f},
        // 0x2507 BOX DRAWINGS HEAVY TRIPLE DASH VERTICAL
        {0.40f,0.00f,0.20f,0.20f, 0.40f,0.40f,0.20f,0.20f, 0.40f,0.80f,0.20f,0.20f},
        // 0x2508 BOX DRAWINGS LIGHT QUADRUPLE DASH HORIZONTAL
        {0.00f,0.45f,0.14285715f,0.10f, 0.2857143f,0.45f,0.14285715f,0.10f, 0.5714286f,0.45f,0.14285715f,0.10f, 0.85714287f,0.45f,0.14285715f,0.10f},
        // 0x2509 BOX DRAWINGS HEAVY QUADRUPLE DASH HORIZONTAL
        {0.00f,0.40f,0.14285715f,0.20f, 0.2857143f,0.40f,0.14285715f,0.20f, 0.5714286f,0.40f,0.14285715f,0.20f, 0.85714287f,0.40f,0.14285715f,0.20f},
        // 0x250A BOX DRAWINGS LIGHT QUADRUPLE DASH VERTICAL
        {0.45f,0.00f,0.10f,0.14285715f, 0.45f,0.2857143f,0.10f,0.14285715f, 0.45f,0.5714286f,0.10f,0.14285715f, 0.45f,0.85714287f,0.10f,0.14285715f},
        // 0x250B BOX DRAWINGS HEAVY QUADRUPLE DASH VERTICAL
        {0.40f,0.00f,0.20f,0.14285715f, 0.40f,0.2857143f,0.20f,0.14285715f, 0.40f,0.5714286f,0.20f,0.14285715f, 0.40f,0.85714287f,0.20f,0.14285715f},
        // 0x250C BOX DRAWINGS LIGHT DOWN AND RIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,0.55f},
        // 0x250D BOX DRAWINGS DOWN LIGHT AND RIGHT HEAVY
        {0.45f,0.40f,0.55f,0.20f, 0.45f,0.00f,0.10f,0.60f},
        // 0x250E BOX DRAWINGS DOWN HEAVY AND RIGHT LIGHT
        {0.40f,0.45f,0.60f,0.10f, 0.40f,0.00f,0.20f,0.55f},
        // 0x250F BOX DRAWINGS HEAVY DOWN AND RIGHT
        {0.40f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2510 BOX DRAWINGS LIGHT DOWN AND LEFT
        {0.00f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2511 BOX DRAWINGS DOWN LIGHT AND LEFT HEAVY
        {0.00f,0.40f,0.55f,0.20f, 0.45f,0.00f,0.10f,0.60f},
        // 0x2512 BOX DRAWINGS DOWN HEAVY AND LEFT LIGHT
        {0.00f,0.45f,0.60f,0.10f, 0.40f,0.00f,0.20f,0.55f},
        // 0x2513 BOX DRAWINGS HEAVY DOWN AND LEFT
        {0.00f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2514 BOX DRAWINGS LIGHT UP AND RIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2515 BOX DRAWINGS UP LIGHT AND RIGHT HEAVY
        {0.45f,0.40f,0.55f,0.20f, 0.45f,0.40f,0.10f,0.60f},
        // 0x2516 BOX DRAWINGS UP HEAVY AND RIGHT LIGHT
        {0.40f,0.45f,0.60f,0.10f, 0.40f,0.45f,0.20f,0.55f},
        // 0x2517 BOX DRAWINGS HEAVY UP AND RIGHT
        {0.40f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f},
        // 0x2518 BOX DRAWINGS LIGHT UP AND LEFT
        {0.00f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2519 BOX DRAWINGS UP LIGHT AND LEFT HEAVY
        {0.00f,0.40f,0.55f,0.20f, 0.45f,0.40f,0.10f,0.60f},
        // 0x251A BOX DRAWINGS UP HEAVY AND LEFT LIGHT
        {0.00f,0.45f,0.60f,0.10f, 0.40f,0.45f,0.20f,0.55f},
        // 0x251B BOX DRAWINGS HEAVY UP AND LEFT
        {0.00f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f},
        // 0x251C BOX DRAWINGS LIGHT VERTICAL AND RIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,1.00f},
        // 0x251D BOX DRAWINGS VERTICAL LIGHT AND RIGHT HEAVY
        {0.45f,0.40f,0.55f,0.20f, 0.45f,0.00f,0.10f,1.00f},
        // 0x251E BOX DRAWINGS UP HEAVY AND RIGHT DOWN LIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,0.55f, 0.40f,0.45f,0.20f,0.55f},
        // 0x251F BOX DRAWINGS DOWN HEAVY AND RIGHT UP LIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2520 BOX DRAWINGS VERTICAL HEAVY AND RIGHT LIGHT
        {0.45f,0.45f,0.55f,0.10f, 0.40f,0.00f,0.20f,1.00f},
        // 0x2521 BOX DRAWINGS DOWN LIGHT AND RIGHT UP HEAVY
        {0.40f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2522 BOX DRAWINGS UP LIGHT AND RIGHT DOWN HEAVY
        {0.40f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,0.60f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2523 BOX DRAWINGS HEAVY VERTICAL AND RIGHT
        {0.40f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,1.00f},
        // 0x2524 BOX DRAWINGS LIGHT VERTICAL AND LEFT
        {0.00f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,1.00f},
        // 0x2525 BOX DRAWINGS VERTICAL LIGHT AND LEFT HEAVY
        {0.00f,0.40f,0.55f,0.20f, 0.45f,0.00f,0.10f,1.00f},
        // 0x2526 BOX DRAWINGS UP HEAVY AND LEFT DOWN LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,0.55f, 0.40f,0.45f,0.20f,0.55f},
        // 0x2527 BOX DRAWINGS DOWN HEAVY AND LEFT UP LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2528 BOX DRAWINGS VERTICAL HEAVY AND LEFT LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.00f,0.20f,1.00f},
        // 0x2529 BOX DRAWINGS DOWN LIGHT AND LEFT UP HEAVY
        {0.00f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x252A BOX DRAWINGS UP LIGHT AND LEFT DOWN HEAVY
        {0.00f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,0.60f, 0.45f,0.45f,0.10f,0.55f},
        // 0x252B BOX DRAWINGS HEAVY VERTICAL AND LEFT
        {0.00f,0.40f,0.55f,0.20f, 0.40f,0.00f,0.20f,1.00f},
        // 0x252C BOX DRAWINGS LIGHT DOWN AND HORIZONTAL
        {0.00f,0.45f,1.00f,0.10f, 0.45f,0.00f,0.10f,0.55f},
        // 0x252D BOX DRAWINGS LEFT HEAVY AND RIGHT DOWN LIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,0.55f},
        // 0x252E BOX DRAWINGS RIGHT HEAVY AND LEFT DOWN LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.45f,0.00f,0.10f,0.55f},
        // 0x252F BOX DRAWINGS DOWN LIGHT AND HORIZONTAL HEAVY
        {0.00f,0.40f,1.00f,0.20f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2530 BOX DRAWINGS DOWN HEAVY AND HORIZONTAL LIGHT
        {0.00f,0.45f,1.00f,0.10f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2531 BOX DRAWINGS RIGHT LIGHT AND LEFT DOWN HEAVY
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2532 BOX DRAWINGS LEFT LIGHT AND RIGHT DOWN HEAVY
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2533 BOX DRAWINGS HEAVY DOWN AND HORIZONTAL
        {0.00f,0.40f,1.00f,0.20f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2534 BOX DRAWINGS LIGHT UP AND HORIZONTAL
        {0.00f,0.45f,1.00f,0.10f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2535 BOX DRAWINGS LEFT HEAVY AND RIGHT UP LIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2536 BOX DRAWINGS RIGHT HEAVY AND LEFT UP LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2537 BOX DRAWINGS UP LIGHT AND HORIZONTAL HEAVY
        {0.00f,0.40f,1.00f,0.20f, 0.45f,0.45f,0.10f,0.55f},
        // 0x2538 BOX DRAWINGS UP HEAVY AND HORIZONTAL LIGHT
        {0.00f,0.45f,1.00f,0.10f, 0.40f,0.40f,0.20f,0.60f},
        // 0x2539 BOX DRAWINGS RIGHT LIGHT AND LEFT UP HEAVY
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.20f,0.60f},
        // 0x253A BOX DRAWINGS LEFT LIGHT AND RIGHT UP HEAVY
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f},
        // 0x253B BOX DRAWINGS HEAVY UP AND HORIZONTAL
        {0.00f,0.40f,1.00f,0.20f, 0.40f,0.40f,0.20f,0.60f},
        // 0x253C BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
        {0.00f,0.45f,1.00f,0.10f, 0.45f,0.00f,0.10f,1.00f},
        // 0x253D BOX DRAWINGS LEFT HEAVY AND RIGHT VERTICAL LIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.45f,0.00f,0.10f,1.00f},
        // 0x253E BOX DRAWINGS RIGHT HEAVY AND LEFT VERTICAL LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.45f,0.00f,0.10f,1.00f},
        // 0x253F BOX DRAWINGS VERTICAL LIGHT AND HORIZONTAL HEAVY
        {0.00f,0.40f,1.00f,0.20f, 0.45f,0.00f,0.10f,1.00f},
        // 0x2540 BOX DRAWINGS UP HEAVY AND DOWN HORIZONTAL LIGHT
        {0.00f,0.45f,1.00f,0.10f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2541 BOX DRAWINGS DOWN HEAVY AND UP HORIZONTAL LIGHT
        {0.00f,0.45f,1.00f,0.10f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2542 BOX DRAWINGS VERTICAL HEAVY AND HORIZONTAL LIGHT
        {0.00f,0.45f,1.00f,0.10f, 0.40f,0.00f,0.20f,1.00f},
        // 0x2543 BOX DRAWINGS LEFT UP HEAVY AND RIGHT DOWN LIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2544 BOX DRAWINGS RIGHT UP HEAVY AND LEFT DOWN LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2545 BOX DRAWINGS LEFT DOWN HEAVY AND RIGHT UP LIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2546 BOX DRAWINGS RIGHT DOWN HEAVY AND LEFT UP LIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2547 BOX DRAWINGS DOWN LIGHT AND UP HORIZONTAL HEAVY
        {0.00f,0.40f,1.00f,0.20f, 0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},
        // 0x2548 BOX DRAWINGS UP LIGHT AND DOWN HORIZONTAL HEAVY
        {0.00f,0.40f,1.00f,0.20f, 0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x2549 BOX DRAWINGS LEFT LIGHT AND RIGHT VERTICAL HEAVY
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f, 0.40f,0.00f,0.20f,1.00f},
        // 0x254A BOX DRAWINGS RIGHT LIGHT AND LEFT VERTICAL HEAVY
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f, 0.40f,0.00f,0.20f,1.00f},
        // 0x254B BOX DRAWINGS HEAVY VERTICAL AND HORIZONTAL
        {0.00f,0.40f,1.00f,0.20f, 0.40f,0.00f,0.20f,1.00f},
        // 0x254C BOX DRAWINGS LIGHT DOUBLE DASH HORIZONTAL
        {0.125f,0.45f,0.25f,0.10f, 0.625f,0.45f,0.25f,0.10f},
        // 0x254D BOX DRAWINGS HEAVY DOUBLE DASH HORIZONTAL
        {0.125f,0.40f,0.25f,0.20f, 0.625f,0.40f,0.25f,0.20f},
        // 0x254E BOX DRAWINGS LIGHT DOUBLE DASH VERTICAL
        {0.45f,0.125f,0.10f,0.25f, 0.45f,0.625f,0.10f,0.25f},
        // 0x254F BOX DRAWINGS HEAVY DOUBLE DASH VERTICAL
        {0.40f,0.125f,0.20f,0.25f, 0.40f,0.625f,0.20f,0.25f},
        // 0x2550 BOX DRAWINGS DOUBLE HORIZONTAL
        {0.00f,0.35f,1.00f,0.10f, 0.00f,0.55f,1.00f,0.10f},
        // 0x2551 BOX DRAWINGS DOUBLE VERTICAL
        {0.35f,0.00f,0.10f,1.00f, 0.55f,0.00f,0.10f,1.00f},
        // 0x2552 BOX DRAWINGS DOWN SINGLE AND RIGHT DOUBLE
        {0.45f,0.00f,0.10f,0.65f, 0.45f,0.35f,0.55f,0.10f, 0.45f,0.55f,0.55f,0.10f},
        // 0x2553 BOX DRAWINGS DOWN DOUBLE AND RIGHT SINGLE
        {0.35f,0.00f,0.10f,0.55f, 0.55f,0.00f,0.10f,0.55f, 0.35f,0.45f,0.65f,0.10f},
        // 0x2554 BOX DRAWINGS DOUBLE DOWN AND RIGHT
        {0.35f,0.00f,0.10f,0.65f, 0.55f,0.00f,0.10f,0.45f, 0.55f,0.35f,0.45f,0.10f, 0.35f,0.55f,0.65f,0.10f},
        // 0x2555 BOX DRAWINGS DOWN SINGLE AND LEFT DOUBLE
        {0.45f,0.00f,0.10f,0.65f, 0.00f,0.35f,0.55f,0.10f, 0.00f,0.55f,0.55f,0.10f},
        // 0x2556 BOX DRAWINGS DOWN DOUBLE AND LEFT SINGLE
        {0.35f,0.00f,0.10f,0.55f, 0.55f,0.00f,0.10f,0.55f, 0.00f,0.45f,0.65f,0.10f},
        // 0x2557 BOX DRAWINGS DOUBLE DOWN AND LEFT
        {0.35f,0.00f,0.10f,0.45f, 0.55f,0.00f,0.10f,0.65f, 0.00f,0.35f,0.45f,0.10f, 0.00f,0.55f,0.65f,0.10f},
        // 0x2558 BOX DRAWINGS UP SINGLE AND RIGHT DOUBLE
        {0.45f,0.35f,0.55f,0.10f, 0.45f,0.55f,0.55f,0.10f, 0.45f,0.35f,0.10f,0.65f},
        // 0x2559 BOX DRAWINGS UP DOUBLE AND RIGHT SINGLE
        {0.35f,0.45f,0.10f,0.55f, 0.55f,0.45f,0.10f,0.55f, 0.35f,0.45f,0.65f,0.10f},
        // 0x255A BOX DRAWINGS DOUBLE UP AND RIGHT
        {0.35f,0.35f,0.10f,0.65f, 0.55f,0.55f,0.10f,0.45f, 0.35f,0.35f,0.65f,0.10f, 0.55f,0.55f,0.45f,0.10f},
        // 0x255B BOX DRAWINGS UP SINGLE AND LEFT DOUBLE
        {0.45f,0.35f,0.10f,0.65f, 0.00f,0.35f,0.55f,0.10f, 0.00f,0.55f,0.55f,0.10f},
        // 0x255C BOX DRAWINGS UP DOUBLE AND LEFT SINGLE
        {0.35f,0.45f,0.10f,0.55f, 0.55f,0.45f,0.10f,0.55f, 0.00f,0.45f,0.65f,0.10f},
        // 0x255D BOX DRAWINGS DOUBLE UP AND LEFT
        {0.35f,0.55f,0.10f,0.45f, 0.55f,0.35f,0.10f,0.65f, 0.00f,0.35f,0.65f,0.10f, 0.00f,0.55f,0.45f,0.10f},
        // 0x255E BOX DRAWINGS VERTICAL SINGLE AND RIGHT DOUBLE
        {0.45f,0.00f,0.10f,1.00f, 0.45f,0.35f,0.55f,0.10f, 0.45f,0.55f,0.55f,0.10f},
        // 0x255F BOX DRAWINGS VERTICAL DOUBLE AND RIGHT SINGLE
        {0.35f,0.00f,0.10f,1.00f, 0.55f,0.00f,0.10f,1.00f, 0.55f,0.45f,0.45f,0.10f},
        // 0x2560 BOX DRAWINGS DOUBLE VERTICAL AND RIGHT
        {0.35f,0.00f,0.10f,1.00f, 0.55f,0.55f,0.10f,0.45f, 0.55f,0.55f,0.45f,0.10f, 0.55f,0.00f,0.10f,0.45f, 0.55f,0.35f,0.45f,0.10f},
        // 0x2561 BOX DRAWINGS VERTICAL SINGLE AND LEFT DOUBLE
        {0.45f,0.00f,0.10f,1.00f, 0.00f,0.35f,0.55f,0.10f, 0.00f,0.55f,0.55f,0.10f},
        // 0x2562 BOX DRAWINGS VERTICAL DOUBLE AND LEFT SINGLE
        {0.35f,0.00f,0.10f,1.00f, 0.55f,0.00f,0.10f,1.00f, 0.00f,0.45f,0.35f,0.10f},
        // 0x2563 BOX DRAWINGS DOUBLE VERTICAL AND LEFT
        {0.55f,0.00f,0.10f,1.00f, 0.35f,0.00f,0.10f,0.45f, 0.00f,0.35f,0.45f,0.10f, 0.35f,0.55f,0.10f,0.45f, 0.00f,0.55f,0.45f,0.10f},
        // 0x2564 BOX DRAWINGS DOWN SINGLE AND HORIZONTAL DOUBLE
        {0.45f,0.00f,0.10f,0.35f, 0.00f,0.35f,1.00f,0.10f, 0.00f,0.55f,1.00f,0.10f},
        // 0x2565 BOX DRAWINGS DOWN DOUBLE AND HORIZONTAL SINGLE
        {0.35f,0.00f,0.10f,0.55f, 0.55f,0.00f,0.10f,0.55f, 0.00f,0.45f,1.00f,0.10f},
        // 0x2566 BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL
        {0.00f,0.55f,1.00f,0.10f, 0.55f,0.00f,0.10f,0.45f, 0.55f,0.35f,0.45f,0.10f, 0.35f,0.00f,0.10f,0.45f, 0.00f,0.35f,0.45f,0.10f},
        // 0x2567 BOX DRAWINGS UP SINGLE AND HORIZONTAL DOUBLE
        {0.45f,0.55f,0.10f,0.45f, 0.00f,0.35f,1.00f,0.10f, 0.00f,0.55f,1.00f,0.10f},
        // 0x2568 BOX DRAWINGS UP DOUBLE AND HORIZONTAL SINGLE
        {0.35f,0.45f,0.10f,0.55f, 0.55f,0.45f,0.10f,0.55f, 0.00f,0.45f,1.00f,0.10f},
        // 0x2569 BOX DRAWINGS DOUBLE UP AND HORIZONTAL
        {0.00f,0.35f,1.00f,0.10f, 0.55f,0.55f,0.10f,0.45f, 0.55f,0.55f,0.45f,0.10f, 0.35f,0.55f,0.10f,0.45f, 0.00f,0.55f,0.45f,0.10f},
        // 0x256A BOX DRAWINGS VERTICAL SINGLE AND HORIZONTAL DOUBLE
        {0.45f,0.00f,0.10f,1.00f, 0.00f,0.35f,1.00f,0.10f, 0.00f,0.55f,1.00f,0.10f},
        // 0x256B BOX DRAWINGS VERTICAL DOUBLE AND HORIZONTAL SINGLE
        {0.35f,0.00f,0.10f,1.00f, 0.55f,0.00f,0.10f,1.00f, 0.00f,0.45f,1.00f,0.10f},
        // 0x256C BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL
        {0.55f,0.55f,0.10f,0.45f, 0.55f,0.55f,0.45f,0.10f, 0.55f,0.00f,0.10f,0.45f, 0.55f,0.35f,0.45f,0.10f, 0.35f,0.00f,0.10f,0.45f, 0.00f,0.35f,0.45f,0.10f, 0.35f,0.55f,0.10f,0.45f, 0.00f,0.55f,0.45f,0.10f},
        // 0x256D BOX DRAWINGS LIGHT ARC DOWN AND RIGHT
        new float[0],
        // 0x256E BOX DRAWINGS LIGHT ARC DOWN AND LEFT
        new float[0],
        // 0x256F BOX DRAWINGS LIGHT ARC UP AND LEFT
        new float[0],
        // 0x2570 BOX DRAWINGS LIGHT ARC UP AND RIGHT
        new float[0],
        // 0x2571 BOX DRAWINGS LIGHT DIAGONAL UPPER RIGHT TO LOWER LEFT
        new float[0],
        // 0x2572 BOX DRAWINGS LIGHT DIAGONAL UPPER LEFT TO LOWER RIGHT
        new float[0],
        // 0x2573 BOX DRAWINGS LIGHT DIAGONAL CROSS
        new float[0],
        // 0x2574 BOX DRAWINGS LIGHT LEFT
        {0.00f,0.45f,0.55f,0.10f},
        // 0x2575 BOX DRAWINGS LIGHT UP
        {0.45f,0.45f,0.10f,0.55f},
        // 0x2576 BOX DRAWINGS LIGHT RIGHT
        {0.45f,0.45f,0.55f,0.10f},
        // 0x2577 BOX DRAWINGS LIGHT DOWN
        {0.45f,0.00f,0.10f,0.55f},
        // 0x2578 BOX DRAWINGS HEAVY LEFT
        {0.00f,0.40f,0.60f,0.20f},
        // 0x2579 BOX DRAWINGS HEAVY UP
        {0.40f,0.40f,0.20f,0.60f},
        // 0x257A BOX DRAWINGS HEAVY RIGHT
        {0.40f,0.40f,0.60f,0.20f},
        // 0x257B BOX DRAWINGS HEAVY DOWN
        {0.40f,0.00f,0.20f,0.60f},
        // 0x257C BOX DRAWINGS LIGHT LEFT AND HEAVY RIGHT
        {0.00f,0.45f,0.55f,0.10f, 0.40f,0.40f,0.60f,0.20f},
        // 0x257D BOX DRAWINGS LIGHT UP AND HEAVY DOWN
        {0.45f,0.45f,0.10f,0.55f, 0.40f,0.00f,0.20f,0.60f},
        // 0x257E BOX DRAWINGS HEAVY LEFT AND LIGHT RIGHT
        {0.00f,0.40f,0.60f,0.20f, 0.45f,0.45f,0.55f,0.10f},
        // 0x257F BOX DRAWINGS HEAVY UP AND LIGHT DOWN
        {0.40f,0.40f,0.20f,0.60f, 0.45f,0.00f,0.10f,0.55f},

        // Block Elements (U+2580-U+259F)

        // 0x2580 UPPER HALF BLOCK
        {0.0f, 0.5f, 1.0f, 0.5f},
        // 0x2581 LOWER ONE EIGHTH BLOCK
        {0.0f, 0.0f, 1.0f, 0.125f},
        // 0x2582 LOWER ONE QUARTER BLOCK
        {0.0f, 0.0f, 1.0f, 0.25f},
        // 0x2583 LOWER THREE EIGHTHS BLOCK
        {0.0f, 0.0f, 1.0f, 0.375f},
        // 0x2584 LOWER HALF BLOCK
        {0.0f, 0.0f, 1.0f, 0.5f},
        // 0x2585 LOWER FIVE EIGHTHS BLOCK
        {0.0f, 0.0f, 1.0f, 0.625f},
        // 0x2586 LOWER THREE QUARTERS BLOCK
        {0.0f, 0.0f, 1.0f, 0.75f},
        // 0x2587 LOWER SEVEN EIGHTHS BLOCK
        {0.0f, 0.0f, 1.0f, 0.875f},
        // 0x2588 FULL BLOCK
        {0.0f, 0.0f, 1.0f, 1.0f},
        // 0x2589 LEFT SEVEN EIGHTHS BLOCK
        {0.0f, 0.0f, 0.875f, 1.0f},
        // 0x258A LEFT THREE QUARTERS BLOCK
        {0.0f, 0.0f, 0.75f, 1.0f},
        // 0x258B LEFT FIVE EIGHTHS BLOCK
        {0.0f, 0.0f, 0.625f, 1.0f},
        // 0x258C LEFT HALF BLOCK
        {0.0f, 0.0f, 0.5f, 1.0f},
        // 0x258D LEFT THREE EIGHTHS BLOCK
        {0.0f, 0.0f, 0.375f, 1.0f},
        // 0x258E LEFT ONE QUARTER BLOCK
        {0.0f, 0.0f, 0.25f, 1.0f},
        // 0x258F LEFT ONE EIGHTH BLOCK
        {0.0f, 0.0f, 0.125f, 1.0f},
        // 0x2590 RIGHT HALF BLOCK
        {0.5f, 0.0f, 0.5f, 1.0f},
        // 0x2591 LIGHT SHADE
        new float[0],
        // 0x2592 MEDIUM SHADE
        new float[0],
        // 0x2593 DARK SHADE
        new float[0],
        // 0x2594 UPPER ONE EIGHTH BLOCK
        {0.0f, 0.875f, 1.0f, 0.125f},
        // 0x2595 RIGHT ONE EIGHTH BLOCK
        {0.875f, 0.0f, 0.125f, 1.0f},
        // 0x2596 QUADRANT LOWER LEFT
        {0.0f, 0.0f, 0.5f, 0.5f},
        // 0x2597 QUADRANT LOWER RIGHT
        {0.5f, 0.0f, 0.5f, 0.5f},
        // 0x2598 QUADRANT UPPER LEFT
        {0.0f, 0.5f, 0.5f, 0.5f},
        // 0x2599 QUADRANT UPPER LEFT AND LOWER LEFT AND LOWER RIGHT
        {0.0f, 0.0f, 0.5f, 1.0f, 0.5f, 0.0f, 0.5f, 0.5f},
        // 0x259A QUADRANT UPPER LEFT AND LOWER RIGHT
        {0.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.0f, 0.5f, 0.5f},
        // 0x259B QUADRANT UPPER LEFT AND UPPER RIGHT AND LOWER LEFT
        {0.0f, 0.0f, 0.5f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f},
        // 0x259C QUADRANT UPPER LEFT AND UPPER RIGHT AND LOWER RIGHT
        {0.5f, 0.0f, 0.5f, 1.0f, 0.0f, 0.5f, 0.5f, 0.5f},
        // 0x259D QUADRANT UPPER RIGHT
        {0.5f, 0.5f, 0.5f, 0.5f},
        // 0x259E QUADRANT UPPER RIGHT AND LOWER LEFT
        {0.0f, 0.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f},
        // 0x259F QUADRANT UPPER RIGHT AND LOWER LEFT AND LOWER RIGHT
        {0.5f, 0.0f, 0.5f, 1.0f, 0.0f, 0.0f, 0.5f, 0.5f},
    };

}
