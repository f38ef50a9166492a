/*
 * Builds a settings popup: a card with the player's avatar and name, a two-column grid of option
 * buttons, a privacy link, and a hidden four-stroke swipe sequence on the background that opens a
 * code-lock page. The constructor places the card first and names it "dialogBox", and every
 * builder method finds it by that name, so the card must exist before they run. Avatar picking is
 * lazy: the first tap on the avatar builds a mask and an avatar list, and later taps only show
 * them. Choosing an entry goes through avatarCallback, which saves the id and swaps the header
 * avatar, while the sound and music toggles store their flags in StorageKeys.
 */
package app.ui2;

import com.badlogic.gdx.pets.data.AvatarData;
import com.badlogic.gdx.services.PlayerInfo;

import com.badlogic.gdx.Gdx;
import platform.AdProvider;

import app.toolkit.UiUtils;
import app.toolkit.GameUtils;
import app.toolkit.DialogFactory;

import java.util.Iterator;

import app.shop.ClockInCard;

import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui.LabeledBar;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import ui.SpriteFactory;
import ui.AvatarFactory;
import ui.ButtonFactory;
import ui.IconFactory;
import ui.LabelFactory;
import ui.MessageType;

import data.store.StorageKeys;

import game.core.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import pass.PassManager;

import pet.AvatarRepository;

import app.model3.ValueCallback;

import ui2.ScalableButton;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

import com.badlogic.gdx.math.Vector2;

import lifecycle.AppLifecycle;

/**
 * 设置界面：头像/名字、开关（声音、音乐、评分、编辑名字、退出、删除账号）、隐私政策。
 */
public class SettingScreen extends PopupView {

    /**
     * Read once from PassManager's purchase state when the popup is built; it picks the gold or
     * plain name label and is passed to every AvatarFactory call here.
     */
    boolean loggedIn = PassManager.getInstance().isPurchased();
    /**
     * Set in addUserHeader and invoked with the chosen avatar id from onAvatarItemClicked; it
     * stays null until the header has been built.
     */
    ValueCallback<Integer> avatarCallback;

    public SettingScreen() {
        ClockInCard card = new ClockInCard(720, 525, "Setting", this, false);
        // Other builders look the card up by this name, so it must be set before any of them runs.
        card.setName("dialogBox");
        SpriteWrapper.placeAt(this, card);

        // Each call needs the card already placed; the mask and avatar list are deferred until the
        // avatar is first tapped.
        addUserHeader();
        addOptionButtons();
        addPrivacyPolicyLink();
        addSwipeListener();
    }

    /**
     * 设置头部：头像和用户名
     */
    private void addUserHeader() {
        ClockInCard card = (ClockInCard) findActor("dialogBox");

        Group headerContainer = UiUtils.createGroup();
        Actor headerBg = SpriteFactory.createFramedSprite("images/ui/setting/set-namedi.png", 545, 85, 30);
        SpriteWrapper.setSizeFrom(headerContainer, headerBg);

        // The id comes from PlayerInfo.getCurrentLevel, the value refreshUserAvatar writes with
        // saveLevel, so the header shows the last chosen avatar.
        Actor avatar = AvatarFactory.createAvatarById(100, PlayerInfo.getCurrentLevel(), loggedIn);
        SpriteWrapper.placeAtIndexVertex(headerContainer, avatar, 8, 1);
        avatar.setName("userAvatar");
        // This listener belongs only to this first actor, so refreshUserAvatar must attach its own
        // to each replacement.
        avatar.addListener(new PressStateListener(widget -> onUserAvatarClicked(widget)));

        avatarCallback = selected -> refreshUserAvatar(headerContainer, selected);

        FixLabel nameLabel;
        if (loggedIn) {
            nameLabel = LabelFactory.createGoldNameLabel(PlayerInfo.getPlayerName(), 0.5f);
        } else {
            nameLabel = LabelFactory.createInfoLabelColored(PlayerInfo.getPlayerName(), 0.5f, GameUtils.rgb(0xD6, 0xCB, 0xCA));
        }
        nameLabel.setName("userName");
        // Alignment 8 is libGDX Align.left, so the name starts at its left edge beside the avatar.
        nameLabel.setAlignment(8);
        UiUtils.sizeToPreferred(nameLabel);
        SpriteWrapper.placeAtIndexOffset(headerContainer, nameLabel, 8, 80, 0);
        SpriteWrapper.placeAtIndexOffset(card, headerContainer, 2, 25, -70);
    }

    /**
     * 更新头像显示
     */
    private void refreshUserAvatar(Group parent, Integer id) {
        // Saved first because the replacement below reads the id back through getCurrentLevel;
        // picking id 7 stores 7 and the new avatar is built for 7.
        PlayerInfo.saveLevel(id);
        Group old = (Group) findActor("userAvatar");
        Actor newAvatar = AvatarFactory.createAvatarById(100, PlayerInfo.getCurrentLevel(), loggedIn);
        // Inserting right after the old actor keeps the same drawing order among the header's
        // children, and the position is copied before the old one is removed.
        parent.addActorAfter(old, newAvatar);
        SpriteHelper.copyPositionFrom(newAvatar, old);
        old.remove();
        // Naming only after the old actor is gone leaves a single actor named userAvatar for later
        // lookups such as addAvatarList's positioning.
        newAvatar.setName("userAvatar");
        newAvatar.addListener(new PressStateListener(widget -> onUserAvatarTapped(widget)));
    }

    /**
     * 添加基本功能图标按钮
     */
    private void addOptionButtons() {
        ClockInCard card = (ClockInCard) findActor("dialogBox");

        Group optionsContainer = UiUtils.createGroup();
        Actor optionsBg = IconFactory.createBanner(645, 315);
        SpriteWrapper.setSizeFrom(optionsContainer, optionsBg);
        SpriteWrapper.placeAtIndexOffset(card, optionsContainer, 4, 0, 40);

        // row() after Music and after Edit gives three rows: Sound|Music, Rate|Edit, Exit|Delete
        // account.
        Table opTable = new Table();

        LabeledBar soundBtn = createToggleItem(
                ButtonFactory.createTextButton("Sound", 0.6f, 3),
                "images/ui/setting/ty-yinxiao.png",
                this::toggleSound);
        // The stored flag defaults to true when unset, and setToggleState shows an enabled sound
        // as an unchecked button.
        setToggleState(soundBtn, StorageKeys.spriteKeyA.get(true));
        opTable.add(soundBtn).pad(5f);

        LabeledBar musicBtn = createToggleItem(
                ButtonFactory.createTextButton("Music", 0.6f, 3),
                "images/ui/setting/ty-yingyue.png",
                this::toggleMusic);
        setToggleState(musicBtn, StorageKeys.spriteKeyB.get(true));
        opTable.add(musicBtn).pad(5f).row();

        opTable.add(createToggleItem(
                ButtonFactory.createTextButton("Rate", 0.6f, 3),
                "images/ui/setting/sz-rate.png",
                SettingScreen::onRateClicked)).pad(5f);

        opTable.add(createToggleItem(
                ButtonFactory.createTextButton("Edit", 0.6f, 3),
                "images/ui/setting/ty-editname.png",
                this::onEditNameClicked)).pad(5f).row();

        opTable.add(createToggleItem(
                ButtonFactory.createSmallButton("Exit", 280, 75, 0.6f, 3),
                "images/ui/setting/sz-exitgame.png",
                SettingScreen::onExitClicked)).pad(5f);

        // Built without createToggleItem, so its label shift and icon offset are set by hand and
        // its listener receives the click event directly.
        LabeledBar deleteBtn = ButtonFactory.createSmallButton("Delete account", 280, 75, 0.6f, 3);
        deleteBtn.getLabel().moveBy(20, 0);
        SpriteWrapper.placeAtIndexOffset(deleteBtn, SpriteFactory.createSprite("images/ui/setting/set-deleteicon.png"), 8, 10, 0);
        deleteBtn.clickListener = clickEvent -> onDeleteAccountClicked(clickEvent);
        opTable.add(deleteBtn).pad(5f);

        SpriteWrapper.placeAt(optionsContainer, opTable);
    }

    /**
     * 添加滑动监听器
     */
    private void addSwipeListener() {
        //设置背景滑动监听器
        InputListener swipeListener = new InputListener() {
            // Index of the next expected stroke in the four-stroke sequence; any touch-up that
            // does not advance it sets it back to 0.
            private int state = 0;
            private float lastX, lastY;

            private final int maxDrift = 150; //滑动时另一方向允许的最大偏移
            private final int minDistance = 20;//滑动手势的最小距离

            // True when the position along one axis fell by at least minDistance while the cross
            // axis moved less than maxDrift; from=300, to=250, across 100 and 105 gives 50 >= 20
            // and 5 < 150, so true.
            private boolean isSwipe(float from, float to, float across1, float across2) {
                return Math.abs(across1 - across2) < maxDrift && (from - to >= minDistance);
            }

            private CodeLockPage codeLock;

            // The page is created once and reused; on each open it is added to the current top
            // layer before show().
            private void openCodeLock() {
                if (codeLock == null)
                    codeLock = new CodeLockPage();
                ViewStack.top().addActor(codeLock);
                codeLock.show();
            }


            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                lastX = x;
                lastY = y;
                // Returning true claims the touch, so scene2d delivers the matching touchUp to
                // this listener.
                return true;
            }

            // 依次识别四段滑动手势，全部完成后打开密码锁页面；未匹配时继续检查下一段
            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                // With scene2d's y axis pointing up, the strokes are down (lastY - y >= 20), left
                // (lastX - x >= 20), right (x - lastX >= 20), then down again; in state 0 a drag
                // from (100,300) to (105,250) matches the first and sets state 1.
                switch (state) {
                    case 0:
                        if (isSwipe(lastY, y, x, lastX)) {
                            state = 1;
                            return;
                        }
                        // falls through
                    case 1:
                        if (isSwipe(lastX, x, y, lastY)) {
                            state = 2;
                            return;
                        }
                        // falls through
                    case 2:
                        if (isSwipe(x, lastX, y, lastY)) {
                            state = 3;
                            return;
                        }
                        // falls through
                    case 3:
                        if (isSwipe(lastY, y, x, lastX)) {
                            openCodeLock();
                        }
                        break;
                    default:
                        break;
                }
                // Reached whenever no stroke advanced the sequence, and also after the lock page
                // opens, so the next gesture starts over.
                state = 0;
            }
        };
        // Attached to the inherited background actor, so only touches that reach that actor drive
        // the sequence.
        background.addListener(swipeListener);
    }

    /**
     * 设置隐私政策
     */
    private void addPrivacyPolicyLink() {
        // The style has no drawables and takes its font from a freshly built info label.
        TextButton privacyLink = new TextButton("[_]Privacy Policy[_]", new TextButtonStyle(null, null, null, LabelFactory.createInfoLabel("", 1f).getStyle().font));
        // The colour comes from the INFO message level, so the link matches info text.
        privacyLink.getStyle().fontColor = MessageType.Level.INFO.getColor();
        privacyLink.getLabel().setFontScale(0.5f, 0.5f);
        privacyLink.getLabelCell().pad(15);
        // Cell 0 holds the label; fixing it at 170 by 30 and then calling pack() sizes the button
        // from these cell values.
        privacyLink.getCells().get(0).width(170f);
        privacyLink.getCells().get(0).height(30f);
        privacyLink.pack();

        ClockInCard card = (ClockInCard) findActor("dialogBox");
        SpriteWrapper.placeAtIndexVertexOffset(card, privacyLink, 4, 2, 0, -20);
        privacyLink.addListener(new PressStateListener(widget -> onPrivacyPolicyClicked(widget)));
    }

    /**
     * 添加遮罩层点击监听
     */
    private void addAvatarMask() {
        ClockInCard card = (ClockInCard) findActor("dialogBox");
        // The stage origin in card-local coordinates; placing the mask there lines its corner up
        // with the stage's lower-left even though it is a child of the card.
        Vector2 pos = card.stageToLocalCoordinates(new Vector2(0, 0));

        Actor mask = new Actor();
        mask.setName("avatarMask");
        // Sized to this popup, so together with the stage-origin position it spans the popup; it
        // draws nothing and only catches taps.
        mask.setSize(getWidth(), getHeight());
        card.addActor(mask);
        mask.setPosition(pos.x, pos.y);

        // A tap on the mask hides it and the avatar list; the list is added after the mask, so it
        // sits above it and its items are hit first.
        mask.addListener(new ButtonSoundListener(widget -> onAvatarMaskClicked(mask, widget)));
    }

    /**
     * 添加头像列表
     */
    private void addAvatarList() {
        ClockInCard card = (ClockInCard) findActor("dialogBox");
        Group container = UiUtils.createGroup();
        container.setName("avatars");
        card.addActor(container);

        Table avatarTable = new Table();
        int column = 0;
        // Five avatars per row; for example, 12 avatars fill rows of 5, 5 and 2.
        int maxColumns = 5;
        for (AvatarData data : AvatarRepository.getInstance().getAvatars()) {
            Group avatar = AvatarFactory.createAvatarById(90, data.getId(), loggedIn);
            // Locked avatars are still shown, but touch is turned off on them, so they cannot be
            // chosen.
            if (isAvatarAvailable(data)) {
                avatar.addListener(new PressStateListener(widget -> onAvatarItemClicked(avatar, widget)));
            } else {
                deselectAllAvatars(avatar);
            }
            avatarTable.add(avatar).pad(7f);
            column++;
            if (column >= maxColumns) {
                avatarTable.row();
                column = 0;
            }
        }
        ScrollPane scrollView = new ScrollPane(avatarTable);
        scrollView.setSize(595, 190);

        // The frame is 10 taller than the 595 by 190 scroll view, and the container takes the
        // frame's size.
        Actor scrollBg = SpriteFactory.createFramedSprite("images/ui/setting/set-namedi.png", scrollView.getWidth(), scrollView.getHeight() + 10, 30);
        SpriteWrapper.setSizeFrom(container, scrollBg);
        SpriteWrapper.placeAt(container, scrollView);

        Actor userAvatar = findActor("userAvatar");
        // Converts a point on the header avatar from its own space through stage space into card
        // space, so the list can be placed relative to an actor with a different parent.
        Vector2 pos = card.stageToLocalCoordinates(userAvatar.localToStageCoordinates(SpriteHelper.getAlignedSize(userAvatar, 12)));
        // Align 10 is top|left in libGDX, so the list's top-left corner goes at that point; this
        // runs only when the list is first built.
        container.setPosition(pos.x, pos.y, 10);
    }

    private boolean isAvatarAvailable(AvatarData data) {
        // Negative ids count as available without asking the repository.
        return data.getId() < 0 || AvatarRepository.getInstance().isUnlocked(data.getId());
    }

    private void deselectAllAvatars(Group container) {
        // Touch is disabled on the group and on each direct child; deeper descendants keep their
        // own setting.
        container.setTouchable(Touchable.disabled);
        Iterator<Actor> it = container.getChildren().iterator();
        while (it.hasNext()) {
            it.next().setTouchable(Touchable.disabled);
        }
    }

    private int getFirstIntValue(Group container) {
        // Expects the avatar group's user object to be an int array whose first element is the
        // avatar id; anything else throws when cast or indexed.
        return ((int[]) container.getUserObject())[0];
    }

    private LabeledBar createToggleItem(
            LabeledBar button,
            String iconPath,
            ValueCallback<LabeledBar> callback) {
        Image icon = SpriteFactory.createSprite(iconPath);
        SpriteHelper.setAlignedPositionOffset(button.getLabel(), 1, 40, 0);
        SpriteWrapper.placeAtIndexOffset(button, icon, 8, 55, 0);
        // The click event is dropped, and the callback gets the button itself so it can update the
        // button's checked look.
        button.clickListener = clickEvent -> invokeCallback(callback, button, clickEvent);
        return button;
    }

    private static void invokeCallback(ValueCallback<LabeledBar> callback, LabeledBar button, ScalableButton clickEvent) {
        callback.invoke(button);
    }

    private void setToggleState(LabeledBar button, boolean enabled) {
        // Checked means off: enabled true leaves the button unchecked.
        button.setChecked(!enabled);
    }

    /**
     * 头像遮罩层点击事件处理
     */
    private void onAvatarMaskClicked(Actor mask, Actor widget) {
        // Only hides; both actors stay in the card and are shown again by refreshAvatarPanel.
        mask.setVisible(false);
        findActor("avatars").setVisible(false);
    }

    /**
     * 头像列表项点击事件处理
     */
    private void onAvatarItemClicked(Group container, Actor widget) {
        // Passes the tapped avatar's id to avatarCallback, which saves it and rebuilds the header
        // avatar, while the list stays open.
        avatarCallback.invoke(getFirstIntValue(container));
    }

    /**
     * 用户头像点击事件处理
     */
    private void onUserAvatarClicked(Actor widget) {
        refreshAvatarPanel();
    }

    private void onUserAvatarTapped(Actor widget) {
        refreshAvatarPanel();
    }

    private void refreshAvatarPanel() {
        // Built on first use, then only toggled visible; the mask is created before the list so
        // that the list is drawn over it.
        Actor avatars = findActor("avatars");
        if (avatars == null) {
            addAvatarMask();
            addAvatarList();
            avatars = findActor("avatars");
        }
        findActor("avatarMask").setVisible(true);
        avatars.setVisible(true);
    }

    /**
     * 切换音效开关
     */
    private void toggleSound(LabeledBar button) {
        // Inverts the stored flag (unset counts as true, so the first tap stores false) and
        // flushes it before SoundManager is asked to apply it.
        boolean enabled = !StorageKeys.spriteKeyA.get(true);
        StorageKeys.spriteKeyA.set(enabled).flush();
        SoundManager.resumeAllMusic();
        setToggleState(button, enabled);
    }

    /**
     * 切换背景音乐开关
     */
    private void toggleMusic(LabeledBar button) {
        // Same read, invert and flush order as toggleSound, then the volume is refreshed so the
        // new flag takes effect.
        boolean enabled = !StorageKeys.spriteKeyB.get(true);
        StorageKeys.spriteKeyB.set(enabled).flush();
        SoundManager.updateVolume();
        setToggleState(button, enabled);
    }

    /**
     * Rate 按钮点击处理
     */
    private static void onRateClicked(LabeledBar button) {
        // Hands the rating request to AdProvider's shared instance.
        AdProvider.instance.rate();
    }

    /**
     * 更新用户名显示
     */
    private static void applyUserName(FixLabel nameLabel) {
        nameLabel.setText(PlayerInfo.getPlayerName());
    }

    /**
     * Edit 按钮点击处理
     */
    private void onEditNameClicked(LabeledBar button) {
        // Looked up on each click; when the dialog calls back, the name is reread from PlayerInfo
        // into this label.
        FixLabel nameLabel = (FixLabel) findActor("userName");
        DialogFactory.showEditNicknameDialog(() -> applyUserName(nameLabel));
    }

    /**
     * Exit 按钮点击处理
     */
    private static void onExitClicked(LabeledBar button) {
        // A buyer exits without the confirmation dialog.
        if (PlayerInfo.isLoggedIn()) {
            AppLifecycle.exit();
            return;
        }
        ExitDialog dialog = new ExitDialog();
        // On the top layer, as the title screen's Back does: a popup shows on a layer.
        ViewStack.top().addActor(dialog);
        dialog.show();
    }

    /**
     * 删除账户按钮点击处理
     */
    private static void onDeleteAccountClicked(ScalableButton clickEvent) {
        new DeleteConfirmDialog().open();
    }

    private static void onPrivacyPolicyClicked(Actor widget) {
        // Opens a fixed privacy-policy page through libGDX's net module, which passes the address
        // to the platform.
        Gdx.net.openURI("https://api1.example/privacypolicy/privacypolicy.html");
    }

    /**
     * 删除账户确认对话框
     */
    private static class DeleteConfirmDialog extends PopupView {

        /**
         * Builds a 580 by 400 Notice card with a warning icon, a banner carrying the question, and
         * Yes/No buttons laid into a 460 by 100 holder.
         */
        DeleteConfirmDialog() {
            Group dialogContainer =
                    new ClockInCard(580, 400, "Notice", this, true);
            SpriteWrapper.placeAt(this, dialogContainer);

            Image fire = SpriteFactory
                    .createSprite("images/ui/setting/set-delete-tishiicon.png");
            SpriteWrapper.placeAtOffset(dialogContainer, fire, 0, 60);

            Image warningTextSprite = IconFactory.createBannerWide(450, 90);
            SpriteWrapper.placeAtIndexOffset(dialogContainer, warningTextSprite, 4, 0, 70);

            FixLabel message = LabelFactory
                    .createInfoLabel("Are you sure to delete all the account?", 0.48f);
            dialogContainer.addActor(message);
            // The label joins the card before copying the banner's position, so both positions
            // share the card's coordinate space.
            SpriteHelper.copyPositionFrom(message, warningTextSprite);

            Group buttonsHolder = UiUtils.createGroup();
            buttonsHolder.setSize(460, 100);
            SpriteWrapper.placeAtIndexVertexOffset(dialogContainer, buttonsHolder, 4, 1,
                    0, 18);

            ScalableButton yes = ButtonFactory
                    .createSmallButton("Yes", 220, 95, 1f, 2);
            yes.clickListener = DeleteConfirmDialog::onYesClicked;
            SpriteWrapper.placeAtIndex(buttonsHolder, yes, 8);

            ScalableButton no = ButtonFactory
                    .createLabeledButton("No", 220, 95, 1f, 2);
            no.clickListener = this::onNoClicked;
            SpriteWrapper.placeAtIndex(buttonsHolder, no, 16);
        }

        private static void onYesClicked(ScalableButton clickEvent) {
            // Deletes through the platform account and then exits the app, so the settings screen
            // is never returned to.
            AdProvider.instance.getAccount().delete();
            AppLifecycle.exit();
        }

        private void onNoClicked(ScalableButton clickEvent) {
            // Delegates to the inherited onBackPressed and does nothing else.
            onBackPressed();
        }
    }
}
