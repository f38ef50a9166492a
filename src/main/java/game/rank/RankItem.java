package game.rank;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.ChampionBadge;
import app.ui3.FixLabel;

import championship.ChampionManager;

import graphics.TextureName;

import game.core.LevelManager;

import model.RankEntry;

import java.util.Locale;

import scene.Container;

import pass.PassManager;

import pet.PetManager;

import ui.IconFactory;
import ui.LabelFactory;

import com.badlogic.gdx.services.p_2;

public class RankItem extends Container {
    public RankItem(RankEntry entry, int rank, boolean isSelf) {
        // A null color leaves the factory's default color on the player's own row.
        var color = isSelf? null : TextureName.fromHex("51289F");
        var rankData = isSelf ? IconFactory.createRankDataBlue(630, 90) : IconFactory.createRankDataRed(630, 90);
        addChild(rankData);
        setSize(rankData.getWidth(), rankData.getHeight());
        var name = entry.getName();
        // Ranks 1 to 3 use a medal image chosen by number. Every other rank shows the number as
        // text.
        if (rank <= 3) {
            var m = ImageFactory.createImageFromPath(String.format(Locale.ENGLISH, "images/ui/common/rank/rank-paihang%d.png", rank));
            addChild(m);
            m.setPosition(30, getHeight() / 2, 8);
        } else {
            var label = LabelFactory.createNumLabelColored(String.valueOf(rank), 0.65f, color);
            addChild(label);
            UiUtils.centerOrigin(label);
            label.setAlignment(1);
            label.setPosition(60, getHeight() / 2, 1);
        }

        // VIP entries get the pass frame, drawn over the avatar at the same 66 x 66 size.
        var pendant = entry.isVip() ? "images/ui/activities/pass/cw-touxiangdi2.png" : "images/ui/p2/tx-waikuang.png";

        var pet = ImageFactory.createImageFromPath(PetManager.getInstance().resolve(entry.getAvatar()).getPath());
        addChild(pet);
        pet.setOrigin(1);
        pet.setSize(66, 66);
        var p = ImageFactory.createImageFromPath(pendant);
        addChild(p);
        p.setOrigin(1);
        p.setSize(66, 66);
        pet.setPosition(136, getHeight() / 2, 1);
        UiUtils.alignToEnd(p, pet);

        FixLabel nameLabel;
        if (entry.isVip()) {
            nameLabel = LabelFactory.createGoldNameLabelSized(name, 200, 30);
        } else {
            // The null color is only reached for the player's own row.
            nameLabel = LabelFactory.createInfoLabelSizedColored(name, 200, 30, isSelf ? null : color);
        }
        addChild(nameLabel);
        UiUtils.centerOrigin(nameLabel);
        nameLabel.setAutoResizeFont(true);

        nameLabel.setPosition(190, getHeight() / 2, 8);

        var feather = new ChampionBadge(entry.getBadge(), isSelf);
        addChild(feather);
        feather.setPosition(getWidth() - 130, getHeight() / 2, 16);

        var label2 = LabelFactory.createInfoLabelColored("Level", 0.5f, isSelf?null:color);
        addChild(label2);
        UiUtils.centerOrigin(label2);
        label2.setPosition(getWidth() - 65, getHeight() / 2 - 5, 4);

        // The score is shown under the "Level" caption.
        var label3 = LabelFactory.createNumLabelColored(String.valueOf(entry.getScore()), 0.5f, TextureName.fromHex(isSelf ? "FFEA34" : "CD4933"));
        addChild(label3);
        UiUtils.centerOrigin(label3);
        label3.setPosition(getWidth() - 65, getHeight() / 2 - 10, 2);
    }

    /**
     * Row for a player ranked outside the returned list. It is built from local state: the pass
     * purchase, the default pet, the local badge and the current level.
     */
    public RankItem() {
        var rankData = IconFactory.createRankDataBlue(630, 90);
        addChild(rankData);
        setSize(rankData.getWidth(), rankData.getHeight());
        var name = p_2.b();
        // The fixed text matches the 500 entries requested in RankScreen.
        var label = LabelFactory.createNumLabel(">500", 0.65f);
        addChild(label);
        UiUtils.centerOrigin(label);
        label.setAlignment(1);
        label.setPosition(60, getHeight() / 2, 1);

        // Mirrors the VIP frame in the entry constructor, using the local pass purchase instead of
        // the server flag.
        var pendant = PassManager.getInstance().isPurchased() ? "images/ui/activities/pass/cw-touxiangdi2.png" : "images/ui/p2/tx-waikuang.png";

        var pet = ImageFactory.createImageFromPath(PetManager.getInstance().getDefault().getPath());
        addChild(pet);
        pet.setOrigin(1);
        pet.setSize(66, 66);
        var p = ImageFactory.createImageFromPath(pendant);
        addChild(p);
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
        addChild(nameLabel);
        UiUtils.centerOrigin(nameLabel);
        nameLabel.setAutoResizeFont(true);

        nameLabel.setPosition(190, getHeight() / 2, 8);

        var feather = new ChampionBadge(ChampionManager.getInstance().getFeather(), true);
        addChild(feather);
        feather.setPosition(getWidth() - 130, getHeight() / 2, 16);

        var label2 = LabelFactory.createInfoLabel("Level", 0.5f);
        addChild(label2);
        UiUtils.centerOrigin(label2);
        label2.setPosition(getWidth() - 65, getHeight() / 2 - 5, 4);

        // Uses the local current level in place of a server score, in the same color as the
        // player's own row.
        var label3 = LabelFactory.createNumLabelColored(String.valueOf(LevelManager.getCurrentLevel()), 0.5f, TextureName.fromHex("FFEA34"));
        addChild(label3);
        UiUtils.centerOrigin(label3);
        label3.setPosition(getWidth() - 65, getHeight() / 2 - 10, 2);
    }
}
