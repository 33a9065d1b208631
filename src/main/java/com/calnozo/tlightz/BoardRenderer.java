package com.calnozo.tlightz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out the board from the canvas size and game images, then paints board, lights, symbols and
 * labels.
 */
class BoardRenderer {
    // vertical positions of the symbol rows, as percentages of the board
    // height, with 0 being the top of the board
    private final static int[] rowPercents = { 26, 58, 86 };

    // horizontal gap between the board and the symbol columns
    private int labelGap = -5;
    
    // canvas size
    int canvasWidth;
    int canvasHeight;

    // x-coordinate of the board's left edge
    private int originX;
    // y-coordinate of the board's top edge
    private int originY;

    // x-coordinates of the two symbol columns
    private int[] columnX;
    
    // the game, which holds the images and fonts
    private TLightz game;
    
    // heights of the three horizontal bands of the lights image
    private int[] segmentHeights;

    int imageWidth, imageHeight, symbolWidth;
    Font font;
    int labelY;
    private int[] rowY;
    private boolean labelsFlipped;

    public BoardRenderer(TLightz game, Canvas canvas) {
        this.game = game;
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
    }

    /**
     * Must run before any draw method; images[0] sets the board size and images[2] the symbol
     * width.
     */
    void layout() {
        // board width and height - all positions are derived from those
        imageWidth = game.images[0].getWidth();
        imageHeight = game.images[0].getHeight();
        // width of the symbol images
        symbolWidth = game.images[2].getWidth();
 
        // the board is postioned so that the center is in the center
        // of the screen area
        originX = (canvasWidth - imageWidth) / 2;
        // E.g. canvas 128 high, board 100 high: originY is 14.
        originY = (canvasHeight - imageHeight) / 2;

        // heights of the bands: top, middle, bottom
        segmentHeights = new int[3];
        // top and bottom bands each occupy 40% of board's height
        int redFrameHeight = (imageHeight * 4) / 10;
        // Integer division leaves the remainder to the middle band, so the bands always add up to
        // imageHeight: 100 gives 40, 20, 40.
        segmentHeights[0] = segmentHeights[2] = redFrameHeight;
        // the middle band fills the rest
        segmentHeights[1] = imageHeight - redFrameHeight - redFrameHeight; 

        // first try to put the labels above the board
        font = game.defaultFont;
        // Labels are top-anchored, so their bottom edge ends 4 pixels above the board; a negative
        // value means there is no room.
        labelY = originY - 4 - game.fontHeight;
        labelsFlipped = false;
        if (labelY < 0) {
            // no room above the board: labels go to the top, the board
            // moves to the bottom
            labelY = 0;
            // The board is pushed to the bottom edge to free the top for the labels.
            originY = canvasHeight - imageHeight;
            // adjust the font
            labelsFlipped = true;
            font = game.boldFont;
        }

        columnX = new int[2];
        // symbol columns on both sides of the board
        columnX[0] = originX - labelGap - symbolWidth;
        // With labelGap at -5 the columns reach into the board: the left column ends 5 pixels
        // inside the left edge, the right one starts 8 pixels inside the right edge.
        columnX[1] = originX + imageWidth + labelGap - 3;
        if (game.monoMode) {
            // move the columns further out in monochrome mode
            columnX[0] -= 2;
            columnX[1] += 4;
        }

        int rows = rowPercents.length;
        rowY = new int[rows];
        // Symbols are VCENTER-anchored, so these are row centres: board 100 high at originY 14
        // gives 40, 72 and 100.
        for (int k = 0; k < rows; k++) {
            // each row symbols are positioned according to the rowPercents array
            rowY[k] = originY + (imageHeight * rowPercents[k]) / 100;
        }
    }

    // repaints the board area only
    synchronized void repaintRegion(Canvas canvas) {
        // Only the board rectangle is invalidated; labels and symbols outside it are not
        // repainted.
        canvas.repaint(originX, originY, imageWidth, imageHeight);
    }

    // paints the background
    void drawBackground(Graphics g) {
        // Index 5 in one-human mode, 6 in two-human mode.
        g.setColor(game.palette[4 + game.humanCount]);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
    }

    void drawBoard(Graphics g) {
        g.drawImage(game.images[6],
                     originX, originY,
                     Graphics.TOP | Graphics.LEFT);
    }

    void drawLights(Graphics g) {
        // clipping rectangle may have been set by the caller, current
        // clipping limits must be observed
        Rect clipRect = new Rect(g.getClipX(), g.getClipY(),
                                 g.getClipWidth(),
                                 g.getClipHeight());
        // Reused for all three bands.
        Rect segment = new Rect();

        // The band numbered by game.litLight shows image 0, the others image 1; both are drawn at
        // the board origin and clipped to the band, so each must be full board size.
        int current, yPos = originY, lightIndex = game.litLight;
        for (int i = 0; i < 3; i++) {
            int segmentHeight = segmentHeights[i];
            segment.set(originX, yPos, imageWidth, segmentHeight);
            if (segment.intersect(clipRect)) {
                // draw only the part of the band inside the clipping area
                g.setClip(segment.left, segment.top, segment.width,
                          segment.height);
                current = (i == lightIndex) ? 0 : 1;
                g.drawImage(game.images[current], originX,
                             originY, Graphics.TOP | Graphics.LEFT);
            }
            yPos += segmentHeight;
        }
        // Restores the caller's clip so later drawing is not confined to the last band.
        g.setClip(clipRect.left, clipRect.top, clipRect.width, clipRect.height);
    }

    void drawLight(Graphics g, int lightIndex) {
        g.drawImage(game.images[lightIndex],
                     originX, originY, Graphics.TOP | Graphics.LEFT);
    }

    void drawSymbol(Graphics g, int player, int highlight, int row) {
        // columnX[player] puts player 0 in the left column and player 1 in the right; row must be
        // 0..2.
        g.drawImage(game.images[2 + player + highlight],
                     columnX[player], rowY[row],
                     Graphics.VCENTER | Graphics.LEFT);
    }

    void requestRepaint(Canvas canvas, int slot) {
        // slot is ignored
        canvas.repaint();
    }
    
    // paints the names of the two human players
    void drawNames(Graphics g) {
        // Names appear only with two humans; in monochrome both are black.
        if (game.humanCount > 1) {
            g.setFont(font);
            g.setColor(game.colour ? game.palette[0] : 0);
            g.drawString(game.winnerNames[0], 0, labelY,
                         Graphics.TOP | Graphics.LEFT);
            if (game.colour) {
                g.setColor(game.palette[1]);
            }
            g.drawString(game.winnerNames[1], canvasWidth, labelY,
                         Graphics.TOP | Graphics.RIGHT);
        }
    }

    void drawResult(Graphics g, int winner) {
        String line1, line2;
        // Winners 0 and 1 are players; 3 or more means a draw, whose colour still comes from
        // palette[winner].
        if (winner >= 3) {
            line1 = "Draw";
            line2 = null;
        } else {
            // a player has won
            line1 = game.winnerNames[winner];
            line2 = " won";
        }

        g.setFont(font);
        g.setColor(game.colour ? game.palette[winner] : 0);
        // When flipped, the name and "won" sit at the two margins; otherwise they are joined and
        // centred.
        if (labelsFlipped) {
            // name at the left margin, "won" at the right margin
            g.drawString(line1, 0, labelY, Graphics.TOP | Graphics.LEFT);
            if (line2 != null) {
                g.drawString(line2, canvasWidth, labelY,
                             Graphics.TOP | Graphics.RIGHT);
            }
        } else {
            if (line2 != null) {
                line1 += " " + line2;
            }
            g.drawString(line1, canvasWidth / 2, labelY,
                         Graphics.TOP | Graphics.HCENTER);
        }
    }

}
