/*
 * Splash screen with two modes. Mode 0 shows a logo with three dots filling in, and when shown it
 * loads the app's resources, sound and language. Once it has counted down 40 ticks and loading is
 * done, it switches to the login screen. Mode 1 draws ten regions of a sprite sheet along the
 * bottom of a black screen and bounces them one after another. `show` runs `run` directly on the
 * calling thread, so loading finishes before it returns.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import thong.sdk.ISoundManagerSDK;

import vn.me.core.BaseCanvas;

public final class SplashScreen
    extends NavScreen
    implements Runnable
{

    /**
     * Mode 0 points the image loader at the login images and loads fonts before the logo. Mode 1
     * builds the regions, bounce timers and offset curve used by `tick` and `paint`; other modes
     * set up nothing.
     */
    public SplashScreen(int mode) {
        super(true);
        countdown = 40;
        this.mode = mode;
        if (mode == 0) {
            ImageLoader2.setBasePath(Resources.loginImage);
            Resources.loadFonts();
            loadAssets(mode);
        } else if (mode == 1) {
            loadAssets(mode);
            frameRegions = (new byte[][] { {
                0, 16
            }, {
                17, 12
            }, {
                29, 14
            }, {
                43, 15
            }, {
                64, 10
            }, {
                75, 12
            }, {
                88, 5
            }, {
                97, 6
            }, {
                105, 6
            }, {
                113, 6
            }
        });
            bounceTimers = new byte[10];
            bounceOffsets = (new byte[] {
                0, -2, 0, 3
            });
        }
    }

    public final void show(int direction, boolean pushToStack) {
        super.show(direction, pushToStack);
        loaded = false;
        run();
    }

    /**
     * Mode 1: every timer counts down to zero and the one at `bounceIndex` is reset to 3. The
     * index runs 0 to 15, so indices 10 to 15 start no bounce and give a pause before the next
     * wave. Mode 0 moves on only once the countdown has reached zero and `run` has finished.
     */
    public final void tick() {
        switch (mode) {
            default:
                break;
            case 1:
                for (int i = 0; i < 10; i++) {
                    if (bounceTimers[i] > 0) {
                        bounceTimers[i]--;
                    }
                }

                if (bounceIndex < 10) {
                    bounceTimers[bounceIndex] = 3;
                }
                bounceIndex++;
                if (bounceIndex > 15) {
                    bounceIndex = 0;
                }
                break;

            case 0:
                if (countdown <= 0 && loaded) {
                    new LoginScreen().show(0, false);
                } else {
                    countdown--;
                }
                break;
        }
    }

    public final void paint() {
        switch (mode) {
            default:
                break;
            case 1:
                BaseCanvas.g.setColor(0);
                BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
                // Each row of `frameRegions` gives a source x and a width. Each region is drawn
                // with bottom-left anchor at its sheet x shifted so the sheet is right-aligned,
                // then 10 pixels further left, and lifted by the offset its timer selects. A timer
                // of 3 lifts by 3, 1 drops by 2, and 2 or 0 leave it in place.
                int left = BaseCanvas.w - spriteSheet.getWidth();
                int height = spriteSheet.getHeight();
                for (int k = 0; k < 10; k++) {
                    BaseCanvas.g.drawRegion(spriteSheet, frameRegions[k][0], 0, frameRegions[k][1], height, 0, left - 10
                            + frameRegions[k][0], BaseCanvas.h - bounceOffsets[bounceTimers[k]] - 5, 36);
                }
                break;

            case 0:
                BaseCanvas.g.setColor(0);
                BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
                BaseCanvas.g.drawImage(logo, BaseCanvas.halfWidth, BaseCanvas.halfHeight, 3);
                BaseCanvas.g.setColor(0xff6000);
                // Dots appear left to right as the 40-tick cycle passes 10, 20 and 30; e.g. phase
                // 25 shows the left and middle dots.
                int phase = BaseCanvas.ticks % 40;
                int dotY = BaseCanvas.halfHeight + logo.getHeight() / 2 + 5;
                if (phase > 30)
                    BaseCanvas.g.fillRect(BaseCanvas.halfWidth + 8, dotY, 4, 4);
                if (phase > 20)
                    BaseCanvas.g.fillRect(BaseCanvas.halfWidth - 2, dotY, 4, 4);
                if (phase > 10)
                    BaseCanvas.g.fillRect(BaseCanvas.halfWidth - 12, dotY, 4, 4);
                break;
        }
    }

    public static void resetResources() {
        ThemeDrawer.useAlternateTheme();
        if (Session.account != null) {
            Session.account.saved = false;
        }
        if (Resources.boldFont != null) {
            Resources.boldFont = new Font(Resources.boldFont);
        }
    }

    /**
     * Failures are printed and leave the image null.
     */
    private void loadAssets(int mode) {
        try {
            if (mode == 0) {
                logo = Image.createImage("/meLogo.png");
            } else {
                if (mode == 1) {
                    ImageLoader2.setBasePath("/common.dat");
                    spriteSheet = ImageLoader2.createImage(15);
                }
            }
            return;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void run() {
        switch (mode) {
            default:
                break;
            case 0:
                Navigator.instance = new Navigator();
                resetResources();
                Resources.init();
                ImageLoader2.createImage(5);
                ImageLoader2.createImage(6);
                Resources.iconImage = ImageLoader2.createImage(0);
                Resources.iconSet = new SpriteSheet(ImageLoader2.createImage(7), 6);
                Resources.loadFonts();
                Painter.loadImages();
                TaskRegistry.resetTasks();
                ISoundManagerSDK.loadMusicState();
                ISoundManagerSDK.saveMusicState();
                ISoundManagerSDK.playBgSound("s_login");
                try {
                    // The selected language changes only when a match is found.
                    int i = Lang.findIndex(Lang.languageNames);
                    if (i >= 0) {
                        Lang.selectedIndex = i;
                    }
                } catch (Exception ignored) {
                }
                break;
        }
        // Set for every mode, so `tick` in mode 0 can proceed once the countdown ends.
        loaded = true;
    }

    /**
     * Ticks left before the login screen may appear.
     */
    private int countdown;
    private int mode;
    private Image spriteSheet;
    private byte frameRegions[][];
    /**
     * One timer per region, each from 0 to 3, used as an index into `bounceOffsets`.
     */
    private byte bounceTimers[];
    private byte bounceOffsets[];
    private byte bounceIndex;
    private boolean loaded;
    private Image logo;
}
