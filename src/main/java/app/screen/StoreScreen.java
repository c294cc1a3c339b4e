/*
 * Builds a store page with a back button, a header, a single scrolling row of four product cards
 * and a Restore Purchases button. Each card is a Group sized by its background image. Inside it, a
 * hint icon, an optional badge, a title strip, a price tag and a Buy button sit at fixed heights.
 * Buy passes the card's product id to game.purchase, Restore calls game.restorePurchases, and back
 * leaves through goBack. Only the back button is repositioned on resize.
 */
package app.screen;

import app.base.DimOnPressListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class StoreScreen extends BaseScreen {
	/**
	 * Layout values in card-local units: the title strip width, and the y offsets of the title,
	 * hint icon, price tag and buy button, measured from the card's bottom.
	 */
	private float itemWidth = 210;
	private float titleY = 390;
	private float hintY = 200;
	private float priceY = 122;
	private float buyButtonWidth = 170;
	private float buyButtonY = 46;
	private Image backButton;
	
	public StoreScreen() {
		Image bg = new Image(game.assets.get("data/graphics/bg_store.jpg", Texture.class));
		bg.setFillParent(true);
		addActor(bg);
		
		backButton = new Image(game.skin.getRegion("btn_back"));
		addActor(backButton);
		backButton.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				goBack();
			}
		});
		
		Image header = new Image(game.skin.getRegion("store"));
		addActor(header);
		// Placed once here against the screen height at construction time, and the scroll pane
		// height below is derived from this y.
		header.setPosition((getWidth() - header.getWidth()) / 2, game.scaleY(this, 596) - header.getHeight() / 2);
		
		ProductItem productItem1 = new ProductItem("com.example.store.10", "+10 hints", 0.99f, game.skin,
				Color.valueOf("5fbe02"), Color.valueOf("5fbe02"), Color.valueOf("ff6304"), Color.valueOf("519c08"));
		
		ProductItem productItem2 = new ProductItem("com.example.store.30", "+30 hints", 1.99f, game.skin,
				Color.valueOf("0099dd"), Color.valueOf("ff6304"), Color.valueOf("8d18e2"), Color.valueOf("0099dd"));
		
		ProductItem productItem3 = new ProductItem("com.example.store.100h", "+100 hints", 3.99f, game.skin,
				Color.valueOf("fb6300"), Color.valueOf("0099dd"), Color.valueOf("940f09"), Color.valueOf("fb6300"));
		
		// Only this card passes a badge, which is drawn over its hint icon.
		ProductItem productItem4 = new ProductItem("com.example.store.noads2", "Remove Ads", 1.99f, game.skin,
				Color.valueOf("940f09"), Color.valueOf("0099dd"), Color.valueOf("0099dd"), Color.valueOf("8d18e2"),
				"+10 hints");
		
		
		Table table = new Table();
		// All cards go into one table row, so they scroll sideways, with this card placed first.
		table.add(productItem4).expand().spaceLeft(20).spaceRight(20);
		table.add(productItem1).expand().spaceLeft(20).spaceRight(20);
		table.add(productItem2).expand().spaceLeft(20).spaceRight(20);
		table.add(productItem3).expand().spaceLeft(20).spaceRight(20);

		
		Actor scrollPane = new ScrollPane(table);
		
		// Spans the full width, from the bottom up to 30 units below the header.
		scrollPane.setSize(getWidth(), header.getY() - 30);
		addActor(scrollPane);
		
		TextButton restorePurchases = new TextButton("Restore Purchases", game.skin);
		restorePurchases.getLabel().setAlignment(Align.center);
		restorePurchases.setWidth(290);
		// Centred horizontally near the bottom edge, and drawn over the scroll pane because it is
		// added after it.
		restorePurchases.setPosition((getWidth() - restorePurchases.getWidth()) / 2, 10);
		restorePurchases.setColor(Color.valueOf("fb6300"));
		restorePurchases.addListener(new DimOnPressListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				game.restorePurchases();
			}
		});
		addActor(restorePurchases);
		
		onResized();
	}
	
	@Override
	protected void onResized() {
		super.onResized();
		
		backButton.setY(game.scaleY(this, 596) - backButton.getHeight() / 2);
	}
	
	@Override
	public void show() {
		super.show();
		
		game.adManager.setAdVisible(false);
	}
	
	class ProductItem extends Group {

		/**
		 * The same card with no badge.
		 */
		public ProductItem(String productId, String title, float price, Skin skin, Color itemColor, Color hintColor,
				Color priceColor, Color buyColor) {
			this(productId, title, price, skin, itemColor, hintColor, priceColor, buyColor, null);
		}
		
		public ProductItem(String productId, String title, float price, Skin skin, Color itemColor, Color hintColor,
				Color priceColor, Color buyColor, String badge) {
			
			Image bg = new Image(skin.getDrawable("item_bg"));
			addActor(bg);
			// The card takes its size from the background image, so the centring below uses that
			// width.
			setSize(bg.getWidth(), bg.getHeight());
			
			Image hintImg = new Image(skin.getDrawable("hint"));
			hintImg.setColor(hintColor);
			hintImg.setPosition((getWidth() - hintImg.getWidth()) / 2, hintY);
			addActor(hintImg);
			if (badge != null) {
				Label badgeLabel = new Label(badge, skin);
				addActor(badgeLabel);
				badgeLabel.setColor(Color.valueOf("fb6300"));
				// Centred horizontally on the hint icon's right edge and top-aligned with it.
				badgeLabel.setPosition(hintImg.getRight() - badgeLabel.getPrefWidth() / 2, hintImg.getTop() - badgeLabel.getPrefHeight());
			}
			
			Table titleLabel = new Table(skin);
			titleLabel.setBackground(skin.getDrawable("title_item"));
			titleLabel.setColor(itemColor);
			titleLabel.add(title);
			// Packed first so the height fits the background and text, then widened to itemWidth.
			// Its x stays at 0, so the strip starts at the card's left edge.
			titleLabel.pack();
			titleLabel.setWidth(itemWidth);
			titleLabel.setY(titleY);
			addActor(titleLabel);
			
			Table priceLabel = new Table(skin);
			priceLabel.setBackground(skin.getDrawable("price_item"));
			priceLabel.setColor(priceColor);
			// The price text comes from float concatenation: 1.99f becomes $1.99.
			priceLabel.add("$" + price);
			priceLabel.pack();
			// Centred using the packed preferred width.
			priceLabel.setPosition((getWidth() - priceLabel.getPrefWidth()) / 2, priceY);
			addActor(priceLabel);
			
			TextButton buyButton = new TextButton("Buy", game.skin, "btn_buy");
			buyButton.setColor(buyColor);
			buyButton.setWidth(buyButtonWidth);
			addActor(buyButton);
			buyButton.setPosition((getWidth() - buyButton.getWidth()) / 2, buyButtonY);
			buyButton.addListener(new DimOnPressListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					// Each listener keeps the product id of its own card.
					game.purchase(productId);
				}
			});
		}
		
		
	}

}
