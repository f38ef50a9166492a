/*
 * Base shop currency card: a card sized to its background, with an icon on the left, a buy button,
 * and a count label that subclasses create. While autoRefresh is true, act() calls refreshCount()
 * every frame. That method compares the cached lastAmount with the Countable and rewrites the
 * label only on a change. While the button is visible, presses anywhere on the background are
 * routed to its clickListener. playCountChange() animates a change instead and updates the cache,
 * so the per-frame check leaves the tween alone.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback.ResultCallback;
import app.item.Countable;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui3.FixLabel;
import app.ui3.NumberTween;
import ui2.SpriteButton;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * 商店货币展示卡片基类：
 * - 负责展示物品图标、数量标签与购买按钮，并支持数量变化的滚动动画。
 * - 跟踪 {@link Countable} 的数量，变化时刷新数量标签。
 * - 提供启用/禁用购买按钮、手动刷新数量等 API，供子类复用。
 */
public class ShopItemCard extends Group {
  // 当前数量数值，用于比较是否需要刷新标签
  protected int lastAmount;
  // 是否在 q0() 中自动刷新数量；SparCard 由外部控制时会关闭
  protected boolean autoRefresh = true;
  // 数量来源，提供 getAmount() 接口
  protected final Countable inventory;

  // 卡片背景图
  protected final Image background;
  // 物品图标（根据子类传入的 icon 不同）
  protected final Image icon;
  // 显示数量的标签，由子类创建（例如 CoinCard/TimedLifeCard）
  protected FixLabel countLabel;
  // 购买按钮，点击时通过 onClick 回调执行逻辑
  protected final SpriteButton buyButton;

  /**
   * @param source   用于读取数量的 Countable 数据源
   * @param iconNode 物品图标节点，放在卡片左侧
   */
  public ShopItemCard(Countable source, Image iconNode) {
    setTransform(false);

    this.inventory = source;

    // 添加背景图并以其尺寸作为容器尺寸
    background = ImageFactory.createImageFromPath("images/ui/common/ty-huobidi.png");
    addActor(background);
    // The card takes the background image's size, so later positions here and in subclasses derive
    // from it.
    setSize(background.getWidth(), background.getHeight());

    // 设置物品图标，以其中心定位
    icon = iconNode;
    addActor(icon);
    icon.setSize(60, 60);
    icon.setScaling(com.badlogic.gdx.utils.Scaling.fit);
    // Align 1 is centre: the icon's centre sits 15 px from the left edge and 3 px above the
    // middle.
    icon.setPosition(15, getHeight() / 2 + 3, 1);
    UiUtils.setDisabled(icon);

    // 创建购买按钮
    buyButton = new SpriteButton("images/ui/common/ty-goumai.png");
    addActor(buyButton);
    buyButton.setPosition(35, 5, 1);

    // 初始化缓存数量
    this.lastAmount = inventory.getAmount();

    // 对背景设置监听，确保仅在按钮可见时响应点击
    background.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent e, float localX, float localY, int pointer, int button) {
        // While the button is hidden, the background still claims the touch, but no press style or
        // callback runs.
        if (buyButton.isVisible()) {
          // 转发按下事件给按钮本身，触发按钮样式
          buyButton.inputListener.touchDown(e, localX, localY, pointer, button);
        }
        // Returning true on touch-down claims the touch, so the matching touch-up reaches touchUp
        // below.
        return true;
      }

      @Override
      public void touchUp(InputEvent e, float localX, float localY, int pointer, int button) {
        // The release position is not checked, so the callback runs whenever a touch that began on
        // the background ends while the button is visible.
        if (buyButton.isVisible()) {
          // 以按钮范围外的坐标转发抬起事件：只恢复按钮状态，点击由下面的回调执行一次
          buyButton.inputListener.touchUp(e, -1, -1, pointer, button);
          // 执行按钮绑定的回调（通常由子类或外部设置）
          ResultCallback<SpriteButton> callback = buyButton.clickListener;
          if (callback != null) callback.call(buyButton);
        }
      }
    });
  }

  /**
   * 每帧调用：若自动刷新开启则检查最新数量。
   */
  @Override
  public void act(float delta) {
    super.act(delta);
    if (autoRefresh) refreshCount();
  }

  // --------------------- Public API ---------------------

  /**
   * 播放数量变化的滚动动画。
   *
   * @param duration NumberTween 播放时长
   */
  public void playCountChange(float duration) {
    // Precondition: countLabel must have been created by the subclass. The tween starts from the
    // old cached amount, and then the cache is updated so refreshCount() sees no change and does
    // not overwrite the rolling text. Example: 10 -> 25 rolls from 10 to 25 over duration.
    if (lastAmount == inventory.getAmount()) return;
    countLabel.addAction(new NumberTween(lastAmount, inventory.getAmount(), duration));
    lastAmount = inventory.getAmount();
  }

  // 隐藏购买按钮
  public void disableBuy() {
    buyButton.setVisible(false);
  }

  // 显示购买按钮
  public void enableBuy() {
    buyButton.setVisible(true);
  }

  /**
   * 主动刷新数量标签，若数值变更则立即更新数字。
   */
  public void refreshCount() {
    // countLabel may be null because this class never creates it; the cache is still updated in
    // that case.
    if (lastAmount != inventory.getAmount()) {
      lastAmount = inventory.getAmount();
      if (countLabel != null) countLabel.setText(lastAmount);
    }
  }
}
