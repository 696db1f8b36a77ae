/*
 * Runs an in-game shop screen. It draws a scrolling shelf of items into an offscreen image, then
 * paints it with a title, the coin total and Buy/Later buttons, and turns key and pointer input
 * into purchases. The screen is in one of three modes: browsing the shelf, the need-more-coins
 * dialog, or the purchase confirmation. The notEnoughCoins and confirmingPurchase flags pick the
 * mode, and both paint and handleKey read them. Pointer taps are turned into handleKey calls, so
 * all purchase logic runs through one path. show fills the coin-pack prices from the store and
 * sets how many items are listed.
 */
package unnamed;

import com.chocoarts.GameApp;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Items 0 to 6 are paid for with the shared in-game coin count. Items 7 to 10 are coin packs paid
 * through the app's store as virtual goods 3 to 6. The item index is shared by the name,
 * description, image and price arrays and by the switch cases in paint and handleKey, so all of
 * them must keep the same order.
 */
public final class ShopScreen {

    /**
     * Used only to build the first coin-pack price strings at indices 7 to 10; show replaces those
     * strings with the store's currency and price.
     */
    private static int coinPack1Price = 99999999;
    private static int coinPack2Price = 99999999;
    private static int coinPack3Price = 99999999;
    private static int coinPack4Price = 99999999;
    /**
     * Starts at 11, which fixes the size of itemImages; show resets it to the highest store id
     * plus 5, so id 6 gives all 11 items.
     */
    private int itemCount = 11;
    private final javax.microedition.lcdui.Image[] itemImages = new javax.microedition.lcdui.Image[itemCount];
    private java.lang.String[] itemNames = {
        "Potion", "Bomb", "Ankh", "Coin Booster", "Credits", "Blue Keto", "Black Keto",
        "CoinPack 1", "CoinPack 2", "CoinPack 3", "CoinPack 4"};
    private java.lang.String[] itemDescriptions = {
        "Stock up your HP potions", "Kill all enemies", "Ressurect after death",
        "Boost your coin drop rate", "Give 3 more credits", "Swifter cat",
        "Misterious and Powerful Keto!", "Add up 300 coins", "Add up 1000 coins",
        "Add up 2400 coins", "Add up 5000 coins"
    };
    /**
     * Prices are held as strings so the coin packs can show a currency-prefixed store price.
     * handleKey parses entries 0 to 6 back to int, and its purchase switch subtracts the same
     * amounts, so both must change together.
     */
    private java.lang.String[] itemPrices = {
        java.lang.Integer.toString(60), java.lang.Integer.toString(100),
        java.lang.Integer.toString(300), java.lang.Integer.toString(600),
        java.lang.Integer.toString(800), java.lang.Integer.toString(1500),
        java.lang.Integer.toString(1800), java.lang.Integer.toString(coinPack1Price),
        java.lang.Integer.toString(coinPack2Price), java.lang.Integer.toString(coinPack3Price),
        java.lang.Integer.toString(coinPack4Price)
    };
    private BitmapFont textFont;
    /**
     * 0 means Yes/Buy and 1 means No/Later; LEFT and RIGHT set it in every mode.
     */
    private int choice = 0;
    /**
     * Index of the highlighted item, kept between 0 and itemCount - 1 by handleKey.
     */
    private int selectedIndex;
    private Game game;
    private Image shelfImage;
    private Image panelUnselected;
    private Image panelSelected;
    private Image shopTitle;
    private Image scrollImage;
    private Image panelBackground;
    /**
     * Draws into shelfImage, the offscreen buffer that holds the panels, items and scroll bar
     * before they are copied to the screen.
     */
    private javax.microedition.lcdui.Graphics shelfGraphics;
    private AnimatedSprite coinSprite;
    private javax.microedition.lcdui.Image buyImage;
    private javax.microedition.lcdui.Image laterImage;
    private final BitmapFont numberFont;
    private final int centerX;
    private javax.microedition.lcdui.Image arrowImage;
    private AnimatedSprite arrowSprite;
    /**
     * True while the shelf slides back to rest after a move; key and pointer input are ignored
     * until scrollOffset reaches 0.
     */
    private boolean scrolling = false;
    /**
     * Remaining slide distance in pixels. It is set to plus or minus one panel height when a move
     * passes the visible slots, then shrunk each frame in drawShelf.
     */
    private int scrollOffset = 0;
    /**
     * Either 0 or one panel height, telling whether the highlight sits in the top slot or the
     * second slot.
     */
    private int selectedOffset = 0;
    /**
     * -1 marks the arrow positions as not yet computed; paint fills all four on its first call.
     */
    private int arrowSpriteX = -1;
    private int arrowSpriteY = -1;
    private int arrowImageX = -1;
    private int arrowImageY = -1;
    /**
     * Top and bottom halves of a 360-pixel-high area; a tap in either acts like UP or DOWN.
     */
    private Rect upperArea;
    private Rect lowerArea;
    private Rect confirmYesArea;
    private Rect confirmNoArea;
    private Rect buyButton;
    private Rect laterButton;
    private VirtualGood[] virtualGoods;
    private VirtualGood selectedGood;
    private boolean notEnoughCoins = false;
    private boolean confirmingPurchase = false;
    /**
     * Item index awaiting confirmation, recorded by openConfirm and read when Yes is chosen.
     */
    private int purchaseIndex;
    /**
     * Whether the shop was opened from a game stage, which decides where leaveShop goes.
     */
    private boolean fromGame;

    /**
     * Loads fonts and images and places the touch areas. loadImages must run before the button
     * rectangles are built, because they are placed from shelfImage's size. With the shelf top at
     * 128, both the Buy and Later buttons start at y 98 plus the shelf height.
     */
    public ShopScreen(Game game) throws java.io.IOException {
        this.textFont = game.textFont;
        this.coinSprite = new AnimatedSprite(Image.createImage("/battle/coin-to-get.png"), 16, 16, 80L, 1);

        this.numberFont = new BitmapFont("/font/shruti20White", "0123456789x", 12);

        this.game = game;
        loadImages();
        coinSprite.setFrame(5);
        buyImage = javax.microedition.lcdui.Image.createImage("/shop/BUY.png");
        laterImage = javax.microedition.lcdui.Image.createImage("/shop/LATER.png");
        centerX = 320;
        upperArea = new Rect(0, 0, Screen.width, 180);
        lowerArea = new Rect(0, 180, Screen.width, 180);
        buyButton = new Rect(centerX - shelfImage.getWidth() / 2 - 50, 128 + shelfImage.getHeight() + 10 - 40, 140, 80);
        laterButton = new Rect(centerX + shelfImage.getWidth() / 2 - laterImage.getWidth() - 10 - 20, 128 + shelfImage.getHeight() + 10 - 40, 160, 80);
        confirmYesArea = new Rect(200, 120, 100, 100);
        confirmNoArea = new Rect(340, 120, 100, 100);
    }

    private void loadImages() throws java.io.IOException {
        panelUnselected = Image.createImage("/shop/panel_unselected.png");
        panelSelected = Image.createImage("/shop/panel_selected.png");

        panelBackground = Image.createImage("/shop/panel_04.png");
        scrollImage = Image.createImage("/shop/Scroll.png");
        shopTitle = Image.createImage("/shop/SHOP.png");

        // Mutable buffer as wide as a panel plus the scroll bar beside it, and as tall as the
        // background panel; the shelf is redrawn into it every frame.
        shelfImage = Image.createImage(
                panelUnselected.getWidth() + scrollImage.getWidth(),
                panelBackground.getHeight());

        shelfGraphics = shelfImage.getGraphics();

        // File names follow the same order as itemNames, so each image index matches its item.
        final String[] imageFileNames = {
            "item-Potion.png", "item-bomb.png", "item-Ankh.png", "item-coin.png",
            "item-credit.png", "Blue.png", "black.png",
            "coin-pack-1.png", "coin-pack-2.png", "coin-pack-3.png", "coin-pack-4.png"
        };

        for (int i = 0; i < imageFileNames.length; ++i) {
            this.itemImages[i] = Image.createImage("/shop/items/" + imageFileNames[i]);
        }

        this.arrowImage = Image.createImage("/shop/arrow-visible.png");
        // The rotated sprite is drawn above the shelf when earlier items exist; the unrotated
        // image is drawn below it when later items exist.
        this.arrowSprite = new AnimatedSprite(arrowImage, arrowImage.getWidth(), arrowImage.getHeight(), 1000L);
        this.arrowSprite.setTransform(Sprite.TRANS_ROT180);
    }

    /**
     * Redraws the shelf buffer and copies it to the screen along with the buttons, title and coin
     * total. Three panels are stacked one panel height apart and the highlight goes over slot
     * selectedOffset. Items are placed relative to the highlighted one, so only neighbours within
     * two slots are drawn. Each call also advances the slide animation by one step.
     */
    private void drawShelf(Graphics graphics) {
        // When the offset is positive, the stack is shifted down, so an extra panel one height
        // above the first covers the top of the buffer.
        if (this.scrolling) {
            shelfGraphics.drawImage(panelUnselected, 0, scrollOffset - panelUnselected.getHeight(), javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);

            // Move a third of the remaining distance, at least one pixel
            this.scrollOffset -= (this.scrollOffset == 0 ? 0 : (this.scrollOffset / 3 == 0 ? (this.scrollOffset > 0 ? 1 : -1) : (this.scrollOffset / 3)));

            // With a 60-pixel panel the offset runs 60, 40, 27, 18, 12, 8, 6, 4, 3, 2, 1, 0. The
            // slide eases out and always lands exactly on 0, which ends the animation here.
            if (scrollOffset == 0) {
                this.scrolling = false;
            }
        }

        shelfGraphics.drawImage(panelUnselected, 0, scrollOffset, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        shelfGraphics.drawImage(panelUnselected, 0, panelUnselected.getHeight() + scrollOffset, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        shelfGraphics.drawImage(panelUnselected, 0, 2 * panelUnselected.getHeight() + scrollOffset, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        shelfGraphics.drawImage(panelSelected, 0, selectedOffset + scrollOffset, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);

        // Vertical centre of the highlighted panel; every item position is a whole number of panel
        // heights away from it.
        final int selectedItemY = selectedOffset + scrollOffset + panelUnselected.getHeight() / 2;

        if (selectedIndex > 0) {
            shelfGraphics.drawImage(itemImages[selectedIndex - 1], 42, selectedItemY - panelUnselected.getHeight(), javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.LEFT);
            drawItem(shelfGraphics, selectedIndex - 1, 42, selectedItemY - panelUnselected.getHeight());
            // The item two slots away is drawn only while sliding: a positive offset brings the
            // one two above into view, and a negative offset the one two below.
            if (scrollOffset > 0) {
                shelfGraphics.drawImage(itemImages[selectedIndex - 2], 42, selectedItemY - 2 * panelUnselected.getHeight(), javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.LEFT);
                drawItem(shelfGraphics, selectedIndex - 2, 42, selectedItemY - 2 * panelUnselected.getHeight());
            }
        }
        shelfGraphics.drawImage(itemImages[selectedIndex], 42, selectedItemY, javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.LEFT);
        drawItem(shelfGraphics, selectedIndex, 42, selectedItemY);
        if (selectedIndex < itemCount - 1) {
            shelfGraphics.drawImage(itemImages[selectedIndex + 1], 42, selectedItemY + panelUnselected.getHeight(), javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.LEFT);
            drawItem(shelfGraphics, selectedIndex + 1, 42, selectedItemY + panelUnselected.getHeight());
            if (scrollOffset < 0) {
                shelfGraphics.drawImage(itemImages[selectedIndex + 2], 42, selectedItemY + 2 * panelUnselected.getHeight(), javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.LEFT);
                drawItem(shelfGraphics, selectedIndex + 2, 42, selectedItemY + 2 * panelUnselected.getHeight());
            }
        }

        shelfGraphics.drawImage(panelBackground, panelUnselected.getWidth(), 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        // The scroll bar scales the index to the buffer height. With a 200-pixel buffer and 11
        // items, index 5 gives 199 * 5 / 11 = 90.
        final int shelfScrollY = (shelfImage.getHeight() - 1) * selectedIndex / itemCount;
        shelfGraphics.drawImage(scrollImage, panelUnselected.getWidth(), shelfScrollY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);

        shelfGraphics.setColor(0xFFFFFF);
        shelfGraphics.drawRect(0, 0, shelfImage.getWidth(), shelfImage.getHeight());

        // The buffer is copied with its top at y 128, which the arrow and button placement assume.
        graphics.drawImage(shelfImage, centerX, 128, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
        // Button images are drawn at fixed offsets inside their larger touch rectangles, so each
        // tappable area reaches beyond its image.
        graphics.drawImage(buyImage, buyButton.x + 40, buyButton.y + 40,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        graphics.drawImage(laterImage, laterButton.x + 30, laterButton.y + 40,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);

        graphics.drawImage(shopTitle, centerX, 25, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);

        this.coinSprite.setPosition(centerX - 11, 30 + shopTitle.getHeight());
        this.coinSprite.paint(graphics);

        // Shows PlayerActor.sharedCount, the coin total that purchases subtract from, beside the
        // coin icon under the title.
        numberFont.drawString(graphics,
                Integer.toString(PlayerActor.sharedCount),
                centerX + 10,
                24 + shopTitle.getHeight(),
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /**
     * Paints the arrows, then the shelf, then any dialog on top of it. notEnoughCoins is checked
     * before confirmingPurchase.
     */
    public final void paint(final javax.microedition.lcdui.Graphics graphics) {
        //Compute the arrow positions once, then paint the arrows
        if (arrowSpriteX == -1) {
            arrowSpriteX = centerX - arrowSprite.getWidth() / 2;
            arrowSpriteY = 88 - arrowSprite.getHeight() - 2;
            arrowImageX = centerX - arrowImage.getWidth() / 2;
            arrowImageY = 90 + shelfImage.getHeight() + 2;

            // These values follow the shelf drawn at y 128: the upper arrow ends 2 pixels above
            // it, and the lower one starts at 132 plus the shelf height.
            arrowSpriteX = centerX - arrowSprite.getWidth() / 2;
            arrowSpriteY = 128 - arrowSprite.getHeight() - 2;
            arrowImageX = centerX - arrowImage.getWidth() / 2;
            arrowImageY = 130 + shelfImage.getHeight() + 2;
        }

        // Each arrow appears only when an item exists beyond the highlighted one in its direction.
        if (selectedIndex > 0) {
            arrowSprite.setPosition(arrowSpriteX, arrowSpriteY);
            arrowSprite.paint(graphics);
        }

        if (selectedIndex < itemCount - 1) {
            graphics.drawImage(arrowImage, arrowImageX, arrowImageY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        }

        if (notEnoughCoins) {
            drawShelf(graphics);

            game.overlay.paint(graphics);

            //Need Additional Coins
            game.overlay.paint(graphics);
            String itemName = "";
            // Only indices 0 to 6 can reach this dialog, since handleKey sets notEnoughCoins only
            // for coin-priced items; any other index leaves the name empty.
            switch (selectedIndex) {
                case 0: itemName = "Health Potion"; break;
                case 1: itemName = "Bomb"; break;
                case 2: itemName = "Ankh of Resurrection"; break;
                case 3: itemName = "Coin Booster"; break;
                case 4: itemName = "3 Credits"; break;
                case 5: itemName = "Blue Keto"; break;
                case 6: itemName = "Black Keto"; break;
            }

            // centerX also serves as the vertical base, so the lines land at y 120, 140 and 160.
            // The Yes and No labels end at x 270 and 380.
            textFont.drawString(graphics, "You need more coins to buy " + itemName, centerX, centerX - 130 - 70, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
            textFont.drawString(graphics, "Buy 300 coins?", centerX, centerX - 130 - 50, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
            textFont.drawString(graphics, "Yes", centerX - 10 - 40, centerX - 130 - 30, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
            textFont.drawString(graphics, "No", centerX + 10 + 60, centerX - 130 - 30, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
            
        } else if (confirmingPurchase) {
            drawShelf(graphics);

            game.overlay.paint(graphics);

            game.overlay.paint(graphics);
            String itemName = "";
            // Named by purchaseIndex, not selectedIndex, because the item was fixed when the
            // dialog opened.
            switch (purchaseIndex) {
                case 0: itemName = "Health Potion"; break;
                case 1: itemName = "Bomb"; break;
                case 2: itemName = "Ankh of Resurrection"; break;
                case 3: itemName = "Coin Booster"; break;
                case 4: itemName = "3 Credits"; break;
                case 5: itemName = "Blue Keto"; break;
                case 6: itemName = "Black Keto"; break;
                case 7: itemName = "Coin Pack 1"; break;
                case 8: itemName = "Coin Pack 2"; break;
                case 9: itemName = "Coin Pack 3"; break;
                case 10: itemName = "Coin Pack 4"; break;
            }
            // With centerX as the base, the question sits at y 260 and the Yes and No labels at y
            // 280.
            textFont.drawString(graphics, "Are you sure want to buy " + itemName + " ?", centerX, centerX - 60, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
            textFont.drawString(graphics, "Yes", centerX - 10, centerX - 40, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
            textFont.drawString(graphics, "No", centerX + 11, centerX - 40, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);

            graphics.setColor(0xffffff);
            // A 4-pixel dot at y 285 sits just right of the chosen label: "Yes" ends at x 310 and
            // its dot starts at 311, "No" ends at 331 and its dot starts at 333.
            switch (choice) {
                case 0: graphics.fillArc(centerX - 9, centerX - 35, 4, 4, 0, 360); break;
                case 1: graphics.fillArc(centerX + 13, centerX - 35, 4, 4, 0, 360); break;
            }
        } else {
            drawShelf(graphics);
        }
    }

    /**
     * Draws one item's texts beside its image, where y is the item's vertical centre: the
     * description near the panel's bottom, the number at the left edge, the name at the top, and
     * at the top right either an ownership tag or the price.
     */
    private void drawItem(
            final javax.microedition.lcdui.Graphics graphics,
            final int itemIndex,
            int x, int y) {

        int textX = x + itemImages[itemIndex].getWidth() + 7;
        // With a 60-pixel panel centred at y 100, textBottom is 125 and the description's bottom
        // lands at 123.
        int textBottom = y
                + panelUnselected.getHeight() / 2
                - 5;
        textFont.drawString(
                graphics,
                itemDescriptions[itemIndex],
                textX, textBottom - 2,
                javax.microedition.lcdui.Graphics.BOTTOM | javax.microedition.lcdui.Graphics.LEFT);

        //draw item number name and price
        textFont.drawString(
                graphics,
                java.lang.Integer.toString(itemIndex + 1) + ".",
                12, y - 7,
                javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.VCENTER);
        // x moves 15 pixels left for the price layout. The CURRENT and BOUGHT tags add the 15
        // back, so they end 50 pixels short of x plus the panel width.
        x -= 15;
        final int panelShift = 50;
        // CURRENT is shown only for a keto that is owned and is also the active skin: index 1 for
        // black, 2 for blue. The coin booster can only show BOUGHT.
        if ((itemIndex == 6 && game.saveData.blackKetoBought && game.player.skinIndex == 1)
                || (itemIndex == 5 && game.saveData.blueKetoBought && game.player.skinIndex == 2)) {
            this.textFont.drawString(graphics,
                    "CURRENT",
                    x + 15 + this.panelUnselected.getWidth() - panelShift, y
                    + 5
                    - this.panelUnselected.getHeight() / 2,
                    javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
        } else if ((itemIndex == 6 && game.saveData.blackKetoBought)
                || (itemIndex == 5 && game.saveData.blueKetoBought)
                || (itemIndex == 3 && game.saveData.coinBoosterBought)) {
            this.textFont.drawString(graphics,
                    "BOUGHT",
                    x + 15 + this.panelUnselected.getWidth() - panelShift, y
                    + 5
                    - this.panelUnselected.getHeight() / 2,
                    javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
        } else {
            coinSprite.setPosition(x + panelUnselected.getWidth() - panelShift, y
                    + 5
                    - panelUnselected.getHeight() / 2
                    + 5);
            // Coin-priced items end their price 4 pixels left of the coin icon. Coin packs skip
            // the icon and move their store price 36 pixels right, so it ends 32 pixels past where
            // the icon would start.
            x -= 4;
            if (itemIndex < 7) {
                coinSprite.paint(graphics);
            } else {
                x += 36;
            }
            textFont.drawString(graphics,
                    itemPrices[itemIndex],
                    x + panelUnselected.getWidth() - panelShift, y
                    + 5
                    - panelUnselected.getHeight() / 2,
                    javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
        }

        // The name uses the fixed x of 42 rather than x, which was shifted above.
        textFont.drawString(graphics,
                itemNames[itemIndex],
                42 + itemImages[itemIndex].getWidth() + 7, y
                + 5
                - panelUnselected.getHeight() / 2,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /**
     * Handles one key press according to the mode. UP and DOWN move the highlight only while
     * browsing, LEFT and RIGHT set choice in every mode, and the select keys act on the open
     * dialog or the highlighted item. Nothing happens while the shelf slides, so a slide always
     * finishes before the index changes again.
     */
    public final void handleKey(int action, final int keyCode) {
        if (scrolling) {
            return;
        }

        switch (action) {
            case javax.microedition.lcdui.Canvas.UP:
                if (notEnoughCoins || confirmingPurchase) {
                    break;
                } else {
                    // The highlight moves between two slots. UP from the second slot only moves it
                    // up; UP from the top slot keeps it there and starts a one-panel slide. For
                    // example, index 4 in the top slot becomes index 3 in the top slot, with
                    // scrollOffset at minus one panel height.
                    if (selectedIndex > 0 && selectedOffset == 0) {
                        scrolling = true;
                        scrollOffset = -panelUnselected.getHeight();
                    }
                    selectedIndex = Math.max(selectedIndex - 1, 0);
                    selectedOffset = 0;
                }
                break;
            case javax.microedition.lcdui.Canvas.DOWN:
                if (notEnoughCoins || confirmingPurchase) {
                    break;
                } else {
                    // Mirror of UP: DOWN from the top slot only moves the highlight into the
                    // second slot, and DOWN from the second slot keeps it there and starts a slide
                    // of plus one panel height.
                    if (selectedIndex < itemCount - 1 && selectedOffset > 0) {
                        scrolling = true;
                        scrollOffset = panelUnselected.getHeight();
                    }
                    selectedIndex = Math.min(selectedIndex + 1, itemCount - 1);
                    selectedOffset = panelUnselected.getHeight();
                }
                break;
            case Canvas.LEFT:
            // -3 and -4 are accepted as action values alongside LEFT and RIGHT.
            case -3:
                choice = 0;
                break;
            case Canvas.RIGHT:
            case -4:
                choice = 1;
                break;
            default:
                // Fire, or the '5', 'g' and 'G' keys
                if (action != javax.microedition.lcdui.Canvas.FIRE
                        && keyCode != javax.microedition.lcdui.Canvas.KEY_NUM5
                        && keyCode != 103
                        && keyCode != 71) {
                    break;
                }

                // In the need-coins dialog, Yes opens the store payment for virtual good 3, the
                // first coin pack. The dialog closes after either answer because the flag is
                // cleared at the end.
                if (notEnoughCoins) {
                    if (choice == 0) {
                        showPayment(3);
                    } else {
                        notEnoughCoins = true;
                        choice = 0;
                    }
                    notEnoughCoins = false;
                } else if (confirmingPurchase) {
                    if (choice == 0) {
                        // Yes subtracts the price and grants the item without checking the balance
                        // again, since that check ran before the dialog opened. The amounts here
                        // must match itemPrices 0 to 6. Coin packs only start a store payment, and
                        // no coins are added here.
                        if (purchaseIndex < 7) {
                            game.app.playSound("potion", false, 1);
                        }
                        switch (purchaseIndex) {
                            case 0: ++game.player.potions; PlayerActor.sharedCount -= 60; break;
                            case 1: ++game.player.bombs; PlayerActor.sharedCount -= 100; break;
                            case 2: ++game.player.extraLives; PlayerActor.sharedCount -= 300; break;
                            case 3: game.saveData.coinBoosterBought = true; PlayerActor.sharedCount -= 600; break;
                            case 4: game.player.setLives(game.player.lives + 3); PlayerActor.sharedCount -= 800; break;
                            case 5: game.saveData.blueKetoBought = true; PlayerActor.sharedCount -= 1500; game.player.setSkinBlue(); break;
                            case 6: game.saveData.blackKetoBought = true; PlayerActor.sharedCount -= 1800; game.player.setSkinBlack(); break;
                            // Item indices 7 to 10 map to virtual goods 3 to 6.
                            case 7: showPayment(3); break;
                            case 8: showPayment(4); break;
                            case 9: showPayment(5); break;
                            case 10: showPayment(6); break;
                        }
                    } else {
                        choice = 0;
                    }
                    // The confirmation closes after either answer.
                    confirmingPurchase = false;
                } else {
                    // Buy on the shelf: an owned keto is equipped again and an owned coin booster
                    // does nothing, so neither is bought twice.
                    if (choice == 0) {
                        if (selectedIndex == 5 && game.saveData.blueKetoBought) {
                            game.player.setSkinBlue();
                        } else if (selectedIndex == 6 && game.saveData.blackKetoBought) {
                            game.player.setSkinBlack();
                        } else if (selectedIndex == 3 && game.saveData.coinBoosterBought) {
                        } else {
                            // The index test comes first, so parseInt never sees a coin-pack
                            // string, which after show carries a currency prefix. A Potion priced
                            // 60 with 59 coins opens the need-coins dialog; with 60 coins it opens
                            // the confirmation.
                            if (selectedIndex <= 6 && PlayerActor.sharedCount < Integer.parseInt(itemPrices[selectedIndex])) {
                                notEnoughCoins = true;
                            } else {
                                switch (selectedIndex) {
                                    case 3:
                                        if (!game.saveData.coinBoosterBought) {
                                            openConfirm(selectedIndex);
                                        }
                                        break;
                                    case 5:
                                        if (game.saveData.blueKetoBought) {
                                            game.player.setSkinBlue();
                                        } else {
                                            openConfirm(selectedIndex);
                                        }
                                        break;

                                    case 6:
                                        if (game.saveData.blackKetoBought) {
                                            game.player.setSkinBlack();
                                        } else {
                                            openConfirm(selectedIndex);
                                        }
                                        break;
                                        
                                    default:
                                        openConfirm(selectedIndex);
                                }
                            }
                        }
                    } else if (choice == 1) {
                        // Later on the shelf copies the coin total and the item stock into the
                        // save data, saves, and leaves; a failed save is printed and the shop
                        // still closes.
                        try {
                            game.saveData.coins = PlayerActor.sharedCount;
                            game.saveData.ankhs = game.player.extraLives;
                            game.saveData.bombs = game.player.bombs;
                            game.saveData.potions = game.player.potions;
                            game.saveData.skinIndex = game.player.skinIndex;
                            game.saveData.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        leaveShop();
                    }
                }
                break;
        }
    }

    /**
     * Turns a tap into the same actions as keys. Only event code 2 acts, and nothing happens while
     * the shelf slides. On the shelf the Buy and Later rectangles are tested before the screen
     * halves, so a tap on a button never also scrolls. In a dialog only the Yes and No areas
     * respond, each setting choice before firing.
     */
    public final void handlePointer(int pointerX, int pointerY, int pointerEvent) {
        DebugLog.log(new StringBuffer().append("Pointers changed ").append(pointerX).append(" ").append(pointerY).append(" ").append(pointerEvent).toString());

        if (scrolling) {
            return;
        }

        if (pointerEvent == 2) {
            if (!notEnoughCoins && !confirmingPurchase) {
                if (buyButton.contains(pointerX, pointerY)) {
                    choice = 0;
                    handleKey(Canvas.FIRE, 0);
                } else if (laterButton.contains(pointerX, pointerY)) {
                    // Same save-and-leave steps as Later in handleKey.
                    try {
                        game.saveData.coins = PlayerActor.sharedCount;
                        game.saveData.ankhs = game.player.extraLives;
                        game.saveData.bombs = game.player.bombs;
                        game.saveData.potions = game.player.potions;
                        game.saveData.skinIndex = game.player.skinIndex;
                        game.saveData.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    leaveShop();
                } else if (upperArea.contains(pointerX, pointerY)) {
                    handleKey(Canvas.UP, 0);
                } else if (lowerArea.contains(pointerX, pointerY)) {
                    handleKey(Canvas.DOWN, 0);
                }
            } else {
                if (confirmYesArea.contains(pointerX, pointerY)) {
                    choice = 0;
                    handleKey(Canvas.FIRE, 0);
                } else if (confirmNoArea.contains(pointerX, pointerY)) {
                    choice = 1;
                    handleKey(Canvas.FIRE, 0);
                }
            }
        }
    }

    /**
     * Starts a store payment for the virtual good whose id string equals vgdId. When one is found,
     * the app's pendingPurchase is set to vgdId plus 2 (3 gives 5, 6 gives 8) before purchase is
     * called. If the store is absent, returns no goods or has no match, only a log line is
     * written.
     */
    private void showPayment(final int vgdId) {
        //Send ShowVirtualGoodPayment
        selectedGood = null;
        if (game.app.store != null) {
            virtualGoods = game.app.store.getGoods();
            if (virtualGoods != null) {
                for (int index = 0; index < virtualGoods.length; ++ index) {
                    if ((vgdId + "").equals(virtualGoods[index].getId())) {
                        selectedGood = virtualGoods[index];
                        break;
                    }
                }
            }
        }

        if (selectedGood != null) {
            switch (vgdId) {
                case 3:
                    game.app.pendingPurchase = 5;
                    break;
                case 4:
                    game.app.pendingPurchase = 6;
                    break;
                case 5:
                    game.app.pendingPurchase = 7;
                    break;
                case 6:
                    game.app.pendingPurchase = 8;
                    break;
            }
            DebugLog.log(new StringBuffer().append("ShowVirtualGoodPayment with vgd id: ").append(vgdId).toString());
            game.app.store.purchase(selectedGood);
        } else {
            DebugLog.log(new StringBuffer().append("Item with that VGD ID isn't found : ").append(vgdId).toString());
        }
    }

    /**
     * Enters the confirmation dialog for itemIndex with Yes preselected.
     */
    private void openConfirm(final int itemIndex) {
        confirmingPurchase = true;
        purchaseIndex = itemIndex;
        choice = 0;
    }

    /**
     * Gets the shop ready to show: it records where it was opened from, selects Yes/Buy, and reads
     * the store's goods. Each good's id is parsed as an int, and ids 3 to 6 replace the coin-pack
     * prices at indices 7 to 10 with currency plus price. Any failure, such as a missing store or
     * a non-numeric id, ends the loop silently and keeps the values read so far.
     */
    public final void show(final boolean fromGame) {
        this.fromGame = fromGame;
        this.choice = 0;

        //Read the coin pack prices and the highest id from the virtual goods
        int highestVgd = 3;
        try {
            virtualGoods = game.app.store.getGoods();
            for (int index = 0; index < virtualGoods.length; ++index) {
                selectedGood = virtualGoods[index];
                final int vgdId = Integer.parseInt(selectedGood.getId());
                if (vgdId > highestVgd) {
                    highestVgd = vgdId;
                }

                if (vgdId == 3) {
                    itemPrices[7] = selectedGood.getCurrency() + "" + selectedGood.getPrice();
                } else if (vgdId == 4) {
                    itemPrices[8] = selectedGood.getCurrency() + "" + selectedGood.getPrice();
                } else if (vgdId == 5) {
                    itemPrices[9] = selectedGood.getCurrency() + "" + selectedGood.getPrice();
                } else if (vgdId == 6) {
                    itemPrices[10] = selectedGood.getCurrency() + "" + selectedGood.getPrice();
                }
            }
        } catch (Exception e) {
        }

        DebugLog.log(new StringBuffer().append("Shop.show(), maks ID: ").append(highestVgd).toString());

        // The item count is the highest id plus 5: the default 3 lists 8 items with only the first
        // coin pack, while 6 lists all 11.
        itemCount = 7 + (highestVgd - 2);
    }

    /**
     * When opened from a game, moves on to the next screen. Stage 8 leads to a ScreenTransition
     * with loading stage 0; any other stage sets the loading screen to the next stage and starts a
     * new Game there. prepareLoading runs before the loading stage is written. Otherwise it calls
     * showShop(false) on the game.
     */
    private void leaveShop() {
        if (fromGame) {
            final GameApp midlet = game.app;
            if (game.stage == 8) {
                midlet.prepareLoading();
                midlet.getLoadingScreen().stage = 0;
                game.setScreen(new ScreenTransition(midlet, 2));
            } else {
                midlet.prepareLoading();
                midlet.getLoadingScreen().stage = game.stage + 1;
                game.setScreen(new Game(midlet, game.stage + 1));
            }
        } else {
            game.showShop(false);
        }
    }
}
