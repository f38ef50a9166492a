/*
 * Builds a 240x290 shop card for a coin bundle. It holds a count plate with a coin icon and the
 * amount from the bundle's first reward, a coin picture chosen by bundleType, and a price button.
 * Pressing the button starts a purchase through PurchaseHelper, and the completion callback passes
 * the bundle to ShopManager.buyCoinItem. product must be set beforehand, because its name is read
 * then.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.item.ShopItem;
import app.item.ShopItem2;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.ui3.FixLabel;
import ui2.ScalableButton;

import game.core.PurchaseHelper;
import game.core.ShopManager;

import game2.DialogType;

import ui.LabelFactory;

/**
 * 商品卡片组件：展示一个金币商品
 *
 */
public class ProductCard extends Group {
  // 点击购买时传给结算流程的商品类型（取其名称）
  public DialogType product;
  // 对应的商品数据
  final ShopItem2 bundle;

  /**
   * @param bundle     商品数据
   * @param bundleType 决定金币图片及其纵向偏移
   */
  public ProductCard(ShopItem2 bundle, int bundleType) {
    setTransform(false);
    setSize(240, 290);
    this.bundle = bundle;

    // 添加背景图，顶部居中
    Actor background = ImageFactory.createNinePatchImage("images/ui/p1/shop-shangpingdi1.png", 240, 290, 45, 45, 45, 45);
    addActor(background);
    background.setPosition(getWidth() / 2f, getHeight(), 2);

    // 数量底图，金币图标与数量标签以它为基准定位
    Actor anchor = ImageFactory.createImageFromPath("images/ui/p1/shop-shangpingshuliangdi.png");
    addActor(anchor);
    // Align 2 is top: the plate's top centre sits 15 px right of and 10 px below the card centre,
    // and the icon and amount are placed relative to it.
    anchor.setPosition(getWidth() / 2f + 15, getHeight() / 2f - 10, 2);

    Actor coinIcon = ShopItem.COIN.newIconScaled(50);
    addActor(coinIcon);
    coinIcon.setPosition(anchor.getX(), anchor.getY(1), 1);

    // 商品数量标签显示，目标值来自于 bundle 中的首个奖励数量
    FixLabel n = LabelFactory.createNumLabelSizedColored(Integer.toString(bundle.getRewards().get(0).getCount()), 90, 27, com.badlogic.gdx.graphics.Color.valueOf("9115A4"));
    n.setAlignment(1);
    n.setAutoResizeFont(true);
    addActor(n);
    n.setPosition(anchor.getRight() - 55, anchor.getY(1), 1);

    // 商品图标
    Actor coinImage = ImageFactory.createImageFromPath(StringUtils.format("images/ui/p1/shop-coin-%d.png", bundleType));
    addActor(coinImage);
    // Types above 3 sit 10 px below the top edge and the others 8 px; e.g. type 5 loads
    // shop-coin-5.png at offset 10.
    int offsetY = bundleType > 3 ? 10 : 8;
    coinImage.setPosition(getWidth() / 2f, getHeight() - offsetY, 2);

    ScalableButton btn = new ScalableButton("images/ui/common/ty-anniu-lv.png");
    btn.resizeTo(192, 62);
    // getProductId() is shown as cents, so 199 is displayed as "$1.99".
    btn.attachTo(LabelFactory.createInfoLabel(StringUtils.format("$%.2f", bundle.getProductId() * .01f), .5f), 0, -1);
    addActor(btn);
    btn.setPosition(getWidth() / 2f, 23, 4);
    btn.clickListener = b -> onBuyClick(b);
  }
  private void requestPurchase() {
    // 发起购买，完成后回调 onPurchased
    PurchaseHelper.purchaseWithCallback(product.getName(), bundle.getProduct(), () -> onPurchased());
  }

  private void onPurchased() {
    ShopManager.buyCoinItem(this.bundle);
  }

  private void onBuyClick(ScalableButton btn) {
    requestPurchase();
  }
}
