/*
 * Decides whether to show a floating-ball promotion card, and supplies its resources and click
 * action. The constructor marks the floating-ball row as pending when the floating_ball_enabled
 * preference is off, then asks computeNextCard for a pending row. When that row is 0 it records
 * the row as last shown and sets currentIndex to 3. Callers check isNeedShow before using the
 * getters.
 */
package com.ads.mediation;

import android.content.Intent;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class FloatingBallCard {
    /**
     * Rows of color, drawable, title and description resources; the getters index it with
     * currentIndex - 1.
     */
    private static final int[][] CARD_RES = { {R.color.bn, R.drawable.ku, R.string.e9, R.string.e_},
            {R.color.am, R.drawable.jm, R.string.k5, R.string.c3},
            {R.color.cr, R.drawable.l8, R.string.i8, R.string.i9} };

    /**
     * Each row pairs a card name with a "true"/"false" pending flag; this class only ever sets the
     * floatBall flag.
     */
    private String[][] cardStates = new String[][]{{"floatBall", "false"},{"locker", "false"},
            {"charger", "false"},{"cleaner", "false"}};
    private boolean needShow;
    private int currentIndex;

    public FloatingBallCard() {
        this.needShow = false;
        this.currentIndex = -1;
        boolean floatingBallOff = !Prefs.getBoolean("floating_ball_enabled", false);
        if (floatingBallOff){
                cardStates[0][1] = "true";
        }
        int index = computeNextCard();
        if (index == 0) {
            if (floatingBallOff) {
                Prefs.putString("lastShowAllInOneCard", cardStates[0][0]);
                currentIndex = 3;
                AppUtils.logEvent("Show_Card_FloatingWidget");
            }
        }
        // Every case except the floating-ball one leaves needShow false, even if computeNextCard
        // had set it true.
        if (currentIndex == -1) {
            needShow = false;
        }
    }


    public boolean isNeedShow(){
        return needShow;
    }

    // The card is only shown with currentIndex 3, whose resources are the last row (floating ball).
    public int getColorRes(){
        // Call only when isNeedShow is true: with currentIndex -1 the index is -2 and the array
        // access throws.
        return CARD_RES[currentIndex - 1][0];
    }

    public int getDrawableRes(){
        return CARD_RES[currentIndex - 1][1];
    }

    public int getTitleRes(){
        return CARD_RES[currentIndex - 1][2];
    }

    public int getDescRes(){
        return CARD_RES[currentIndex - 1][3];
    }

    public void onClick(){
        if (currentIndex == 3) {
            // With the preference on, a later FloatingBallCard finds no pending row and stays
            // hidden.
            Prefs.putBoolean("floating_ball_enabled", true);
            Intent intent = new Intent(AppContext.getContext(), PulseCleanerService.class);
            intent.setAction("ACTION_OPEN_FLOATING_BALL");
            AppContext.getContext().startService(intent);
            AppUtils.logEvent("Click_Card_FloatingWidget");
        }
    }


    private int computeNextCard() {
        int needShowIndex = -1;
        String lastState = Prefs.getString("lastShowAllInOneCard", "");
        for (int i = 0; i < cardStates.length; i++) {
            if ("true".equals(cardStates[i][1])) {
                needShow = true;
            }
            // The search starts after the row named by the stored last-shown card and wraps to row
            // 0 only from the last row; if it finds nothing, the first pending row is used. E.g.
            // with only floatBall pending and "floatBall" stored, rows 1 to 3 are not pending, so
            // the fallback returns 0.
            if ((lastState).equals(cardStates[i][0])) {
                int index = i + 1;
                if (i == cardStates.length - 1) {
                    index = 0;
                }
                for (int j = index; j < cardStates.length; j++) {
                    if ("true".equals(cardStates[j][1])) {
                        needShowIndex = j;
                        needShow = true;
                        break;
                    }
                }
                break;
            }
        }
        if (needShowIndex == -1) {
            for (int i = 0; i < cardStates.length; i++) {
                if ("true".equals(cardStates[i][1])) {
                    needShowIndex = i;
                    break;
                }
            }
        }
        Logger.debug("needShowIndex = " + needShowIndex + " needShow = " + needShow);
        return needShowIndex;
    }
}
