/*
 * Entry scene for the red-ball activity. It shows the activity icon and keeps its title text set
 * to the remaining time, or "End" once the activity is inactive. refresh hides it when the
 * activity is finished or inactive. Its back action opens a new RedBallPanel.
 */
package mivofen;

import app.redball.RedBallActivity;
import app.menu.TitledScene;
import app.toolkit.GameUtils;
import app.ui.Refreshable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 红球抽奖入口界面
 */

public class RedBallEntry extends TitledScene implements Refreshable {


    public RedBallEntry() {
        super("redBallActive");

        Image leftBg = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-icon.png");
        addCenteredChild(leftBg, 0, 0);
        // A forever action wrapping run calls updateLabel on every act of the title frame, so the
        // countdown keeps updating while the frame is on stage.
        getTitleLabel().getFrame().addAction(Actions.forever(Actions.run(() -> {
            updateLabel();
        })));
    }


    private void updateLabel() {
        String str = GameUtils.formatDurationShort(RedBallActivity.getInstance().getRemainingTime());
        String text = RedBallActivity.getInstance().isActive() ? str : "End";
        getTitleLabel().getFrame().setText(text);
    }

    @Override
    public void refresh() {
        RedBallActivity gameData = RedBallActivity.getInstance();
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
