package app.shop;

import app.item.ItemFactory;
import app.item.ShopItem2;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui3.FixLabel;
import app.widget.PriceButton;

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
public class GiftPackCard extends o3.e_2 {
    // 点击购买时传给结算流程的商品类型（取其名称）
    public DialogType product;
    // 所有核心视觉与交互控件
    final ShopItem2 bundle;
    final o3.e_2 itemGrid;
    final FixLabel titleLabel;
    final q3.e_2 background;

    /**
     * @param bundle     商品数据
     * @param bundleType 决定顶部标题图
     */
    public GiftPackCard(ShopItem2 bundle, int bundleType) {
        s2(false);
        this.bundle = bundle;

        // 背景图适配为礼包尺寸
        background = ImageFactory.createTiledImage("images/ui/p1/shop-shangpingdi1.png", 320, 600, 45, 45, 45, 45);
        V1(background);
        H1(background.T0(), background.G0());

        // 设置标题条
        o3.b_2 titleBar = ImageFactory.createImageFromPath("images/ui/p1/quese-biaotidi.png");
        V1(titleBar);
        titleBar.B1(T0() / 2f, G0() / 2f + 55, 4);

        titleLabel = LabelFactory.createInfoLabelColored(bundle.getSku(), .6f, e2.b_2.p("fffed0"));
        titleLabel.setOutline(1, e2.b_2.p("5f0c87"));
        // 标题文字与标题条对齐
        V1(titleLabel);
        UiUtils.alignToEnd(titleLabel, titleBar);

        // 顶部标题图
        o3.b_2 textureName = ImageFactory.createImageFromPath(StringUtils.format("images/ui/p1/shop-libao%d.png", bundleType));
        V1(textureName);
        textureName.B1(T0() / 2f, G0() - 20, 2);

        // 创建一个子容器用来承载礼包内的物品，方便布局管理
        itemGrid = new o3.e_2();
        o3.b_2 bg02 = ImageFactory.createImageFromPath("images/ui/p1/shop-shangpingdi1-shudi.png");
        itemGrid.H1(bg02.T0(), bg02.G0());
        V1(itemGrid);
        itemGrid.V1(bg02);
        UiUtils.alignToCenter(bg02, itemGrid);
        itemGrid.B1(T0() / 2f, G0() / 2f + 50, 2);

        // 根据物品数量决定起始位置与行间距；超过 7 个时起始更高、行距更小
        ArrayList<ItemStack> collection = bundle.getRewards();
        // More than 7 rewards use a higher start and tighter rows, for example row 2 sits at y
        // 140-110=30 instead of 120-120=0.
        float y0 = collection.size() > 7 ? 140 : 120;
        float hSpacing = 80;
        float vSpacing = collection.size() > 7 ? 55 : 60;
        for (int i = 0; i < collection.size(); i++) {
            ItemStack item = collection.get(i);
            // Item id 1 gets a 50 px icon, and the size is then used to tell that entry apart from
            // the grid items.
            int size = item.getId() == 1 ? 50 : 40;
            o3.b_2 node = ItemFactory.loadIconScaled(item.getId(), size);
            itemGrid.V1(node);
            if (size == 50) {
                // 金币图标：放在顶部，额外显示数量标签
                node.B1(itemGrid.T0() / 2 - 15, itemGrid.G0() - 10, 18);
                FixLabel l = LabelFactory.createNumLabelSizedColored(Integer.toString(item.getCount()), 120, 25, e2.b_2.p("9115A4"));
                itemGrid.V1(l);
                l.setAutoResizeFont(true);
                UiUtils.alignToEnd(l, node);
                l.k1(80, 0);
            } else {
                // 普通项：每行 3 个按行列计算坐标，并在节点右侧显示描述标签
                int j = i - 1;
                node.B1(15 + j % 3 * hSpacing, y0 - j / 3 * vSpacing, 8);
                FixLabel l = LabelFactory.createInfoLabelSizedColored(item.describe(), 45, 31, e2.b_2.p("9115A4"));
                l.setAutoResizeFont(true);
                itemGrid.V1(l);
                game.hint.B1(node.U0() + node.T0(), node.X0(1), 8);
            }
        }

        // 价格按钮：金额乘以 0.01 后按美元显示
        PriceButton price = new PriceButton("images/ui/common/ty-anniu-lv.png");
        ((FixLabel) price.setContent(LabelFactory.createInfoLabel(StringUtils.format("$%.2f", bundle.getProductId() * .01f), 1), 0, -2)).g2(.7f);
        V1(price);
        price.D1(.75f);
        price.B1(T0() / 2f, 10, 4);
        price.onClick = b -> onBuyClick(b);

        // 数量大于 1 时添加“x数量”徽标
        if (bundle.getCount() > 1) {
            o3.b_2 v = ImageFactory.createImageFromPath("images/ui/p1/shop-zhekou.png");
            V1(v);
            pass.B1(U0() + 40, G0() - 40, 1);
            FixLabel noteLabel = LabelFactory.createInfoLabel("x" + bundle.getCount(), 1);
            UiUtils.alignToEnd(noteLabel, v);
            V1(noteLabel);
        }
    }
    private void requestPurchase() {
        // 发起购买，完成后回调 onPurchased
        PurchaseHelper.purchaseWithCallback(product.getName(), bundle.getProduct(), () -> onPurchased());
    }

    private void onPurchased() {
        ShopManager.buyPackItem(this.bundle);
    }

    private void onBuyClick(PriceButton btn) {
        requestPurchase();
    }
}
