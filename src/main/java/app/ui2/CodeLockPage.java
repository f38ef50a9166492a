/*
 * Shows a 4-by-4 grid of colored tiles that toggles the global debug flag when the tiles are
 * tapped in the right order. show reshuffles the colors and clears the input. Each tap hides the
 * tapped tile and appends its value. After 16 taps the input is compared with solutionSequence: a
 * full match flips Flags.enabled, and any mismatch just hides the page.
 */
package app.ui2;

import app.resources.TextureCache;

import app.toolkit.Flags;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;

import app.ui.popup.PopupView;

import game3.DebugMenu;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;

/**
 * 切换调试模式的密码锁
 */
public class CodeLockPage extends PopupView {
    /**
     * Expected tile values in tap order; its length of 16 also decides when the check runs.
     */
    final static int[] solutionSequence = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0};
    final Image[] tiles = new Image[16];
    /**
     * Values of the tiles tapped since the last shuffle; shuffleTiles clears it.
     */
    final Array<Integer> inputSequence = new Array<>();

    public CodeLockPage() {
        for (int i = 0; i < tiles.length; i++) {
            Image tile = ImageFactory.createImageFromTexture(
                    TextureCache.getInstance().getWhiteTexture());
            tile.setSize(100, 100);
            addActor(tile);

            int col = i % 4;
            int row = i / 4;
            // Places the tiles on a 120 px pitch centered on the page: column 0 is at center - 180
            // and column 3 at center + 180, and rows work the same way. It uses the page size at
            // construction time.
            tile.setPosition(getWidth() / 2 + (col - 2 + 0.5f) * 120,
                    getHeight() / 2 + (row - 2 + 0.5f) * 120,
                    1);

            tiles[i] = tile;
            tile.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Actor tile = event.getTarget();
                    // A hidden actor receives no touches, so each tile adds its value at most once
                    // per showing.
                    tile.setVisible(false);
                    int value = (Integer) tile.getUserObject();
                    inputSequence.add(value);
                    if (inputSequence.size == solutionSequence.length) {
                        for (int i = 0; i < solutionSequence.length; i++) {
                            // Compares Integer with int, so this is a value comparison. On a
                            // mismatch, the page closes; the next show brings the tiles back.
                            if (inputSequence.get(i) != solutionSequence[i]) {
                                hide();
                                return true;
                            }
                        }
                        // The log entry is written only when the flag is about to turn on.
                        if (!Flags.enabled) {
                            DebugMenu.DebugLog.logIfEnabled("debug模式开启", "debug模式开启");
                        }
                        Flags.enabled = !Flags.enabled;
                        hide();
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    private void shuffleTiles() {
        Array<Integer> codeList = new Array<>();
        Integer[] temp = new Integer[16];
        temp[0] = 0;
        temp[1] = 0;
        temp[2] = 0;
        temp[3] = 0;
        temp[4] = 1;
        temp[5] = 1;
        temp[6] = 1;
        temp[7] = 1;
        temp[8] = 2;
        temp[9] = 2;
        temp[10] = 2;
        temp[11] = 2;
        temp[12] = 3;
        temp[13] = 3;
        temp[14] = 3;
        temp[15] = 3;
        // The pool holds each value from 0 to 3 four times.
        codeList.addAll(temp);
        inputSequence.clear();
        for (Actor tile : tiles) {
            tile.setVisible(true);
            // Removing a random entry per tile deals every value to exactly four tiles.
            int value = codeList.removeIndex(RandomUtil.randomIndex(codeList.size));
            tile.setUserObject(value);
            switch (value) {
                case 0: tile.setColor(Color.RED); break;
                case 1: tile.setColor(Color.GREEN); break;
                case 2: tile.setColor(Color.BLUE); break;
                case 3: tile.setColor(Color.YELLOW); break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Shuffling after super.show resets the tiles and the input on every showing.
        shuffleTiles();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without running the default back handling, so back presses are reported as
        // handled.
        return true;
    }
}
