package com.galmevo.base.api;

/**
 * The floating speech ball.
 */
public interface SpeechBallManager {
    /** Shows the ball. */
    void show();

    /** Hides the ball. */
    void hide();

    /** Draws the ball with an outline (stroke) or without one. */
    void setStrokeStyle(boolean stroke);
}
