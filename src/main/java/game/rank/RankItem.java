/*
 * Builds one 630 by 90 row of the ranking list as a scene2d group: a background strip, a rank
 * medal or number, a framed avatar, a name, a badge, and a number under a "Level" caption. The
 * first constructor draws a row from a server entry and styles it by whether it is the player's.
 * The second draws the player's own row from local managers when the player is not in the list.
 */
package game.rank;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.ChampionBadge;
import app.ui3.FixLabel;

import championship.ChampionManager;

import com.badlogic.gdx.graphics.Color;

import game.core.LevelManager;

import model.RankEntry;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.Group;

import pass.PassManager;

import pet.AvatarRepository;

import ui.IconFactory;
import ui.LabelFactory;

import com.badlogic.gdx.services.PlayerInfo;

public class RankItem extends Group {
    public RankItem(RankEntry entry, int rank, boolean isSelf) {
        // A null color is passed for the player's own row, so the label factories keep their
        // default color; every other row shares this one tint.
        var color = isSelf? null : Color.valueOf("51289F");
        var rankData = isSelf ? IconFactory.createRankDataBlue(630, 90) : IconFactory.createRankDataRed(630, 90);
        addActor(rankData);
        // The group takes its background's size, and all later positions are measured from it,
        // e.g. the vertical centre at 45.
        setSize(rankData.getWidth(), rankData.getHeight());
        var name = entry.getName();
        // Ranks 1 to 3 load a medal image whose file name ends in the rank and is left-aligned at
        // x 30. The screen passes ranks from 1 up, so every higher rank gets a centred number at x
        // 60.
        if (rank <= 3) {
            var m = ImageFactory.createImageFromPath(String.format(Locale.ENGLISH, "images/ui/common/rank/rank-paihang%d.png", rank));
            addActor(m);
            m.setPosition(30, getHeight() / 2, 8);
        } else {
            var label = LabelFactory.createNumLabelColored(String.valueOf(rank), 0.65f, color);
            addActor(label);
            UiUtils.sizeToPreferred(label);
            label.setAlignment(1);
            label.setPosition(60, getHeight() / 2, 1);
        }

        var pendant = entry.isVip() ? "images/ui/activities/pass/cw-touxiangdi2.png" : "images/ui/p2/tx-waikuang.png";

        var pet = ImageFactory.createImageFromPath(AvatarRepository.getInstance().getAvatar(entry.getAvatar()).getPath());
        addActor(pet);
        // Avatar and frame are both forced to 66 by 66 with a centred origin, and the avatar's
        // centre sits at x 136.
        pet.setOrigin(1);
        pet.setSize(66, 66);
        var p = ImageFactory.createImageFromPath(pendant);
        addActor(p);
        p.setOrigin(1);
        p.setSize(66, 66);
        pet.setPosition(136, getHeight() / 2, 1);
        UiUtils.alignToEnd(p, pet);

        FixLabel nameLabel;
        if (entry.isVip()) {
            nameLabel = LabelFactory.createGoldNameLabelSized(name, 200, 30);
        } else {
            nameLabel = LabelFactory.createInfoLabelSizedColored(name, 200, 30, isSelf ? null : color);
        }
        addActor(nameLabel);
        UiUtils.sizeToPreferred(nameLabel);
        nameLabel.setAutoResizeFont(true);

        // The name is anchored by its left edge at x 190, inside a 200-wide box whose font
        // auto-resizes.
        nameLabel.setPosition(190, getHeight() / 2, 8);

        var feather = new ChampionBadge(entry.getBadge(), isSelf);
        addActor(feather);
        // The badge's right edge sits at width minus 130, which leaves the last 130 pixels for the
        // level column.
        feather.setPosition(getWidth() - 130, getHeight() / 2, 16);

        var label2 = LabelFactory.createInfoLabelColored("Level", 0.5f, isSelf?null:color);
        addActor(label2);
        UiUtils.sizeToPreferred(label2);
        // The caption's bottom edge is at y 40 and the number's top edge at y 35, both centred at
        // width minus 65, so the caption stacks above the number with a 5 pixel gap.
        label2.setPosition(getWidth() - 65, getHeight() / 2 - 5, 4);

        var label3 = LabelFactory.createNumLabelColored(String.valueOf(entry.getScore()), 0.5f, Color.valueOf(isSelf ? "FFEA34" : "CD4933"));
        addActor(label3);
        UiUtils.sizeToPreferred(label3);
        label3.setPosition(getWidth() - 65, getHeight() / 2 - 10, 2);
    }

    /**
     * Used for the extra and floating rows when the player's rank falls outside the fetched list.
     * It always uses the self background and a fixed ">500" label, and shows the VIP look only
     * when the pass is purchased.
     */
    public RankItem() {
        var rankData = IconFactory.createRankDataBlue(630, 90);
        addActor(rankData);
        setSize(rankData.getWidth(), rankData.getHeight());
        var name = PlayerInfo.getPlayerName();
        var label = LabelFactory.createNumLabel(">500", 0.65f);
        addActor(label);
        UiUtils.sizeToPreferred(label);
        label.setAlignment(1);
        label.setPosition(60, getHeight() / 2, 1);

        var pendant = PassManager.getInstance().isPurchased() ? "images/ui/activities/pass/cw-touxiangdi2.png" : "images/ui/p2/tx-waikuang.png";

        var pet = ImageFactory.createImageFromPath(AvatarRepository.getInstance().getDefault().getPath());
        addActor(pet);
        pet.setOrigin(1);
        pet.setSize(66, 66);
        var p = ImageFactory.createImageFromPath(pendant);
        addActor(p);
        p.setOrigin(1);
        p.setSize(66, 66);
        pet.setPosition(136, getHeight() / 2, 1);
        UiUtils.alignToEnd(p, pet);

        FixLabel nameLabel;
        if (PassManager.getInstance().isPurchased()) {
            nameLabel = LabelFactory.createGoldNameLabelSized(name, 200, 30);
        } else {
            nameLabel = LabelFactory.createInfoLabelSized(name, 200, 30);
        }
        addActor(nameLabel);
        UiUtils.sizeToPreferred(nameLabel);
        nameLabel.setAutoResizeFont(true);

        nameLabel.setPosition(190, getHeight() / 2, 8);

        var feather = new ChampionBadge(ChampionManager.getInstance().getFeather(), true);
        addActor(feather);
        feather.setPosition(getWidth() - 130, getHeight() / 2, 16);

        var label2 = LabelFactory.createInfoLabel("Level", 0.5f);
        addActor(label2);
        UiUtils.sizeToPreferred(label2);
        label2.setPosition(getWidth() - 65, getHeight() / 2 - 5, 4);

        // Here the number under "Level" is the local current level, not a server score.
        var label3 = LabelFactory.createNumLabelColored(String.valueOf(LevelManager.getCurrentLevel()), 0.5f, Color.valueOf("FFEA34"));
        addActor(label3);
        UiUtils.sizeToPreferred(label3);
        label3.setPosition(getWidth() - 65, getHeight() / 2 - 10, 2);
    }
}
