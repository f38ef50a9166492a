package app.ui2;

import app.resources.TextureCache;

import app.toolkit.Flags;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;

import app.ui.popup.PopupView;

import game3.DebugMenu;

import log.ObjectList;

import scene.InputEvent;
import scene.InputListener;
import scene.Widget;

import nodes.ImageNode;

import graphics.TextureName;

/**
 * 切换调试模式的密码锁
 */
public class CodeLockPage extends PopupView {
    /**
     * Tiles must be tapped in this value order: four 1s, four 2s, four 3s, then four 0s.
     */
    final static int[] solutionSequence = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0};
    final ImageNode[] tiles = new ImageNode[16];
    final ObjectList<Integer> inputSequence = new ObjectList<>();

    public CodeLockPage() {
        for (int i = 0; i < tiles.length; i++) {
            ImageNode tile = ImageFactory.createImageFromTexture(
                    TextureCache.getInstance().getWhiteTexture());
            tile.setSize(100, 100);
            addChild(tile);

            int col = i % 4;
            int row = i / 4;
            tile.setPosition(getWidth() / 2 + (col - 2 + 0.5f) * 120,
                    getHeight() / 2 + (row - 2 + 0.5f) * 120,
                    1);

            tiles[i] = tile;
            tile.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Widget tile = event.getTarget();
                    tile.setVisible(false);
                    // The user object is set in shuffleTiles, so this listener relies on show()
                    // having run first.
                    int value = (Integer) tile.getUserObject();
                    inputSequence.add(value);
                    // Checked only once all 16 taps are in. Each tap hides its tile, so every tile
                    // can be tapped only once.
                    if (inputSequence.size == solutionSequence.length) {
                        for (int i = 0; i < solutionSequence.length; i++) {
                            // Compares Integer with int, so this is a value comparison. On a
                            // mismatch, the tiles stay hidden until the next show.
                            if (inputSequence.get(i) != solutionSequence[i]) {
                                return true;
                            }
                        }
                        if (!Flags.enabled) {
                            DebugMenu.DebugLog.logIfEnabled("debug模式开启", "debug模式开启");
                        }
                        // A correct sequence toggles debug mode and closes the page. Debug turning
                        // on is logged.
                        Flags.enabled = !Flags.enabled;
                        dismiss();
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    private void shuffleTiles() {
        ObjectList<Integer> codeList = new ObjectList<>();
        Integer[] temp = new Integer[16];
        // Four tiles of each value 0 to 3. Drawing without replacement spreads exactly these 16
        // values over the tiles.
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
        codeList.addAll(temp);
        // A new shuffle discards partial input and shows every tile again.
        inputSequence.clear();
        for (Widget tile : tiles) {
            tile.setVisible(true);
            int value = codeList.removeAt(RandomUtil.randomIndex(codeList.size));
            tile.setUserObject(value);
            switch (value) {
                case 0: tile.setTexture(TextureName.TILE_0); break;
                case 1: tile.setTexture(TextureName.TILE_1); break;
                case 2: tile.setTexture(TextureName.TILE_2); break;
                case 3: tile.setTexture(TextureName.TILE_3); break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        shuffleTiles();
    }

    @Override
    public boolean onBackPressed() {
        // Back is swallowed, so this page can only close after the sequence is entered.
        return true;
    }
}
