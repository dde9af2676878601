/*
 * Runs a client-side editor for painting a pet's texture sheet. It holds an editable copy of the
 * pet's paint pixels (one ARGB int per texel, zero meaning unpainted), and the toolbar, canvas and
 * 3D viewport all write it through a shared PaintTools instance. Each edit first snapshots the
 * array onto a bounded undo stack and then sets previewDirty; the next frame pushes the composed
 * pixels to the live pet preview and rebuilds the canvas texture. Opening the screen starts a
 * paint session with the server, Done sends the pixels, and removal ends the session and releases
 * the three dynamic textures. A template strip switches between local templates and server-shared
 * ones, whose pixel fetches are settled on later frames, and a static reference lets server
 * replies reach the open screen.
 */
package com.dalletra.kittymod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PaintPetPayload;
import com.dalletra.kittymod.PaintSessionPayload;
import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.SharedTemplatePayloads;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.lwjgl.glfw.GLFW;

/**
 * Mouse presses and drags set dragGesture and route through handlePointer, and releases finish the
 * gesture. Layout is recomputed in init from the window size, and every later hit test reads the
 * positions stored there.
 */
public class PaintScreen extends Screen {
	/**
	 * The base and photo palettes lay out in rows of six 14-pixel swatches, 84 pixels wide,
	 * centred in the 88-pixel colour column by paletteX.
	 */
	private static final int PALETTE_COLS = 6;
	private static final int SWATCH = 14;

	/**
	 * Width of the right-hand colour column; the colour wheel (radius 40, 80 pixels across) and
	 * the value slider fit inside it.
	 */
	private static final int COLOR_COL_W = 88;
	private static final int WHEEL_RADIUS = 40;
	private static final int SLIDER_H = 10;

	/**
	 * The pet and its species fix the texture size for the whole life of the screen. texW and texH
	 * size the canvas, the highlight texture and all texel index arithmetic (index = y * texW +
	 * x).
	 */
	private final LivingEntity pet;
	private final PetSpecies species;
	private final int texW;
	private final int texH;

	/**
	 * Canvas size is texW or texH times zoom, set in init. viewportH can exceed canvasH, so the
	 * band below the sheet stays empty but still counts as canvas for input.
	 */
	private int canvasW;
	private int canvasH;
	private int zoom;
	private int viewportH;
	/**
	 * Template strip cell pitch in pixels; icons are drawn two pixels narrower, leaving a gap that
	 * stripHitAt treats as no hit.
	 */
	private int templateCell;
	private int templateIcon;
	/** Reserved leading strip slots: save, folder, source toggle. */
	private static final int STRIP_SAVE = -2;
	/**
	 * Strip control codes are negative and distinct from -1, so stripHitAt can return them
	 * alongside item indices 0 and up, with -1 alone meaning nothing was hit.
	 */
	private static final int STRIP_FOLDER = -3;
	private static final int STRIP_PREV = -4;
	private static final int STRIP_NEXT = -5;
	private static final int STRIP_SOURCE = -6;
	/**
	 * Count of the fixed leading cells (save, folder, source); page arrows and items start after
	 * them.
	 */
	private static final int STRIP_FIXED = 3;
	private int templatePage;
	private boolean namingTemplate;
	private EditBox templateNameField;
	private Button templateSaveButton;
	private Button templateCancelButton;
	/**
	 * Static like templatesOpen, so the chosen source (local or server list) carries over to the
	 * next paint screen in the same process.
	 */
	private static boolean stripServer;
	/** Server mode: shift+click deletes, ctrl+click copies to Mine, plain click loads the pending pixels. */
	private boolean sharingTemplate;
	/**
	 * Pixels of the local template being shared while the name field is open; null means a share
	 * sends the canvas itself. shareSourceName holds that template's display name for the name
	 * field.
	 */
	private int[] shareSource;
	private String shareSourceName;
	/**
	 * At most one of pendingApply and pendingCopy is set at a time: each click path sets one and
	 * clears the other, and settlePending clears both when it completes or the template
	 * disappears.
	 */
	private UUID pendingApply;
	private UUID pendingCopy;
	/**
	 * Ctrl state is recorded at mouse press, because handlePointer and handleStripClick receive
	 * only the shift flag from the event.
	 */
	private boolean lastClickCtrl;
	/** One open paint screen per process, so server replies reach it. */
	private static PaintScreen current;
	/**
	 * While promptText is non-null, the strip row shows the question instead of templates,
	 * handlePointer ignores pointer input, and Enter or Escape answer it.
	 */
	private Component promptText;
	private Runnable promptYes;
	private Button promptYesButton;
	private Button promptNoButton;

	/**
	 * Shared by reference with PaintTools, so tool calls edit it in place. Because the field is
	 * final, undo, redo and template loads copy into it with System.arraycopy rather than
	 * replacing it.
	 */
	private final int[] pixels;
	/** Set at every pixel change; the preview and canvas uploads wait for the next frame. */
	private boolean previewDirty;

	/**
	 * Kept opaque: selectColor, onHexTyped and applyHsv all OR in 0xFF000000 before storing.
	 */
	private int selectedColor = 0xFF1E1E1E;


	private enum ColorMode {
		BASE,
		HSV,
		PHOTO
	}

	private ColorMode colorMode = ColorMode.BASE;

	/**
	 * HSV components in the range 0 to 1, mirrored from selectedColor whenever HSV mode is shown;
	 * value also sets the wheel's brightness.
	 */
	private float hue;
	private float saturation;
	private float value = 1f;

	/** Texture view vs live 3D preview; in 3D the picker maps the cursor to the visible texel. */
	private boolean modelView;
	/**
	 * Preview camera: yaw in degrees wrapped by mouse drags, pitch clamped to -89..89, and
	 * viewZoom as the model-view render scale, scrolled between 30 and 150.
	 */
	private float viewYaw;
	private float viewPitch = 12f;
	private float viewZoom = 70f;
	private int poseIndex;
	/**
	 * Reused every frame: extractPaintState refills it from the pet's renderer before each model
	 * draw.
	 */
	private final LivingEntityRenderState paintState;
	private final PetModelPicker picker;
	private String hoverTooltip;
	private PetModelPicker.UnwrapFace hoveredPreviewFace;

	private enum DragGesture {
		NONE,
		ROTATE_PREVIEW,
		ROTATE_MODEL,
		PAINT,
		COLOR,
		PAN,
		SHAPE
	}

	/**
	 * Set on mouse press, read by mouseDragged to route motion, and reset to NONE on every press
	 * and release.
	 */
	private DragGesture dragGesture = DragGesture.NONE;
	/**
	 * Brush sizes run 1..MAX_BRUSH; clicking the size cell cycles 1, 2, 3, 1 via brushSize %
	 * MAX_BRUSH + 1.
	 */
	private static final int MAX_BRUSH = 3;
	private static final int TOOL_CELL_W = 20;
	private static final int TOOL_CELL_H = 14;
	/**
	 * Compact sidebar width: two 20-pixel cells plus a 2-pixel gap, 42 pixels.
	 */
	private static final int TOOL_COL_W = TOOL_CELL_W * 2 + 2;
	private static final int TOOL_COL_GAP = 4;
	/**
	 * One row per cell in the full sidebar: cells 0 through CELL_CLEAR (14) make fifteen rows.
	 */
	private static final int SIDEBAR_ROWS = 15;
	private static final int TOOL_COL_FULL_W = 62;
	private static final int SIDEBAR_GROUP_GAP = 4;
	private static final int SIDEBAR_H = 272;
	/**
	 * Cells up to this index are tools and index PaintTool.values() directly. The full sidebar
	 * adds SIDEBAR_GROUP_GAP after this cell, before the size, labels, mirror and clear cells.
	 */
	private static final int TOOL_GROUP_END = 10;
	/**
	 * Chosen in init. Full mode lists labelled cells in one column when rows can be at least 12
	 * pixels tall; otherwise the sidebar is a two-column grid of abbreviations.
	 */
	private boolean sidebarFull;
	private int toolCellH = TOOL_CELL_H;

	/** Mask overlay for whatever the bucket/replace would recolor under the cursor. */
	private static final Identifier HIGHLIGHT_TEXTURE_ID = KittyMod.id("editor_highlight");
	/**
	 * highlightKey caches which region the highlight texture shows; extractRenderState nulls it
	 * after any pixel change so the next hover recomputes the mask.
	 */
	private DynamicTexture highlightTexture;
	private String highlightKey;
	/** Whether the region for {@link #highlightKey} was non-empty and is in the highlight texture. */
	private boolean highlightShown;

	/**
	 * Tells a click on the preview panel from a rotate drag: mouseReleased only switches part tabs
	 * when the drag never moved.
	 */
	private boolean previewMoved;

	/**
	 * Toolbar cells after the tool group; their indices follow the PaintTool cells in toolCellRect
	 * and toolCellAt.
	 */
	private static final int CELL_SIZE = 11;
	private static final int CELL_LABELS = 12;
	private static final int CELL_MIRROR = 13;
	private static final int CELL_CLEAR = 14;
	/**
	 * Static, so the template strip's open state persists across screens.
	 */
	private static boolean templatesOpen;
	private PaintTool tool = PaintTool.BRUSH;
	private int brushSize = 1;
	private final PaintTools tools;

	/**
	 * The anchor texel of a line or rectangle in progress, -1 when none. shapeMask holds the shape
	 * shown through composedPixels until commitShape writes it on release.
	 */
	private int shapeAnchor = -1;
	private final BitSet shapeMask = new BitSet();

	private boolean showLabels = KittyModConfig.editorLabelsDefault;
	private boolean mirrorPaint = KittyModConfig.editorMirrorDefault;

	/** True while this screen holds a paint session on the server. */
	private boolean sessionActive;

	private static final Identifier CANVAS_TEXTURE_ID = KittyMod.id("editor_canvas");
	private static final Identifier WHEEL_TEXTURE_ID = KittyMod.id("editor_wheel");
	private DynamicTexture canvasTexture;
	private DynamicTexture wheelTexture;
	/**
	 * NaN compares unequal to every float, so the first renderColorWheel always bakes the wheel;
	 * afterwards it re-bakes only when value changes.
	 */
	private float wheelBakedValue = Float.NaN;

	private int canvasX;
	private int canvasY;
	private int previewX;
	private int previewY;
	private int previewW;
	private int colorX;
	private int colorY;
	private Button simpleButton;
	private Button advancedButton;
	private Button photoButton;
	private int toolColX;
	private Button viewButton;
	private Button poseButton;
	private Button templatesButton;
	private Button undoButton;
	private Button redoButton;
	/**
	 * Button i selects part tab i: index 0 is the whole sheet, and index i is
	 * picker.unwrapParts().get(i - 1).
	 */
	private final List<Button> partTabButtons = new ArrayList<>();
	/** 0 = whole sheet, otherwise the panel group shown full-size in the viewport. */
	private int partTab;
	private EditBox hexField;
	/**
	 * Set while code writes the hex field, so onHexTyped does not parse its own output back into
	 * the colour.
	 */
	private boolean syncingHex;
	private final int historyLimit = KittyModConfig.editorUndoLimit;
	/**
	 * Whole-array snapshots, oldest first. beginStroke trims the oldest beyond historyLimit, and
	 * every new stroke clears redoStack.
	 */
	private final ArrayDeque<int[]> undoStack = new ArrayDeque<>();
	private final ArrayDeque<int[]> redoStack = new ArrayDeque<>();
	private Component statusMessage;
	/**
	 * Wall-clock millis after which the status text stops drawing.
	 */
	private long statusUntil;

	/**
	 * Builds the species render state and picker once; the paint tools share the pixels array
	 * created here.
	 */
	public PaintScreen(LivingEntity pet) {
		super(Component.translatable("screen.kittymod.paint"));
		this.pet = pet;
		this.species = PetSpecies.of(pet);
		this.texW = species.texWidth;
		this.texH = species.texHeight;
		this.paintState = species.createState();
		this.picker = new PetModelPicker(species);
		PetPaintData existing = PetPaintSync.get(pet);
		// The synced paint is copied only when its length matches the species' pixel count, so the
		// synced data stays untouched until Done. Otherwise editing starts from an all-zero array,
		// where every texel shows the base texture.
		this.pixels = existing != null && existing.pixels().length == species.pixelCount()
				? Arrays.copyOf(existing.pixels(), species.pixelCount())
				: new int[species.pixelCount()];
		this.tools = new PaintTools(pixels, species, picker);
	}

	/**
	 * Computes the whole layout from the window size, builds widgets and reapplies the current
	 * modes to them. Guards such as sessionActive, and the clearing of partTabButtons, let it run
	 * again when the screen is re-initialised without repeating side effects.
	 */
	@Override
	protected void init() {
		// The working band height is the window height minus 86 pixels of chrome, kept between 128
		// and SIDEBAR_H. Example: height 300 gives 214, so fullCellH = (214 + 2 - 4) / 15 - 2 = 12
		// and the full sidebar is used. Height 240 gives 154, so 152 / 15 - 2 = 8, clamped to 10,
		// and the compact grid is used.
		int bandH = Math.max(128, Math.min(SIDEBAR_H, this.height - 86));
		int fullCellH = Mth.clamp((bandH + 2 - SIDEBAR_GROUP_GAP) / SIDEBAR_ROWS - 2, 10, 16);
		this.sidebarFull = fullCellH >= 12;
		int sideW = (sidebarFull ? TOOL_COL_FULL_W : TOOL_COL_W) + TOOL_COL_GAP;
		// Width left for the sheet after the margin, sidebar, minimum 56-pixel preview, gaps and
		// colour column. Example: width 640 with a full sidebar (66) and a 64-texel-wide sheet
		// gives (640 - 4 - 66 - 56 - 6 - 8 - 88) / 64 = 6.
		int zoomForWidth = (this.width - 4 - sideW - 56 - 6 - 8 - COLOR_COL_W) / texW;
		int zoomForHeight = (this.height - 86) / texH;
		// Integer zoom from the tighter axis, at least 1 and at most the species' canvasZoom.
		this.zoom = Mth.clamp(Math.min(zoomForWidth, zoomForHeight), 1, species.canvasZoom);
		this.canvasW = texW * zoom;
		this.canvasH = texH * zoom;
		// At least a readable band tall.
		this.viewportH = Math.max(canvasH, bandH);

		// In full mode the cell height is recomputed from viewportH so the fifteen rows plus the
		// group gap fill the band; compact mode keeps 14.
		this.toolCellH = sidebarFull
				? Mth.clamp((viewportH + 2 - SIDEBAR_GROUP_GAP) / SIDEBAR_ROWS - 2, 12, 16)
				: TOOL_CELL_H;

		// The preview panel takes whatever width is left over, between 56 and 110 pixels.
		this.previewW = Mth.clamp(this.width - (sideW + canvasW + COLOR_COL_W + 14 + 8), 56, 110);
		int totalW = sideW + previewW + 6 + canvasW + 8 + COLOR_COL_W;
		// Centres the sidebar, preview, canvas and colour column as one row, never closer than 2
		// pixels to the left edge.
		this.toolColX = Math.max(2, (this.width - totalW) / 2);
		this.previewX = toolColX + sideW;
		this.canvasX = previewX + previewW + 6;
		// Vertically centred and lifted 14 pixels, but at most height - viewportH - 64, so the
		// tabs (+2), bottom buttons (+20) and template strip (+44, 18 tall) fit below. It is also
		// at least 22, so the top button row at canvasY - 20 stays on screen.
		this.canvasY = Math.max(22, Math.min((this.height - viewportH) / 2 - 14, this.height - viewportH - 64));
		this.previewY = this.canvasY;
		this.colorX = canvasX + canvasW + 8;
		this.colorY = canvasY;

		this.simpleButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.simple"), b -> setColorMode(ColorMode.BASE))
				.bounds(colorX, colorY, 28, 16)
				.build());
		this.advancedButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.advanced"), b -> setColorMode(ColorMode.HSV))
				.bounds(colorX + 30, colorY, 28, 16)
				.build());
		this.photoButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.photo"), b -> setColorMode(ColorMode.PHOTO))
				.bounds(colorX + 60, colorY, 28, 16)
				.build());

		// The top and bottom button rows and the part tabs span the preview plus the canvas. The
		// top row holds four buttons with three 2-pixel gaps, each (rowW - 6) / 4 wide.
		int rowW = viewportX1() - previewX;
		int topW = (rowW - 6) / 4;
		int topX = previewX;
		this.viewButton = addRenderableWidget(Button.builder(viewMessage(), b -> setModelView(!modelView))
				.bounds(topX, canvasY - 20, topW, 16).build());
		topX += topW + 2;
		this.poseButton = addRenderableWidget(Button
				.builder(poseMessage(), b -> setPose((poseIndex + 1) % species.poseKeys.length))
				.bounds(topX, canvasY - 20, topW, 16).build());
		topX += topW + 2;
		this.undoButton = addRenderableWidget(Button.builder(Component.translatable("button.kittymod.undo"), b -> undo())
				.bounds(topX, canvasY - 20, topW, 16).build());
		topX += topW + 2;
		this.redoButton = addRenderableWidget(Button.builder(Component.translatable("button.kittymod.redo"), b -> redo())
				.bounds(topX, canvasY - 20, topW, 16).build());

		// The stacks survive re-initialisation, so the new buttons take their state from them at
		// once.
		updateHistoryButtons();

		int buttonsY = canvasY + viewportH + 20;
		int bottomW = (rowW - 4) / 3;
		int bottomX = previewX;
		this.templatesButton = addRenderableWidget(Button.builder(templatesMessage(), b -> {
			// Static toggle; the button label is refreshed because its arrow prefix reflects the
			// state.
			templatesOpen = !templatesOpen;
			templatesButton.setMessage(templatesMessage());
			// Templates and the naming field never coexist.
			if (!templatesOpen) {
				setNamingTemplate(false);
				closePrompt();
			}
		}).bounds(bottomX, buttonsY, bottomW, 20).build());
		bottomX += bottomW + 2;
		addRenderableWidget(Button.builder(Component.translatable("button.kittymod.done"), b -> saveAndClose())
				.bounds(bottomX, buttonsY, bottomW, 20).build());
		bottomX += bottomW + 2;
		addRenderableWidget(Button.builder(Component.translatable("button.kittymod.cancel"), b -> onClose())
				.bounds(bottomX, buttonsY, bottomW, 20).build());

		// Rescans the user templates for this species before the strip can be drawn.
		UserTemplates.refresh(species);
		this.templateCell = 20;
		this.templateIcon = templateCell - 2;
		// Leaves 126 pixels right of the name field for the save and cancel buttons at nameW + 44
		// and nameW + 86, each 40 wide.
		int nameW = Math.max(60, rowW - 126 - 4);
		this.templateNameField = new EditBox(font, previewX, templateY(), nameW, 16,
				Component.translatable("label.kittymod.template_name"));
		this.templateNameField.setMaxLength(UserTemplates.NAME_LIMIT);
		this.templateNameField.setHint(Component.translatable("label.kittymod.template_name"));
		addRenderableWidget(templateNameField);
		this.templateSaveButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.save_template"), b -> saveTemplate())
				.bounds(previewX + nameW + 44, templateY(), 40, 16).build());
		this.templateCancelButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.cancel"), b -> setNamingTemplate(false))
				.bounds(previewX + nameW + 86, templateY(), 40, 16).build());
		// Hides the naming widgets. With naming false, this call does not touch the prompt
		// buttons, which are built afterwards.
		setNamingTemplate(false);
		// Registers this screen for onServerMessage and asks for the shared list so the server
		// source can be shown.
		current = this;
		SharedTemplateCache.requestList(species.name);
		// The prompt buttons occupy the same spots as the naming save and cancel buttons.
		// showPrompt ends naming and naming closes any prompt, so only one pair is visible at a
		// time.
		this.promptYesButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.yes"), b -> answerPrompt(true))
				.bounds(previewX + nameW + 44, templateY(), 40, 16).build());
		this.promptNoButton = addRenderableWidget(Button
				.builder(Component.translatable("button.kittymod.no"), b -> answerPrompt(false))
				.bounds(previewX + nameW + 86, templateY(), 40, 16).build());
		closePrompt();

		// Re-initialisation adds fresh tab buttons, so the old references are dropped first.
		partTabButtons.clear();
		List<PetModelPicker.UnwrapPart> parts = picker.unwrapParts();
		int tabCount = parts.size() + 1;
		// Tabs split rowW evenly with 2-pixel gaps. Example: rowW 400 and 4 parts give five tabs
		// of (400 - 8) / 5 = 78 pixels.
		int tabW = (rowW - (tabCount - 1) * 2) / tabCount;
		int tabsY = canvasY + viewportH + 2;
		for (int i = 0; i <= parts.size(); i++) {
			final int tab = i;
			String tabKey = i == 0 ? "all" : parts.get(i - 1).groupKey();
			Button button = addRenderableWidget(Button
					.builder(Component.translatable("tab.kittymod." + tabKey), b -> setPartTab(tab))
					.bounds(previewX + i * (tabW + 2), tabsY, tabW, 14).build());
			partTabButtons.add(button);
		}

		// Seven characters fit '#' plus six hex digits; the responder parses typed values into
		// selectedColor.
		this.hexField = new EditBox(font, colorX, hexY(), COLOR_COL_W, 14,
				Component.translatable("label.kittymod.hex"));
		this.hexField.setMaxLength(7);
		this.hexField.setHint(Component.literal("#rrggbb"));
		this.hexField.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
		this.hexField.setResponder(this::onHexTyped);
		addRenderableWidget(hexField);

		// Reapplied after all widgets exist: setColorMode needs hexField, and setModelView also
		// runs setPartTab, which resets extra zoom and pan.
		setColorMode(colorMode);
		setModelView(modelView);
		setPose(poseIndex);

		// Sent only once per screen instance, even if init runs again.
		if (!sessionActive) {
			sessionActive = true;
			ClientPlayNetworking.send(new PaintSessionPayload(pet.getId(), true));
		}
		// The preview starts from the current pixels, so there is nothing dirty to upload; the
		// canvas texture is filled directly.
		PetPaintTextures.beginPreview(pet.getId(), species, pixels);
		previewDirty = false;
		rebuildCanvasTexture();
	}

	// Live viewport rect spanning the preview panel and the canvas.
	private int viewportX0() {
		return previewX;
	}

	private int viewportY0() {
		return canvasY;
	}

	private int viewportX1() {
		return canvasX + canvasW;
	}

	private int viewportY1() {
		return canvasY + viewportH;
	}

	/**
	 * Half-open bounds, matching the fills that draw the viewport.
	 */
	private boolean inViewport(double x, double y) {
		return x >= viewportX0() && x < viewportX1() && y >= viewportY0() && y < viewportY1();
	}

	private Component viewMessage() {
		return Component.translatable("button.kittymod.view",
				Component.translatable(modelView ? "button.kittymod.view_model" : "button.kittymod.view_texture"));
	}

	private Component poseMessage() {
		return Component.translatable("button.kittymod.pose",
				Component.translatable("button.kittymod." + species.poseKeys[poseIndex]));
	}

	private Component templatesMessage() {
		return Component.literal(templatesOpen ? "▾ " : "▸ ")
				.append(Component.translatable("button.kittymod.templates"));
	}

	/**
	 * Snapshots before zeroing so Clear can be undone; zero texels fall back to the base texture
	 * on the canvas.
	 */
	private void clearAll() {
		beginStroke();
		Arrays.fill(pixels, 0);
		previewDirty = true;
	}

	private Component labelsMessage() {
		return Component.translatable(showLabels ? "button.kittymod.labels_on" : "button.kittymod.labels_off");
	}

	private Component mirrorMessage() {
		return Component.translatable(mirrorPaint ? "button.kittymod.mirror_on" : "button.kittymod.mirror_off");
	}

	/**
	 * The pose button shows only in model view, and the part tabs only in texture view. Reapplying
	 * the part tab resets zoom and pan for the newly shown view.
	 */
	private void setModelView(boolean modelView) {
		this.modelView = modelView;
		viewButton.setMessage(viewMessage());
		poseButton.visible = modelView;
		for (Button tabButton : partTabButtons) {
			tabButton.visible = !modelView;
		}
		setPartTab(partTab);
	}

	/**
	 * The current tab's button is disabled as the selection marker. Extra zoom and pan reset
	 * because each tab lays out content of a different size.
	 */
	private void setPartTab(int partTab) {
		this.partTab = partTab;
		this.extraZoom = 0;
		this.panX = 0;
		this.panY = 0;
		for (int i = 0; i < partTabButtons.size(); i++) {
			partTabButtons.get(i).active = i != partTab;
		}
	}

	private void setPose(int poseIndex) {
		this.poseIndex = poseIndex;
		poseButton.setMessage(poseMessage());
	}

	/**
	 * The button for the active mode is disabled to mark it. The hex field shows only in HSV mode
	 * and loses focus when hidden, so key shortcuts work again. Entering HSV re-derives hue,
	 * saturation and value from the selected colour. The null check covers calls made before the
	 * field exists.
	 */
	private void setColorMode(ColorMode colorMode) {
		this.colorMode = colorMode;
		simpleButton.active = colorMode != ColorMode.BASE;
		advancedButton.active = colorMode != ColorMode.HSV;
		photoButton.active = colorMode != ColorMode.PHOTO;
		boolean hsv = colorMode == ColorMode.HSV;
		if (hexField != null) {
			hexField.visible = hsv;
			if (!hsv) {
				hexField.setFocused(false);
			}
		}
		if (hsv) {
			syncHsvFromSelected();
			updateHexField();
		}
	}

	/**
	 * Alpha is forced to full, so 0x00123456 becomes 0xFF123456. HSV values are re-derived only in
	 * HSV mode; setColorMode does it on entry.
	 */
	private void selectColor(int argb) {
		selectedColor = argb | 0xFF000000;
		if (colorMode == ColorMode.HSV) {
			syncHsvFromSelected();
		}
		updateHexField();
	}

	/**
	 * Leaves the field alone while it is focused, so an edit in progress is not overwritten;
	 * syncingHex keeps the responder from reacting to this write.
	 */
	private void updateHexField() {
		if (hexField != null && !hexField.isFocused()) {
			syncingHex = true;
			hexField.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
			syncingHex = false;
		}
	}

	/**
	 * Accepts six hex digits with or without a leading '#'. Shorter input, and digits that do not
	 * parse, leave the colour unchanged. Example: "#1e1e1e" gives 0xFF1E1E1E.
	 */
	private void onHexTyped(String text) {
		if (syncingHex) {
			return;
		}
		String digits = text.startsWith("#") ? text.substring(1) : text;
		if (digits.length() == 6) {
			try {
				selectedColor = 0xFF000000 | Integer.parseInt(digits, 16);
				syncHsvFromSelected();
			} catch (NumberFormatException ignored) {
			}
		}
	}

	/**
	 * Converts selectedColor to hue, saturation and value in 0..1. Grey has zero delta and gets
	 * hue 0; for 0xFF1E1E1E that is hue 0, saturation 0 and value 30 / 255 ≈ 0.118.
	 */
	private void syncHsvFromSelected() {
		float r = (selectedColor >> 16 & 0xFF) / 255f;
		float g = (selectedColor >> 8 & 0xFF) / 255f;
		float b = (selectedColor & 0xFF) / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;
		float h;
		if (delta == 0) {
			h = 0;
		} else if (max == r) {
			// Java's % keeps the sign, so red-maximum colours with b > g give a negative hue,
			// which is wrapped below. Magenta (r = b = 1, g = 0) yields -1 / 6, wrapped to 5 / 6.
			h = ((g - b) / delta) % 6 / 6f;
		} else if (max == g) {
			h = ((b - r) / delta + 2) / 6f;
		} else {
			h = ((r - g) / delta + 4) / 6f;
		}
		hue = h < 0 ? h + 1 : h;
		saturation = max == 0 ? 0 : delta / max;
		value = max;
	}

	/**
	 * Rebuilds an opaque colour from the HSV fields after a wheel or slider change.
	 */
	private void applyHsv() {
		selectedColor = 0xFF000000 | Mth.hsvToRgb(hue, saturation, value);
		updateHexField();
	}

	/**
	 * Sends a copy of the pixels tagged with the pet's network id and UUID, then closes. Closing
	 * runs removed(), which ends the paint session.
	 */
	private void saveAndClose() {
		ClientPlayNetworking.send(
				new PaintPetPayload(pet.getId(), pet.getUUID(), new PetPaintData(Arrays.copyOf(pixels, species.pixelCount())))
		);
		onClose();
	}

	/**
	 * Tries every dropped path as a template first and imports the first one that loads. Only if
	 * none does, it tries them as a photo palette and switches to photo mode on the first success.
	 * If nothing loads, the status names the first path; an empty list does nothing.
	 */
	public void onFilesDrop(List<Path> paths) {
		for (Path path : paths) {
			UserTemplates.Loaded loaded = UserTemplates.loadDetailed(species, path);
			if (loaded != null) {
				importDropped(path, loaded);
				return;
			}
		}
		for (Path path : paths) {
			if (PhotoPalette.load(path)) {
				showStatus(Component.translatable("msg.kittymod.photo_loaded", path.getFileName().toString()), 4000);
				setColorMode(ColorMode.PHOTO);
				return;
			}
		}
		if (!paths.isEmpty()) {
			showStatus(Component.translatable("msg.kittymod.photo_failed", paths.get(0).getFileName().toString()), 4000);
		}
	}

	@Override
	public void removed() {
		if (current == this) {
			current = null;
		}
		if (sessionActive) {
			sessionActive = false;
			ClientPlayNetworking.send(new PaintSessionPayload(pet.getId(), false));
		}
		PetPaintTextures.endPreview();
		if (canvasTexture != null) {
			Minecraft.getInstance().getTextureManager().release(CANVAS_TEXTURE_ID);
			canvasTexture = null;
		}
		if (wheelTexture != null) {
			Minecraft.getInstance().getTextureManager().release(WHEEL_TEXTURE_ID);
			wheelTexture = null;
		}
		if (highlightTexture != null) {
			Minecraft.getInstance().getTextureManager().release(HIGHLIGHT_TEXTURE_ID);
			highlightTexture = null;
			highlightKey = null;
		}
		super.removed();
	}

	/**
	 * Creates and registers the canvas texture on first use, then redraws every texel from
	 * composedPixels, so an in-progress shape appears too.
	 */
	private void rebuildCanvasTexture() {
		if (canvasTexture == null) {
			canvasTexture = new DynamicTexture("kittymod editor canvas", texW, texH, true);
			Minecraft.getInstance().getTextureManager().register(CANVAS_TEXTURE_ID, canvasTexture);
		}

		int[] base = PetPaintTextures.baseArgb(species);
		int[] shown = composedPixels();
		NativeImage image = canvasTexture.getPixels();
		for (int py = 0; py < texH; py++) {
			for (int px = 0; px < texW; px++) {
				int i = py * texW + px;
				int color;
				// Painted texels show as they are. Unpainted texels show the base texture at alpha
				// 0x88, so 0xFFAA5500 becomes 0x88AA5500. Texels with no base colour get a dark
				// two-tone checkerboard on (px + py) parity.
				if (shown[i] != 0) {
					color = shown[i];
				} else if (base[i] >>> 24 != 0) {
					color = (base[i] & 0xFFFFFF) | 0x88000000;
				} else {
					color = ((px + py) & 1) == 0 ? 0xFF2B2B2B : 0xFF232323;
				}
				image.setPixel(px, py, color);
			}
		}
		canvasTexture.upload();
	}

	/**
	 * Bakes an 80-pixel hue/saturation disc at the current value: the angle from the centre gives
	 * hue, the distance over the radius gives saturation, and pixels outside the circle stay
	 * transparent. Sampling at pixel centres (+0.5) keeps the disc symmetric; pixel (79, 40) has
	 * dx 39.5 and dy 0.5, so hue ≈ 0.002 and saturation ≈ 0.99.
	 */
	private void rebuildWheelTexture() {
		int diameter = WHEEL_RADIUS * 2;
		if (wheelTexture == null) {
			wheelTexture = new DynamicTexture("kittymod editor wheel", diameter, diameter, true);
			Minecraft.getInstance().getTextureManager().register(WHEEL_TEXTURE_ID, wheelTexture);
		}

		NativeImage image = wheelTexture.getPixels();
		for (int y = 0; y < diameter; y++) {
			for (int x = 0; x < diameter; x++) {
				float dx = x + 0.5f - WHEEL_RADIUS;
				float dy = y + 0.5f - WHEEL_RADIUS;
				float dist = (float) Math.sqrt(dx * dx + dy * dy);
				if (dist <= WHEEL_RADIUS) {
					// Screen y grows downward. renderColorWheel's marker and the click handler
					// both use the same atan2(dy, dx) mapping, so picked hues match the baked
					// ones.
					float h = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
					if (h < 0) {
						h += 1;
					}
					float s = Math.min(1f, dist / WHEEL_RADIUS);
					image.setPixel(x, y, 0xFF000000 | Mth.hsvToRgb(h, s, value));
				} else {
					image.setPixel(x, y, 0);
				}
			}
		}
		wheelTexture.upload();
		// Remembers the value baked in, so renderColorWheel re-bakes only when the slider moves.
		wheelBakedValue = value;
	}

	/**
	 * Draws one frame in a fixed order. Pending pixel changes are flushed first, so the preview,
	 * canvas and highlight show the latest state. hoverTooltip and hoveredPreviewFace are reset
	 * before the renderers that may set them. The texture preview runs before the canvas, which
	 * reads hoveredPreviewFace, and later renderers override earlier tooltips. Status text and the
	 * tooltip draw last, over everything.
	 */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// Nulling highlightKey forces ensureHighlight to recompute its region against the changed
		// pixels.
		if (previewDirty) {
			PetPaintTextures.updatePreview(composedPixels());
			rebuildCanvasTexture();
			highlightKey = null;
			previewDirty = false;
		}
		undoButton.active = !undoStack.isEmpty();
		redoButton.active = !redoStack.isEmpty();
		hoverTooltip = null;
		renderToolbar(graphics, mouseX, mouseY);
		hoveredPreviewFace = null;
		if (modelView) {
			renderModelViewport(graphics, mouseX, mouseY);
		} else {
			renderTexturePreview(graphics, mouseX, mouseY);
			renderCanvas(graphics, mouseX, mouseY);
		}
		switch (colorMode) {
			case BASE:
				renderPalette(graphics);
				break;
			case HSV:
				renderColorWheel(graphics);
				break;
			case PHOTO:
				renderPhotoPalette(graphics);
				break;
		}

		// The current-colour swatch sits 6 pixels under whichever colour area the mode shows; its
		// 14-pixel box starts 10 pixels below the label.
		int swatchY = colorAreaBottom() + 6;
		graphics.text(font, Component.translatable("label.kittymod.color"), colorX, swatchY, 0xFFFFFFFF);
		graphics.fill(colorX, swatchY + 10, colorX + COLOR_COL_W, swatchY + 24, 0xFF000000);
		graphics.fill(colorX + 1, swatchY + 11, colorX + COLOR_COL_W - 1, swatchY + 23, selectedColor);

		renderColorHistory(graphics);
		if (colorMode == ColorMode.HSV) {
			renderSavedColors(graphics, mouseX, mouseY);
		}

		renderTemplates(graphics, mouseX, mouseY);

		// Shown centred over the viewport until statusUntil passes; showStatus replaces any
		// earlier message.
		if (statusMessage != null && System.currentTimeMillis() < statusUntil) {
			int msgW = font.width(statusMessage);
			int mx = (viewportX0() + viewportX1()) / 2;
			int my = canvasY + viewportH / 2 - 4;
			graphics.fill(mx - msgW / 2 - 4, my - 4, mx + msgW / 2 + 4, my + 12, 0xC0101014);
			graphics.centeredText(font, statusMessage, mx, my, 0xFFFFFFFF);
		}

		if (hoverTooltip != null) {
			int labelW = font.width(hoverTooltip);
			// Offset 10 pixels from the cursor and pulled left, so the label ends at least 4
			// pixels inside the window.
			int lx = Math.min(mouseX + 10, this.width - labelW - 4);
			int ly = mouseY + 10;
			graphics.fill(lx - 2, ly - 2, lx + labelW + 2, ly + 10, 0xC0000000);
			graphics.text(font, hoverTooltip, lx, ly, 0xFFFFFFFF);
		}
	}

	/**
	 * Fills paintState from the pet's own renderer at partial tick 1, then lets the species apply
	 * viewYaw and the selected pose.
	 */
	private void extractPaintState() {
		EntityRenderer renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(pet);
		renderer.extractRenderState(pet, paintState, 1f);
		species.normalizeState(paintState, viewYaw, poseIndex);
	}

	/**
	 * Renders the model across the whole viewport and hands the same rectangle, scale, translation
	 * and rotation to the picker, so picks map the cursor to the texel actually drawn.
	 */
	private void renderModelViewport(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		int x0 = viewportX0();
		int y0 = viewportY0();
		int x1 = viewportX1();
		int y1 = viewportY1();
		graphics.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xFF000000);
		graphics.fill(x0, y0, x1, y1, 0xFF3A3F4A);

		extractPaintState();
		// Flip around Z so the model renders upright, then tilt by the view pitch.
		org.joml.Quaternionf rotation = new org.joml.Quaternionf()
				.rotateZ((float) Math.PI)
				.rotateX((float) Math.toRadians(viewPitch));
		org.joml.Vector3f translation = new org.joml.Vector3f(0.0f, paintState.boundingBoxHeight / 2.0f, 0.0f);
		graphics.entity(paintState, viewZoom, translation, rotation, new org.joml.Quaternionf(), x0, y0, x1, y1);
		picker.update(paintState, x0, y0, x1, y1, viewZoom, translation, rotation);

		boolean helpHovered = inHelpBadge(mouseX, mouseY);
		// No pick while the cursor is on the help badge or outside the viewport, so neither a
		// label nor a paint target shows there.
		PetModelPicker.Hit hit = !helpHovered && inViewport(mouseX, mouseY) ? picker.pick(mouseX, mouseY) : null;
		if (hit != null && showLabels) {
			hoverTooltip = hit.label();
		}
		renderHelpBadge(graphics, helpHovered);
	}

	/**
	 * Top-right corner of the viewport in model view, or of the preview panel in texture view.
	 */
	private int helpBadgeX() {
		return (modelView ? viewportX1() : previewX + previewW) - 14;
	}

	private boolean inHelpBadge(double x, double y) {
		int bx = helpBadgeX();
		int by = viewportY0() + 2;
		return x >= bx && x < bx + 12 && y >= by && y < by + 12;
	}

	/**
	 * Draws a 12-pixel '?' badge. While it is hovered, a help panel opens to its left, sized to
	 * the widest line at 10 pixels per line, listing the controls of the current view.
	 */
	private void renderHelpBadge(GuiGraphicsExtractor graphics, boolean hovered) {
		int bx = helpBadgeX();
		int by = viewportY0() + 2;
		graphics.fill(bx, by, bx + 12, by + 12, hovered ? 0xE0FFFFFF : 0x90000000);
		graphics.centeredText(font, "?", bx + 6, by + 2, hovered ? 0xFF000000 : 0xFFFFFFFF);
		if (hovered) {
			String[] lines = modelView ? new String[]{
					I18n.get("hint.kittymod.help_paint"),
					I18n.get("hint.kittymod.help_erase"),
					I18n.get("hint.kittymod.help_rotate"),
					I18n.get("hint.kittymod.help_zoom"),
					I18n.get("hint.kittymod.help_eyedrop"),
					I18n.get("hint.kittymod.help_tools"),
					I18n.get("hint.kittymod.help_size"),
					I18n.get("hint.kittymod.help_shapes"),
			} : new String[]{
					I18n.get("hint.kittymod.help_paint"),
					I18n.get("hint.kittymod.help_erase"),
					I18n.get("hint.kittymod.help_eyedrop"),
					I18n.get("hint.kittymod.help_pan"),
					I18n.get("hint.kittymod.help_tab_click"),
					I18n.get("hint.kittymod.help_tools"),
					I18n.get("hint.kittymod.help_size"),
					I18n.get("hint.kittymod.help_shapes"),
			};
			int textWidth = 0;
			for (String line : lines) {
				textWidth = Math.max(textWidth, font.width(line));
			}
			int tx = bx - textWidth - 6;
			graphics.fill(tx - 3, by - 3, tx + textWidth + 3, by + lines.length * 10 + 2, 0xE0101014);
			for (int i = 0; i < lines.length; i++) {
				graphics.text(font, lines[i], tx, by + i * 10, 0xFFFFFFFF);
			}
		}
	}

	/**
	 * Covers the full viewport height, not only the drawn sheet, and is always false in model
	 * view.
	 */
	private boolean inCanvasBand(double x, double y) {
		return !modelView && x >= canvasX && x < canvasX + canvasW
				&& y >= canvasY && y < canvasY + viewportH;
	}

	private boolean inPreviewPanel(double x, double y) {
		return !modelView && x >= previewX && x < previewX + previewW
				&& y >= previewY && y < previewY + viewportH;
	}

	/**
	 * Draws the small rotatable model in the preview panel and points the picker at it. Hover
	 * labels, the face outline on the canvas and the click-to-tab in mouseReleased all use this
	 * mapping.
	 */
	private void renderTexturePreview(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		int x2 = previewX + previewW;
		int y2 = previewY + viewportH;
		graphics.fill(previewX - 1, previewY - 1, x2 + 1, y2 + 1, 0xFF000000);
		graphics.fill(previewX, previewY, x2, y2, 0xFF3A3F4A);

		extractPaintState();
		// Flip around Z so the model renders upright, then tilt by the view pitch.
		org.joml.Quaternionf rotation = new org.joml.Quaternionf()
				.rotateZ((float) Math.PI)
				.rotateX((float) Math.toRadians(viewPitch));
		org.joml.Vector3f translation = new org.joml.Vector3f(0.0f, paintState.boundingBoxHeight / 2.0f, 0.0f);
		// Model scale: half the panel width, capped at 45.
		float size = Math.min(45, previewW / 2);
		graphics.entity(paintState, size, translation, rotation, new org.joml.Quaternionf(), previewX, previewY, x2, y2);
		picker.update(paintState, previewX, previewY, x2, y2, size, translation, rotation);

		if (inPreviewPanel(mouseX, mouseY)) {
			PetModelPicker.Hit hit = picker.pick(mouseX, mouseY);
			if (hit != null) {
				hoveredPreviewFace = hit.face();
				if (showLabels) {
					hoverTooltip = hit.label();
				}
			}
		}

		renderHelpBadge(graphics, inHelpBadge(mouseX, mouseY));
	}

	/**
	 * Draws the whole sheet at the effective zoom, or the unwrapped part view when a tab is
	 * selected. The content size stored in panContentW/H bounds pan drags. While hovering, bucket
	 * and replace show their recolour region; other tools, or an empty region, show the tinted
	 * brush footprint. Nothing shows during a pan.
	 */
	private void renderCanvas(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		if (canvasTexture == null) {
			rebuildCanvasTexture();
		}
		if (partTab > 0) {
			renderUnwrap(graphics, mouseX, mouseY);
			return;
		}

		// Example: zoom 6 with extraZoom 2 draws each texel as an 8-pixel square.
		int eff = effAtlasZoom();
		this.panContentW = texW * eff;
		this.panContentH = texH * eff;
		int originX = contentOriginX(texW * eff);
		int canvasTop = canvasTop();
		graphics.fill(canvasX - 1, canvasY - 1, canvasX + canvasW + 1, canvasY + viewportH + 1, 0xFF000000);
		graphics.fill(canvasX, canvasY, canvasX + canvasW, canvasY + viewportH, 0xFF26262B);
		// Zoomed content past the viewport clips instead of bleeding over the chrome.
		graphics.enableScissor(canvasX, canvasY, canvasX + canvasW, canvasY + viewportH);
		graphics.blit(CANVAS_TEXTURE_ID, originX, canvasTop, originX + texW * eff, canvasTop + texH * eff, 0f, 1f, 0f, 1f);

		if (hoveredPreviewFace != null) {
			PetModelPicker.UnwrapFace face = hoveredPreviewFace;
			int fx = originX + face.minU() * eff;
			int fy = canvasTop + face.minV() * eff;
			graphics.fill(fx, fy, fx + face.width() * eff, fy + face.height() * eff, 0x50FFD54A);
		}

		// Returns -1 off the sheet, including the empty band under it, so no hover overlay or
		// label appears there.
		int hovered = canvasPixelAt(mouseX, mouseY);
		if (hovered >= 0 && dragGesture != DragGesture.PAN) {
			if (ensureHighlight(hovered)) {
				graphics.blit(HIGHLIGHT_TEXTURE_ID, originX, canvasTop, originX + texW * eff, canvasTop + texH * eff, 0f, 1f, 0f, 1f);
			} else {
				int tint = cursorTint();
				for (int i : footprintTexels(hovered)) {
					int hx = originX + (i % texW) * eff;
					int hy = canvasTop + (i / texW) * eff;
					graphics.fill(hx, hy, hx + eff, hy + eff, tint);
				}
			}
			if (showLabels) {
				hoverTooltip = picker.labelAt(hovered % texW, hovered / texW);
			}
		}
		graphics.disableScissor();
	}

	/**
	 * One face's place in part-tab mode; unwrapZoom is screen pixels per texel.
	 */
	private record DisplayFace(int dstX, int dstY, int unwrapZoom, PetModelPicker.UnwrapFace face) {
		/**
		 * Half-open hit rectangle of the face, scaled by unwrapZoom.
		 */
		boolean contains(double x, double y) {
			return x >= dstX && x < dstX + face.width() * unwrapZoom
					&& y >= dstY && y < dstY + face.height() * unwrapZoom;
		}
	}

	/**
	 * Lays the selected part's cubes out as box nets side by side, three texels apart. Top sits
	 * above front and bottom below it; left side, front, right side and any other face form one
	 * row at height d. Example: a cube with w 4, h 6, d 2 puts top at (2, 0), left at (0, 2),
	 * front at (2, 2), right at (6, 2), back at (8, 2) and bottom at (2, 8). It is 12 wide and 10
	 * tall, and the next cube starts at x 15. Returns an empty list for tab 0 or an out-of-range
	 * tab.
	 */
	private List<DisplayFace> unwrapLayout() {
		List<PetModelPicker.UnwrapPart> parts = picker.unwrapParts();
		if (partTab <= 0 || partTab > parts.size()) {
			return List.of();
		}
		PetModelPicker.UnwrapPart part = parts.get(partTab - 1);
		List<Placed> placed = new ArrayList<>();
		int cursorX = 0;
		int totalH = 1;
		for (PetModelPicker.UnwrapCube cube : part.cubes()) {
			// Width, height and depth come from whichever face of each opposite pair exists,
			// defaulting to 1 when both are absent.
			PetModelPicker.UnwrapFace front = cube.face("front") != null ? cube.face("front") : cube.face("back");
			PetModelPicker.UnwrapFace side = cube.face("left side") != null ? cube.face("left side") : cube.face("right side");
			PetModelPicker.UnwrapFace top = cube.face("top") != null ? cube.face("top") : cube.face("bottom");
			int w = front != null ? front.width() : (top != null ? top.width() : 1);
			int h = front != null ? front.height() : (side != null ? side.height() : 1);
			int d = side != null ? side.width() : (top != null ? top.height() : 1);
			int cubeW = 0;
			for (PetModelPicker.UnwrapFace face : cube.faces()) {
				int fx;
				int fy;
				// Any face name not listed, such as "back", lands in the last slot after the right
				// side.
				switch (face.face()) {
					case "top" -> {
						fx = d;
						fy = 0;
					}
					case "bottom" -> {
						fx = d;
						fy = d + h;
					}
					case "left side" -> {
						fx = 0;
						fy = d;
					}
					case "front" -> {
						fx = d;
						fy = d;
					}
					case "right side" -> {
						fx = d + w;
						fy = d;
					}
					default -> {
						fx = d + w + d;
						fy = d;
					}
				}
				placed.add(new Placed(cursorX + fx, fy, face));
				cubeW = Math.max(cubeW, fx + face.width());
				totalH = Math.max(totalH, fy + face.height());
			}
			// Three-texel gap between cubes; the trailing gap is removed from totalW below.
			cursorX += cubeW + 3;
		}
		int totalW = Math.max(1, cursorX - 3);
		// The fit zoom is limited to 1..10, then the scroll zoom is added and the sum limited to
		// 1..24. Example: canvasW 384, viewportH 214, totalW 27 and totalH 10 give min(14, 21) =
		// 14, clamped to 10; extraZoom 3 makes 13.
		int unwrapZoom = Mth.clamp(Mth.clamp(Math.min(canvasW / totalW, viewportH / totalH), 1, 10) + extraZoom, 1, 24);
		this.panContentW = totalW * unwrapZoom;
		this.panContentH = totalH * unwrapZoom;
		int originX = contentOriginX(totalW * unwrapZoom);
		int originY = contentOriginY(totalH * unwrapZoom);
		List<DisplayFace> result = new ArrayList<>();
		for (Placed p : placed) {
			result.add(new DisplayFace(originX + p.x() * unwrapZoom, originY + p.y() * unwrapZoom, unwrapZoom, p.face()));
		}
		return result;
	}

	private int unwrapHover = -1;
	private static final int COLOR_HISTORY_LIMIT = 8;

	/**
	 * Blits each face's own UV slice of the canvas texture into its layout box, outlines the faces
	 * and marks the face hovered in the preview. It also tints the brush footprint within the
	 * hovered face only.
	 */
	private void renderUnwrap(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		unwrapHover = -1;
		// Each face's rect is the region of its UV slot, drawn with its own exact
		// slice of the shared atlas texture.
		graphics.fill(canvasX - 1, canvasY - 1, canvasX + canvasW + 1, canvasY + viewportH + 1, 0xFF26262B);
		graphics.enableScissor(canvasX, canvasY, canvasX + canvasW, canvasY + viewportH);
		for (DisplayFace display : unwrapLayout()) {
			int z = display.unwrapZoom();
			PetModelPicker.UnwrapFace face = display.face();
			int x1 = display.dstX() + face.width() * z;
			int y1 = display.dstY() + face.height() * z;
			graphics.fill(display.dstX() - 1, display.dstY() - 1, x1 + 1, y1 + 1, 0xFF000000);
			graphics.blit(CANVAS_TEXTURE_ID, display.dstX(), display.dstY(), x1, y1,
					(float) face.minU() / texW, (float) (face.minU() + face.width()) / texW,
					(float) face.minV() / texH, (float) (face.minV() + face.height()) / texH);
			if (face.equals(hoveredPreviewFace)) {
				graphics.fill(display.dstX(), display.dstY(), x1, y1, 0x50FFD54A);
			}
			if (inCanvasBand(mouseX, mouseY) && display.contains(mouseX, mouseY) && dragGesture != DragGesture.PAN) {
				int texelX = face.minU() + (mouseX - display.dstX()) / z;
				int texelY = face.minV() + (mouseY - display.dstY()) / z;
				unwrapHover = texelY * texW + texelX;
				int tint = cursorTint();
				// Bucket and replace get no footprint here; their region comes from the highlight
				// pass below.
				for (int i : tool == PaintTool.FILL || tool == PaintTool.REPLACE
						? List.<Integer>of() : footprintTexels(unwrapHover)) {
					int tx = i % texW;
					int ty = i / texW;
					// Footprint texels outside the hovered face's UV rectangle are skipped, so a
					// brush near a face edge does not tint the neighbouring box.
					if (tx >= face.minU() && tx < face.minU() + face.width()
							&& ty >= face.minV() && ty < face.minV() + face.height()) {
						int cellX = display.dstX() + (tx - face.minU()) * z;
						int cellY = display.dstY() + (ty - face.minV()) * z;
						graphics.fill(cellX, cellY, cellX + z, cellY + z, tint);
					}
				}
				if (showLabels) {
					hoverTooltip = picker.labelAt(texelX, texelY);
				}
			}
		}
		// The highlight blits per face like the atlas does, or it covers the neighbours too.
		if (unwrapHover >= 0 && dragGesture != DragGesture.PAN && ensureHighlight(unwrapHover)) {
			for (DisplayFace display : unwrapLayout()) {
				PetModelPicker.UnwrapFace face = display.face();
				int z = display.unwrapZoom();
				graphics.blit(HIGHLIGHT_TEXTURE_ID, display.dstX(), display.dstY(),
						display.dstX() + face.width() * z, display.dstY() + face.height() * z,
						(float) face.minU() / texW, (float) (face.minU() + face.width()) / texW,
						(float) face.minV() / texH, (float) (face.minV() + face.height()) / texH);
			}
		}
		graphics.disableScissor();
	}

	/**
	 * Each swatch gets a white border when it equals the selected colour exactly, and a black one
	 * otherwise.
	 */
	private void renderPalette(GuiGraphicsExtractor graphics) {
		int[] palette = species.palette;
		for (int i = 0; i < palette.length; i++) {
			int sx = paletteX() + i % PALETTE_COLS * SWATCH;
			int sy = paletteY() + i / PALETTE_COLS * SWATCH;
			boolean selected = palette[i] == selectedColor;
			graphics.fill(sx, sy, sx + SWATCH, sy + SWATCH, selected ? 0xFFFFFFFF : 0xFF000000);
			graphics.fill(sx + 1, sy + 1, sx + SWATCH - 1, sy + SWATCH - 1, palette[i]);
		}
	}

	/**
	 * Example: a 64x48 thumbnail gives scale min(88 / 64, 56 / 48) = 1.1667, so it is drawn 75 by
	 * 56 pixels; a 16x16 one is capped at 1.5x, 24 by 24.
	 */
	private int photoThumbW() {
		// Fits the thumbnail into the column, enlarging it at most 1.5x.
		float scale = Math.min((float) COLOR_COL_W / PhotoPalette.thumbWidth(), 56f / PhotoPalette.thumbHeight());
		return Math.max(1, Math.round(PhotoPalette.thumbWidth() * Math.min(1.5f, scale)));
	}

	/**
	 * Uses the same scale as photoThumbW, so the aspect ratio holds.
	 */
	private int photoThumbH() {
		float scale = Math.min((float) COLOR_COL_W / PhotoPalette.thumbWidth(), 56f / PhotoPalette.thumbHeight());
		return Math.max(1, Math.round(PhotoPalette.thumbHeight() * Math.min(1.5f, scale)));
	}

	/** The thumbnail sits centered in the column; swatches start just under it. */
	private int photoThumbX() {
		return colorX + (COLOR_COL_W - photoThumbW()) / 2;
	}

	private int photoSwatchY() {
		return colorY + 22 + photoThumbH() + 4;
	}

	/**
	 * Without a photo, it reserves 70 pixels for the drop hint.
	 */
	private int photoAreaBottom() {
		if (!PhotoPalette.hasPhoto()) {
			return colorY + 22 + 70;
		}
		// Rows by ceiling division: 10 colours in rows of 6 take 2 rows.
		int rows = (PhotoPalette.colors().size() + PALETTE_COLS - 1) / PALETTE_COLS;
		return photoSwatchY() + rows * SWATCH;
	}

	private void renderPhotoPalette(GuiGraphicsExtractor graphics) {
		if (!PhotoPalette.hasPhoto()) {
			int ty = colorY + 30;
			for (net.minecraft.util.FormattedCharSequence line
					: font.split(Component.translatable("hint.kittymod.photo_drop"), COLOR_COL_W - 4)) {
				graphics.centeredText(font, line, colorX + COLOR_COL_W / 2, ty, 0xFF9E9E9E);
				ty += 10;
			}
			return;
		}
		int tx = photoThumbX();
		int ty = colorY + 22;
		int tw = photoThumbW();
		int th = photoThumbH();
		graphics.fill(tx - 1, ty - 1, tx + tw + 1, ty + th + 1, 0xFF000000);
		graphics.blit(PhotoPalette.THUMB_TEXTURE_ID, tx, ty, tx + tw, ty + th, 0f, 1f, 0f, 1f);
		List<Integer> photoColors = PhotoPalette.colors();
		for (int i = 0; i < photoColors.size(); i++) {
			int sx = paletteX() + i % PALETTE_COLS * SWATCH;
			int sy = photoSwatchY() + i / PALETTE_COLS * SWATCH;
			boolean selected = photoColors.get(i) == selectedColor;
			graphics.fill(sx, sy, sx + SWATCH, sy + SWATCH, selected ? 0xFFFFFFFF : 0xFF000000);
			graphics.fill(sx + 1, sy + 1, sx + SWATCH - 1, sy + SWATCH - 1, photoColors.get(i));
		}
	}

	/**
	 * A click on the thumbnail picks the source pixel under it by scaling the offset back to
	 * thumbnail resolution; the clamp keeps the far edge inside. Example: a 75-pixel-wide drawing
	 * of a 64-pixel thumbnail maps offset 74.9 to pixel 63. Otherwise the swatch grid is tested.
	 * Returns false when there is no photo or nothing was hit.
	 */
	private boolean handlePhotoClick(double x, double y) {
		if (!PhotoPalette.hasPhoto()) {
			return false;
		}
		int tx = photoThumbX();
		int ty = colorY + 22;
		int tw = photoThumbW();
		int th = photoThumbH();
		if (x >= tx && x < tx + tw && y >= ty && y < ty + th) {
			int px = Mth.clamp((int) ((x - tx) * PhotoPalette.thumbWidth() / tw), 0, PhotoPalette.thumbWidth() - 1);
			int py = Mth.clamp((int) ((y - ty) * PhotoPalette.thumbHeight() / th), 0, PhotoPalette.thumbHeight() - 1);
			selectColor(PhotoPalette.thumbPixel(px, py));
			return true;
		}
		List<Integer> photoColors = PhotoPalette.colors();
		int gx = paletteX();
		int gy = photoSwatchY();
		// The grid has no lower bound here; the index check rejects clicks past the last colour.
		if (x >= gx && x < gx + SWATCH * PALETTE_COLS && y >= gy) {
			int index = (int) ((y - gy) / SWATCH) * PALETTE_COLS + (int) ((x - gx) / SWATCH);
			if (index >= 0 && index < photoColors.size()) {
				selectColor(photoColors.get(index));
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the baked wheel, a marker at the current hue and saturation, and a value slider shaded
	 * in 2-pixel strips whose value runs from 0 at the left to 1 at the right edge.
	 */
	private void renderColorWheel(GuiGraphicsExtractor graphics) {
		int cx = wheelCenterX();
		int cy = wheelCenterY();

		if (wheelTexture == null || wheelBakedValue != value) {
			rebuildWheelTexture();
		}
		graphics.blit(WHEEL_TEXTURE_ID, cx - WHEEL_RADIUS, cy - WHEEL_RADIUS, cx + WHEEL_RADIUS, cy + WHEEL_RADIUS, 0f, 1f, 0f, 1f);

		// Polar position: angle hue * 2π and distance saturation * radius, the inverse of the
		// wheel's click mapping.
		int mx = cx + (int) (Math.cos(hue * 2 * Math.PI) * saturation * WHEEL_RADIUS);
		int my = cy + (int) (Math.sin(hue * 2 * Math.PI) * saturation * WHEEL_RADIUS);
		graphics.fill(mx - 2, my - 2, mx + 3, my + 3, 0xFF000000);
		graphics.fill(mx - 1, my - 1, mx + 2, my + 2, 0xFFFFFFFF);

		int sy = sliderY();
		graphics.fill(colorX - 1, sy - 1, colorX + COLOR_COL_W + 1, sy + SLIDER_H + 1, 0xFF000000);
		for (int x = 0; x < COLOR_COL_W; x += 2) {
			float v = x / (float) (COLOR_COL_W - 1);
			int color = 0xFF000000 | Mth.hsvToRgb(hue, saturation, v);
			graphics.fill(colorX + x, sy, colorX + Math.min(x + 2, COLOR_COL_W), sy + SLIDER_H, color);
		}
		int handleX = colorX + (int) (value * (COLOR_COL_W - 1));
		graphics.fill(handleX - 1, sy - 2, handleX + 2, sy + SLIDER_H + 2, 0xFFFFFFFF);
	}

	/**
	 * 44 pixels under the viewport, below the part tabs at +2 and the 20-pixel button row at +20.
	 */
	private int templateY() {
		return canvasY + viewportH + 44;
	}

	/**
	 * At least five cells. Example: a 400-pixel row gives 20.
	 */
	private int stripSlots() {
		return Math.max(5, (viewportX1() - previewX) / templateCell);
	}

	/**
	 * Server mode needs both the toggle and the cache reporting shared templates enabled for this
	 * species.
	 */
	private boolean serverMode() {
		return stripServer && SharedTemplateCache.enabled(species.name);
	}

	private int stripItemCount() {
		return serverMode() ? SharedTemplateCache.summaries(species.name).size()
				: species.templates().size();
	}

	/**
	 * Overflow means the items don't fit in the cells left after the three fixed ones.
	 */
	private boolean stripOverflows() {
		return stripItemCount() > stripSlots() - STRIP_FIXED;
	}

	/**
	 * With overflow, two more cells go to the page arrows. Example: 20 slots and 30 items
	 * overflow, so a page holds 20 - 3 - 2 = 15 items and there are 2 pages. Items start at slot
	 * 4, and the next arrow sits at slot 19.
	 */
	private int stripPageSize() {
		return Math.max(1, stripSlots() - STRIP_FIXED - (stripOverflows() ? 2 : 0));
	}

	private int stripPages() {
		return Math.max(1, (stripItemCount() + stripPageSize() - 1) / stripPageSize());
	}

	private int stripFirstItemSlot() {
		return STRIP_FIXED + (stripOverflows() ? 1 : 0);
	}

	/** Strip action under a point: a control code, an item index, or -1. */
	private int stripHitAt(double x, double y) {
		int ty = templateY();
		// No strip hit while the strip is closed, while the name field or a prompt takes its row,
		// or when the point is outside the icon row.
		if (!templatesOpen || namingTemplate || promptText != null || y < ty || y >= ty + templateIcon || x < previewX) {
			return -1;
		}
		int rel = (int) (x - previewX);
		// Points in the 2-pixel gap between icons hit nothing.
		if (rel % templateCell >= templateIcon) {
			return -1;
		}
		int slot = rel / templateCell;
		if (slot == 0) {
			return STRIP_SAVE;
		}
		if (slot == 1) {
			return STRIP_FOLDER;
		}
		if (slot == 2) {
			return STRIP_SOURCE;
		}
		boolean overflow = stripOverflows();
		if (overflow && slot == STRIP_FIXED) {
			return STRIP_PREV;
		}
		// The next arrow follows the last item cell of the page.
		if (overflow && slot == stripFirstItemSlot() + stripPageSize()) {
			return STRIP_NEXT;
		}
		int item = slot - stripFirstItemSlot();
		if (item < 0 || item >= stripPageSize()) {
			return -1;
		}
		// Converts a page-relative item to a list index: on page 1 with 15 per page, item 2 is
		// index 17. Cells past the end of the list return -1.
		int index = templatePage * stripPageSize() + item;
		return index < stripItemCount() ? index : -1;
	}

	/**
	 * Item index under the point; control codes and misses are both reported as -1.
	 */
	private int templateIndexAt(double x, double y) {
		int hit = stripHitAt(x, y);
		return hit >= 0 ? hit : -1;
	}

	/**
	 * Acts on a strip hit and returns false for combinations it does not handle, so the click
	 * falls through to other handlers. Control cells respond only to the left button. For local
	 * items, ctrl+left shares a user template when sharing is enabled, left applies, and shift
	 * with another button asks to delete a user template. For server items, ctrl+left copies, left
	 * applies, and shift with another button on an own entry asks to delete it on the server.
	 */
	private boolean handleStripClick(int hit, int button, boolean shift, boolean ctrl) {
		boolean server = serverMode();
		if (hit < 0) {
			if (button != 0) {
				return false;
			}
			// Switching source resets to page 0; turning the server source on also requests a
			// fresh list.
			switch (hit) {
				case STRIP_SOURCE -> {
					stripServer = !stripServer;
					templatePage = 0;
					if (stripServer) {
						SharedTemplateCache.requestList(species.name);
					}
				}
				case STRIP_NEXT -> templatePage = Math.min(stripPages() - 1, templatePage + 1);
				case STRIP_PREV -> templatePage = Math.max(0, templatePage - 1);
				case STRIP_FOLDER -> {
					if (server) {
						SharedTemplateCache.requestList(species.name);
					} else {
						UserTemplates.openFolder(species);
					}
				}
				case STRIP_SAVE -> setNamingTemplate(true, server);
				default -> {
					return false;
				}
			}
			return true;
		}
		if (!server) {
			if (button == 0 && ctrl) {
				PetTemplates.Template template = species.templates().get(hit);
				if (!template.isUser() || !SharedTemplateCache.enabled(species.name)) {
					return false;
				}
				// The share sends this template's pixels rather than the canvas. Its name replaces
				// the suggestion that setNamingTemplate just filled in, which is why the name is
				// set after that call.
				shareSource = PetTemplates.paintPixels(species, template);
				shareSourceName = template.displayName();
				setNamingTemplate(true, true);
				templateNameField.setValue(shareSourceName);
			} else if (button == 0) {
				applyTemplate(hit);
			} else if (shift) {
				requestDelete(hit);
			} else {
				return false;
			}
			return true;
		}
		List<SharedTemplatePayloads.Summary> shared =
				SharedTemplateCache.summaries(species.name);
		if (hit >= shared.size()) {
			return false;
		}
		SharedTemplatePayloads.Summary summary = shared.get(hit);
		boolean own = isOwnShared(summary);
		// Setting one pending request clears the other. settlePending then finishes at once if the
		// pixels are cached, or on a later frame from renderTemplates.
		if (button == 0 && ctrl) {
			pendingCopy = summary.id();
			pendingApply = null;
			settlePending();
		} else if (button == 0) {
			pendingApply = summary.id();
			pendingCopy = null;
			settlePending();
		} else if (own && shift) {
			showPrompt(Component.translatable("label.kittymod.template_delete", summary.name()),
					Component.translatable("button.kittymod.delete"),
					() -> ClientPlayNetworking.send(new SharedTemplatePayloads.Delete(summary.id())));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * False when there is no client player.
	 */
	private boolean isOwnShared(SharedTemplatePayloads.Summary summary) {
		return this.minecraft != null && this.minecraft.player != null
				&& summary.owner().equals(this.minecraft.player.getUUID());
	}

	/** Completes a pending server apply/copy once its pixels have arrived. */
	private void settlePending() {
		// Either id is enough to find the summary; which action runs is decided below by which
		// field is set.
		UUID id = pendingApply != null ? pendingApply : pendingCopy;
		if (id == null) {
			return;
		}
		SharedTemplatePayloads.Summary summary = null;
		// Scans the whole list; the last matching summary wins.
		for (SharedTemplatePayloads.Summary candidate
				: SharedTemplateCache.summaries(species.name)) {
			if (candidate.id().equals(id)) {
				summary = candidate;
			}
		}
		// The template has left the list, so the request is dropped.
		if (summary == null) {
			pendingApply = null;
			pendingCopy = null;
			return;
		}
		// The pixels are not here yet, so the request is kept for the next frame.
		if (!SharedTemplateCache.ensurePixels(summary)) {
			return;
		}
		int[] sharedPixels = SharedTemplateCache.pixels(id);
		// Applying snapshots for undo, then copies as many texels as both arrays hold. A copy
		// instead saves the pixels as a local user template.
		if (pendingApply != null) {
			beginStroke();
			System.arraycopy(sharedPixels, 0, pixels, 0, Math.min(sharedPixels.length, pixels.length));
			previewDirty = true;
		} else {
			try {
				UserTemplates.UserTemplate saved = UserTemplates.save(species, summary.name(), sharedPixels);
				showStatus(Component.translatable("msg.kittymod.shared_copied", saved.name()), 3000);
			} catch (IOException exception) {
				KittyMod.LOGGER.warn("Could not copy shared template", exception);
				showStatus(Component.translatable("msg.kittymod.template_save_failed"), 4000);
			}
		}
		pendingApply = null;
		pendingCopy = null;
	}

	/**
	 * Shows a server reply on the open paint screen, for 3 seconds on success and 4 on failure;
	 * with no screen open, the reply is dropped.
	 */
	public static void onServerMessage(SharedTemplatePayloads.Result result) {
		if (current != null) {
			current.showStatus(Component.translatable(result.key(), result.argument()), result.ok() ? 3000 : 4000);
		}
	}

	private void setNamingTemplate(boolean naming) {
		setNamingTemplate(naming, false);
	}

	/**
	 * Shows or hides the name field with its save and cancel buttons. Share mode holds only while
	 * naming, and leaving it discards any share source. Opening the field closes a prompt,
	 * prefills the pet's custom name or an empty string, and focuses the field so typing goes
	 * there.
	 */
	private void setNamingTemplate(boolean naming, boolean share) {
		this.namingTemplate = naming;
		this.sharingTemplate = naming && share;
		if (!sharingTemplate) {
			shareSource = null;
			shareSourceName = null;
		}
		templateNameField.visible = naming;
		templateSaveButton.visible = naming;
		templateCancelButton.visible = naming;
		templateSaveButton.setMessage(Component.translatable(sharingTemplate
				? "button.kittymod.share" : "button.kittymod.save_template"));
		if (naming) {
			closePrompt();
			String suggested = pet.getCustomName() != null ? pet.getCustomName().getString() : "";
			templateNameField.setValue(suggested);
			templateNameField.setFocused(true);
			setFocused(templateNameField);
		} else {
			templateNameField.setFocused(false);
		}
	}

	/**
	 * A blank name, after trimming, keeps the field open with a message. Sharing sends a copy of
	 * the share source or the canvas to the server and closes the field without saving locally.
	 * Otherwise the canvas is saved as a user template and the strip jumps to it; on an
	 * IOException the field stays open.
	 */
	private void saveTemplate() {
		String name = templateNameField.getValue().trim();
		if (name.isEmpty()) {
			showStatus(Component.translatable("msg.kittymod.template_noname"), 2500);
			return;
		}
		if (sharingTemplate) {
			int[] source = shareSource != null ? shareSource : pixels;
			ClientPlayNetworking.send(new SharedTemplatePayloads.Share(
					species.name, name, new PetPaintData(Arrays.copyOf(source, source.length))));
			setNamingTemplate(false);
			return;
		}
		try {
			UserTemplates.UserTemplate saved = UserTemplates.save(species, name, pixels);
			showStatus(Component.translatable("msg.kittymod.template_saved", saved.name()), 3000);
			setNamingTemplate(false);
			showTemplate(saved.name());
		} catch (IOException exception) {
			KittyMod.LOGGER.warn("Could not save template", exception);
			showStatus(Component.translatable("msg.kittymod.template_save_failed"), 4000);
		}
	}

	/**
	 * Opens the strip on the local list and turns to the page of the first user template whose key
	 * equals the name; if none matches, the page is unchanged.
	 */
	private void showTemplate(String name) {
		templatesOpen = true;
		stripServer = false;
		templatesButton.setMessage(templatesMessage());
		List<PetTemplates.Template> templates = species.templates();
		for (int i = 0; i < templates.size(); i++) {
			if (templates.get(i).isUser() && templates.get(i).nameKey().equals(name)) {
				templatePage = i / stripPageSize();
				break;
			}
		}
	}

	/**
	 * Ends naming and opens the strip, because the question is drawn in the strip row.
	 */
	private void showPrompt(Component text, Component yesLabel, Runnable onYes) {
		setNamingTemplate(false);
		templatesOpen = true;
		templatesButton.setMessage(templatesMessage());
		promptText = text;
		promptYes = onYes;
		promptYesButton.setMessage(yesLabel);
		promptYesButton.visible = true;
		promptNoButton.visible = true;
	}

	private void closePrompt() {
		promptText = null;
		promptYes = null;
		promptYesButton.visible = false;
		promptNoButton.visible = false;
	}

	/**
	 * Takes the action before closing, since closePrompt clears it, and runs it afterwards. That
	 * way an action that opens its own prompt, as an import does, keeps it shown.
	 */
	private void answerPrompt(boolean yes) {
		Runnable action = promptYes;
		closePrompt();
		if (yes && action != null) {
			action.run();
		}
	}

	/**
	 * Built-in templates cannot be deleted; only user templates get the prompt.
	 */
	private void requestDelete(int index) {
		PetTemplates.Template template = species.templates().get(index);
		if (template.isUser()) {
			showPrompt(Component.translatable("label.kittymod.template_delete", template.displayName()),
					Component.translatable("button.kittymod.delete"), () -> deleteTemplate(index));
		}
	}

	/**
	 * Imports the dropped template into the user folder, shows it and offers to apply it. When it
	 * loaded at a scale above 1, the import waits behind a prompt that shows the image size and
	 * scale.
	 */
	private void importDropped(Path path, UserTemplates.Loaded loaded) {
		Runnable doImport = () -> {
			try {
				UserTemplates.UserTemplate imported = UserTemplates.importPixels(species, path, loaded.pixels());
				showStatus(Component.translatable("msg.kittymod.template_imported", imported.name()), 4000);
				showTemplate(imported.name());
				showPrompt(Component.translatable("label.kittymod.template_apply", imported.name()),
						Component.translatable("button.kittymod.apply"),
						() -> applyTemplateNamed(imported.name()));
			} catch (IOException exception) {
				KittyMod.LOGGER.warn("Could not import template {}", path, exception);
				showStatus(Component.translatable("msg.kittymod.template_save_failed"), 4000);
			}
		};
		if (loaded.scale() > 1) {
			showPrompt(Component.translatable("label.kittymod.template_scaled",
							loaded.width(), loaded.height(), loaded.scale()),
					Component.translatable("button.kittymod.import"), doImport);
		} else {
			doImport.run();
		}
	}

	/**
	 * Finds the template by name when the prompt is answered, so the index comes from the template
	 * list as it is at that moment.
	 */
	private void applyTemplateNamed(String name) {
		List<PetTemplates.Template> templates = species.templates();
		for (int i = 0; i < templates.size(); i++) {
			if (templates.get(i).isUser() && templates.get(i).nameKey().equals(name)) {
				applyTemplate(i);
				return;
			}
		}
	}

	/**
	 * Matches the user template file by name and deletes it. The page is clamped because the page
	 * count may have dropped.
	 */
	private void deleteTemplate(int index) {
		PetTemplates.Template template = species.templates().get(index);
		if (!template.isUser()) {
			return;
		}
		for (UserTemplates.UserTemplate user : UserTemplates.list(species)) {
			if (user.name().equals(template.nameKey())) {
				if (UserTemplates.delete(species, user)) {
					showStatus(Component.translatable("msg.kittymod.template_deleted", user.name()), 2500);
					templatePage = Math.min(templatePage, stripPages() - 1);
				}
				return;
			}
		}
	}

	/**
	 * Draws the strip: either the prompt text, or the fixed cells, page arrows and one page of
	 * icons, then sets the hover tooltip. It also settles pending shared-template requests each
	 * frame and clamps the page, since the item count can change between frames.
	 */
	private void renderTemplates(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		if (!templatesOpen || namingTemplate) {
			return;
		}
		int ty = templateY();
		if (promptText != null) {
			int maxW = promptYesButton.getX() - 4 - previewX;
			graphics.text(font, font.plainSubstrByWidth(promptText.getString(), maxW), previewX, ty + 4, 0xFFFFFFFF);
			return;
		}
		settlePending();
		boolean server = serverMode();
		// Falls back to the local list once the cache has heard about this species and shared
		// templates are not enabled for it.
		if (stripServer && !server && SharedTemplateCache.known(species.name)) {
			stripServer = false;
		}
		int hovered = stripHitAt(mouseX, mouseY);
		templatePage = Mth.clamp(templatePage, 0, stripPages() - 1);
		boolean overflow = stripOverflows();
		stripCellFrame(graphics, 0, hovered == STRIP_SAVE);
		graphics.centeredText(font, "+", stripCellX(0) + templateIcon / 2, ty + 5, hovered == STRIP_SAVE ? 0xFF000000 : 0xFFFFFFFF);
		// Server mode shows a refresh cell; local mode keeps the folder icon.
		stripCellFrame(graphics, 1, hovered == STRIP_FOLDER);
		if (server) {
			graphics.centeredText(font, "Rf", stripCellX(1) + templateIcon / 2, ty + 5, hovered == STRIP_FOLDER ? 0xFF000000 : 0xFFFFFFFF);
		} else {
			int fx = stripCellX(1) + 4;
			int folderColor = hovered == STRIP_FOLDER ? 0xFF000000 : 0xFFE0C060;
			graphics.fill(fx, ty + 5, fx + 5, ty + 7, folderColor);
			graphics.fill(fx, ty + 7, fx + 10, ty + 14, folderColor);
		}
		stripCellFrame(graphics, 2, hovered == STRIP_SOURCE);
		graphics.centeredText(font, server ? "Srv" : "Me", stripCellX(2) + templateIcon / 2, ty + 5,
				hovered == STRIP_SOURCE ? 0xFF000000 : server ? ACCENT : 0xFFFFFFFF);
		if (overflow) {
			stripCellFrame(graphics, STRIP_FIXED, hovered == STRIP_PREV);
			graphics.centeredText(font, "<", stripCellX(STRIP_FIXED) + templateIcon / 2, ty + 5,
					hovered == STRIP_PREV ? 0xFF000000 : 0xFFFFFFFF);
			int nextSlot = stripFirstItemSlot() + stripPageSize();
			stripCellFrame(graphics, nextSlot, hovered == STRIP_NEXT);
			graphics.centeredText(font, ">", stripCellX(nextSlot) + templateIcon / 2, ty + 5,
					hovered == STRIP_NEXT ? 0xFF000000 : 0xFFFFFFFF);
		}
		int first = templatePage * stripPageSize();
		if (server) {
			List<SharedTemplatePayloads.Summary> shared =
					SharedTemplateCache.summaries(species.name);
			for (int item = 0; item < stripPageSize() && first + item < shared.size(); item++) {
				int i = first + item;
				SharedTemplatePayloads.Summary summary = shared.get(i);
				int x = stripCellX(stripFirstItemSlot() + item);
				graphics.fill(x, ty, x + templateIcon, ty + templateIcon,
						i == hovered ? 0xFFFFFFFF : 0xFF000000);
				// Until the template's pixels arrive, a plain placeholder square is drawn.
				Identifier icon = SharedTemplateCache.ensurePixels(summary)
						? SharedTemplateCache.icon(summary.id()) : null;
				if (icon != null) {
					graphics.blit(icon, x + 1, ty + 1, x + templateIcon - 1, ty + templateIcon - 1,
							species.iconU0, species.iconU1, species.iconV0, species.iconV1);
				} else {
					graphics.fill(x + 1, ty + 1, x + templateIcon - 1, ty + templateIcon - 1, 0xFF3A3F4A);
				}
				// The accent bar at the bottom marks entries the player owns; in local mode it
				// marks user templates.
				if (isOwnShared(summary)) {
					graphics.fill(x + 1, ty + templateIcon - 3, x + templateIcon - 1, ty + templateIcon - 1, ACCENT);
				}
			}
			if (hovered >= 0 && hovered < shared.size()) {
				SharedTemplatePayloads.Summary summary = shared.get(hovered);
				String label = I18n.get("hint.kittymod.shared_by", summary.name(), summary.ownerName());
				if (isOwnShared(summary)) {
					label += "  " + I18n.get("hint.kittymod.shared_own");
				} else {
					label += "  " + I18n.get("hint.kittymod.shared_other");
				}
				hoverTooltip = label;
			}
		} else {
			List<PetTemplates.Template> templates = species.templates();
			for (int item = 0; item < stripPageSize() && first + item < templates.size(); item++) {
				int i = first + item;
				PetTemplates.Template template = templates.get(i);
				int x = stripCellX(stripFirstItemSlot() + item);
				graphics.fill(x, ty, x + templateIcon, ty + templateIcon,
						i == hovered ? 0xFFFFFFFF : 0xFF000000);
				graphics.blit(template.texture(), x + 1, ty + 1, x + templateIcon - 1, ty + templateIcon - 1,
						species.iconU0, species.iconU1, species.iconV0, species.iconV1);
				if (template.isUser()) {
					graphics.fill(x + 1, ty + templateIcon - 3, x + templateIcon - 1, ty + templateIcon - 1, ACCENT);
				}
			}
			if (hovered >= 0 && hovered < templates.size()) {
				PetTemplates.Template template = templates.get(hovered);
				hoverTooltip = template.isUser()
						? I18n.get("hint.kittymod.template_user", template.displayName())
						: template.displayName();
			}
		}
		if (hovered == STRIP_SAVE) {
			hoverTooltip = I18n.get(server
					? "hint.kittymod.template_share" : "hint.kittymod.template_save");
		} else if (hovered == STRIP_FOLDER) {
			hoverTooltip = I18n.get(server
					? "hint.kittymod.template_refresh" : "hint.kittymod.template_folder");
		} else if (hovered == STRIP_SOURCE) {
			hoverTooltip = I18n.get(SharedTemplateCache.enabled(species.name)
					? "hint.kittymod.template_source" : "hint.kittymod.template_source_off");
		}
	}

	/**
	 * Cell x position for a strip slot, with slot 0 at the preview's left edge.
	 */
	private int stripCellX(int slot) {
		return previewX + slot * templateCell;
	}

	private void stripCellFrame(GuiGraphicsExtractor graphics, int slot, boolean hovered) {
		int x = stripCellX(slot);
		int ty = templateY();
		graphics.fill(x, ty, x + templateIcon, ty + templateIcon, hovered ? 0xFFFFFFFF : 0xFF000000);
		graphics.fill(x + 1, ty + 1, x + templateIcon - 1, ty + templateIcon - 1,
				hovered ? 0xFFE8E8E8 : 0xFF2A2E38);
	}

	/**
	 * Call before every edit. It pushes a snapshot of the current pixels unless it equals the top
	 * of the undo stack, so repeated no-op strokes add nothing. The oldest snapshots drop once the
	 * stack exceeds historyLimit, and the redo stack clears because the new edit starts a new
	 * branch.
	 */
	private void beginStroke() {
		int[] top = undoStack.peekLast();
		if (top == null || !Arrays.equals(top, pixels)) {
			undoStack.addLast(Arrays.copyOf(pixels, pixels.length));
			while (undoStack.size() > historyLimit) {
				undoStack.pollFirst();
			}
		}
		redoStack.clear();
		updateHistoryButtons();
	}

	/**
	 * Moves the current pixels onto the redo stack and restores the last snapshot in place; an
	 * empty stack only refreshes the buttons.
	 */
	private void undo() {
		int[] previous = undoStack.pollLast();
		if (previous != null) {
			redoStack.addLast(Arrays.copyOf(pixels, pixels.length));
			System.arraycopy(previous, 0, pixels, 0, pixels.length);
			previewDirty = true;
		}
		updateHistoryButtons();
	}

	/**
	 * Mirrors undo: the current pixels go back on the undo stack before the redo snapshot is
	 * restored.
	 */
	private void redo() {
		int[] next = redoStack.pollLast();
		if (next != null) {
			undoStack.addLast(Arrays.copyOf(pixels, pixels.length));
			System.arraycopy(next, 0, pixels, 0, pixels.length);
			previewDirty = true;
		}
		updateHistoryButtons();
	}

	/**
	 * The buttons don't exist until init has built them.
	 */
	private void updateHistoryButtons() {
		if (undoButton != null) {
			undoButton.active = !undoStack.isEmpty();
			redoButton.active = !redoStack.isEmpty();
		}
	}

	/**
	 * Snapshots for undo, then overwrites the canvas with the template's paint pixels.
	 */
	private void applyTemplate(int index) {
		beginStroke();
		System.arraycopy(PetTemplates.paintPixels(species, species.templates().get(index)), 0, pixels, 0, pixels.length);
		previewDirty = true;
	}

	/**
	 * Static, so recent colours survive across paint screens. They are ordered most recent first,
	 * with no duplicates and at most eight.
	 */
	private static final ArrayDeque<Integer> COLOR_HISTORY = new ArrayDeque<>();

	/**
	 * Moves a repeated colour to the front instead of adding it twice: history [A, B, C] with B
	 * recorded becomes [B, A, C].
	 */
	private static void recordColor(int color) {
		COLOR_HISTORY.removeFirstOccurrence(color);
		COLOR_HISTORY.addFirst(color);
		while (COLOR_HISTORY.size() > COLOR_HISTORY_LIMIT) {
			COLOR_HISTORY.removeLast();
		}
	}

	/**
	 * Recent colours sit 34 pixels under the colour area, below the current-colour label and
	 * swatch.
	 */
	private int historyY() {
		return colorAreaBottom() + 22 + 12;
	}

	/**
	 * Bottom of the wheel and slider. The hex field sits 48 pixels below it and the saved colours
	 * 66 pixels below.
	 */
	private int advancedBottom() {
		return colorY + 22 + WHEEL_RADIUS * 2 + 6 + SLIDER_H + 2;
	}

	private int hexY() {
		return advancedBottom() + 48;
	}

	private int savedY() {
		return advancedBottom() + 66;
	}

	/**
	 * At least this many pixels of zoomed content stay inside the canvas after any pan.
	 */
	private static final int PAN_MARGIN = 32;
	/**
	 * Size of the content last laid out, in screen pixels. renderCanvas and unwrapLayout write it,
	 * and pan drags read it.
	 */
	private int panContentW;
	private int panContentH;

	private static final int ACCENT = 0xFFFFD54A;

	/**
	 * Saved colours sit on an 11-pixel pitch with 10-pixel swatches, and the 1-pixel gap is no
	 * hit. Example: an offset of 23 is index 2, while an offset of 21 is index 1 but lands in the
	 * gap, so it gives -1. Only HSV mode shows them.
	 */
	private int savedIndexAt(double x, double y) {
		if (colorMode != ColorMode.HSV) {
			return -1;
		}
		int sy = savedY();
		if (y < sy || y >= sy + 10 || x < colorX) {
			return -1;
		}
		int index = (int) ((x - colorX) / 11.0);
		return index < SavedColors.LIMIT && (x - colorX) % 11.0 < 10.0 ? index : -1;
	}

	/**
	 * Filled slots show their colour, white-bordered when selected; empty slots show a faint '+'.
	 */
	private void renderSavedColors(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		List<Integer> saved = SavedColors.list();
		int sy = savedY();
		for (int i = 0; i < SavedColors.LIMIT; i++) {
			int sx = colorX + i * 11;
			if (i < saved.size()) {
				int color = saved.get(i);
				graphics.fill(sx, sy, sx + SWATCH - 4, sy + SWATCH - 4, color == selectedColor ? 0xFFFFFFFF : 0xFF000000);
				graphics.fill(sx + 1, sy + 1, sx + SWATCH - 5, sy + SWATCH - 5, color);
			} else {
				graphics.fill(sx, sy, sx + SWATCH - 4, sy + SWATCH - 4, 0x60000000);
				graphics.centeredText(font, "+", sx + (SWATCH - 4) / 2, sy + 1, 0x80FFFFFF);
			}
		}
		int hovered = savedIndexAt(mouseX, mouseY);
		if (hovered >= 0) {
			hoverTooltip = I18n.get(hovered < saved.size()
					? "hint.kittymod.saved_filled" : "hint.kittymod.saved_empty");
		}
	}

	/**
	 * Same 11-pixel pitch as the saved colours, bounded by how many colours the history holds.
	 */
	private int historyIndexAt(double x, double y) {
		int hy = historyY();
		if (y < hy || y >= hy + 10 || x < colorX) {
			return -1;
		}
		int index = (int) ((x - colorX) / 11.0);
		return index < COLOR_HISTORY.size() && (x - colorX) % 11.0 < 10.0 ? index : -1;
	}

	private void renderColorHistory(GuiGraphicsExtractor graphics) {
		int hy = historyY();
		int i = 0;
		for (int color : COLOR_HISTORY) {
			int sx = colorX + i++ * 11;
			graphics.fill(sx, hy, sx + SWATCH - 4, hy + SWATCH - 4, color == selectedColor ? 0xFFFFFFFF : 0xFF000000);
			graphics.fill(sx + 1, hy + 1, sx + SWATCH - 5, hy + SWATCH - 5, color);
		}
	}

	/**
	 * Centres the 84-pixel grid in the 88-pixel column, 2 pixels in.
	 */
	private int paletteX() {
		return colorX + (COLOR_COL_W - PALETTE_COLS * SWATCH) / 2;
	}

	private int paletteY() {
		return colorY + 22;
	}

	private int wheelCenterX() {
		return colorX + COLOR_COL_W / 2;
	}

	private int wheelCenterY() {
		return colorY + 22 + WHEEL_RADIUS;
	}

	private int sliderY() {
		return colorY + 22 + WHEEL_RADIUS * 2 + 6;
	}

	/**
	 * Bottom edge of the mode's colour area, used to stack the swatch and history under it. BASE
	 * counts whole rows: 18 colours give 3 rows, 42 pixels.
	 */
	private int colorAreaBottom() {
		return switch (colorMode) {
			case BASE -> paletteY() + (species.palette.length / PALETTE_COLS) * SWATCH;
			case HSV -> sliderY() + SLIDER_H + 2;
			case PHOTO -> photoAreaBottom();
		};
	}

	/** Extra zoom stacked on the fit zoom; 0 shows the fitted view. */
	private int extraZoom;
	/**
	 * Pan offsets in screen pixels from the centred position; contentOriginX/Y clamp them when
	 * they are used.
	 */
	private float panX;
	private float panY;
	private boolean panMoved;

	/**
	 * Whole-sheet view only; the unwrap view computes its own zoom.
	 */
	private int effAtlasZoom() {
		return zoom + extraZoom;
	}

	/**
	 * Centres content of the given width, then shifts it by the clamped pan so at least PAN_MARGIN
	 * pixels stay visible. Example: canvasW 384 and content 768 give a centre of -192 and a pan
	 * range of -544 to 544; at -544 the content's right edge sits 32 pixels inside the canvas.
	 */
	private int contentOriginX(int contentW) {
		int center = (canvasW - contentW) / 2;
		float pan = Mth.clamp(panX, PAN_MARGIN - contentW - center, canvasW - PAN_MARGIN - center);
		return canvasX + center + (int) pan;
	}

	private int contentOriginY(int contentH) {
		int center = (viewportH - contentH) / 2;
		float pan = Mth.clamp(panY, PAN_MARGIN - contentH - center, viewportH - PAN_MARGIN - center);
		return canvasY + center + (int) pan;
	}

	/**
	 * Top of the whole sheet at the effective zoom.
	 */
	private int canvasTop() {
		return contentOriginY(this.texH * effAtlasZoom());
	}

	/**
	 * Maps a screen point to a texel index, or -1 when it falls outside the canvas band or on no
	 * texel. The unwrap view uses the face boxes, and the sheet view uses the zoomed origin.
	 */
	private int canvasPixelAt(double mouseX, double mouseY) {
		if (partTab > 0) {
			if (!inCanvasBand(mouseX, mouseY)) {
				return -1;
			}
			for (DisplayFace display : unwrapLayout()) {
				if (display.contains(mouseX, mouseY)) {
					int texelX = display.face().minU() + (int) ((mouseX - display.dstX()) / display.unwrapZoom());
					int texelY = display.face().minV() + (int) ((mouseY - display.dstY()) / display.unwrapZoom());
					return texelY * this.texW + texelX;
				}
			}
			return -1;
		}
		if (!inCanvasBand(mouseX, mouseY)) {
			return -1;
		}
		int eff = effAtlasZoom();
		// Floor rather than an int cast: a point half a texel left of the sheet gives -0.5, which
		// a cast would round to texel 0 but floor makes -1, so it is rejected.
		int px = (int) Math.floor((mouseX - contentOriginX(this.texW * eff)) / eff);
		int py = (int) Math.floor((mouseY - canvasTop()) / eff);
		if (px < 0 || px >= this.texW || py < 0 || py >= this.texH) {
			return -1;
		}
		return py * this.texW + px;
	}

	/**
	 * Paints or erases one texel with the current settings; painting adds the colour to the recent
	 * list.
	 */
	private void paintTexel(int index, boolean erase) {
		if (!erase) {
			recordColor(selectedColor);
		}
		tools().paintTexel(index, erase);
		previewDirty = true;
	}

	/**
	 * Picks the painted colour, or the base texture's colour where nothing is painted; fully
	 * transparent results leave the selection unchanged.
	 */
	private void eyedrop(int index) {
		int picked = pixels[index] != 0 ? pixels[index] : PetPaintTextures.baseArgb(species)[index];
		if (picked >>> 24 != 0) {
			selectColor(picked);
		}
	}

	/**
	 * Copies the current colour, brush size and mirror flag into the shared tools before every
	 * use, so no call sees stale settings.
	 */
	private PaintTools tools() {
		tools.color = selectedColor;
		tools.brushSize = brushSize;
		tools.mirror = mirrorPaint;
		return tools;
	}

	private boolean inToolDrag() {
		return dragGesture == DragGesture.PAINT || dragGesture == DragGesture.SHAPE;
	}

	/**
	 * Routes one press or drag sample at a texel. Middle eyedrops on press only, and right always
	 * erases, whatever the tool. Eyedropper, bucket and replace act once per press. Line and
	 * rectangle set the anchor on press and reshape on each sample while the shape gesture lasts;
	 * other tools stroke.
	 */
	private void applyTool(int index, int button, boolean shift, boolean newStroke) {
		if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
			if (newStroke) {
				eyedrop(index);
			}
			return;
		}
		if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
			strokeAt(index, PaintTool.ERASER, false, newStroke);
			return;
		}
		switch (tool) {
			case EYEDROPPER -> {
				if (newStroke) {
					eyedrop(index);
				}
			}
			case FILL -> {
				if (newStroke) {
					floodFill(index);
				}
			}
			case REPLACE -> {
				if (newStroke) {
					replaceColor(index);
				}
			}
			case LINE, RECT -> {
				if (newStroke) {
					shapeAnchor = index;
					dragGesture = DragGesture.SHAPE;
				}
				if (dragGesture == DragGesture.SHAPE) {
					updateShape(index, shift);
				}
			}
			default -> strokeAt(index, tool, shift, newStroke);
		}
	}

	/**
	 * Starts a stroke on press by taking an undo snapshot, resetting the tools' stroke state and
	 * setting the PAINT gesture; later samples continue it.
	 */
	private void strokeAt(int center, PaintTool strokeTool, boolean shift, boolean newStroke) {
		if (newStroke) {
			beginStroke();
			tools.beginStroke();
			dragGesture = DragGesture.PAINT;
		} else if (dragGesture != DragGesture.PAINT) {
			// A drag that started as another gesture never paints.
			return;
		}
		// Brush and fur put down the selected color, so they enter the recent colors; the eraser
		// and a shift-held brush never do.
		if (strokeTool == PaintTool.FUR || strokeTool == PaintTool.BRUSH && !shift) {
			recordColor(selectedColor);
		}
		tools().strokeAt(center, strokeTool, shift);
		previewDirty = true;
	}

	/**
	 * Nothing happens when the clicked texel already has the colour or the region is empty, so a
	 * no-op makes no undo entry.
	 */
	private void floodFill(int index) {
		if (pixels[index] == selectedColor) {
			return;
		}
		BitSet region = fillRegion(index);
		if (region.isEmpty()) {
			return;
		}
		beginStroke();
		recordColor(selectedColor);
		tools().applyMask(region, selectedColor);
		previewDirty = true;
	}

	private BitSet fillRegion(int index) {
		return tools().fillRegion(index);
	}

	/**
	 * Same guards as floodFill, using the replace region.
	 */
	private void replaceColor(int index) {
		if (pixels[index] == selectedColor) {
			return;
		}
		BitSet region = replaceRegion(index);
		if (region.isEmpty()) {
			return;
		}
		beginStroke();
		recordColor(selectedColor);
		tools().applyMask(region, selectedColor);
		previewDirty = true;
	}

	private BitSet replaceRegion(int index) {
		return tools().replaceRegion(index);
	}

	/**
	 * Rebuilds the preview mask from the anchor to the current texel; shift constrains the shape.
	 * Pixels stay unchanged until commitShape.
	 */
	private void updateShape(int index, boolean constrain) {
		shapeMask.clear();
		shapeMask.or(tools().shapeMask(shapeAnchor, index, tool, constrain));
		previewDirty = true;
	}

	/**
	 * Writes the shape on release as one undoable edit and clears the pending shape; an empty mask
	 * changes nothing.
	 */
	private void commitShape() {
		if (shapeMask.isEmpty()) {
			return;
		}
		beginStroke();
		recordColor(selectedColor);
		tools().applyMask(shapeMask, selectedColor);
		shapeMask.clear();
		shapeAnchor = -1;
		previewDirty = true;
	}

	/**
	 * Returns the live pixel array when no shape is pending, so callers must only read it;
	 * otherwise returns a copy with the shape painted in the selected colour.
	 */
	private int[] composedPixels() {
		if (shapeMask.isEmpty()) {
			return pixels;
		}
		int[] shown = Arrays.copyOf(pixels, pixels.length);
		for (int i = shapeMask.nextSetBit(0); i >= 0; i = shapeMask.nextSetBit(i + 1)) {
			shown[i] = selectedColor;
		}
		return shown;
	}

	/**
	 * Returns {x, y, width, height} of a toolbar cell. Full mode stacks every cell in one column,
	 * with the group gap after the tool cells. Compact mode uses two columns, with Clear spanning
	 * both. Example: in compact mode, cell 5 is column 1, row 2, at toolColX + 22, canvasY + 32.
	 * In full mode with cell height 12, cell 12 sits at canvasY + 12 * 14 + 4 = canvasY + 172.
	 */
	private int[] toolCellRect(int cell) {
		if (sidebarFull) {
			int y = canvasY + cell * (toolCellH + 2) + (cell > TOOL_GROUP_END ? SIDEBAR_GROUP_GAP : 0);
			return new int[]{toolColX, y, TOOL_COL_FULL_W, toolCellH};
		}
		int col = cell % 2;
		int row = cell / 2;
		int x = toolColX + col * (TOOL_CELL_W + 2);
		int y = canvasY + row * (TOOL_CELL_H + 2);
		int w = cell == CELL_CLEAR ? 2 * TOOL_CELL_W + 2 : TOOL_CELL_W;
		return new int[]{x, y, w, TOOL_CELL_H};
	}

	/**
	 * The default branches of this and the next two lookups index PaintTool.values() by cell
	 * number.
	 */
	private String cellName(int cell) {
		return switch (cell) {
			case CELL_SIZE -> I18n.get("toolname.kittymod.size");
			case CELL_LABELS -> I18n.get("toolname.kittymod.labels");
			case CELL_MIRROR -> I18n.get("toolname.kittymod.mirror");
			case CELL_CLEAR -> I18n.get("button.kittymod.clear");
			default -> I18n.get("toolname.kittymod." + PaintTool.values()[cell].key);
		};
	}

	private String cellAbbrev(int cell) {
		return switch (cell) {
			case CELL_LABELS -> "Lbl";
			case CELL_MIRROR -> "Mir";
			case CELL_CLEAR -> I18n.get("button.kittymod.clear");
			default -> PaintTool.values()[cell].label;
		};
	}

	private String cellShortcut(int cell) {
		return switch (cell) {
			case CELL_SIZE -> "[ ]";
			case CELL_LABELS, CELL_MIRROR, CELL_CLEAR -> "";
			default -> String.valueOf((char) PaintTool.values()[cell].shortcut);
		};
	}

	/**
	 * First cell, in index order, whose rectangle contains the point, or -1.
	 */
	private int toolCellAt(double x, double y) {
		for (int cell = 0; cell <= CELL_CLEAR; cell++) {
			int[] r = toolCellRect(cell);
			if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) {
				return cell;
			}
		}
		return -1;
	}

	private void setTool(PaintTool newTool) {
		tool = newTool;
		showStatus(Component.translatable("tool.kittymod." + newTool.key), 1200);
	}

	/**
	 * Clamped to 1..3, so '[' at size 1 stays at 1; a short status shows the result.
	 */
	private void setBrushSize(int size) {
		brushSize = Mth.clamp(size, 1, MAX_BRUSH);
		showStatus(Component.translatable("tool.kittymod.size", brushSize), 1200);
	}

	private void showStatus(Component message, int millis) {
		statusMessage = message;
		statusUntil = System.currentTimeMillis() + millis;
	}

	/**
	 * The panel background spans the tool group in full mode and reaches down to the size cell in
	 * compact mode; the remaining cells draw on their own. Cells that are on get an accent border
	 * and hovered cells a lighter one. The size cell also shows a square of the selected colour,
	 * 4, 6 or 8 pixels for sizes 1 to 3.
	 */
	private void renderToolbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		int hovered = toolCellAt(mouseX, mouseY);
		int[] first = toolCellRect(0);
		int[] last = toolCellRect(sidebarFull ? TOOL_GROUP_END : CELL_SIZE);
		int panelX0 = first[0] - 2;
		int panelY0 = first[1] - 2;
		int panelX1 = first[0] + (sidebarFull ? TOOL_COL_FULL_W : TOOL_COL_W) + 2;
		int panelY1 = last[1] + last[3] + 2;
		graphics.fill(panelX0 - 1, panelY0 - 1, panelX1 + 1, panelY1 + 1, 0xFF5A6A8C);
		graphics.fill(panelX0, panelY0, panelX1, panelY1, 0xFF1C2130);
		graphics.text(font, I18n.get("label.kittymod.tools"), first[0], canvasY - 14, 0xFFB8C4E0);
		for (int cell = 0; cell <= CELL_CLEAR; cell++) {
			boolean isTool = cell <= TOOL_GROUP_END;
			int[] r = toolCellRect(cell);
			int x = r[0];
			int y = r[1];
			int w = r[2];
			int h = r[3];
			boolean on = switch (cell) {
				case CELL_LABELS -> showLabels;
				case CELL_MIRROR -> mirrorPaint;
				case CELL_SIZE, CELL_CLEAR -> false;
				default -> PaintTool.values()[cell] == tool;
			};
			int border = on ? ACCENT : cell == hovered ? 0xFF9AA8CC : isTool ? 0xFF3E4A6A : 0xFF000000;
			int fill = on ? (isTool ? 0xFF4A5A80 : 0xFF4A4F5A)
					: cell == hovered ? (isTool ? 0xFF3A4868 : 0xFF383C48)
					: (isTool ? 0xFF2A3450 : 0xFF2A2E38);
			graphics.fill(x, y, x + w, y + h, border);
			graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
			int textColor = on ? 0xFFFFFFFF : 0xFFC8CCD6;
			int textY = y + (h - 8) / 2 + 1;
			int side = 2 + brushSize * 2;
			if (sidebarFull) {
				String name = cell == CELL_SIZE ? cellName(cell) + " " + brushSize : cellName(cell);
				String hint = cellShortcut(cell);
				int reserve = cell == CELL_SIZE ? side + 4 : (hint.isEmpty() ? 0 : font.width(hint) + 4);
				name = font.plainSubstrByWidth(name, w - 6 - reserve);
				graphics.text(font, name, x + 3, textY, textColor);
				if (cell == CELL_SIZE) {
					int sx = x + w - side - 3;
					graphics.fill(sx, y + (h - side) / 2, sx + side, y + (h - side) / 2 + side, selectedColor);
				} else if (!hint.isEmpty()) {
					graphics.text(font, hint, x + w - 3 - font.width(hint), textY, on ? 0xFFE0E4EC : 0xFF7A7F8A);
				}
			} else if (cell == CELL_SIZE) {
				graphics.text(font, Integer.toString(brushSize), x + 3, textY, 0xFFFFFFFF);
				int sx = x + w - side - 3;
				graphics.fill(sx, y + (h - side) / 2, sx + side, y + (h - side) / 2 + side, selectedColor);
			} else {
				graphics.centeredText(font, cellAbbrev(cell), x + w / 2, textY, textColor);
			}
		}
		if (hovered >= 0) {
			hoverTooltip = switch (hovered) {
				case CELL_SIZE -> I18n.get("tool.kittymod.size", brushSize);
				case CELL_LABELS -> labelsMessage().getString();
				case CELL_MIRROR -> mirrorMessage().getString();
				case CELL_CLEAR -> I18n.get("button.kittymod.clear");
				default -> I18n.get("tool.kittymod." + PaintTool.values()[hovered].key);
			};
		}
	}

	/** The region a bucket/replace click at this texel would recolor, so the cursor can show it. */
	private BitSet highlightMaskFor(int hovered) {
		return switch (tool) {
			case FILL -> fillRegion(hovered);
			case REPLACE -> replaceRegion(hovered);
			default -> null;
		};
	}

	/** Regions change only when the face, clicked color, or tool changes, not on every pixel. */
	private boolean ensureHighlight(int hovered) {
		if (tool != PaintTool.FILL && tool != PaintTool.REPLACE) {
			return false;
		}
		// Bucket regions depend on the face and the colour under the cursor, and replace regions
		// only on that colour. Moving within an unchanged region therefore reuses the texture.
		String key = tool == PaintTool.FILL
				? "fill:" + picker.faceAt(hovered % texW, hovered / texW) + ":" + pixels[hovered]
				: "replace:" + pixels[hovered];
		// Same key: reuses whether the last region was empty, without recomputing.
		if (key.equals(highlightKey)) {
			return highlightShown;
		}
		BitSet mask = highlightMaskFor(hovered);
		highlightKey = key;
		highlightShown = mask != null && !mask.isEmpty();
		if (!highlightShown) {
			return false;
		}
		if (highlightTexture == null) {
			highlightTexture = new DynamicTexture("kittymod editor highlight", texW, texH, true);
			Minecraft.getInstance().getTextureManager().register(HIGHLIGHT_TEXTURE_ID, highlightTexture);
		}
		NativeImage image = highlightTexture.getPixels();
		for (int py = 0; py < texH; py++) {
			for (int px = 0; px < texW; px++) {
				// Region texels get translucent white; the rest stays clear.
				image.setPixel(px, py, mask.get(py * texW + px) ? 0x78FFFFFF : 0);
			}
		}
		highlightTexture.upload();
		return true;
	}

	private List<Integer> footprintTexels(int center) {
		return tools().footprintTexels(center, tool);
	}

	/**
	 * Red tint for the eraser, white for every other tool.
	 */
	private int cursorTint() {
		return tool == PaintTool.ERASER ? 0x70FF5050 : 0x60FFFFFF;
	}

	/**
	 * Offers a press or drag sample to each target in priority order and returns whether one took
	 * it. The order is strip, toolbar cells, paint target (model viewport or canvas), saved
	 * colours, recent colours, photo palette, HSV wheel and slider, then base palette. Drag
	 * samples (newStroke false) only continue paint, shape and colour gestures. Everything is
	 * blocked while naming or while a prompt is open.
	 */
	private boolean handlePointer(double x, double y, int button, boolean shift, boolean newStroke) {
		if (namingTemplate || promptText != null) {
			return false;
		}

		// Any hit other than -1 is offered, including the negative control codes.
		if (newStroke && (button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT)) {
			int strip = stripHitAt(x, y);
			if (strip != -1 && handleStripClick(strip, button, shift, lastClickCtrl)) {
				return true;
			}
		}

		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && newStroke) {
			int cell = toolCellAt(x, y);
			if (cell >= 0) {
				switch (cell) {
					case CELL_SIZE -> setBrushSize(brushSize % MAX_BRUSH + 1);
					case CELL_LABELS -> showLabels = !showLabels;
					case CELL_MIRROR -> mirrorPaint = !mirrorPaint;
					case CELL_CLEAR -> clearAll();
					default -> setTool(PaintTool.values()[cell]);
				}
				return true;
			}
		}

		if (modelView) {
			if (inHelpBadge(x, y)) {
				return true;
			}
			// Left and middle paint or eyedrop through the picker; right was taken for rotation in
			// mouseClicked. The press is consumed even when no texel is hit, so it doesn't reach
			// the widgets behind.
			if (inViewport(x, y) && (button == GLFW.GLFW_MOUSE_BUTTON_LEFT
					|| button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) && (newStroke || inToolDrag())) {
				PetModelPicker.Hit hit = picker.pick(x, y);
				if (hit != null) {
					applyTool(hit.texelY() * texW + hit.texelX(), button, shift, newStroke);
				}
				return true;
			}
		} else {
			int i = canvasPixelAt(x, y);
			if (i >= 0 && (newStroke || inToolDrag())) {
				// Only the left, right and middle buttons reach the tools.
				if (button < 0 || button > GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
					return false;
				}
				applyTool(i, button, shift, newStroke);
				return true;
			}
		}

		// Right clears a filled slot. Left fills an empty slot, or any slot with shift, from the
		// current colour; left on a filled slot selects its colour.
		int savedIndex = savedIndexAt(x, y);
		if (savedIndex >= 0 && newStroke
				&& (button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT)) {
			List<Integer> saved = SavedColors.list();
			boolean filled = savedIndex < saved.size();
			if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
				if (filled) {
					SavedColors.remove(savedIndex);
				}
			} else if (!filled || shift) {
				SavedColors.saveAt(savedIndex, selectedColor);
			} else {
				selectColor(saved.get(savedIndex));
			}
			return true;
		}

		// Everything below responds to the left button only.
		if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			return false;
		}

		int historyIndex = historyIndexAt(x, y);
		if (historyIndex >= 0 && newStroke) {
			int i = 0;
			for (int color : COLOR_HISTORY) {
				if (i++ == historyIndex) {
					selectColor(color);
					break;
				}
			}
			return true;
		}

		if (colorMode == ColorMode.PHOTO && newStroke && button == GLFW.GLFW_MOUSE_BUTTON_LEFT
				&& handlePhotoClick(x, y)) {
			return true;
		}

		// A press within 2 pixels outside the wheel still counts, with saturation capped at 1
		// there. Drags keep updating only while the COLOR gesture lasts. In HSV mode the base
		// palette is never tested.
		if (colorMode == ColorMode.HSV && (newStroke || dragGesture == DragGesture.COLOR)) {
			double dx = x - wheelCenterX();
			double dy = y - wheelCenterY();
			double dist = Math.sqrt(dx * dx + dy * dy);
			if (dist <= WHEEL_RADIUS + 2) {
				if (newStroke) {
					dragGesture = DragGesture.COLOR;
				}
				float h = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
				hue = h < 0 ? h + 1 : h;
				saturation = (float) Math.min(1, dist / WHEEL_RADIUS);
				applyHsv();
				return true;
			}

			int sy = sliderY();
			if (y >= sy - 4 && y <= sy + SLIDER_H + 4 && x >= colorX - 2 && x <= colorX + COLOR_COL_W + 2) {
				if (newStroke) {
					dragGesture = DragGesture.COLOR;
				}
				// Value comes from the slider position: an offset of 43.5 over 87 gives 0.5. The
				// 4-pixel slack around the bar and the clamp let drags past either end pin the
				// value at 0 or 1.
				value = Mth.clamp((float) ((x - colorX) / (COLOR_COL_W - 1)), 0f, 1f);
				applyHsv();
				return true;
			}
			return false;
		}

		int px = paletteX();
		int py = paletteY();
		// The grid is open below; the index check rejects points past the last colour.
		if (colorMode == ColorMode.BASE && newStroke
				&& x >= px && x < px + SWATCH * PALETTE_COLS && y >= py) {
			int col = (int) ((x - px) / SWATCH);
			int row = (int) ((y - py) / SWATCH);
			int index = row * PALETTE_COLS + col;
			if (index >= 0 && index < species.palette.length) {
				selectColor(species.palette[index]);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the gesture, records ctrl, then checks targets in order. The help badge swallows the
	 * click, any button on the preview panel starts a rotate, and right in model view rotates the
	 * model. Middle on the canvas starts a pan, which becomes an eyedrop if released without
	 * moving. Everything else goes to handlePointer, and handled clicks take focus off the hex
	 * field so key shortcuts work again.
	 */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		dragGesture = DragGesture.NONE;
		lastClickCtrl = event.hasControlDown();

		if (inHelpBadge(event.x(), event.y())) {
			return true;
		}

		if (inPreviewPanel(event.x(), event.y())) {
			dragGesture = DragGesture.ROTATE_PREVIEW;
			previewMoved = false;
			releaseHexFocus();
			return true;
		}

		if (modelView && event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
				&& inViewport(event.x(), event.y())) {
			dragGesture = DragGesture.ROTATE_MODEL;
			releaseHexFocus();
			return true;
		}

		if (event.button() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE && inCanvasBand(event.x(), event.y())) {
			dragGesture = DragGesture.PAN;
			panMoved = false;
			releaseHexFocus();
			return true;
		}

		if (handlePointer(event.x(), event.y(), event.button(), event.hasShiftDown(), true)) {
			releaseHexFocus();
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	/**
	 * Routes motion by the gesture set at press. Rotation turns 0.8 degrees per pixel. Paint,
	 * colour and shape gestures resample through handlePointer. Panning moves the offsets within
	 * the same limits that contentOriginX/Y apply.
	 */
	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		switch (dragGesture) {
			case ROTATE_PREVIEW, ROTATE_MODEL -> {
				previewMoved = true;
				// Yaw wraps to -180..180, and pitch stops at ±89 degrees.
				viewYaw = Mth.wrapDegrees(viewYaw + (float) dragX * 0.8f);
				viewPitch = Mth.clamp(viewPitch + (float) dragY * 0.8f, -89f, 89f);
				return true;
			}
			case PAINT, COLOR, SHAPE -> {
				handlePointer(event.x(), event.y(), event.button(), event.hasShiftDown(), false);
				return true;
			}
			// Uses the content size from the last frame's layout.
			case PAN -> {
				int centerX = (canvasW - panContentW) / 2;
				int centerY = (viewportH - panContentH) / 2;
				panX = Mth.clamp(panX + (float) dragX, PAN_MARGIN - panContentW - centerX, canvasW - PAN_MARGIN - centerX);
				panY = Mth.clamp(panY + (float) dragY, PAN_MARGIN - panContentH - centerY, viewportH - PAN_MARGIN - centerY);
				panMoved = true;
				return true;
			}
			default -> {
				return super.mouseDragged(event, dragX, dragY);
			}
		}
	}

	/**
	 * Unfocusing also rewrites the field from selectedColor, discarding a half-typed value.
	 */
	private void releaseHexFocus() {
		if (hexField != null && hexField.isFocused()) {
			hexField.setFocused(false);
			updateHexField();
		}
	}

	/**
	 * Finishes the gesture. A middle press that never panned eyedrops the texel under it, and a
	 * pending shape is committed. A left click on the preview panel that never rotated opens the
	 * part tab of the clicked face, using the picker mapping from the last drawn preview.
	 */
	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (dragGesture == DragGesture.PAN && !panMoved) {
			int i = canvasPixelAt(event.x(), event.y());
			if (i >= 0) {
				eyedrop(i);
			}
		}
		if (dragGesture == DragGesture.SHAPE) {
			commitShape();
		}
		if (dragGesture == DragGesture.ROTATE_PREVIEW && !previewMoved
				&& event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			PetModelPicker.Hit hit = picker.pick(event.x(), event.y());
			if (hit != null && hit.face() != null) {
				int part = picker.partIndexForFace(hit.face());
				if (part >= 0 && partTab != part + 1) {
					setPartTab(part + 1);
				}
			}
		}
		dragGesture = DragGesture.NONE;
		return super.mouseReleased(event);
	}

	/**
	 * In model view, scroll zooms the model by 6 per notch within 30..150. On the sheet it steps
	 * extraZoom so the effective zoom stays at most 24, keeping the texel under the cursor fixed,
	 * and returning to 0 recentres. In a part tab, extraZoom runs 0..20 without cursor anchoring.
	 */
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (modelView && inViewport(mouseX, mouseY)) {
			viewZoom = Mth.clamp(viewZoom + (float) scrollY * 6f, 30f, 150f);
			return true;
		}
		if (inCanvasBand(mouseX, mouseY)) {
			int step = scrollY > 0 ? 1 : -1;
			if (partTab == 0) {
				int oldEff = effAtlasZoom();
				int newExtra = Mth.clamp(extraZoom + step, 0, 24 - zoom);
				if (newExtra != extraZoom) {
					if (newExtra == 0) {
						extraZoom = 0;
						panX = 0;
						panY = 0;
					} else {
						// Keep the texel under the cursor in place while zooming.
						double texelU = (mouseX - contentOriginX(this.texW * oldEff)) / oldEff;
						double texelV = (mouseY - canvasTop()) / oldEff;
						extraZoom = newExtra;
						int newEff = effAtlasZoom();
						// Solves the pan so the same texel lands under the cursor. Example:
						// canvasX 0, canvasW 384, a 64-wide sheet at zoom 6 with no pan and the
						// cursor at 96 gives texel 16. At zoom 7, panX = 96 - 112 - (384 - 448) /
						// 2 = 16, the origin becomes -32 + 16 = -16, and texel 16 again starts at
						// 96.
						panX = (float) (mouseX - texelU * newEff - canvasX - (canvasW - this.texW * newEff) / 2f);
						panY = (float) (mouseY - texelV * newEff - canvasY - (viewportH - this.texH * newEff) / 2f);
					}
				}
			} else {
				// Part tabs lay out their own fit zoom, so only the step count is kept here.
				extraZoom = Mth.clamp(extraZoom + step, 0, 20);
				if (extraZoom == 0) {
					panX = 0;
					panY = 0;
				}
			}
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	/**
	 * Keys go first to an open prompt (Enter yes, Escape no), then to the name field (Enter saves,
	 * Escape cancels). While the hex field is focused, keys pass straight to it so digits don't
	 * switch tools. Otherwise ctrl or command with Z undoes, or redoes with shift, and with Y
	 * redoes. Without those modifiers, tool shortcuts and the bracket keys for brush size apply.
	 */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (promptText != null) {
			if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
				answerPrompt(false);
				return true;
			}
			if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
				answerPrompt(true);
				return true;
			}
			return super.keyPressed(event);
		}
		if (namingTemplate) {
			if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
				saveTemplate();
				return true;
			}
			if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
				setNamingTemplate(false);
				return true;
			}
			return super.keyPressed(event);
		}
		if (hexField != null && hexField.isFocused()) {
			return super.keyPressed(event);
		}
		if ((event.modifiers() & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SUPER)) != 0) {
			if (event.key() == GLFW.GLFW_KEY_Z) {
				if (event.hasShiftDown()) {
					redo();
				} else {
					undo();
				}
				return true;
			}
			if (event.key() == GLFW.GLFW_KEY_Y) {
				redo();
				return true;
			}
		} else {
			for (PaintTool candidate : PaintTool.values()) {
				if (event.key() == candidate.shortcut) {
					setTool(candidate);
					return true;
				}
			}
			if (event.key() == GLFW.GLFW_KEY_LEFT_BRACKET) {
				setBrushSize(brushSize - 1);
				return true;
			}
			if (event.key() == GLFW.GLFW_KEY_RIGHT_BRACKET) {
				setBrushSize(brushSize + 1);
				return true;
			}
		}
		return super.keyPressed(event);
	}

	/**
	 * The game keeps ticking while the editor is open.
	 */
	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
