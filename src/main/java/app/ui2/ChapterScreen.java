package app.ui2;

import app.championship.ChampionBanner;
import app.toolkit.UiUtils;
import app.ui.PagedScroller;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.widget.AbstractListWidget;
import buttons.CloseButton;
import championship.ChampionPanel;
import chapters.ChapterItem;
import controls.ImageNode;
import log.Registry;
import scene.Widget;
import ui.LabelFactory;

import static actions.Actions.scaleTo;
import static app.toolkit.GameUtils.rgb;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.UiUtils.alignToCenter;
import static app.toolkit.UiUtils.alignToEnd;
import static game.ball.BallState.DEFAULT_CHAPTER;
import static game.core.LevelManager.getLevelCount;
import static graphics.TextureName.fromHex;
import static log.Palette.DEFAULT;

/**
 * Horizontal pager with one page per chapter plus a trailing champion page. The page label shows a
 * 1-based index.
 */
public class ChapterScreen extends PopupView {

    private PagedScroller pager;

    private FixLabel pageLabel;

    private final Registry<AbstractListWidget> items = new Registry<>();

    private int currentChapter = DEFAULT_CHAPTER;

    private final int chapterCount = getLevelCount();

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

    private void addItem(AbstractListWidget item) {
        item.setAlignment(1);
        item.children = this::onItemTap;
        pager.getPages().add(item);
        items.add(item);
        item.setScale(0.8f);
        item.setPositionAligned(pager.getWidth() / 2f, pager.getHeight() / 2f - 10, 1);
    }

    private void buildBackground() {
        // 背景
        ImageNode background = createImageFromPath("images/ui/chapter/zj-bg.png");
        background.setSize(getWidth(), getHeight());
        background.setPalette(DEFAULT);
        addChild(background);
        alignToCenter(background, this);
    }

    private void buildPages() {
        // 翻页
        pager = new PagedScroller();
        pager.setSize(getWidth(), getHeight());
        addChild(pager);
        pager.setPosition(0, 0);
        // A third of the width per page with a 180 gap, so neighbouring pages peek in at the
        // sides.
        pager.setPageWidth(getWidth() / 3);
        pager.setPageGap(180);
        pager.setEnabled(true);
        pager.setOnChange(this::onPageSelected);
        pager.setOnLeave(this::onPageDeselected);

        // Pages
        for (int i = 0; i < chapterCount; i++) addItem(new ChapterItem(i));

        // 挑战者.
        ChampionBanner championPanel = new ChampionBanner(this);
        addItem(championPanel);

        // 布局 + 跳转到
        pager.layoutPages();
        // Here the pager goes to currentChapter - 1, treating the chapter as 1-based. onShown
        // later uses currentChapter directly.
        pager.setPage(currentChapter - 1, true);

        // 校准
        championPanel.translate(0, 10);
    }

    private void buildDecor() {
        Widget deco = createImageFromPath("images/ui/chapter/zj-zhuangshi.png");
        addChild(deco);
        deco.setPositionAligned(0, getHeight(), 10);

        Widget deco2 = createImageFromPath("images/ui/chapter/zj-zhuangshi.png");
        addChild(deco2);
        deco2.setAlignment(10);
        deco2.setRotation(-90);
        // Rotated -90 to mirror the first decoration into the top-right corner.
        deco2.setPosition(getWidth(), getHeight() - deco2.getHeight());

        FixLabel label = LabelFactory.createInfoLabelColored("Chapter", 0.8f, fromHex("FFF33B"));
        label.setBorder(1, rgb(223, 123, 24));
        UiUtils.centerOrigin(label);
        addChild(label);
        label.setPositionAligned(getWidth() / 2f, getHeight() - 20, 2);

        Widget back = createImageFromPath("images/ui/chapter/zj-fenyedi.png");
        addChild(back);
        back.setPositionAligned(getWidth() / 2f, 20, 4);

        // The initial text omits the champion page. The first page change rewrites it through
        // updateLabel.
        pageLabel = LabelFactory.createInfoLabel(currentChapter + "/" + chapterCount, 0.6f);
        UiUtils.centerOrigin(pageLabel);

        pageLabel.setAutoResizeFont(true);
        pageLabel.setSize(80, 30);

        addChild(pageLabel);
        alignToEnd(pageLabel, back);

        Widget closeButton = new CloseButton(this);
        addChild(closeButton);
        closeButton.setPositionAligned(getWidth() - 45, getHeight() - 45, 1);
    }

    private void onItemTap(ChapterItem item) {
        onBackPressed();
    }

    private void onPageSelected(Integer page) {
        Widget item = (Widget) pager.getPages().get(page);
        item.clearActions();
        item.addAction(scaleTo(1, 1, 0.1f));
        // Pages take their parent's group colour when selected.
        item.setColor(item.getParent().getGroupStyle().color);
        updateLabel(page + 1);
    }

    private void onPageDeselected(Integer page) {
        Widget item = (Widget) pager.getPages().get(page);
        item.clearActions();
        item.addAction(scaleTo(0.8f, 0.8f, 0.1f));
    }

    @Override
    protected void onShown() {
        currentChapter = DEFAULT_CHAPTER;
        pager.setPage(currentChapter, true);
        // The item index uses the same value passed to setPage, so it is the item for that page.
        AbstractListWidget currentItem = items.get(currentChapter);
        currentItem.refresh();
    }

}
