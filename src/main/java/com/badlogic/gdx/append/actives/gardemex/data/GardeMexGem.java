/*
 * A fixed catalogue of six gem kinds. Each pairs an id, a MapGenerator.Cell kept as its area, and
 * the image path used to draw it. InlayHoleData loads the picture from that path, and
 * GardeMexGemData wraps one constant with its placement.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import app.gardemex.MapGenerator;

public enum GardeMexGem {
    gem1(1, new MapGenerator.Cell(2, 1), "images/ui/activities/gardeMex/gem-2.png"),
    gem2(1, new MapGenerator.Cell(1, 3), "images/ui/activities/gardeMex/gem-3.png"),
    gem3(1, new MapGenerator.Cell(2, 2), "images/ui/activities/gardeMex/gem-4.png"),
    gem4(1, new MapGenerator.Cell(3, 2), "images/ui/activities/gardeMex/gem-6-1.png"),
    gem5(1, new MapGenerator.Cell(2, 3), "images/ui/activities/gardeMex/gem-6-2.png"),
    gem6(1, new MapGenerator.Cell(3, 3), "images/ui/activities/gardeMex/gem-9.png"),;
    /**
     * Every constant passes 1, so this value alone does not tell the gems apart.
     */
    final int id;
    final MapGenerator.Cell area;
    final String imagePath;

    GardeMexGem(int id, MapGenerator.Cell area, String imagePath) {
        this.id = id;
        this.area = area;
        this.imagePath = imagePath;
    }

    public MapGenerator.Cell getArea() {
        return area;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }
}
