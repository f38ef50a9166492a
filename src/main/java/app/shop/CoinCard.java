/*
 * Shows the coin balance in a shop currency card. The base card polls the coin Countable every
 * frame, and this class supplies the number label and the buy action. Pressing buy opens the shop
 * page only when unknownItem has been set. create() attaches a card to a container's top-left
 * corner with the button shown.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.item.Currency;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui2.ShopPage;
import ui2.SpriteButton;

import game2.DialogType;
import game2.NamedType;

import ui.LabelBuilder;

/**
 * 商店金币展示卡片，继承自 ShopItemCard
 *  - 显示金币图标和数量（每帧跟随金币数量刷新）。
 *  - 购买按钮点击时，若设置了 unknownItem，则打开商店页面。
 */
public class CoinCard extends ShopItemCard {
  // 点击购买时传给商店页面的类型，可能为空
  public DialogType unknownItem;

  public CoinCard() {
    // 调用父类构造，传入 Currency.COIN 与金币图标
    super(Currency.COIN, ImageFactory.createImageFromPath("images/ui/item/icon-1.png"));

    // 初始化数量标签，使用 LabelBuilder 构建数字样式，默认显示 "999" 并自动调整字号
    countLabel = LabelBuilder.create().colored(LabelBuilder.Style.NUM, GameUtils.rgb(127, 41, 12)).text("999").size(75, 25).build();
    countLabel.setAutoResizeFont(true);
    addActor(countLabel);
    // 将标签放在卡片右侧垂直居中、靠右对齐
    countLabel.setPosition(getWidth() - 10, getHeight() / 2, 16);
    // 标签仅作显示，禁用交互
    UiUtils.setDisabled(countLabel);
    // 初始设定为最后已知数量，之后在 refreshCount() 中更新
    countLabel.setText(lastAmount);

    // 购买按钮点击时尝试打开商店页面
    buyButton.clickListener = btn -> showUnknownTip(btn);
  }
  /**
   * Does nothing while unknownItem is null; otherwise the type is wrapped with the name "unKnow"
   * before the shop page opens.
   */
  private void showUnknownTip(SpriteButton btn) {
    if (unknownItem != null) {
      ShopPage.open(NamedType.of("unKnow", unknownItem));
    }
  }
  // ------------------------
  /**
   * 静态工厂方法：创建 CoinCard 并添加到指定容器左上角
   * @param container 目标父容器
   * @return 新创建的 CoinCard 实例
   */
  public static CoinCard create(Group container) {
    CoinCard card = new CoinCard();
    container.addActor(card);
    // 左上角对齐，距离父容器左边 30px、顶部 20px
    card.setPosition(30, container.getHeight() - 20, 10);
    // 显示购买按钮
    card.enableBuy();
    return card;
  }

  // ------------------------
  /**
   * 当卡片位置因动画或布局调整时，需要根据父容器重新定位
   */
  public void refreshPosition() {
    // 安全检查：如果当前没有父容器则跳过
    if (getParent() != null) {
      // Same coordinates as create(): align 10 is top|left, so the card's top-left corner sits at
      // (30, parent height - 20).
      setPosition(30, getParent().getHeight() - 20, 10);
    }
  }
}
