/*
 * Models an upgradeable station of a hospital level. level indexes costs and picks the sprite
 * frame each part is drawn with, and the station stays available for purchase while level is below
 * maxLevel. shopIndex selects its size from the level's stationSizes, giving zero size at -1, and
 * info is the anchor that left and top measure from.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final public class Station {

    IntPoint info;
    Vector parts = new Vector();
    int level,
            maxLevel,
            tag,
            shopIndex = -1,
            group;
    int costs[] = new int[4]; // cost of each upgrade, indexed by level
    private HospitalLevel game;

    public Station(HospitalLevel hl) {
        this.game = hl;
        level = -1;
        tag = -1;
        group = -1;
    }

    /**
     * A shopIndex 3 station stays locked while the station in the slot of the first doctor whose
     * roomIndex points here is still at level 0.
     */
    public final boolean isAvailable() {
        // shop index 3 stays locked until its paired station has been bought
        if (shopIndex == 3) {
            for (int i = 0; i < game.doctors.length; i++) {
                if (game.stations[game.doctors[i].roomIndex] == this) {
                    if (game.stations[game.doctors[i].slot].level == 0) {
                        return false;
                    }

                    break;
                }
            }
        }
        if (level < maxLevel) {
            return true;
        } else {
            return false;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < parts.size(); i++)
        {
            Part p = (Part) parts.elementAt(i);
            SpriteSheet spr=null;
            if ((spr = game.game.iconSprites[p.imageIndex]) != null) {
                spr.draw(g, level, x - spr.offsetX / 2, y - game.game.iconIndexes[p.imageIndex], false);
            }
        }
    }

    public final int width() {
        int w = 0;
        if (shopIndex != -1) {
            w = game.stationSizes[shopIndex].x;
        }
        return w;
    }

    public final int height() {
        int h = 0;
        if (shopIndex != -1) {
            h = game.stationSizes[shopIndex].y;
        }
        return h;
    }

    /**
     * info marks the bottom centre: with info at (100, 200) and size (40, 30), left is 80 and top
     * is 170.
     */
    public final int left() {
        return info.x - width() / 2;
    }

    public final int top() {
        return info.y - height();
    }
}
