/*
 * Receives each solved game, together with the variant and level resolved for it.
 */
package com.mimevel.screen.stats;

import app.mimevel.storage.GameInfo;
import app.game.GameVariant;
import app.model.Level;

interface SolvedPuzzleConsumer {
    void accept(GameInfo gameInfo, GameVariant variant, Level levelType);
}
