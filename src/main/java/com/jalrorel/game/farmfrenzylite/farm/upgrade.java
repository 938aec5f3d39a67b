package com.jalrorel.game.farmfrenzylite.farm;

import com.jalrorel.game.farmfrenzylite.game;

/**
 * A workshop site of the level. Site code c of the level row: -1 empty, else c%10 is the product
 * made and c/10 the price level: 0 built at the start, 1 or 2 built when the player pays
 * c/10 * PRICE_FABRIC[type] (setUpgrade, from the pay dialog).
 */
public class upgrade {
    public int type;
    public int price;
    public int work;
    private farmSim farm;

    upgrade(farmSim farm, int code) {
        this.farm = farm;
        // Example: code 23 gives type 3 and price 2 * PRICE_FABRIC[3]; code 3 gives price 0,
        // already built.
        type = (code < 0) ? -1 : code % 10;
        price = (code < 0) ? 0 : (code / 10) * farmSim.PRICE_FABRIC[type];
    }

    public void setUpgrade() {
        if (price > 0 && farm.coins >= price) {
            farm.coins -= price;
            price = 0;
            farm.g.sound(game.SOUND_MONEY);
        } else {
            farm.g.addSound(farmSim.SND_NO);
        }
    }

    /**
     * A built workshop takes one input from the warehouse when idle; when the work is done its
     * product drops beside the site.
     */
    void tick(int x, int y, int shopLevel) {
        // Empty sites and unpaid workshops do nothing; price 0 is what marks a site as built.
        if (type < 0 || price > 0) return;
        if (work > 0) {
            if (--work == 0) {
                farm.addProd(type, x, y, farmSim.PROD_LIFE);
                farm.g.addSound(farmSim.SND_FABRIC);
            }
        } else if (farm.store[farmSim.FABRIC_IN[type]] > 0) {
            farm.store[farmSim.FABRIC_IN[type]]--;
            // Higher shop levels shorten the work: FABRIC_TIME 100 at level 3 gives 70 ticks.
            work = farmSim.FABRIC_TIME[type] * (10 - shopLevel) / 10;
        }
    }
}
