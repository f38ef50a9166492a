/*
 * Builds a table row for one item stack: an icon scaled to a target size, optionally over a
 * spinning glow, followed by a label. Callers call buildIcon or buildIconWithGlow and then
 * showItem. Each call adds a cell to the same row, so the call order sets the left-to-right order.
 * Whether the scale applies to width or height depends on fitWidth, which defaults to true.
 */
package app.reward;

import game2.ItemStack;

import app.item.ItemFactory;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;

import app.sprite.SpriteWrapper;
import app.sprite.SpriteHelper;

import ui.SpriteFactory;

public class ItemCell extends Table{
    protected final ItemStack item;
    /**
     * This target size is passed to SpriteHelper.fitWidth or fitHeight, as fitWidth selects.
     */
    private final float scale;
    private final boolean fitWidth;

    public ItemCell(float scale, ItemStack item) {
        this(scale, item, true);
    }

    public ItemCell(float scale, ItemStack item, boolean fitWidth) {
        this.item = item;
        this.scale = scale;
        this.fitWidth = fitWidth;
    }
    private void applyScale(Image e) {
        if (fitWidth) {
            SpriteHelper.fitWidth(e, scale);
        }else SpriteHelper.fitHeight(e, scale);
    }
    public Cell buildIcon() {
        return buildIconWithGlow( false);
    }
    /**
     * With glow, the glow image sizes a group, and the icon is placed inside it. The glow's action
     * returns false, so it never finishes, and it turns by -1 degree per frame regardless of
     * delta. The modulo keeps the angle in (-360, 0]; for example, -359 becomes -360, which wraps
     * to 0. Without glow, the scaled icon is added directly.
     */
    public Cell buildIconWithGlow(boolean hasLight) {
        if(hasLight){
            Group group = new Group();
            Image glowImage = SpriteFactory.createSprite("images/ui/common/lingqu-diguang.png");
            glowImage.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    float rotation = (glowImage.getRotation() - 1) % 360;
                    glowImage.setRotation(rotation);
                    return false;
                }
            });
            SpriteWrapper.setSizeFrom(group, glowImage);
            group.addActor(glowImage);
            Image icon = ItemFactory.loadIcon(item.getId());
            icon.setName("itemTableIcon");
            applyScale(icon);
            // Only the group is added to the table. The glow image sizes it and sits behind the
            // icon as a child.
            SpriteWrapper.placeAt( group, icon);

            // The cell is fixed to the group's size, so the table does not stretch the glow.
            return add(group).size(group.getWidth(), group.getHeight());
        }else {
            Image icon = ItemFactory.loadIcon(item.getId());
            icon.setName("itemTableIcon");
            applyScale(icon);
            // The cell takes the icon's size after scaling.
            return add(icon).size(icon.getWidth(), icon.getHeight());
        }
    }

    public void showItem(FixLabel label) {
        showItemAt(label, 0f);
        layout();
    }

    /**
     * This adds the label to the current row, padded by pad on every side. Any later cell goes to
     * its right.
     */
    public void showItemAt(FixLabel label, float pad) {
        add(label).pad(pad);
        layout();
    }
}
