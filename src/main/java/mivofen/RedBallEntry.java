package mivofen;

import activity.RedBallManager;
import app.menu.TitledScene;
import app.toolkit.GameUtils;
import app.ui.Refreshable;
import app.ui3.Callbacks;
import ui.SpriteFactory;
import widgets.ImageNode;

/**
 * 红球抽奖入口界面
 */

public class RedBallEntry extends TitledScene implements Refreshable {


    public RedBallEntry() {
        super("redBallActive");

        ImageNode leftBg = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-icon.png");
        addCenteredChild(leftBg, 0, 0);
        // The title label text is overwritten by this wrapped action rather than set once here, so
        // it follows the remaining time and turns to "End" once the manager reports the activity
        // inactive.
        getTitleLabel().getLabel().addAction(Callbacks.wrap(() -> {
            updateLabel();
        }));
    }


    private void updateLabel() {
        String str = GameUtils.formatDurationShort(RedBallManager.getInstance().getRemainingTime());
        String text = RedBallManager.getInstance().isActive() ? str : "End";
        getTitleLabel().getLabel().setText(text);
    }

    @Override
    public void refreshVisibility() {
        RedBallManager gameData = RedBallManager.getInstance();
        // 活动未完成才显示入口
        setVisible(!gameData.isFinished() && gameData.isActive());
    }

    @Override
    protected void onBackClicked() {
        // 点击进入红球详情
        RedBallPanel panel = new RedBallPanel();
        panel.open();
    }
}
