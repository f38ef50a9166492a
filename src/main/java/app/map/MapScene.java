/*
 * Shows the world map for one city: layered background images, an animated sprite, and previous
 * and next entrance buttons whose positions come from that map's pos.txt. The city comes from the
 * player's current level at twenty levels per city. It is stored both in cityIndex and in
 * LevelState.currentLevel, which the image, color and position lookups read. Changing city through
 * setCity or the tap badges re-centres the board view, resets the game's levels, rebuilds the
 * layers through refresh and then invokes the static listeners. Parsed positions and track colors
 * are cached by map id.
 */
package app.map;

import game.core.LevelManager;
import game.core.ResourceLoader;

import app.ui.Refreshable;

import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.toolkit.ImageFactory;
import app.toolkit.GameUtils;
import app.toolkit.TrackRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Group;

import game.ball.Assets;
import game.ball.LevelState;

import app.game.play.GameScene;

import ui.SpriteFactory;
import ui.gesture.TapGestureListener;
import app.sprite.SpriteHelper;

import actor.AnimActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.taskqueue.ArgTaskList;
import com.badlogic.gdx.files.FileHandle;

public class MapScene extends Group implements Refreshable {
	/**
	 * Invoked with this scene at the end of every setCity, after the map has been rebuilt.
	 */
	public static final ArgTaskList<MapScene> listeners = new ArgTaskList<>();
	public static final float cityPositions[] = new float[] {
			88, 218,
			370, 267,
			342, 296,
			468, 362,
			827, 428,
			736, 313, 

			1109, 300,
			1280, 265, 
			1410, 340,
			1183, 351,
			1710, 430,

			1422, 257,
			1975, 300,
			1679, 205,
			2312, 327,
			2438, 405,
			2580, 430,
			
			2715, 389,
			2263, 182,
			2425, 200
	};
	/**
	 * Static, so every instance shares it: map id to the three parsed colors from that map's
	 * colors.txt.
	 */
	static final Map<Integer, Integer[]> colorCache = new HashMap<>();
	int cityIndex;
	Group mapLayer;
	AnimActor nextButton;
	AnimActor prevButton;
	Actor nextBadge;
	Actor prevBadge;
	final ArrayList<AnimActor> actors = new ArrayList<>();
	/**
	 * Map id to the result of parsePositions: index 0 holds the coordinate pairs, 1 the "L:" point
	 * and 2 the "N:" point.
	 */
	final Map<Integer, float[][]> positionCache = new HashMap<>();
	GameScene game;

	public MapScene(GameScene game) {
		this.game = game;
		init();
	}
	
	/**
	 * The buttons are only visuals; each gets a 110 by 85 plain actor placed relative to it, and
	 * only those badges carry the tap listeners. The next button uses positions[2] from the "N:"
	 * line and the previous button uses positions[1] from the "L:" line.
	 */
	private void addNavButtons() {
		float[][] positions = getPositions();

		nextButton = SpriteFactory.loadTexture("images/dbres/cj-rukou.json");
		nextButton.setAlignment(1, true);
		nextButton.setAnimationName("show", true);
		addActor(nextButton);

		Actor nextWidget = nextButton;
		float[] nextPos = positions[2];
		nextWidget.setPosition(nextPos[0], nextPos[1]);

		nextBadge = new Actor();
		nextBadge.setSize(110, 85);
		addActor(nextBadge);
		SpriteHelper.copyPositionFromIndexOffset(nextBadge, nextWidget, 12, 94, 41);
		MapScene scene = this;
		nextBadge.addListener(new TapGestureListener((Actor widget) -> scene.onNextClicked(widget)));

		prevButton = SpriteFactory.loadTexture("images/dbres/cj-rukou.json");
		prevButton.setAlignment(1, true);
		prevButton.setAnimationName("show", true);
		addActor(prevButton);

		Actor prevWidget = prevButton;
		float[] prevPos = positions[1];
		prevWidget.setPosition(prevPos[0], prevPos[1]);

		prevBadge = new Actor();
		prevBadge.setSize(110, 85);
		addActor(prevBadge);
		SpriteHelper.copyPositionFromIndexOffset(prevBadge, prevWidget, 12, 85, 41);
		prevBadge.addListener(new TapGestureListener((Actor widget) -> scene.onPrevClicked(widget)));
	}

	private void init() {
		int currentLevel = LevelManager.getCurrentLevel();
		// each city holds 20 levels
		int desiredChapter = (currentLevel - 1) / 20;
		cityIndex = desiredChapter;
		LevelState.currentLevel = desiredChapter;
		Assets.multiplier = desiredChapter;
		// Only LevelState.currentLevel is clamped to the last city; cityIndex and
		// Assets.multiplier keep the unclamped chapter.
		if (desiredChapter >= LevelManager.getLevelCount())
			LevelState.currentLevel = LevelManager.getLevelCount() - 1;
		// Must come after LevelState.currentLevel is set, because loadColors picks the map from
		// it.
		loadColors();
		mapLayer = new Group();
		addScene();
		addActor(mapLayer);
		// The scene takes its size from mapLayer, which addScene has just sized, so this order
		// matters.
		setSize(mapLayer.getWidth(), mapLayer.getHeight());
		addNavButtons();
		// Runs after addNavButtons, because it reads the buttons and badges created there.
		updateButtons();
	}

	private void onNextClicked(Actor widget) {
		int currentLevel = LevelManager.getCurrentLevel();
		int nextChapter = cityIndex;
		// Moves forward only once the player has passed the last level of the shown city. Example:
		// at cityIndex 1 the current level must exceed 40, so level 41 opens city 2.
		if (currentLevel > (nextChapter + 1) * 20) {
			setCity(++nextChapter);
		}
	}

	private void onPrevClicked(Actor widget) {
		// No lower bound here; updateButtons hides the previous badge at city 0, so a hidden badge
		// takes no hits there.
		setCity(cityIndex - 1);
	}

	public static String getBackgroundPath(int mapId) {
		// mapId indexes getLevelValues, and the value found there fills both placeholders of the
		// path.
		int mapValue = LevelManager.getLevelValues()[mapId];
		return StringUtils.format("images/ui/map/%d/cj%d-beijing.jpg", mapValue, mapValue);
	}

	// "L:" holds the previous-city button position, "N:" the next-city one; other lines are coordinate pairs
	private float[][] parsePositions(FileHandle source) {
		// Lines are split on CRLF only. The array leaves room for two numbers per line and is
		// trimmed later. Any value that fails to parse becomes 0, and a missing "L:" or "N:" line
		// leaves that point at (0, 0).
		String text = source.readString("ISO-8859-1");
		String[] lineArray = text.split("\r\n");
		float[] coords = new float[lineArray.length * 2];
		float[] labelCoord = new float[2];
		float[] nextCoord = new float[2];
		int coordIndex = 0;

	    for (String line : lineArray) {
      if (line.trim().isEmpty())
        continue;
      if (line.startsWith("L:")) {
        String labelLine = line.substring(2);
        String[] parts = labelLine.split(",");
        labelCoord[0] = StringUtils.parseIntOrDefault(parts[0], 0);
        labelCoord[1] = StringUtils.parseIntOrDefault(parts[1], 0);
      } else if (line.startsWith("N:")) {
        String nextLine = line.substring(2);
        String[] parts = nextLine.split(",");
        nextCoord[0] = StringUtils.parseIntOrDefault(parts[0], 0);
        nextCoord[1] = StringUtils.parseIntOrDefault(parts[1], 0);
      } else {
        // Each remaining non-blank line needs a comma, or indexing parts[1] throws. Example:
        // "120,340" appends 120 and 340.
        String[] parts = line.split(",");
        coords[coordIndex++] = StringUtils.parseIntOrDefault(parts[0], 0);
        coords[coordIndex++] = StringUtils.parseIntOrDefault(parts[1], 0);
      }
    }

    float[] trimmedCoords = new float[coordIndex];
		System.arraycopy(coords, 0, trimmedCoords, 0, coordIndex);
		// Layout: [0] flat x,y pairs, [1] previous-button point, [2] next-button point.
		return new float[][] { trimmedCoords, labelCoord, nextCoord };
	}

	private void addScene() {
		// Clearing first lets refresh rebuild the layers for a new city without keeping the old
		// ones. The order of addActor below is the draw order: back image, lower front, upper
		// front, then the sprite.
		mapLayer.clear();

		// Every lookup here reads LevelState.currentLevel, so callers must set it before calling
		// this.
		Actor mapBgWidget = ImageFactory.createImageFromPath(getBackImage(LevelState.currentLevel));
		mapLayer.addActor(mapBgWidget);

		Actor lowerImg = ImageFactory.createImageFromPath(getFrontLowerImage(LevelState.currentLevel));
		mapLayer.addActor(lowerImg);
		// The layer is 720 tall and 100 narrower than the lower front image, so the scene, which
		// is sized from it in init, is narrower than that image.
		mapLayer.setSize(lowerImg.getWidth() - 100, 720);
		lowerImg.moveBy(0, -50);

		SpriteHelper.fitWidth(mapBgWidget, lowerImg.getWidth());

		// Align value 10 is top plus left, so the back image's top-left corner sits at the layer's
		// top edge, above the lower image's x.
		mapBgWidget.setPosition(lowerImg.getX(), mapLayer.getHeight(), 10);

		Actor upperImg = ImageFactory.createImageFromPath(getFrontUpperImage(LevelState.currentLevel));
		mapLayer.addActor(upperImg);
		upperImg.setPosition(lowerImg.getX(), lowerImg.getHeight());

		AnimActor howlingwolfSprite = SpriteFactory.loadTexture(
							StringUtils.format(
											"images/ui/map/cw-scene%d.json",
										LevelManager.getLevelValues()[LevelState.currentLevel]));
		howlingwolfSprite.setAlignment(1, true);
		howlingwolfSprite.setAnimationIndex(0, true);

		mapLayer.addActor(howlingwolfSprite);
		UiUtils.setDisabled(howlingwolfSprite);
		UiUtils.alignToCenter(howlingwolfSprite, mapLayer);
	}

	private void updateButtons() {
		// The previous entrance is hidden at the first city and the next one at the last; each
		// badge follows its button so a hidden button cannot be tapped.
		prevButton.setVisible(cityIndex != 0);
		prevBadge.setVisible(prevButton.isVisible());

		nextButton.setVisible(cityIndex < LevelManager.getLevelCount() - 1);
		nextBadge.setVisible(nextButton.isVisible());
	}

	/**
	 * Static and global in effect: it writes the TrackRenderer static colors for the map chosen by
	 * LevelState.currentLevel. The first three CRLF lines of colors.txt are parsed as hex, in
	 * order white color, max alpha and shadow color, and cached by map id so the file is read only
	 * on the first call for that map.
	 */
	public static void loadColors() {
		int mapId = LevelManager.getLevelValues()[LevelState.currentLevel];
		Integer[] colorsCpy = colorCache.get(mapId);
		if (colorsCpy == null) {
			FileHandle colorsAtlas = ResourceLoader.getAtlas(StringUtils.format("images/ui/map/%d/colors.txt", mapId));

			String colorsStr = colorsAtlas.readString();
			String[] colorArray = colorsStr.split("\r\n");
			colorsCpy = new Integer[3];
			for (int i = 0; i < colorsCpy.length; i++) {
				colorsCpy[i] = GameUtils.parseHexColor(colorArray[i]);
			}
			colorCache.put(mapId, colorsCpy);
		}

		TrackRenderer.whiteColor = colorsCpy[0];
		TrackRenderer.maxAlpha = colorsCpy[1];
		TrackRenderer.shadowColor = colorsCpy[2];
	}

	private void notifyListeners() {
		listeners.invoke(this);
	}

	public Actor getPrevBadge() {
		return prevBadge;
	}

	public float[][] getPositions() {
		// Keyed by the map value rather than the city index, so cities that map to the same value
		// share one parse.
		int mapId = LevelManager.getLevelValues()[LevelState.currentLevel];
		float[][] positions = positionCache.get(mapId);
		if (positions == null) {
			positions = parsePositions(ResourceLoader.getAtlas(StringUtils.format("images/ui/map/%d/pos.txt", mapId)));
			positionCache.put(mapId, positions);
		}
		return positions;
	}

	public Actor getNextBadge() {
		return nextBadge;
	}

	public ArrayList<AnimActor> getActors() {
		return actors;
	}

	public boolean isLastCity() {
		return cityIndex == LevelManager.getLevelCount() - 1;
	}

	public String getFrontLowerImage(int currentLevel) {
		// The path is formatted with ".png" and then its last four characters are dropped, so the
		// result has no extension; the two methods below do the same with ".png" and ".jpg".
		int mapValue = LevelManager.getLevelValues()[currentLevel];
		String path = StringUtils.format("images/ui/map/%d/cj%d-qian-xia.png", mapValue, mapValue);
		return path.substring(0, path.length() - 4);
	}

	public String getFrontUpperImage(int currentLevel) {
		int mapValue = LevelManager.getLevelValues()[currentLevel];
		String path = StringUtils.format("images/ui/map/%d/cj%d-qian-shang.png", mapValue, mapValue);
		return path.substring(0, path.length() - 4);
	}

	public String getBackImage(int currentLevel) {
		int mapValue = LevelManager.getLevelValues()[currentLevel];
		String path = StringUtils.format("images/ui/map/%d/cj%d-hou.jpg", mapValue, mapValue);
		return path.substring(0, path.length() - 4);
	}

  @Override
  public void refresh() {
    // Rebuilds the layers, moves both buttons to the current map's points, re-anchors the badges
    // with the same offsets as addNavButtons, then updates visibility.
    addScene();
    float[][] positions = getPositions();
    nextButton.setPosition(positions[2][0], positions[2][1]);
    SpriteHelper.copyPositionFromIndexOffset(nextBadge, nextButton, 12, 94, 41);
    prevButton.setPosition(positions[1][0], positions[1][1]);
    SpriteHelper.copyPositionFromIndexOffset(prevBadge, prevButton, 12, 85, 41);
    updateButtons();
  }

	public void setCity(int city) {
		// True when moving to a higher city index; then the board view is centred at 0, otherwise
		// at this scene's width.
		boolean backDirection = cityIndex < city;
		cityIndex = city;
		// Set before resetLevels and refresh, since addScene and getPositions read it; listeners
		// run last and so see the finished state.
		LevelState.currentLevel = cityIndex;
		if (GameScene.getInstance().getBoardView()!=null) {
			GameScene.getInstance().getBoardView().centerAt(backDirection ? 0 : getWidth());
		}
		GameScene.getInstance().resetLevels();
		refresh();
		notifyListeners();
	}

	public void goToCurrentCity() {
		// Uses the same chapter formula and clamp as init, and calls setCity only when the city
		// differs, which avoids a rebuild and a listener call.
		int currentCity = (LevelManager.getCurrentLevel() - 1) / 20;
		Assets.multiplier = currentCity;
		if (currentCity >= LevelManager.getLevelCount())
			currentCity = LevelManager.getLevelCount() - 1;
		if (cityIndex != currentCity)
			setCity(currentCity);
	}

	public int getCity() {
		return cityIndex;
	}
}
