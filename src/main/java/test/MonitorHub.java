package test;

import cards.CardBuilder;

/**
 * Made by MainActivity.connect when the demo starts, with the cards of the main screen; the first
 * commit reads nothing from it.
 */
public final class MonitorHub {
    public final CardBuilder cards;

    public MonitorHub(CardBuilder cards) {
        this.cards = cards;
    }
}
