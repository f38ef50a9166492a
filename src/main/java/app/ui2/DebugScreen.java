/*
 * Debug popup listing tappable title labels in a table. One label marks every Guide done, one
 * opens a text prompt that grants items, and each label registered in the static entries map swaps
 * the list for its own table. InputDialog is a small text field with an ok label. Its prompt
 * methods attach it two levels above the tapped label; on ok it parses the text, passes the
 * numbers to the callback and removes itself.
 */
package app.ui2;

import app.item.ItemType;
import app.item.ItemFactory;
import app.shop.ClockInCard;
import app.sprite.SpriteWrapper;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import callback.ResultCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import game2.Guide;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.LabelFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import static app.toolkit.ImageFactory.createImage;
import static com.badlogic.gdx.graphics.Color.WHITE;
import static com.badlogic.gdx.graphics.Color.BLACK;
import static app.log.DebugLog.print;

public class DebugScreen extends PopupView {
    /**
     * Filled from outside this class. Each key becomes a row of the main list, and its value is
     * the table shown when that row is tapped. HashMap iteration order is not insertion order, so
     * the order of these rows is not fixed.
     */
    public final static HashMap<FixLabel, Table> entries = new HashMap<>();

    final SpriteWrapper wrapper;
    final ClockInCard clockIn;

    public DebugScreen() {
        wrapper = new SpriteWrapper(this);

        clockIn = new ClockInCard(550, 500, "debug", this, false);
        wrapper.placeAtOffset(clockIn, 0, -50);
        wrapper.setTarget(clockIn);

        // 主要
        Table mainTable = new Table();
        // region 引导
        {
            FixLabel label = LabelFactory.createTitleLabel("guide", 1f);
            label.addListener(new PressStateListener(b -> resetAll(b)));
            mainTable.add(label).row();
        }
        // endregion
        // region 道具
        {
            FixLabel label = LabelFactory.createTitleLabel("prop", 1f);
            label.addListener(new PressStateListener(b -> openInput(label, b)));
            mainTable.add(label).row();
        }
        // endregion

        // 可选项目
        for (FixLabel label : entries.keySet()) {
            label.addListener(new PressStateListener(b -> {
                selectEntry(mainTable, label, b);
            }));
            mainTable.add(label).row();
        }
        mainTable.layout();
        wrapper.placeAt(mainTable);
    }

    private static void resetAll(Actor b) {
        for (Guide guide : Guide.values()) {
            guide.markDone();
        }
    }

    /**
     * l is {id, count} as typed; for example "5,3" adds 3 to item 5. Id 39 goes to
     * ItemType.REVIVAL_COUPON instead of the factory lookup. For any other id, requireNonNull
     * throws if findItemById returns null. Fewer than two numbers throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void grantItem(int[] l) {
        int id = l[0];
        if (id == 39) {
            ItemType.REVIVAL_COUPON.add(l[1]);
        } else {
            Objects.requireNonNull(ItemFactory.findItemById(id)).add(l[1]);

        }
    }

    /**
     * The field is prefilled with the format hint itself. Pressing ok without replacing it makes
     * parseInt throw, so the text must first be edited to digits.
     */
    private static void openInput(FixLabel label, Actor b) {
        InputDialog.promptArray(label, "id,count", b2 -> grantItem(b2));
    }

    /**
     * The main list is hidden rather than removed while the entry's table is placed through the
     * same wrapper. A label missing from entries yields a null table.
     */
    private void selectEntry(Table mainTable, FixLabel label, Actor b) {
        mainTable.setVisible(false);

        Table table = entries.get(label);
        wrapper.placeAt(table);
    }

    /**
     * Its size comes from a 200x100 image. The text field fills it, and the ok label sits 10 units
     * to its right at mid-height, anchored by its left edge.
     */
    public static class InputDialog extends Group {
        final TextField input;
        final FixLabel okButton;

        InputDialog() {
            SpriteWrapper.setSizeFrom(this, createImage(WHITE, 200, 100));

            // A default BitmapFont is created for each dialog and its data scaled by 2, so text
            // draws at double size.
            BitmapFont skin = new BitmapFont();

            TextField.TextFieldStyle fontStyleNew = new TextField.TextFieldStyle(skin, BLACK, createImage(WHITE, 200, 100).getDrawable(), null, null);
            fontStyleNew.font.getData().setScale(2);

            input = new TextField("num", fontStyleNew);
            input.setSize(getWidth(), getHeight());
            input.setAlignment(1);
            addActor(input);
            UiUtils.alignToCenter(input, this);
            input.setFocusTraversal(true);

            okButton = LabelFactory.createTitleLabel("ok", 1f);
            okButton.setFontColor(BLACK);
            okButton.setTouchable(Touchable.enabled);

            addActor(okButton);
            okButton.setPosition(getWidth() + 10, getHeight() * 0.5f, 8);
        }

        /**
         * The callback runs before remove. If parsing throws on non-numeric text, the callback is
         * skipped and the dialog stays attached; confirmArray behaves the same way.
         */
        private static void confirmInt(ResultCallback<Integer> callback, InputDialog dialog, Actor b) {
            callback.call(dialog.readInt());
            dialog.remove();
        }

        private static void confirmArray(ResultCallback<int[]> callback, InputDialog dialog, Actor b) {
            callback.call(dialog.readIntArray());
            dialog.remove();
        }

        /**
         * The dialog is inserted at child index 1 of parent's grandparent, so parent must sit at
         * least two levels deep. payload becomes the starting text.
         */
        public static void promptInt(Actor parent, String payload, ResultCallback<Integer> callback) {
            InputDialog dialog = new InputDialog();
            SpriteWrapper.placeAtIndex(parent.getParent().getParent(), dialog, 1);
            dialog.input.setText(payload);

            dialog.okButton.addListener(new PressStateListener(b -> confirmInt(callback, dialog, b)));
        }

        public static void promptArray(Actor parent, String payload, ResultCallback<int[]> callback) {
            InputDialog dialog = new InputDialog();
            SpriteWrapper.placeAtIndex(parent.getParent().getParent(), dialog, 1);
            dialog.input.setText(payload);

            dialog.okButton.addListener(new PressStateListener(b -> confirmArray(callback, dialog, b)));
        }

        /**
         * Empty text logs and returns 0. Otherwise the whole text must be a valid int: "12" gives
         * 12, while "12a" throws NumberFormatException.
         */
        private int readInt() {
            if (input.getText().isEmpty()) {
                print("Debug输入:", "null值返回默认0");
                return 0;
            } else {
                int val = Integer.parseInt(input.getText());
                print("Debug输入:", String.valueOf(val));
                return val;
            }
        }

        /**
         * Splits on commas with no trimming, so "5,3" gives [5, 3] but "5, 3" throws on " 3".
         * Empty text gives {0, 0}, which grantItem treats as id 0 with count 0.
         */
        private int[] readIntArray() {
            if (input.getText().isEmpty()) {
                return new int[]{0, 0};
            } else {
                String[] strArray = input.getText().split(",");
                int[] intArray = new int[strArray.length];
                for (int i = 0; i < strArray.length; ++i) {
                    intArray[i] = Integer.parseInt(strArray[i]);
                }
                print("Debug输入:", Arrays.toString(intArray));
                return intArray;
            }
        }
    }
}
