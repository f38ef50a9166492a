/*
 * Shows a horizontally paged chapter picker popup. A PagedScroller over a stretched background
 * holds one ChapterMapView page per level, followed by one ChampionBanner page. The constructor
 * builds the background, the pager and then the decor, so the page counter label exists only after
 * the pager has already jumped to its starting page. Pager callbacks grow the selected page to
 * full scale, shrink the page being left and rewrite the counter. onShown resyncs everything to
 * the current level each time the popup appears.
 */
package app.ui2;

import app.championship.ChampionBanner;
import app.toolkit.UiUtils;
import app.ui.PagedScroller;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.widget.AbstractListWidget;
import ui2.CloseButton;
import championship.ChampionPanel;
import app.chapter.ChapterMapView;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.LabelFactory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static app.toolkit.GameUtils.rgb;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.UiUtils.alignToCenter;
import static app.toolkit.UiUtils.alignToEnd;
import static game.ball.LevelState.currentLevel;
import static game.core.LevelManager.getLevelCount;
import static com.badlogic.gdx.graphics.Color.valueOf;
import static com.badlogic.gdx.utils.Scaling.stretch;

public class ChapterScreen extends PopupView {

    private PagedScroller pager;

    private FixLabel pageLabel;

    /**
     * Holds the same widgets as the pager pages, in the same order, so an index into items is a
     * page index: 0 to chapterCount - 1 are chapters and chapterCount is the champion banner.
     */
    private final Array<AbstractListWidget> items = new Array<>();

    /**
     * Zero-based index of the page to open on; read from the current level at construction and
     * read again in onShown.
     */
    private int currentChapter = currentLevel;

    private final int chapterCount = getLevelCount();

    /**
     * index is one-based. The total counts the champion page only while the champion panel allows
     * entry. With 10 chapters and entry open, selecting zero-based page 3 gives "4/11"; with entry
     * closed the same page reads "4/10". Calls made before buildDecor creates the label are
     * ignored.
     */
    private void updateLabel(int index) {
        if (pageLabel != null)
            pageLabel.setText(index + "/" + (chapterCount + (ChampionPanel.getInstance().canEnter() ? 1 : 0)));
    }

    public ChapterScreen() {
        super();

        buildBackground();
        buildPages();
        buildDecor();
    }

    /**
     * Each page starts at 0.8 scale around its center (alignment 1) and sits centered in the
     * pager, 10 units low. onPageSelected animates it to 1 and onPageDeselected back to 0.8. Its
     * children callback is onItemTap, which closes the screen.
     */
    private void addItem(AbstractListWidget item) {
        item.setOrigin(1);
        item.children = this::onItemTap;
        pager.getPages().add(item);
        items.add(item);
        item.setScale(0.8f);
        item.setPosition(pager.getWidth() / 2f, pager.getHeight() / 2f - 10, 1);
    }

    private void buildBackground() {
        // 背景
        Image background = createImageFromPath("images/ui/chapter/zj-bg.png");
        background.setSize(getWidth(), getHeight());
        background.setScaling(stretch);
        addActor(background);
        alignToCenter(background, this);
    }

    private void buildPages() {
        // 翻页
        pager = new PagedScroller();
        pager.setSize(getWidth(), getHeight());
        addActor(pager);
        pager.setPosition(0, 0);
        // Each page is one third of the screen wide, with 180 units between pages.
        pager.setPageWidth(getWidth() / 3);
        pager.setPageGap(180);
        pager.setEnabled(true);
        pager.setOnChange(this::onPageSelected);
        pager.setOnLeave(this::onPageDeselected);

        // Pages
        for (int i = 0; i < chapterCount; i++) addItem(new ChapterMapView(i));

        // 挑战者.
        ChampionBanner championPanel = new ChampionBanner(this);
        // The banner gets the same 10-unit downward offset as the chapters; the later moveBy(0,
        // 10) cancels it, leaving the banner vertically centered in the pager.
        addItem(championPanel);

        // 布局 + 跳转到
        pager.layoutPages();
        // Here the pager goes to currentChapter, treating the chapter as 0-based. onShown
        // later uses currentChapter directly.
        pager.setPage(currentChapter, true);

        // 校准
        championPanel.moveBy(0, 10);
    }

    private void buildDecor() {
        // Alignment 10 is top plus left, so the first ornament hangs from the top-left corner. The
        // second copy is rotated -90 degrees about its top-left origin to sit at the top-right.
        Actor deco = createImageFromPath("images/ui/chapter/zj-zhuangshi.png");
        addActor(deco);
        deco.setPosition(0, getHeight(), 10);

        Actor deco2 = createImageFromPath("images/ui/chapter/zj-zhuangshi.png");
        addActor(deco2);
        deco2.setOrigin(10);
        deco2.setRotation(-90);
        deco2.setPosition(getWidth(), getHeight() - deco2.getHeight());

        FixLabel label = LabelFactory.createInfoLabelColored("Chapter", 0.8f, valueOf("FFF33B"));
        label.setBorder(1, rgb(223, 123, 24));
        UiUtils.sizeToPreferred(label);
        addActor(label);
        label.setPosition(getWidth() / 2f, getHeight() - 20, 2);

        Actor back = createImageFromPath("images/ui/chapter/zj-fenyedi.png");
        addActor(back);
        back.setPosition(getWidth() / 2f, 20, 4);

        // The initial text omits the champion page. onShown rewrites it through updateLabel.
        pageLabel = LabelFactory.createInfoLabel((currentChapter + 1) + "/" + chapterCount, 0.6f);
        UiUtils.sizeToPreferred(pageLabel);

        // The fixed 80x30 box with an auto-resizing font keeps longer counters inside the strip.
        // It is set after sizeToPreferred so this size wins.
        pageLabel.setAutoResizeFont(true);
        pageLabel.setSize(80, 30);

        addActor(pageLabel);
        alignToEnd(pageLabel, back);

        Actor closeButton = new CloseButton(this);
        addActor(closeButton);
        closeButton.setPosition(getWidth() - 45, getHeight() - 45, 1);
    }

    private void onItemTap(ChapterMapView item) {
        onBackPressed();
    }

    /**
     * page is zero-based. Clearing actions first stops a shrink still running from
     * onPageDeselected, so it cannot override the grow to full scale. The page also takes its
     * parent's color.
     */
    private void onPageSelected(Integer page) {
        Actor item = (Actor) pager.getPages().get(page);
        item.clearActions();
        item.addAction(scaleTo(1, 1, 0.1f));
        item.setColor(item.getParent().getColor());
        updateLabel(page + 1);
    }

    /**
     * Returns the page to the 0.8 resting scale set in addItem, cancelling any grow still in
     * progress.
     */
    private void onPageDeselected(Integer page) {
        Actor item = (Actor) pager.getPages().get(page);
        item.clearActions();
        item.addAction(scaleTo(0.8f, 0.8f, 0.1f));
    }

    /**
     * Re-reads the current level because it can change while the popup is hidden, then refreshes
     * only the page it lands on. currentLevel must lie within 0..chapterCount, or items.get
     * throws.
     */
    @Override
    protected void onShown() {
        currentChapter = currentLevel;
        pager.setPage(currentChapter, true);
        updateLabel(currentChapter + 1);
        AbstractListWidget currentItem = items.get(currentChapter);
        currentItem.refresh();
    }

}
