/*
 * Builds a 320x600 shop card for a gift pack with a title bar showing the bundle's SKU, a header
 * image chosen by bundleType, a grid of reward icons with labels, an optional count badge and a
 * price button. A button press passes product's name and the bundle's product to PurchaseHelper.
 * The completion callback then hands the bundle to ShopManager.buyPackItem. product must be
 * assigned before the button is pressed, since its name is read only at that moment.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.item.ItemFactory;
import app.item.ShopItem2;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui3.FixLabel;
import ui2.ScalableButton;

import game.core.PurchaseHelper;
import game.core.ShopManager;

import game2.DialogType;
import game2.ItemStack;

import java.util.ArrayList;

import ui.LabelFactory;

/**
 * 礼包商品卡片：
 * - 相比基础 ProductCard，新增礼包标题、道具列表和价格按钮。
 * - 礼包内的物品列表按数量动态计算位置。
 * - 购买完成后调用 ShopManager.buyPackItem() 执行入账逻辑。
 */
public class GiftPackCard extends Group {
    // 点击购买时传给结算流程的商品类型（取其名称）
    public DialogType product;
    // 所有核心视觉与交互控件
    final ShopItem2 bundle;
    /**
     * Holds the reward backdrop and every reward icon and label, so the grid coordinates below are
     * relative to this group, not the card.
     */
    final Group itemGrid;
    final FixLabel titleLabel;
    final Image background;

    /**
     * @param bundle     商品数据
     * @param bundleType 决定顶部标题图
     */
    public GiftPackCard(ShopItem2 bundle, int bundleType) {
        setTransform(false);
        this.bundle = bundle;

        // 背景图适配为礼包尺寸
        background = ImageFactory.createNinePatchImage("images/ui/p1/shop-shangpingdi1.png", 320, 600, 45, 45, 45, 45);
        addActor(background);
        // The card takes the nine-patch's size, so every later position derives from 320x600.
        setSize(background.getWidth(), background.getHeight());

        // 设置标题条
        Actor titleBar = ImageFactory.createImageFromPath("images/ui/p1/quese-biaotidi.png");
        addActor(titleBar);
        titleBar.setPosition(getWidth() / 2f, getHeight() / 2f + 55, 4);

        titleLabel = LabelFactory.createInfoLabelColored(bundle.getSku(), .6f, com.badlogic.gdx.graphics.Color.valueOf("fffed0"));
        titleLabel.setBorder(1, com.badlogic.gdx.graphics.Color.valueOf("5f0c87"));
        // 标题文字与标题条对齐
        addActor(titleLabel);
        UiUtils.alignToEnd(titleLabel, titleBar);

        // 顶部标题图
        Actor textureName = ImageFactory.createImageFromPath(StringUtils.format("images/ui/p1/shop-libao%d.png", bundleType));
        addActor(textureName);
        textureName.setPosition(getWidth() / 2f, getHeight() - 20, 2);

        // 创建一个子容器用来承载礼包内的物品，方便布局管理
        itemGrid = new Group();
        Actor bg02 = ImageFactory.createImageFromPath("images/ui/p1/shop-shangpingdi1-shudi.png");
        itemGrid.setSize(bg02.getWidth(), bg02.getHeight());
        addActor(itemGrid);
        itemGrid.addActor(bg02);
        UiUtils.alignToCenter(bg02, itemGrid);
        itemGrid.setPosition(getWidth() / 2f, getHeight() / 2f + 50, 2);

        // 根据物品数量决定起始位置与行间距；超过 7 个时起始更高、行距更小
        ArrayList<ItemStack> collection = bundle.getRewards();
        // With more than seven rewards the rows start at 140 instead of 120 and sit 55 px apart
        // instead of 60, fitting extra rows into the same backdrop.
        float y0 = collection.size() > 7 ? 140 : 120;
        float hSpacing = 80;
        float vSpacing = collection.size() > 7 ? 55 : 60;
        for (int i = 0; i < collection.size(); i++) {
            ItemStack item = collection.get(i);
            // Item id 1 gets a 50 px icon and every other item 40 px; that size then decides which
            // layout branch runs.
            int size = item.getId() == 1 ? 50 : 40;
            Actor node = ItemFactory.loadIconScaled(item.getId(), size);
            itemGrid.addActor(node);
            if (size == 50) {
                // 金币图标：放在顶部，额外显示数量标签
                node.setPosition(itemGrid.getWidth() / 2 - 15, itemGrid.getHeight() - 10, 18);
                FixLabel l = LabelFactory.createNumLabelSizedColored(Integer.toString(item.getCount()), 120, 25, com.badlogic.gdx.graphics.Color.valueOf("9115A4"));
                itemGrid.addActor(l);
                l.setAutoResizeFont(true);
                UiUtils.alignToEnd(l, node);
                l.moveBy(80, 0);
            } else {
                // 普通项：每行 3 个按行列计算坐标，并在节点右侧显示描述标签
                int j = i - 1;
                node.setPosition(15 + j % 3 * hSpacing, y0 - j / 3 * vSpacing, 8);
                FixLabel l = LabelFactory.createInfoLabelSizedColored(item.describe(), 45, 31, com.badlogic.gdx.graphics.Color.valueOf("9115A4"));
                l.setAutoResizeFont(true);
                itemGrid.addActor(l);
                // getY(1) is the icon's vertical centre, so the label starts at the icon's right
                // edge, centred on the same line.
                l.setPosition(node.getX() + node.getWidth(), node.getY(1), 8);
            }
        }

        // 价格按钮：金额乘以 0.01 后按美元显示
        ScalableButton price = new ScalableButton("images/ui/common/ty-anniu-lv.png");
        ((FixLabel) price.attachTo(LabelFactory.createInfoLabel(StringUtils.format("$%.2f", bundle.getProductId() * .01f), 1), 0, -2)).setFontScale(.7f);
        addActor(price);
        price.setScale(.75f);
        price.setPosition(getWidth() / 2f, 10, 4);
        price.clickListener = b -> onBuyClick(b);

        // 数量大于 1 时添加“x数量”徽标
        if (bundle.getCount() > 1) {
            Actor v = ImageFactory.createImageFromPath("images/ui/p1/shop-zhekou.png");
            addActor(v);
            v.setPosition(getX() + 40, getHeight() - 40, 1);
            FixLabel noteLabel = LabelFactory.createInfoLabel("x" + bundle.getCount(), 1);
            UiUtils.alignToEnd(noteLabel, v);
            addActor(noteLabel);
        }
    }
    private void requestPurchase() {
        // 发起购买，完成后回调 onPurchased
        PurchaseHelper.purchaseWithCallback(product.getName(), bundle.getProduct(), () -> onPurchased());
    }

    private void onPurchased() {
        ShopManager.buyPackItem(this.bundle);
    }

    private void onBuyClick(ScalableButton btn) {
        requestPurchase();
    }
}
