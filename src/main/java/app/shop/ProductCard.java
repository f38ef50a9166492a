package app.shop;

import app.item.ShopItem;
import app.item.ShopItem2;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.ui3.FixLabel;
import app.widget.PriceButton;

import game.core.PurchaseHelper;
import game.core.ShopManager;

import game2.DialogType;

import ui.LabelFactory;

/**
 * 商品卡片组件：展示一个金币商品
 *
 */
public class ProductCard extends o3.e_2 {
  // 点击购买时传给结算流程的商品类型（取其名称）
  public DialogType product;
  // 对应的商品数据
  final ShopItem2 bundle;

  /**
   * @param bundle     商品数据
   * @param bundleType 决定金币图片及其纵向偏移
   */
  public ProductCard(ShopItem2 bundle, int bundleType) {
    s2(false);
    H1(240, 290);
    this.bundle = bundle;

    // 添加背景图，顶部居中
    o3.b_2 background = ImageFactory.createTiledImage("images/ui/p1/shop-shangpingdi1.png", 240, 290, 45, 45, 45, 45);
    V1(background);
    background.B1(T0() / 2f, G0(), 2);

    // 数量底图，金币图标与数量标签以它为基准定位
    o3.b_2 anchor = ImageFactory.createImageFromPath("images/ui/p1/shop-shangpingshuliangdi.png");
    V1(anchor);
    anchor.B1(T0() / 2f + 15, G0() / 2f - 10, 2);

    o3.b_2 coinIcon = ShopItem.COIN.newIconScaled(50);
    V1(coinIcon);
    coinIcon.B1(anchor.U0(), anchor.X0(1), 1);

    // 商品数量标签显示，目标值来自于 bundle 中的首个奖励数量
    FixLabel n = LabelFactory.createNumLabelSizedColored(Integer.toString(bundle.getRewards().get(0).getCount()), 90, 27, e2.b_2.p("9115A4"));
    // The amount shown is the count of the first reward, so getRewards must not be empty.
    n.e2(1);
    n.setAutoResizeFont(true);
    V1(n);
    app.state.B1(anchor.L0() - 55, anchor.X0(1), 1);

    // 商品图标
    o3.b_2 coinImage = ImageFactory.createImageFromPath(StringUtils.format("images/ui/p1/shop-coin-%d.png", bundleType));
    V1(coinImage);
    // Coin art for bundleType above 3 is set 2 px lower from the top.
    int offsetY = bundleType > 3 ? 10 : 8;
    coinImage.B1(T0() / 2f, G0() - offsetY, 2);

    PriceButton btn = new PriceButton("images/ui/common/ty-anniu-lv.png");
    btn.setButtonSize(192, 62);
    // The product id is shown as a price in cents, for example 499 becomes "$4.99".
    btn.setContent(LabelFactory.createInfoLabel(StringUtils.format("$%.2f", bundle.getProductId() * .01f), .5f), 0, -1);
    V1(btn);
    btn.B1(T0() / 2f, 23, 4);
    btn.onClick = b -> onBuyClick(b);
  }
  private void requestPurchase() {
    // 发起购买，完成后回调 onPurchased
    PurchaseHelper.purchaseWithCallback(product.getName(), bundle.getProduct(), () -> onPurchased());
  }

  private void onPurchased() {
    ShopManager.buyCoinItem(this.bundle);
  }

  private void onBuyClick(PriceButton btn) {
    requestPurchase();
  }
}
