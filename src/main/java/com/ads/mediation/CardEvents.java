package com.ads.mediation;

/**
 * EventBus events about the feature cards, the boost run and the debug mode.
 */
public class CardEvents {

    /** A card's cached details changed. */
    public static class CardChanged {
        public CardType cardType;

        public CardChanged(CardType cardType) {
            this.cardType = cardType;
        }
    }

    /** One app of a boost run has been handled. */
    public static class ResultEvent {
        public boolean result;

        public ResultEvent(boolean result) {
            this.result = result;
        }
    }

    public static class DebugModeEvent {
        public boolean enabled;

        public DebugModeEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
