/*
 * Shows the red-ball activity's intro dialog. The ContinueDialog base sets it up with the title,
 * the text "48:00" and a 725 by 545 size. This class then ties the "count" clock to the activity's
 * remaining time and relabels the "btn" button "Play". Through the base class's createInfoRow and
 * setupContent hooks it places a title image and a two-line rules label on the panel.
 */
package mivofen;

import app.redball.RedBallActivity;
import app.state.ContinueDialog;
import app.toolkit.GameUtils;
import app.ui.LabeledBar;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.sprite.SpriteWrapper;
import ui.LabelFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 红球抽奖说明对话框
 */
public class RedBallDialog extends ContinueDialog {

    public RedBallDialog() {
        super("Red ball treasure!", "48:00", 725, 545);
        // The base constructor must already have added actors named "count" and "btn"; findActor
        // returns null otherwise, and the next call would throw.
        ClockIcon clockIcon = (ClockIcon) findActor("count");
        clockIcon.runOnOwner((label) -> setCountdownText(label));
        LabeledBar btn = (LabeledBar) findActor("btn");
        btn.getLabel().setText("Play");
    }

    private static void setCountdownText(FixLabel countLabel) {
        RedBallActivity gameData = RedBallActivity.getInstance();
        countLabel.setText(GameUtils.formatDurationShort(gameData.getRemainingTime()));
    }

    @Override
    protected Image createInfoRow() {
        // 创建标题图片
        Image titleImage = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-kaishitishitu.png");
        SpriteWrapper.placeAtIndexOffset(panel, titleImage, 2, 0, -50);
        return titleImage;
    }

    @Override
    protected void setupContent() {
        // 创建玩法说明文字
        String conent = "Collect red balls to win the reward!\nComplete all steps to win the grand prize!";
        FixLabel label = LabelFactory.createInfoLabelOutlined(conent, 0.5f);
        label.setBorder(1, GameUtils.rgb(94, 62, 139));
        SpriteWrapper.placeAtIndexOffset(panel, label, 4, 0, 80);
    }
}
