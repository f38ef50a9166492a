/*
 * Builds scene2d groups of player cards for the marsh quest. copyCard walks a card's children
 * recursively through copyActor, which rebuilds images, labels and nested groups and copies shared
 * actor state with copyProperties. layoutLargeRing places such copies on a circle, while
 * layoutSmallRing moves the original cards onto a tighter circle. Both ring groups have transform
 * off, so the ring's own scale and rotation are not applied to the cards it holds.
 */
package app.marsh;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.ui3.FixLabel;

/**
 * Lays out the player cards of the marsh challenge: a small ring that stands on a level marker, a
 * large ring for the matching dialog, and copies of cards for the reward list.
 */
public class MarshLayout {
    /**
     * Distance from the ring's origin to each card's center in the small ring; LARGE_RADIUS plays
     * the same part for the large ring.
     */
    private static final float SMALL_RADIUS = 45;
    private static final float LARGE_RADIUS = 150;

    /**
     * Copies a card: its images, labels and groups, with their names, bounds and looks. Other
     * actors (animations) are left out of the copy.
     */
    public static Group copyCard(Group card) {
        Group copy = new Group();
        copyProperties(card, copy);
        // The transform flag is not part of copyProperties, so groups copy it here; nested groups
        // get it too because copyActor calls back into copyCard.
        copy.setTransform(card.isTransform());
        for (Actor child : card.getChildren()) {
            Actor childCopy = copyActor(child);
            // Children that copyActor cannot rebuild come back null and are skipped, so the copy
            // keeps the remaining children in their original draw order.
            if (childCopy != null) copy.addActor(childCopy);
        }
        return copy;
    }

    /**
     * Copies of the cards, evenly spaced on a wide circle around the returned group's origin.
     */
    public static Group layoutLargeRing(ArrayList<Group> cards) {
        Group ring = new Group();
        ring.setTransform(false);
        int n = cards.size();
        for (int i = 0; i < n; i++) {
            Group copy = copyCard(cards.get(i));
            // Angles start at 90 degrees, so the first card sits straight above the origin and the
            // rest follow counterclockwise; with 4 cards, i=1 gives 180 degrees and a position of
            // (-150, 0).
            float angle = 90 + 360f * i / Math.max(1, n);
            // Align.center makes the computed point the card's center, not its lower-left corner.
            copy.setPosition(LARGE_RADIUS * MathUtils.cosDeg(angle), LARGE_RADIUS * MathUtils.sinDeg(angle), Align.center);
            ring.addActor(copy);
        }
        return ring;
    }

    /**
     * The cards themselves (not copies), in list order, crowded on a small circle around the
     * returned group's origin; the first card stands in front.
     */
    public static Group layoutSmallRing(ArrayList<Group> cards) {
        Group ring = new Group();
        ring.setTransform(false);
        int n = cards.size();
        for (int i = 0; i < n; i++) {
            Group card = cards.get(i);
            // Starting at 270 degrees puts the first card straight below the origin; with 3 cards
            // the others land at 30 and 150 degrees, 45 units out.
            float angle = 270 + 360f * i / Math.max(1, n);
            card.setPosition(SMALL_RADIUS * MathUtils.cosDeg(angle), SMALL_RADIUS * MathUtils.sinDeg(angle), Align.center);
            // addActor takes each card out of any group it was in before, so the cards leave their
            // previous ring.
            ring.addActor(card);
        }
        // The first card is drawn last, so it stays in front of the others.
        if (n > 0) cards.get(0).toFront();
        return ring;
    }

    private static Actor copyActor(Actor actor) {
        Actor copy;
        // Nested groups return straight away, since copyCard has already copied their properties.
        if (actor instanceof Group) {
            return copyCard((Group) actor);
        } else if (actor instanceof Image) {
            Image image = (Image) actor;
            Image imageCopy = new Image(image.getDrawable());
            imageCopy.setAlign(image.getAlign());
            copy = imageCopy;
        } else if (actor instanceof Label) {
            Label label = (Label) actor;
            // The style is copied so that later style changes on the copy do not reach the source
            // label.
            Label.LabelStyle style = new Label.LabelStyle(label.getStyle());
            // A FixLabel source yields a FixLabel copy; any other Label yields a plain Label.
            Label labelCopy = actor instanceof FixLabel ? new FixLabel(label.getText(), style) : new Label(label.getText(), style);
            labelCopy.setAlignment(label.getLabelAlign(), label.getLineAlign());
            labelCopy.setFontScale(label.getFontScaleX(), label.getFontScaleY());
            copy = labelCopy;
        } else {
            return null;
        }
        copyProperties(actor, copy);
        return copy;
    }

    /**
     * Copies position, size, origin, scale, rotation, color, visibility and touchability; setColor
     * copies the color values into the target's own Color.
     */
    private static void copyProperties(Actor from, Actor to) {
        to.setName(from.getName());
        to.setBounds(from.getX(), from.getY(), from.getWidth(), from.getHeight());
        to.setOrigin(from.getOriginX(), from.getOriginY());
        to.setScale(from.getScaleX(), from.getScaleY());
        to.setRotation(from.getRotation());
        to.setColor(from.getColor());
        to.setVisible(from.isVisible());
        to.setTouchable(from.getTouchable());
    }
}
